package com.rentedex.ctp.common;

public enum ModuleType {
}
