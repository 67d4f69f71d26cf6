/*
 * Serves meetings by combining MeetingDao queries with display names from the meeting utilities
 * and the room manager, DBAgent HQL for the reports and project lists, and the affair manager for
 * replies. The list methods take a condition map and fill in defaults (states, member ids, scope
 * types) before the DAO runs. A reply writes one MtReply row and then moves every meeting affair
 * of that member to the matching state. Saving a series walks the new meetings alongside the old
 * ones by index. For each meeting it rebuilds the conferees and the room booking, and a failure is
 * logged rather than thrown. Collaborators arrive through the setters.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.v3x.common.manager.ConfigGrantManager;
import com.rentedex.v3x.meeting.bo.Meeting;
import com.rentedex.v3x.meeting.contants.MeetingNavigationEnum;
import com.rentedex.v3x.meeting.contants.MeetingQueryCondition;
import com.rentedex.v3x.meeting.dao.MeetingDao;
import com.rentedex.v3x.meeting.dao.MtConfereeDao;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.periodicity.MeetSendParam;
import com.rentedex.v3x.meeting.util.Constants;
import com.rentedex.v3x.meeting.util.MeetingHelper;
import com.rentedex.v3x.meetingroom.domain.MeetingRoom;
import com.rentedex.v3x.meetingroom.manager.MeetingRoomManager;
import com.rentedex.v3x.meetingsummary.domain.MtSummaryScope;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The meetings, through MeetingDao (the queries of MtMeetingDao and the lists of MeetingDao),
 * their conferees (MtConfereeDao), scopes (MtSummaryScope), replies (MtReply) and the affairs of
 * their people.
 */
public class MtMeetingManagerImpl extends BaseMeetingManager implements MtMeetingManager {

	private static final Log log = LogFactory.getLog(MtMeetingManagerImpl.class);

	/** The scope types of the people of a meeting that has begun, for the done list (type 3). */
	private static final int[] DONE_SCOPE_TYPES = { MtSummaryScope.MT_SCOPE_TYPE_MEETING, MtSummaryScope.MT_SCOPE_TYPE_MEETING_Leader,
			MtSummaryScope.MT_SCOPE_TYPE_MEETING_EMCEE, MtSummaryScope.MT_SCOPE_TYPE_MEETING_RECORDER,
			MtSummaryScope.MT_SCOPE_TYPE_ONLY_CREATE, MtSummaryScope.MT_COPE_TYPE_IMPART };

	/**
	 * The setters below inject these collaborators and none is checked for null, so each must be
	 * set before a method that uses it runs.
	 */
	private MeetingDao meetingDao;
	private MtConfereeDao mtConfereeDao;
	private OrgManager orgManager;
	private AffairManager affairManager;
	private AttachmentManager attachmentManager;
	private ConfigGrantManager configGrantManager;
	private MeetingRoomManager meetingRoomManager;

	public void setMeetingDao(MeetingDao meetingDao) {
		this.meetingDao = meetingDao;
	}

	public void setMtConfereeDao(MtConfereeDao mtConfereeDao) {
		this.mtConfereeDao = mtConfereeDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setConfigGrantManager(ConfigGrantManager configGrantManager) {
		this.configGrantManager = configGrantManager;
	}

	public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
		this.meetingRoomManager = meetingRoomManager;
	}

	/** The meeting with the names (getByMtId) and its room's name. */
	public MtMeeting getById(Long id) {
		MtMeeting meeting = getByMtId(id);
		// A room id of null or -1 means no room. A room the manager no longer finds leaves the
		// name null instead of failing.
		if (meeting != null && meeting.getRoom() != null && meeting.getRoom() != -1) {
			MeetingRoom room = meetingRoomManager.getRoom(meeting.getRoom());
			meeting.setRoomName(room == null ? null : room.getName());
		}
		return meeting;
	}

