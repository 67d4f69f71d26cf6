package com.rentedex.ctp.portal.portlet.bo;

public class CollaborationInfo {
}
