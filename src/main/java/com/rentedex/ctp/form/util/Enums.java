package com.rentedex.ctp.form.util;

public class Enums {
}