	/** The meeting with the names of its creator, emcee, recorder, conferees and leaders (the index reads them). */
	public MtMeeting getByMtId(Long id) {
		// A null id returns null without querying.
		MtMeeting meeting = id == null ? null : meetingDao.get(id);
		if (meeting != null) {
			meeting.setCreateUserName(getMeetingUtils().getMemberNameByUserId(meeting.getCreateUser()));
			meeting.setEmceeName(getMeetingUtils().getMemberNameByUserId(meeting.getEmceeId()));
			// -1 marks a meeting without a recorder, as getStartNotEndMeeting also reads it. In
			// that case recorderName is left unset.
			if (meeting.getRecorderId() != null && meeting.getRecorderId() != -1) {
				meeting.setRecorderName(getMeetingUtils().getMemberNameByUserId(meeting.getRecorderId()));
			}
			// The conferee and leader fields are turned into display names joined by commas.
			meeting.setConfereesNames(Functions.showOrgEntities(meeting.getConferees(), ","));
			meeting.setLeaderName(Functions.showOrgEntities(meeting.getLeader(), ","));
		}
		return meeting;
	}

	public void update(MtMeeting meeting) {
		// The date is set on the caller's object, so the caller sees it too.
		meeting.setUpdateDate(new Date());
		meetingDao.update(meeting);
	}

	/**
	 * "stateList" defaults to the states of "state" ("10,20"); "userIdList" and "confereeIdList"
	 * (whose meetings: recorder, emcee, conferee) to the member and those he stands in for.
	 */
	public List<MtMeeting> findMyMeetingList(int type, HashMap<String, Object> conditionMap) {
		// Defaults are written into the caller's own map, unlike findMeetingList, which works on a
		// copy.
		if (conditionMap.get("stateList") == null) {
			// "10,20" becomes [10, 20], and a missing "state" gives an empty list.
			conditionMap.put("stateList", states((String) conditionMap.get("state")));
		}
		// The id list is built when either list is missing, but a list the caller supplied is kept
		// as it is.
		if (conditionMap.get("userIdList") == null || conditionMap.get("confereeIdList") == null) {
			// "userId" must be in the map, because the loop below calls equals on it.
			Long userId = (Long) conditionMap.get("userId");
			List<Long> ids = new ArrayList<Long>();
			ids.add(userId);
			// Each agent record whose agentId is the member adds its agentToId once. For example,
			// member 5 standing in for 7 and 9 gives [5, 7, 9].
			for (AgentModel agent : Constants.getMeetingAgents()) {
				if (userId.equals(agent.getAgentId()) && !ids.contains(agent.getAgentToId())) {
					ids.add(agent.getAgentToId());
				}
			}
			if (conditionMap.get("userIdList") == null) {
				conditionMap.put("userIdList", ids);
			}
			if (conditionMap.get("confereeIdList") == null) {
				conditionMap.put("confereeIdList", ids);
			}
		}
		return meetingDao.findMyMeetingList(type, conditionMap);
	}

	public List<Meeting> findMeetingList(int type, Map<String, Object> query) throws BusinessException {
		// A null FlipInfo goes to MeetingDao unchanged.
		return findMeetingList(type, query, null);
	}

	public List<Meeting> findMeetingList(int type, Map<String, Object> query, FlipInfo fi) throws BusinessException {
		// The copy keeps the defaults below out of the caller's map.
		Map<String, Object> params = new HashMap<String, Object>(query);
		if (params.get(MeetingQueryCondition.stateList.name()) == null) {
			params.put(MeetingQueryCondition.stateList.name(), states((String) params.get(MeetingQueryCondition.state.name())));
		}
		// Only the done list gets a scope-type default: all six DONE_SCOPE_TYPES, unless the
		// caller chose its own.
		if (type == MeetingNavigationEnum.TYPE_LIST_DONE_MEETING && params.get(MeetingQueryCondition.businessTypeList.name()) == null) {
			List<Integer> businessTypes = new ArrayList<Integer>();
			for (int t : DONE_SCOPE_TYPES) {
				businessTypes.add(t);
			}
			params.put(MeetingQueryCondition.businessTypeList.name(), businessTypes);
		}
		List<Meeting> result = new ArrayList<Meeting>();
		for (MtMeeting mt : meetingDao.findMeetingList(type, params, fi)) {
			Meeting meeting = new Meeting();
			meeting.setId(mt.getId());
			meeting.setState(mt.getState());
			meeting.setMtMeeting(mt);
			// Each row is wrapped as viewable with no per-row permission check, and the attachment
			// flag is copied from the stored meeting.
			meeting.setCanView(true);
			meeting.setHasAttsFlag(mt.isHasAttachments());
			result.add(meeting);
		}
		return result;
	}

