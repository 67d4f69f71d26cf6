/*
 * Carries one duty level to listeners. deleteDutyLevels fires it after deleting each level, and
 * only for levels that no enabled member still holds.
 */
package com.rentedex.v3x.organization.event;

import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;

/**
 * Raised after a duty level is deleted.
 */
public class DeleteDutyLevelEvent extends Event {
	private static final long serialVersionUID = 1L;

	public DeleteDutyLevelEvent(Object source) {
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
