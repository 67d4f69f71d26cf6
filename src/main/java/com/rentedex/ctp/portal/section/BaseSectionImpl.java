package com.rentedex.ctp.portal.section;

import java.util.Map;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

/**
 * A section (a box of a portal page): its id, name and icon, how many items it has, and what it
 * shows (a template filled from the member's preferences for it).
 */
public abstract class BaseSectionImpl {

	public abstract String getId();

	public abstract String getIcon();

	public abstract String getName(Map<String, String> preference);

	public abstract Integer getTotal(Map<String, String> preference);

	public abstract BaseSectionTemplete projection(Map<String, String> preference);

	/** The name before the member renames it. */
	public String getBaseName() {
		return null;
	}

	public String getBaseName(Map<String, String> preference) {
		return getBaseName();
	}

	/** Whether the section may be put on a page at all (e.g. its plugin is there). */
	public boolean isAllowUsed() {
		return true;
	}

	public boolean isAllowUserUsed(Map<String, String> preference) {
		return isAllowUsed();
	}

	/** The script function that draws the section on the page; null for the template's own. */
	public String getResolveFunction(Map<String, String> preference) {
		return null;
	}

	/** When the section's data last changed, for the page's cache; null when unknown. */
	public Long getLastModify(Map<String, String> preference) {
		return null;
	}

	/** The section's height; 0 lets the page choose. */
	public int getHeight(Map<String, String> preference) {
		return 0;
	}

	protected PortalApi getPortalApi() {
		return (PortalApi) AppContext.getBean("portalApi");
	}
}