	/** The states "10,20" as a list (an empty list for none). */
	private static List<Integer> states(String states) {
		List<Integer> list = new ArrayList<Integer>();
		// Blank parts are skipped and the others are trimmed, so "10,,20 " gives [10, 20]. A part
		// that is not a number makes Integer.valueOf throw NumberFormatException.
		if (Strings.isNotBlank(states)) {
			for (String s : states.split(",")) {
				if (Strings.isNotBlank(s)) {
					list.add(Integer.valueOf(s.trim()));
				}
			}
		}
		return list;
	}

	public void updateRecordState(String meetingIds, int recordState) {
		meetingDao.updateRecordState(meetingIds, recordState);
	}

	public void updateMtRecord(Long meetingId, Long recordId, int recordState) {
		meetingDao.updateRecordState(meetingId, recordId, recordState);
	}

	@SuppressWarnings("unchecked")
	public List<MtMeeting> getStartNotEndMeeting(Long userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// The current time is read once. "Begun" means beginDate <= now and "not over" means
		// endDate >= now, both inclusive. The emcee counts only when recorderId is -1.
		params.put("now", new Date());
		return DBAgent.find("from MtMeeting mt where mt.beginDate<=:now and mt.endDate>=:now"
				+ " and (mt.recorderId=:userId or (mt.recorderId=-1 and mt.emceeId=:userId))", params);
	}

	public boolean isOfTheMeeting(Long userId, MtMeeting meeting) {
		return meetingDao.isOfTheMeeting(userId, meeting);
	}

	public int getMeetingReplyState(Long userId, MtMeeting meeting) {
		return meetingDao.getMeetingReplyState(userId, meeting);
	}

