/*
 * Serializable bean for one area: its id, a share path with username and password, and a mapping
 * path. Every field starts as an empty string, so getters return empty rather than null until a
 * setter runs. Setters store whatever they are given, null included.
 */
package com.rentedex.v3x.index.share.datamodel;

import java.io.Serializable;

public class AreaMappingInfo implements Serializable {

	private static final long serialVersionUID = 5672249527914836264L;
	private String areaId = "";
	private String sharePath = "";
	private String shareUsername = "";
	private String sharePassword = "";
	private String mappingPath = "";

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getMappingPath() {
		return mappingPath;
	}

	public void setMappingPath(String mappingPath) {
		this.mappingPath = mappingPath;
	}

	public String getSharePath() {
		return sharePath;
	}

	public void setSharePath(String sharePath) {
		this.sharePath = sharePath;
	}

	public String getSharePassword() {
		return sharePassword;
	}

	public void setSharePassword(String sharePassword) {
		this.sharePassword = sharePassword;
	}

	public String getShareUsername() {
		return shareUsername;
	}

	public void setShareUsername(String shareUsername) {
		this.shareUsername = shareUsername;
	}

}
