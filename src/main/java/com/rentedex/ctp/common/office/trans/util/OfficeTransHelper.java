package com.rentedex.ctp.common.office.trans.util;

public class OfficeTransHelper {
}
