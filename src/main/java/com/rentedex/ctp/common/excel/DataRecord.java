package com.rentedex.ctp.common.excel;

public class DataRecord {
}
