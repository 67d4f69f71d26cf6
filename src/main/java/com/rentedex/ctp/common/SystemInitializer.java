package com.rentedex.ctp.common;

public interface SystemInitializer {
}
