package com.rentedex.ctp.common.processlog;

public class ProcessLogAction {
}
