/*
 * Holds the setup of one extended message system: plugin name, application category, display name
 * and i18n resource are set through setters and read back through getters. Instances are ordered
 * by application category alone.
 */
package com.rentedex.ctp.common.usermessage.extended;

public class ExtendedMessageSystemImpl implements ExtendedMessageSystem {

	private String plugin;

	/**
	 * Stays -1 until setApplicationCategory is called, so an unset instance sorts before any
	 * non-negative category.
	 */
	private int applicationCategory = -1;

	private String displayName;

	private String i18NResource;

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}

	public void setApplicationCategory(int applicationCategory) {
		this.applicationCategory = applicationCategory;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setI18NResource(String i18nResource) {
		i18NResource = i18nResource;
	}

	public String getPlugin() {
		return plugin;
	}

	public int getApplicationCategory() {
		return applicationCategory;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getI18NResource() {
		return i18NResource;
	}

	/**
	 * Compares with > and < rather than subtracting, so extreme int values cannot overflow the
	 * result; equal categories give 0 even when the other fields differ.
	 */
	@Override
	public int compareTo(ExtendedMessageSystem other) {
		if (this == other)
			return 0;
		if (this.getApplicationCategory() > other.getApplicationCategory()) {
			return 1;
		} else if (this.getApplicationCategory() < other.getApplicationCategory()) {
			return -1;
		} else {
			return 0;
		}
	}
}
