package com.rentedex.ctp.common.code;

public interface EnumsCode {
}
