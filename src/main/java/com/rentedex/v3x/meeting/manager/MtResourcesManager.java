package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.meeting.domain.MtResources;

import java.util.List;

/** The public resources that meetings use. */
public interface MtResourcesManager {

	/** The resources whose property (e.g. "meetingId") has the value. */
	public List<MtResources> findByPropertyNoInit(String propertyName, Long value);
}
