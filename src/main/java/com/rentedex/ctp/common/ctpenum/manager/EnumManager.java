package com.rentedex.ctp.common.ctpenum.manager;

public interface EnumManager {
}
