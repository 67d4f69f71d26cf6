package com.rentedex.ctp.common.po.filemanager;

public class V3XFile {
}
