package com.rentedex.ctp.privilege.bo;

public class PrivMenuBO {
}
