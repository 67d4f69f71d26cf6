package com.rentedex.ctp.common.po.content;

public class CtpContentAll {
}
