package com.rentedex.ctp.common.po.ctpenumnew;

public class CtpEnumItem {
}
