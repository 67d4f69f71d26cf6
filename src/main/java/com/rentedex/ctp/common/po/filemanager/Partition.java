package com.rentedex.ctp.common.po.filemanager;

public class Partition {
}
