package com.rentedex.ctp.login.bo;

import java.util.Date;
import java.util.List;

/** A menu entry shown after login. */
public class MenuBO {
	private Long id;
	private Long sortId;
	private String name;
	private String icon;
	private String target;
	private String url;
	private String resourceCode;

	public MenuBO(Long id, Long sortId, String name, String icon, String target, String url, String resourceCode) {
		this.id = id;
		this.sortId = sortId;
		this.name = name;
		this.icon = icon;
		this.target = target;
		this.url = url;
		this.resourceCode = resourceCode;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
