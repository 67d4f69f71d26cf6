package com.rentedex.ctp.common.quartz;

public class QuartzHolder {
}
