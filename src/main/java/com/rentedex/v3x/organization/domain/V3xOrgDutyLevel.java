/*
 * Holds a duty level's rank and hooks it into the organization manager's callbacks: deletion
 * clears it from members, then removes its relationships, while updates and initial data do
 * nothing; toXML writes its id, type code and name.
 */
package com.rentedex.v3x.organization.domain;

import com.rentedex.v3x.common.ObjectToXMLUtil;
import com.rentedex.v3x.common.exceptions.BusinessException;

import java.io.Serializable;

/**
 * Duty level of an account; members hold one duty level.
 */
public class V3xOrgDutyLevel extends V3xOrgEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Rank of the duty level in its account: 1 is the highest. */
	private Integer levelId = 1;

	public Integer getLevelId() { return levelId; }
	public void setLevelId(Integer levelId) { this.levelId = levelId; }

	@Override
	public String getEntityType() { return "DutyLevel"; }

	/**
	 * Valid only when enabled is true and isDeleted is false; a null in either flag throws on
	 * unboxing.
	 */
	@Override
	public boolean isValid() { return enabled && !isDeleted; }

	@Override
	public void deleteMyself(CallbackDeleteElement callback) throws BusinessException {
		callback.deleteDutyLevelFromMember(this);
		callback.deleteRelationships(this);
	}

	@Override
	public void updateMyself(CallbackUpdateElement callback) throws BusinessException {
	}

	@Override
	public void addInitialData(CallbackAddInitialData callback) throws BusinessException {
	}

	@Override
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append(ObjectToXMLUtil.makeBeanNodeBegin(getClass()));
		sb.append(ObjectToXMLUtil.makeProperties("id", getId()));
		// The ET code U marks a duty level in the XML, where levels write L and posts P.
		sb.append(ObjectToXMLUtil.makeProperties("ET", "U"));
		sb.append(ObjectToXMLUtil.makeProperties("N", getName()));
		sb.append(ObjectToXMLUtil.makeBeanNodeEnd());
		return sb.toString();
	}
}
