/*
 * Holds two search criteria as a plain bean; topFlag is a boxed Boolean, so it may be null as well
 * as true or false.
 */
package com.rentedex.v3x.bulletin.util.hql;

public class SearchInfo {
	private String creatorName;
	private Boolean topFlag;

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public Boolean getTopFlag() {
		return topFlag;
	}

	public void setTopFlag(Boolean topFlag) {
		this.topFlag = topFlag;
	}
}
