package com.rentedex.ctp.portal.portlet;

public class ImagePortletLayout {
}
