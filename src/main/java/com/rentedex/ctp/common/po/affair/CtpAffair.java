package com.rentedex.ctp.common.po.affair;

public class CtpAffair {
}
