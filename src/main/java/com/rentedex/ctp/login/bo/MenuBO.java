/*
 * Holds one menu entry's id, sort key, name, icon, target, link and resource code, all set
 * together by the full constructor.
 */
package com.rentedex.ctp.login.bo;

import java.util.Date;
import java.util.List;

/** A menu entry shown after login. */
public class MenuBO {
	private Long id;
	private Long sortid;
	private String name;
	private String icon;
	private String target;
	private String url;
	private String resourceCode;

	public MenuBO() {
	}

	/**
	 * Only the link can change after construction, through setUrl; the other six values stay as
	 * given here, or null when the no-argument constructor is used.
	 */
	public MenuBO(Long id, Long sortid, String name, String icon, String target, String url, String resourceCode) {
		this.id = id;
		this.sortid = sortid;
		this.name = name;
		this.icon = icon;
		this.target = target;
		this.url = url;
		this.resourceCode = resourceCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Long getId() {
		return id;
	}

	public Long getSortid() {
		return sortid;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getTarget() {
		return target;
	}

	public String getResourceCode() {
		return resourceCode;
	}
}
