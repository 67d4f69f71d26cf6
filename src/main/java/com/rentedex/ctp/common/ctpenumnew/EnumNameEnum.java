package com.rentedex.ctp.common.ctpenumnew;

public enum EnumNameEnum {
}
