/*
 * Looks up meeting summary templates by one property through a DAO, which must be set through
 * setMtSummaryTemplateDao before any lookup.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.meeting.dao.MtSummaryTemplateDao;
import com.rentedex.v3x.meeting.domain.MtSummaryTemplate;

import java.util.List;

/** The summary templates, through MtSummaryTemplateDao. */
public class MtSummaryTemplateManagerImpl implements MtSummaryTemplateManager {

	/**
	 * Null until the setter runs.
	 */
	private MtSummaryTemplateDao mtSummaryTemplateDao;

	public void setMtSummaryTemplateDao(MtSummaryTemplateDao mtSummaryTemplateDao) {
		this.mtSummaryTemplateDao = mtSummaryTemplateDao;
	}

	public List<MtSummaryTemplate> findByPropertyNoInit(String propertyName, Long value) {
		return mtSummaryTemplateDao.findBy(propertyName, value);
	}
}
