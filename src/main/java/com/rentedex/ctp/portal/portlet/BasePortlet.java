package com.rentedex.ctp.portal.portlet;

public interface BasePortlet {
}
