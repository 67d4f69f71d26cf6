package com.rentedex.ctp.common.appLog;

public enum AppLogAction {
}
