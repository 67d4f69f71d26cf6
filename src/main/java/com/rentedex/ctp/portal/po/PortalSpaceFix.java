/*
 * Holds one portal space as a plain object over BasePO, and its getters and setters store and
 * return each value as given, with no checks or defaults.
 */
package com.rentedex.ctp.portal.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;
import java.util.List;

/** A portal space: whose it is, its kind and its state. */
public class PortalSpaceFix extends BasePO {
	/**
	 * The Integer and Long fields start as null, so a caller that unboxes type, state or the ids
	 * must allow for a value never set.
	 */
	private Integer type;
	private Integer spacePubinfoEnable;
	private String spacename;
	private Long accountId;
	private Long entityId;
	private Integer state;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getSpacePubinfoEnable() {
		return spacePubinfoEnable;
	}

	public void setSpacePubinfoEnable(Integer spacePubinfoEnable) {
		this.spacePubinfoEnable = spacePubinfoEnable;
	}

	public String getSpacename() {
		return spacename;
	}

	public void setSpacename(String spacename) {
		this.spacename = spacename;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}
