package com.rentedex.ctp.login.bo;

public class MenuBO {
}
