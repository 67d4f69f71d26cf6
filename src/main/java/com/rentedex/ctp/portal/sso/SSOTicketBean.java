package com.rentedex.ctp.portal.sso;

public class SSOTicketBean {
}
