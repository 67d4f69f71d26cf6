/*
 * Holds a job level's rank in its account and the group level it maps to, and hooks it into the
 * organization manager's callbacks: deletion clears it from members, then removes its
 * relationships, while updates and initial data do nothing; toXML writes its id, type code and
 * name.
 */
package com.rentedex.v3x.organization.domain;

import com.rentedex.v3x.common.ObjectToXMLUtil;
import com.rentedex.v3x.common.exceptions.BusinessException;

import java.io.Serializable;

/**
 * Job level (grade) of an account; members hold one level.
 */
public class V3xOrgLevel extends V3xOrgEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Rank of the level in its account: 1 is the highest. */
	private Integer levelId = 1;
	/** The group (top account) level this level maps to, or null. */
	private Long groupLevelId;

	public Integer getLevelId() { return levelId; }
	public void setLevelId(Integer levelId) { this.levelId = levelId; }
	public Long getGroupLevelId() { return groupLevelId; }
	public void setGroupLevelId(Long groupLevelId) { this.groupLevelId = groupLevelId; }

	@Override
	public String getEntityType() { return "Level"; }

	@Override
	public boolean isValid() { return enabled && !isDeleted; }

	@Override
	public void deleteMyself(CallbackDeleteElement callback) throws BusinessException {
		// Members are handled before relationships, the same order duty levels and posts use.
		callback.deleteLevelFromMember(this);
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
		// L marks a level in the XML; duty levels write U instead.
		sb.append(ObjectToXMLUtil.makeProperties("ET", "L"));
		sb.append(ObjectToXMLUtil.makeProperties("N", getName()));
		sb.append(ObjectToXMLUtil.makeBeanNodeEnd());
		return sb.toString();
	}
}
