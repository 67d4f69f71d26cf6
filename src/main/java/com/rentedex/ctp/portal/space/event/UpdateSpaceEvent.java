/*
 * Carries the changed space's PortalSpaceFix along with the source given to the Event base class;
 * the field is set once, at construction.
 */
package com.rentedex.ctp.portal.space.event;

import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.v3x.event.Event;

/** A portal space was changed. */
public class UpdateSpaceEvent extends Event {

	private static final long serialVersionUID = 1L;

	private final PortalSpaceFix spaceFix;

	public UpdateSpaceEvent(Object source, PortalSpaceFix spaceFix) {
		super(source);
		this.spaceFix = spaceFix;
	}

	public PortalSpaceFix getSpaceFix() {
		return spaceFix;
	}
}
