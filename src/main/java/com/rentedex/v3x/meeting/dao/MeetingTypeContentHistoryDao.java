/*
 * Persists and reads MeetingTypeContentHistory records through the base Hibernate DAO. Saving logs
 * and rethrows any failure. findByMeetingId returns the first record for a meeting id, or null
 * when the id is null or no row matches.
 */
package com.rentedex.v3x.meeting.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.meeting.domain.MeetingTypeContentHistory;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingTypeContentHistoryDao extends BaseHibernateDao<MeetingTypeContentHistory> {

	private static final Log log = LogFactory.getLog(MeetingTypeContentHistoryDao.class);

	public void saveMeetingTypeContentHistory(
			MeetingTypeContentHistory meetingTypeContentHistory) {
		log.debug("saving MeetingTypeContentHistory instance");
		try {
			super.save(meetingTypeContentHistory);
			log.debug("save sucesslly");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	public MeetingTypeContentHistory findByMeetingId(Long meetingId) {
        try {
            if (meetingId == null) {
                return null;
            } else {
            	
            	String hsql= "from MeetingTypeContentHistory as mtch where mtch.meetingId = ?";
            	
                Object[] values =new Object[]{ meetingId };
                // The query has no order by, so if several rows share a meeting id, which one
                // comes first is not fixed.
                List<MeetingTypeContentHistory> list = super.find(hsql, values);
                if (list.size() == 0) {
                    return null;
                } else {
                    return list.get(0);
                }
            }
        } catch (RuntimeException re) {
            // The failure is logged at debug level and rethrown unchanged.
            log.debug("find MeetingTypeContentHistory by id failed", re);
            throw re;
        }
    }
	
	
}
