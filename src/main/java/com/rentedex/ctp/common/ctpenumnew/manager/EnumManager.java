package com.rentedex.ctp.common.ctpenumnew.manager;

public interface EnumManager {
}
