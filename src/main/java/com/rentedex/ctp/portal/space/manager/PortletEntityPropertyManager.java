package com.rentedex.ctp.portal.space.manager;

import java.util.Map;

/**
 * The preferences of the sections placed on a space's pages (the portal's store, not in the tree,
 * so no implementation is).
 */
public interface PortletEntityPropertyManager {

	/** The preferences of the section at the ordinal of the page fragment. */
	Map<String, String> getPropertys(Long fragmentId, String ordinal) throws Exception;
}
