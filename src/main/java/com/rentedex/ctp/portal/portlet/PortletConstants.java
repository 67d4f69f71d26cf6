package com.rentedex.ctp.portal.portlet;

/** What a portlet is: its category, how its link opens, and its size (stored as the ordinal). */
public class PortletConstants {

	public static enum PortletCategory {
		common, mytool, publicInformation, integratedoffice, meeting
	}

	public static enum UrlType {
		workspace, open
	}

	public static enum PortletSize {
		small, middle, large
	}
}
