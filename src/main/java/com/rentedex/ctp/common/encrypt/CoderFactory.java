package com.rentedex.ctp.common.encrypt;

public class CoderFactory {
}
