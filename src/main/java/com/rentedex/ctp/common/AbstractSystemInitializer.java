package com.rentedex.ctp.common;

public class AbstractSystemInitializer {
}
