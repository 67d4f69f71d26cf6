package com.rentedex.ctp.usersystem.po;

public class RestUser {
}
