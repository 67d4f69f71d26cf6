/*
 * Carries one duty level to listeners. OrgManagerImpl.addDutyLevels fires it once for each level,
 * only after addEntitys has stored the whole batch.
 */
package com.rentedex.v3x.organization.event;

import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;

/**
 * Raised after a duty level is added.
 */
public class AddDutyLevelEvent extends Event {
	private static final long serialVersionUID = 1L;

	public AddDutyLevelEvent(Object source) {
		super(source);
	}

	/**
	 * Stays null until setDutyLevel is called, because the constructor sets only the source.
	 */
	private V3xOrgDutyLevel dutyLevel;

	public V3xOrgDutyLevel getDutyLevel() {
		return dutyLevel;
	}

	public void setDutyLevel(V3xOrgDutyLevel dutyLevel) {
		this.dutyLevel = dutyLevel;
	}
}
