/*
 * Looks up meeting resources by one property through a DAO, which must be injected by the setter
 * before any lookup.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.meeting.dao.MtResourcesDao;
import com.rentedex.v3x.meeting.domain.MtResources;

import java.util.List;

/** The resources of the meetings, through MtResourcesDao. */
public class MtResourcesManagerImpl implements MtResourcesManager {

	/**
	 * Null until setMtResourcesDao is called.
	 */
	private MtResourcesDao mtResourcesDao;

	public void setMtResourcesDao(MtResourcesDao mtResourcesDao) {
		this.mtResourcesDao = mtResourcesDao;
	}

	public List<MtResources> findByPropertyNoInit(String propertyName, Long value) {
		return mtResourcesDao.findBy(propertyName, value);
	}
}
