/*
 * Holds one per-member configuration entry: a memberId, an applicationCategory, a pipelineName and
 * a free-form configValue string. UserMessageFilterConfigDaoImpl saves and loads these records.
 * memberId is a primitive long, so it reads 0 until it is set.
 */
package com.rentedex.v3x.common.usermessage.domain;

import com.rentedex.v3x.common.domain.BaseModel;

public class UserMessageConfig extends BaseModel {
    private static final long serialVersionUID = 6996624542756121510L;
    private long memberId;
    private int applicationCategory;
    private String pipelineName;
    private String configValue;

	public int getApplicationCategory() {
		return applicationCategory;
	}
	public void setApplicationCategory(int applicationCategory) {
		this.applicationCategory = applicationCategory;
	}
	public String getConfigValue() {
		return configValue;
	}
	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}
	public long getMemberId() {
		return memberId;
	}
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	public String getPipelineName() {
		return pipelineName;
	}
	public void setPipelineName(String pipelineName) {
		this.pipelineName = pipelineName;
	}

}
