/*
 * Describes one image portlet as a bean: where it links on the page and on mobile, its orders,
 * size and category, and the pictures it shows. Nothing is checked or derived, and each getter
 * returns what its setter stored.
 */
package com.rentedex.ctp.portal.portlet;

import java.util.Date;
import java.util.List;

/** A portlet shown as pictures: where it links and which pictures it shows. */
public class ImagePortletLayout {
	private String portletId;
	private String resourceCode;
	private String pluginId;
	private String portletName;
	private String displayName;
	private Integer order;
	/**
	 * The list is raw, so nothing holds its elements to ImageLayout; a reader has to cast each one
	 * itself.
	 */
	private List imageLayouts;
	private String portletUrl;
	private String spaceTypes;
	private String mobileUrl;
	private Integer mOrder;

	public String getPortletId() {
		return portletId;
	}

	public void setPortletId(String portletId) {
		this.portletId = portletId;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public String getPluginId() {
		return pluginId;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public String getPortletName() {
		return portletName;
	}

	public void setPortletName(String portletName) {
		this.portletName = portletName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public List getImageLayouts() {
		return imageLayouts;
	}

	public void setImageLayouts(List imageLayouts) {
		this.imageLayouts = imageLayouts;
	}

	public String getPortletUrl() {
		return portletUrl;
	}

	public void setPortletUrl(String portletUrl) {
		this.portletUrl = portletUrl;
	}

	public String getSpaceTypes() {
		return spaceTypes;
	}

	public void setSpaceTypes(String spaceTypes) {
		this.spaceTypes = spaceTypes;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	/**
	 * getMOrder and setMOrder share the mOrder field with setmOrder below, so a value set through
	 * either setter name is read back here.
	 */
	public Integer getMOrder() {
		return mOrder;
	}

	public void setMOrder(Integer mOrder) {
		this.mOrder = mOrder;
	}

	/** The order on the mobile page, as the portlets name its setter. */
	public void setmOrder(Integer mOrder) {
		this.mOrder = mOrder;
	}

	/** A PortletCategory name. */
	private String category;

	/** A UrlType name: how the link opens. */
	private String portletUrlType;

	/** A PortletSize ordinal. */
	private int size;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPortletUrlType() {
		return portletUrlType;
	}

	public void setPortletUrlType(String portletUrlType) {
		this.portletUrlType = portletUrlType;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
