/*
 * Holds one menu's fields as plain properties on top of BasePO. Each getter returns what its
 * setter stored, with no checks or defaults.
 */
package com.rentedex.ctp.privilege.bo;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;
import java.util.List;

/** A menu of the privilege model: its name, link and the resource that grants it. */
public class PrivMenuBO extends BasePO {
	private String name;
	private String target;
	private String icon;
	private String resourceCode;
	private String url;
	/**
	 * A Long, not a long, so a menu whose sortid was never set keeps null rather than 0.
	 */
	private Long sortid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Long getSortid() {
		return sortid;
	}

	public void setSortid(Long sortid) {
		this.sortid = sortid;
	}
}
