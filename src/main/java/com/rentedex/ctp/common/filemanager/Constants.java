package com.rentedex.ctp.common.filemanager;

public class Constants {
}
