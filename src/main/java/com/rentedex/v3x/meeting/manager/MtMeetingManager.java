package com.rentedex.v3x.meeting.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.meeting.bo.Meeting;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.periodicity.MeetSendParam;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The meetings: reading and changing them, their lists, the replies of their conferees, their
 * series (periodicity), their scopes and the summaries recorded for them.
 */
public interface MtMeetingManager {

	/** The meeting with its names (creator, emcee, recorder, conferees, leaders, room), or null. */
	public MtMeeting getById(Long id);

	/** The meeting as stored, without the names. */
	public MtMeeting getByMtId(Long id);

	public void update(MtMeeting meeting);

	/** A list of MtMeetingDao.findMyMeetingList (type 4: the meetings to record a summary for, 6: the member's schedule). */
	public List<MtMeeting> findMyMeetingList(int type, HashMap<String, Object> conditionMap);

	/**
	 * A list of MeetingDao.findMeetingList (0 drafts, 1 sent, 2 pending, 3 done) for the condition
	 * map (MeetingQueryCondition names; "state" the states as "10,20"), one page of the FlipInfo.
	 */
	public List<Meeting> findMeetingList(int type, Map<String, Object> query) throws BusinessException;

	public List<Meeting> findMeetingList(int type, Map<String, Object> query, FlipInfo fi) throws BusinessException;

	/** Sets the summary state of the meetings ("id,id"). */
	public void updateRecordState(String meetingIds, int recordState);

	/** Records the summary of a meeting and its state. */
	public void updateMtRecord(Long meetingId, Long recordId, int recordState);

	/** The meetings begun and not over that the member records (or, without a recorder, leads). */
	public List<MtMeeting> getStartNotEndMeeting(Long userId);

	/** Whether the member is one of the meeting's people (its affairs, or its scope once it began). */
	public boolean isOfTheMeeting(Long userId, MtMeeting meeting);

	/** The member's reply to the meeting (its feedback flag), -2 for none. */
	public int getMeetingReplyState(Long userId, MtMeeting meeting);

	/**
	 * The member's reply to the meeting: 1 attend, 0 not attend, -1 not decided, with his opinion;
	 * his affair of the meeting shows it.
	 */
	public void replyMeetingFeedBack(MtMeeting meeting, String feedback, String feedbackFlag, User user, String proxy, String proxyId, HttpServletRequest request) throws BusinessException;

	/** "files,documents": how many files and how many documents are attached to the meeting. */
	public String getMeetingAttSizeAndAttDocSize(long meetingId);

	/** For each member, how many meetings of the time he created, leads, records and attends. */
	public HashMap<Long, int[]> getUsersMeetingManagerList(List<Long> userIds, Date beginDate, Date endDate);

	/** The meetings of the time the member created (0), leads (1), records (2) or attends (3). */
	public List<MtMeeting> getUserMeetingByManagerType(Long userId, int managerType, Date beginDate, Date endDate);

	/** The meetings of a project (and phase) that the member may see. */
	public List<MtMeeting> getProjectMeeting(Long projectId, Long phaseId, Long userId);

	/** The same, with a condition: "title" (like the text of the map's "textfield") or "createUser". */
	public List<MtMeeting> getProjectMeetingByCondition(String condition, Long projectId, Long phaseId, Long userId, Map<String, Object> conMap);

	/** The member's meetings in the time. */
	public List<MtMeeting> findAllMeetings4User(Long userId, Date beginDate, Date endDate);

	public List<MtMeeting> findAllMeetingsByPeriodicityId(Long periodicityInfoId);

	public List<MtMeeting> findBeginOrEndMeetingsByPeriodicityId(Long periodicityInfoId);

	public List<MtMeeting> findSingleModifyInPeriodicity(Long periodicityInfoId);

	/** Stores the meetings of a series (and the rooms they book) as the sending form asked. */
	public void saveMeetingDatas(User user, MeetSendParam param, List<MtMeeting> beanList, List<MtMeeting> oldBeanList, boolean toSendMsg);

	/** The members of the scope ("Member|1,Department|2") as the meeting's scope of the type (MtSummaryScope). */
	public void saveMeetingScope(Long meetingId, int type, String scope);

	/** Marks the member's scope rows of the meeting deleted (isDelete -1) or not. */
	public void updateMtScopeDeleteState(Long meetingId, Long userId, List<Integer> types, int isDelete) throws BusinessException;

	/** "true" when the member ("Member|id") is among those the account's setting (v3x_meeting_create_acc) names. */
	public String hasMeetingLeaderRight(Long accountId, String member, String rightType);
}