	@SuppressWarnings("unchecked")
	public void replyMeetingFeedBack(MtMeeting meeting, String feedback, String feedbackFlag, User user, String proxy, String proxyId,
			HttpServletRequest request) throws BusinessException {
		// feedbackFlag must be numeric, or parseInt throws NumberFormatException before anything
		// is written.
		int flag = Integer.parseInt(feedbackFlag);
		// With a proxyId the reply belongs to that member rather than to the signed-in user.
		Long memberId = Strings.isNotBlank(proxyId) ? Long.valueOf(proxyId) : user.getId();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("meetingId", meeting.getId());
		params.put("userId", memberId);
		List<MtReply> replies = DBAgent.find("from MtReply r where r.meetingId=:meetingId and r.userId=:userId", params);
		// Only the first matching row is used and updated. Otherwise a new reply is built carrying
		// the flag.
		MtReply reply = replies.isEmpty() ? new MtReply(null, memberId, meeting.getId(), flag) : replies.get(0);
		reply.setIdIfNew();
		reply.setFeedbackFlag(flag);
		reply.setFeedback(feedback);
		reply.setReadDate(new Timestamp(System.currentTimeMillis()));
		// When the replier is not the member, ext1 is set to "1" and ext2 to the replier's name.
		if (!memberId.equals(user.getId())) {
			reply.setExt1("1");
			reply.setExt2(user.getName());
		}
		// saveOrUpdate through the DAO's Hibernate template inserts the new reply or updates the
		// found one.
		meetingDao.getHibernateTemplate().saveOrUpdate(reply);
		// Every meeting affair of the member is updated. Flag 1 sets attend with the pending-join
		// substate, 0 sets not attend and leaves the substate alone, and any other value, such as
		// -1, sets pending.
		for (CtpAffair affair : affairManager.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.meeting, meeting.getId(), memberId)) {
			if (flag == 1) {
				affair.setState(StateEnum.mt_attend.key());
				affair.setSubState(SubStateEnum.meeting_pending_join.key());
			} else if (flag == 0) {
				affair.setState(StateEnum.mt_unAttend.key());
			} else {
				affair.setState(StateEnum.col_pending.key());
			}
			affair.setUpdateDate(new Timestamp(System.currentTimeMillis()));
			affairManager.updateAffair(affair);
		}
	}

	public String getMeetingAttSizeAndAttDocSize(long meetingId) {
		int files = 0;
		int documents = 0;
		// The meeting id is passed as both arguments. Only the DOCUMENT type counts as a document;
		// a null or any other type counts as a file. For example, two files and one document give
		// "2,1".
		for (Attachment att : attachmentManager.getByReference(meetingId, meetingId)) {
			if (att.getType() != null && att.getType() == com.rentedex.ctp.common.filemanager.Constants.ATTACHMENT_TYPE.DOCUMENT.ordinal()) {
				documents++;
			} else {
				files++;
			}
		}
		return files + "," + documents;
	}

	public HashMap<Long, int[]> getUsersMeetingManagerList(List<Long> userIds, Date beginDate, Date endDate) {
		HashMap<Long, int[]> result = new HashMap<Long, int[]>();
		for (Long userId : userIds) {
			// There is one slot per manager type, 0 to 3, each filled by a full query, so each
			// member costs four queries. For example, {2, 0, 1, 5} means 2 created, 0 led, 1
			// recorded and 5 attended.
			int[] counts = new int[4];
			for (int type = 0; type < counts.length; type++) {
				counts[type] = getUserMeetingByManagerType(userId, type, beginDate, endDate).size();
			}
			result.put(userId, counts);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public List<MtMeeting> getUserMeetingByManagerType(Long userId, int managerType, Date beginDate, Date endDate) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("beginDate", beginDate);
		params.put("endDate", endDate);
		String hql;
		// Type 0 selects by creator, 1 by emcee and 2 by recorder. Any other value, not only 3,
		// falls to the conferee join, where distinct removes the duplicate rows.
		if (managerType == 0) {
			hql = "select mt from MtMeeting mt where mt.createUser=:userId";
		} else if (managerType == 1) {
			hql = "select mt from MtMeeting mt where mt.emceeId=:userId";
		} else if (managerType == 2) {
			hql = "select mt from MtMeeting mt where mt.recorderId=:userId";
		} else {
			hql = "select distinct mt from MtMeeting mt, MtConferee mc where mc.meetingId=mt.id and mc.confereeId=:userId";
		}
		// This is an overlap test with inclusive ends. A meeting from the 1st to the 3rd is kept
		// for a range from the 3rd to the 10th.
		return DBAgent.find(hql + " and mt.beginDate<=:endDate and mt.endDate>=:beginDate order by mt.beginDate", params);
	}

	public List<MtMeeting> getProjectMeeting(Long projectId, Long phaseId, Long userId) {
		// Without a condition, only the project and member filter applies.
		return getProjectMeetingByCondition(null, projectId, phaseId, userId, null);
	}

	@SuppressWarnings("unchecked")
	public List<MtMeeting> getProjectMeetingByCondition(String condition, Long projectId, Long phaseId, Long userId, Map<String, Object> conMap) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("projectId", projectId);
		params.put("userId", userId);
		// The inner join needs at least one MtConferee row per meeting, and distinct folds one row
		// per conferee back to one per meeting.
		StringBuilder hql = new StringBuilder("select distinct mt from MtMeeting mt, MtConferee mc where mc.meetingId=mt.id and mt.projectId=:projectId"
				+ " and (mt.createUser=:userId or mt.emceeId=:userId or mt.recorderId=:userId or mc.confereeId=:userId)");
		String text = conMap == null ? null : (String) conMap.get("textfield");
		// An unknown condition or a blank text adds no filter. A title text is wrapped for a
		// contains match, so "plan" becomes "%plan%".
		if ("title".equals(condition) && Strings.isNotBlank(text)) {
			hql.append(" and mt.title like :title");
			params.put("title", "%" + text + "%");
		} else if ("createUser".equals(condition) && Strings.isNotBlank(text)) {
			hql.append(" and mt.createUser=:createUser");
			// For "createUser" the text must be a numeric member id, or Long.valueOf throws
			// NumberFormatException.
			params.put("createUser", Long.valueOf(text.trim()));
		}
		return DBAgent.find(hql.append(" order by mt.beginDate desc").toString(), params);
	}

	public List<MtMeeting> findAllMeetings4User(Long userId, Date beginDate, Date endDate) {
		HashMap<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("userId", userId);
		conditionMap.put("beginDate", beginDate);
		conditionMap.put("endDate", endDate);
		List<Long> confereeIds = new ArrayList<Long>();
		confereeIds.add(userId);
		conditionMap.put("confereeIdList", confereeIds);
		conditionMap.put("stateList", states("10,20,30,-10"));
		// This calls the DAO directly, so no agent ids are added and userIdList stays unset. Only
		// the member is a conferee id, and the states 10, 20, 30 and -10 are fixed.
		return meetingDao.findMyMeetingList(6, conditionMap);
	}

	public List<MtMeeting> findAllMeetingsByPeriodicityId(Long periodicityInfoId) {
		return meetingDao.findAllMeetingsByPeriodicityId(periodicityInfoId);
	}

	public List<MtMeeting> findBeginOrEndMeetingsByPeriodicityId(Long periodicityInfoId) {
		return meetingDao.findBeginOrEndMeetingsByPeriodicityId(periodicityInfoId);
	}

	public List<MtMeeting> findSingleModifyInPeriodicity(Long periodicityInfoId) {
		return meetingDao.findSingleModifyInPeriodicity(periodicityInfoId);
	}

	public void saveMeetingDatas(User user, MeetSendParam param, List<MtMeeting> beanList, List<MtMeeting> oldBeanList, boolean toSendMsg) {
		for (int i = 0; i < beanList.size(); i++) {
			MtMeeting bean = beanList.get(i);
			// Old beans are paired by index. A null or shorter old list gives an empty MtMeeting
			// as the old bean.
			MtMeeting oldBean = oldBeanList != null && i < oldBeanList.size() ? oldBeanList.get(i) : new MtMeeting();
			try {
				// In a new series, a bean that carries a meetingId takes it as its id, even if it
				// is skipped next.
				if (bean.getMeetingId() != null && param.getIsNew()) {
					bean.setId(bean.getMeetingId());
				}
				if (bean.getIsNotCreate()) {
					continue;
				}
				// Insert versus update is decided by looking the id up. An update first deletes
				// all of the meeting's conferee rows so they can be rebuilt from the conferees
				// string.
				boolean isNew = getByMtId(bean.getId()) == null;
				if (isNew) {
					bean.setCreateDate(new Date());
					meetingDao.save(bean);
				} else {
					update(bean);
					mtConfereeDao.delete(new Object[][] { { "meetingId", bean.getId() } });
				}
				if (Strings.isNotBlank(bean.getConferees())) {
					mtConfereeDao.saveConferees(bean.getId(), bean.getConferees(), 1);
				}
				// The room step runs when a room was chosen (not -1) or when the old bean reports
				// that it is not new.
				if (param.getMeetingroomId() != -1 || !oldBean.isNew()) {
					MeetingHelper.saveMeetingAndRoom(user, param.getMeetingroomId(), param.getRoomAppId(), param.getMeetingPlace(),
							param.getSelectRoomType(), param.getNeedApp(), param.getPortalRoomAppId(), param.getFormOper(),
							param.getRoomAppBeginDate(), param.getRoomAppEndDate(), bean, oldBean, toSendMsg);
				}
			} catch (Exception e) {
				// A failing meeting is logged and the loop moves on to the rest of the series.
				// Nothing reaches the caller.
				log.error("保存周期会议出错: " + bean.getId(), e);
			}
		}
	}

	public void saveMeetingScope(Long meetingId, int type, String scope) {
		try {
			// Members are resolved before the delete, so a BusinessException here leaves the old
			// scope rows in place. The exception is logged, not thrown.
			Set<V3xOrgMember> members = orgManager.getMembersByTypeAndIds(scope);
			// The rows of this meeting and type are replaced, not merged.
			DBAgent.bulkUpdate("delete from MtSummaryScope mss where mss.businessId=? and mss.businessType=?", meetingId, type);
			int sort = 0;
			List<MtSummaryScope> rows = new ArrayList<MtSummaryScope>();
			for (V3xOrgMember member : members) {
				// The sort values count up from 0 in the set's iteration order.
				rows.add(new MtSummaryScope(meetingId, type, member.getId(), sort++, false));
			}
			meetingDao.savePatchAll(rows);
		} catch (BusinessException e) {
			log.error("保存会议范围出错: " + meetingId, e);
		}
	}

	public void updateMtScopeDeleteState(Long meetingId, Long userId, List<Integer> types, int isDelete) throws BusinessException {
		meetingDao.updateMtScopeDeleteState(meetingId, userId, types, isDelete);
	}

	public String hasMeetingLeaderRight(Long accountId, String member, String rightType) {
		// member is split at its first '|'. For example, "Member|42" gives 42, and a text with no
		// '|' is parsed whole because indexOf returns -1.
		Long memberId = Long.valueOf(member.substring(member.indexOf('|') + 1));
		// The boolean grant is returned as the string "true" or "false".
		return String.valueOf(configGrantManager.hasConfigGrant(accountId, memberId, "v3x_meeting_create_acc", rightType));
	}
}
