/*
 * The contract through which other modules read meetings and drive their timers: lookups by user
 * and time window, by manager role, by project, by id, paged quote lists and the delayed meetings
 * of a list of ids. setMeetingQuartzTask takes three lists of affairs, grouped by the state change
 * each parameter names.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.meeting.bo.Meeting;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The meetings as other applications ask for them (calendar, projects, the schedule view, the
 * quote lists), and the meeting timers (bean meetingTimeJob) of the affairs whose meetings begin
 * or end.
 */
public interface MeetingManager {

	/**
	 * Answers one int array per requested user id for the window; the meaning of each slot is set
	 * by the implementation.
	 */
	public HashMap<Long, int[]> getUsersMeetingManagerList(List<Long> userIds, Date beginDate, Date endDate);

	public List<MtMeeting> getUserMeetingByManagerType(Long managerKey, int managerType, Date beginDate, Date endDate);

	public List<MtMeeting> getProjectMeeting(Long projectId, Long phaseId, Long userId);

	public List<MtMeeting> getProjectMeetingByCondition(String condition, Long projectId, Long phaseId, Long userId, Map<String, Object> conMap);

	public List<MtMeeting> findAllMeetings4User(Long userId, Date beginDate, Date endDate);

	public MtMeeting getById(Long id);

	/**
	 * Unlike the overload above, takes its criteria in a map, answers Meeting business objects and
	 * may throw BusinessException.
	 */
	public List<Meeting> findAllMeetings4User(Map<String, Object> param) throws BusinessException;

	public List<Meeting> findMeetingListForExternalCalls(int app, Map<String, Object> condition) throws BusinessException;

	/**
	 * Takes a FlipInfo for paging and answers a FlipInfo, with the query's filters given as text.
	 */
	public FlipInfo getList4Quote(FlipInfo flipInfo, Map<String, String> query) throws BusinessException;

	public List<Meeting> getDelayMeetingList(List<Long> meetingIdList);

	/**
	 * Each list holds affairs whose meetings move between the two states its name gives: not
	 * started to finished, pending to finished, not started to pending.
	 */
	public void setMeetingQuartzTask(List<CtpAffair> notStart_to_FinishedAffairList, List<CtpAffair> pending_to_FinishedAffairList,
			List<CtpAffair> notStart_to_PendingAffairList) throws BusinessException;
}
