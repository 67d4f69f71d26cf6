package com.rentedex.ctp.util;

public class UniqueList {
}
