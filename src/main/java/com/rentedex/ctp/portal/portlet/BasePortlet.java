package com.rentedex.ctp.portal.portlet;

import java.util.List;

/** A module's portlets (the shortcuts a portal page offers), each with the count of its data. */
public interface BasePortlet {

	String getId();

	List<ImagePortletLayout> getData();

	ImagePortletLayout getPortlet(String portletId);

	int getDataCount(String portletId);

	boolean isAllowDataUsed(String portletId);

	/** Whether the module's portlets may be used at all (e.g. its plugin is there). */
	boolean isAllowUsed();
}
