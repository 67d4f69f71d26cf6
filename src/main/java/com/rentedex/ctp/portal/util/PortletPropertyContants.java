package com.rentedex.ctp.portal.util;

/** The names of the properties that a portal hands a section. */
public class PortletPropertyContants {

	public static enum PropertyName {
		entityId, ordinal, ownerId, spaceId, spaceType, pageNo, width, columnsName
	}
}
