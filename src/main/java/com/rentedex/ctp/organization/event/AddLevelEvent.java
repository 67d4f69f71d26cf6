/*
 * Tells listeners a level was added; the constructor sets only the source.
 */
package com.rentedex.ctp.organization.event;

import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;

/**
 * Raised after a level is added.
 */
public class AddLevelEvent extends Event {
	private static final long serialVersionUID = 1L;

	public AddLevelEvent(Object source) {
		super(source);
	}

	/**
	 * Null until setLevel is called; listeners read it with getLevel.
	 */
	private V3xOrgLevel level;

	public V3xOrgLevel getLevel() {
		return level;
	}

	public void setLevel(V3xOrgLevel level) {
		this.level = level;
	}
}
