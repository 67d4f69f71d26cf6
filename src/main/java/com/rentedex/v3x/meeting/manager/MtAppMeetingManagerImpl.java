/*
 * Manages meeting applications: saving and deleting them, listing them for their creator, for the
 * members an agent stands in for, and by date, project or role, and running their approval rounds.
 * Approvers are stored as MtAppPerm rows numbered by round: saveMeetingApproves adds the next
 * round, createAffairs gives each approver a pending audit affair, and isApproveSuccess recomputes
 * approveState from the latest round after each answer and closes the answering approver's
 * affairs. Entity strings (conferees, leader, approves) are expanded into member ids through the
 * organization manager, and agent relations come from Constants. Display names are filled only by
 * getById and findByProperty.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.cap.isearch.model.ConditionModel;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meeting.MeetingException;
import com.rentedex.v3x.meeting.dao.MtAppMeetingDao;
import com.rentedex.v3x.meeting.dao.MtAppPermDao;
import com.rentedex.v3x.meeting.dao.MtConfereeDao;
import com.rentedex.v3x.meeting.domain.MtAppPerm;
import com.rentedex.v3x.meeting.domain.MtMeetingApp;
import com.rentedex.v3x.meeting.util.Constants;
import com.rentedex.v3x.meeting.util.MeetingAgent;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The meeting applications (MtMeetingApp) and their approvers (MtAppPerm, one round of approvers a
 * sending, the round in count): stored through MtAppMeetingDao and MtAppPermDao, the approvers'
 * affairs through the affair manager.
 */
public class MtAppMeetingManagerImpl extends BaseMeetingManager implements MtAppMeetingManager {

	/**
	 * Records the BusinessExceptions that the lookups below catch before falling back to an empty
	 * result.
	 */
	private static final Log log = LogFactory.getLog(MtAppMeetingManagerImpl.class);

	private MtAppMeetingDao mtAppMeetingDao;
	private MtAppPermDao mtAppPermDao;
	private MtConfereeDao mtConfereeDao;
	private AffairManager affairManager;
	private OrgManager orgManager;

	public void setMtAppMeetingDao(MtAppMeetingDao mtAppMeetingDao) {
		this.mtAppMeetingDao = mtAppMeetingDao;
	}

	public void setMtAppPermDao(MtAppPermDao mtAppPermDao) {
		this.mtAppPermDao = mtAppPermDao;
	}

	public void setMtConfereeDao(MtConfereeDao mtConfereeDao) {
		this.mtConfereeDao = mtConfereeDao;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/** A pending affair of the application (sub application meetingAudit) for each member. */
	public void createAffairs(MtMeetingApp meetingApp, List<Long> members) {
		List<CtpAffair> affairs = new ArrayList<CtpAffair>();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// The LinkedHashSet drops repeated member ids and keeps their order, so a member listed
		// twice still gets one affair.
		for (Long memberId : new LinkedHashSet<Long>(members)) {
			CtpAffair affair = new CtpAffair();
			affair.setNewId();
			affair.setApp(ApplicationCategoryEnum.meeting);
			affair.setSubApp(ApplicationSubCategoryEnum.meetingAudit);
			// The application's id as objectId is what isApproveSuccess and
			// isApprovePersonOpenMeetingApp use to find these affairs again.
			affair.setObjectId(meetingApp.getId());
			affair.setSubject(meetingApp.getTitle());
			affair.setMemberId(memberId);
			affair.setSenderId(meetingApp.getCreateUser());
			affair.setState(StateEnum.col_pending.key());
			// Starts unread; isApprovePersonOpenMeetingApp reports "false" for as long as this
			// sub-state stays.
			affair.setSubState(SubStateEnum.col_pending_unRead.key());
			affair.setCreateDate(now);
			affair.setReceiveTime(now);
			affair.setDelete(false);
			affairs.add(affair);
		}
		// All affairs are saved in one call; an empty member list gives an empty batch.
		affairManager.saveAffairs(affairs);
	}

	public MtMeetingApp save(MtMeetingApp model, String state) throws BusinessException {
		// A new model gets its id before the insert, so the returned instance carries it; an
		// existing one is updated in place and the same instance comes back.
		if (model.isNew()) {
			model.setNewId();
			mtAppMeetingDao.save(model);
		} else {
			mtAppMeetingDao.update(model);
		}
		return model;
	}

	/** When the begin time changed, the timers set for the old one are dropped. */
	public void checkIfFields4QuartzChanged(MtMeetingApp newMeetingApp, MtMeetingApp oldMeetingApp) {
		// A null old begin date skips the cleanup; a non-null old date with a null new one counts
		// as a change, since equals(null) is false.
		if (oldMeetingApp.getBeginDate() != null && !oldMeetingApp.getBeginDate().equals(newMeetingApp.getBeginDate())) {
			for (Constants.TASK_TYPE task : Constants.TASK_TYPE.values()) {
				// The job names are built as the application id followed by each task type's job
				// name, so every timer kind of this id is removed.
				QuartzHolder.deleteQuartzJob(oldMeetingApp.getId() + task.getJobName());
			}
		}
	}

	public void update(MtMeetingApp model) throws BusinessException {
		mtAppMeetingDao.update(model);
	}

	public void updateState(Long id, int state) {
		// Goes through the dao's array form, the same path cancelAppMeeting and isApproveSuccess
		// use.
		mtAppMeetingDao.update(new String[] { String.valueOf(id) }, state);
	}

	public void delete(Long id) throws BusinessException {
		// The approver and conferee rows keyed by this id are removed before the application row
		// itself.
		deleteApproves(id);
		deleteConferees(id);
		mtAppMeetingDao.delete(id.longValue());
	}

	public void deletes(List<Long> ids) throws BusinessException {
		// Processes ids in order; when one delete throws, the ones before it have already been
		// processed and the rest are not reached.
		for (Long id : ids) {
			delete(id);
		}
	}

	@SuppressWarnings("unchecked")
	public List<MtMeetingApp> findAll() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("createUser", CurrentUser.get().getId());
		// Only the current member's applications, the latest begin first.
		return DBAgent.find("from MtMeetingApp mt where mt.createUser=:createUser order by mt.beginDate desc", params);
	}

	@SuppressWarnings("unchecked")
	public List<MtMeetingApp> findAllforAgent() {
		List<Long> agentTo = agentToIds();
		// Returns before the query when the current member stands in for nobody, so the in-list is
		// never empty.
		if (agentTo.isEmpty()) {
			return new ArrayList<MtMeetingApp>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("createUsers", agentTo);
		return DBAgent.find("from MtMeetingApp mt where mt.createUser in (:createUsers) order by mt.beginDate desc", params);
	}

	/** The members the current member stands in for in the meeting application. */
	private List<Long> agentToIds() {
		List<Long> ids = new ArrayList<Long>();
		Long userId = CurrentUser.get().getId();
		// Scans every meeting agent relation; a principal appears once for each relation in which
		// the current member is the agent.
		for (AgentModel agent : Constants.getMeetingAgents()) {
			if (userId.equals(agent.getAgentId())) {
				ids.add(agent.getAgentToId());
			}
		}
		return ids;
	}

	public List<MtMeetingApp> findByProperty(String property, Object value) {
		List<MtMeetingApp> list = findByPropertyNoInit(property, value);
		for (MtMeetingApp app : list) {
			// Each item costs several organization lookups for its names; findByPropertyNoInit
			// skips them.
			initNames(app);
		}
		return list;
	}

	public List<MtMeetingApp> findByPropertyNoInit(String property, Object value) {
		return mtAppMeetingDao.findBy(property, value);
	}

	public List<MtMeetingApp> findByPropertyNoInitforAgent(String property, Object value) {
		List<Long> agentTo = agentToIds();
		List<MtMeetingApp> result = new ArrayList<MtMeetingApp>();
		// Loads every row with the property value, then keeps in memory only those created by a
		// principal of the current member.
		for (MtMeetingApp app : findByPropertyNoInit(property, value)) {
			if (agentTo.contains(app.getCreateUser())) {
				result.add(app);
			}
		}
		return result;
	}

	public MtMeetingApp getById(Long id) {
		MtMeetingApp app = getByMtId(id);
		if (app != null) {
			initNames(app);
		}
		return app;
	}

	public MtMeetingApp getByMtId(Long id) {
		// A null id answers null without a dao call.
		return id == null ? null : mtAppMeetingDao.get(id);
	}

	/** The names of the creator, emcee, recorder, leaders, conferees and approvers. */
	private void initNames(MtMeetingApp app) {
		app.setCreateUserName(getMeetingUtils().getMemberNameByUserId(app.getCreateUser()));
		app.setEmceeName(getMeetingUtils().getMemberNameByUserId(app.getEmceeId()));
		// Null and -1 both mean no recorder, so the recorder name stays unset; the emcee is looked
		// up unconditionally.
		if (app.getRecorderId() != null && app.getRecorderId() != -1) {
			app.setRecorderName(getMeetingUtils().getMemberNameByUserId(app.getRecorderId()));
		}
		// The entity strings are turned into names joined with ",".
		app.setLeaderName(Functions.showOrgEntities(app.getLeader(), ","));
		app.setConfereesNames(Functions.showOrgEntities(app.getConferees(), ","));
		app.setApprovesNames(Functions.showOrgEntities(app.getApproves(), ","));
	}

	public void pigeonhole(List<Long> mtIds) {
		mtAppMeetingDao.updateState2Pigeonhole4Meetings(mtIds);
	}

	public List<MtMeetingApp> findByDate(String start, String end) throws MeetingException {
		return findByDate(start, end, CurrentUser.get().getId());
	}

	public List<MtMeetingApp> findByDateforAgent(String start, String end) throws MeetingException {
		List<MtMeetingApp> result = new ArrayList<MtMeetingApp>();
		// One query per principal; the results are appended principal by principal, each part
		// sorted by begin date only within itself.
		for (Long agentTo : agentToIds()) {
			result.addAll(findByDate(start, end, agentTo));
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private List<MtMeetingApp> findByDate(String start, String end, Long userId) throws MeetingException {
		// Both bounds are required; a blank one raises the meeting.date.required key before any
		// query runs.
		if (Strings.isBlank(start) || Strings.isBlank(end)) {
			throw new MeetingException("meeting.date.required");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// The start is moved to the first moment of its day and the end to the last, so both days
		// count in full; the overlap test then keeps applications that run across either bound.
		params.put("start", Datetimes.getTodayFirstTime(start));
		params.put("end", Datetimes.getTodayLastTime(end));
		return DBAgent.find("from MtMeetingApp mt where mt.createUser=:userId and mt.beginDate<=:end and mt.endDate>=:start order by mt.beginDate", params);
	}

	/** Hands the application on to other approvers ("Member|1,..."): they get it to approve in the next round. */
	public void assignedMeeting(MtMeetingApp meetingAgree, String ids) throws BusinessException {
		// The approvers are saved as a new round first; then the entity string is expanded into
		// members, so a department named there gives each of its members an affair.
		saveMeetingApproves(meetingAgree.getId(), ids);
		List<Long> members = new ArrayList<Long>();
		for (V3xOrgMember member : orgManager.getMembersByTypeAndIds(ids)) {
			members.add(member.getId());
		}
		createAffairs(meetingAgree, members);
	}

	public List<MtMeetingApp> getProjectMeeting(Long id, Long memberId, Long accountId) {
		// Without a condition or parameter map, no title filter is added.
		return getProjectMeetingByCondition(null, id, memberId, accountId, null);
	}

	@SuppressWarnings("unchecked")
	public List<MtMeetingApp> getProjectMeetingByCondition(String condition, Long id, Long memberId, Long accountId, Map<String, Object> params) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("projectId", id);
		p.put("accountId", accountId);
		StringBuilder hql = new StringBuilder("from MtMeetingApp mt where mt.projectId=:projectId and mt.accountId=:accountId");
		// The textfield entry is used only when condition is "title" and the text is not blank; it
		// is matched anywhere in the title.
		String text = params == null ? null : (String) params.get("textfield");
		if ("title".equals(condition) && Strings.isNotBlank(text)) {
			hql.append(" and mt.title like :title");
			p.put("title", "%" + text + "%");
		}
		List<MtMeetingApp> result = new ArrayList<MtMeetingApp>();
		for (MtMeetingApp app : (List<MtMeetingApp>) DBAgent.find(hql.append(" order by mt.beginDate desc").toString(), p)) {
			// Filtered in memory, so memberId must not be null: isStillInConferees calls equals on
			// it.
			if (isStillInConferees(memberId, app)) {
				result.add(app);
			}
		}
		return result;
	}

	/** The applications of the time the member created (0), leads (1), records (2) or attends (3). */
	public List<MtMeetingApp> getUserMeetingByManagerType(Long id, int type, Date start, Date end) {
		List<MtMeetingApp> result = new ArrayList<MtMeetingApp>();
		// Each call loads every creator's applications in the window and filters them here, so id
		// must not be null.
		for (MtMeetingApp app : findInTime(start, end)) {
			// For type 3, or any type outside 0 to 2, who stays null; with type 3 the conferee set
			// is tested instead, and for other types nothing matches, since id.equals(null) is
			// false.
			Long who = type == 0 ? app.getCreateUser() : type == 1 ? app.getEmceeId() : type == 2 ? app.getRecorderId() : null;
			if (type == 3 ? confereeIds(app).contains(id) : id.equals(who)) {
				result.add(app);
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private List<MtMeetingApp> findInTime(Date start, Date end) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("start", start);
		params.put("end", end);
		// The same overlap test as findByDate, with the bounds taken as given and no widening to
		// whole days.
		return DBAgent.find("from MtMeetingApp mt where mt.beginDate<=:end and mt.endDate>=:start order by mt.beginDate", params);
	}

	/** For each member (id as text), how many applications of the time he created, leads, records and attends. */
	public String[][] getUsersMeetingManagerListByTime(String[] selUsersId, String startDatetime, String endDatetime) {
		List<Long> ids = new ArrayList<Long>();
		for (String id : selUsersId) {
			// Each id is trimmed and parsed; a non-numeric entry throws NumberFormatException.
			ids.add(Long.valueOf(id.trim()));
		}
		HashMap<Long, int[]> counts = getUsersMeetingManagerList(ids, Datetimes.parseDatetimeWithoutSecond(startDatetime),
				Datetimes.parseDatetimeWithoutSecond(endDatetime));
		String[][] result = new String[ids.size()][];
		for (int i = 0; i < ids.size(); i++) {
			// Every requested id has an entry, since getUsersMeetingManagerList puts one for each;
			// repeated ids give repeated rows.
			int[] c = counts.get(ids.get(i));
			// Row layout: id, then created, leads, records and attends; member 5 with two created
			// and one led gives {"5","2","1","0","0"}.
			result[i] = new String[] { String.valueOf(ids.get(i)), String.valueOf(c[0]), String.valueOf(c[1]), String.valueOf(c[2]), String.valueOf(c[3]) };
		}
		return result;
	}

	public HashMap<Long, int[]> getUsersMeetingManagerList(List<Long> ids, Date startTime, Date endTime) {
		HashMap<Long, int[]> result = new HashMap<Long, int[]>();
		for (Long id : ids) {
			int[] c = new int[4];
			for (int type = 0; type < c.length; type++) {
				// Four full window queries per member, one for each role code 0 to 3, so n members
				// cost 4n queries.
				c[type] = getUserMeetingByManagerType(id, type, startTime, endTime).size();
			}
			result.put(id, c);
		}
		return result;
	}

	/** The applications of the current member whose title holds the search's title. */
	@SuppressWarnings("unchecked")
	public List<MtMeetingApp> iSearch(ConditionModel cModel) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("createUser", CurrentUser.get().getId());
		// A null title becomes "%%", which matches every non-null title.
		params.put("title", "%" + (cModel.getTitle() == null ? "" : cModel.getTitle()) + "%");
		return DBAgent.find("from MtMeetingApp mt where mt.createUser=:createUser and mt.title like :title order by mt.beginDate desc", params);
	}

	/** Whether the member is the creator, emcee, recorder, a conferee or an approver of the application. */
	public boolean isStillInConferees(Long userId, MtMeetingApp meetingApp) {
		// userId must not be null; the creator, emcee and recorder are checked first, before any
		// organization lookup.
		if (userId.equals(meetingApp.getCreateUser()) || userId.equals(meetingApp.getEmceeId()) || userId.equals(meetingApp.getRecorderId())) {
			return true;
		}
		// Conferees and approvers are expanded into members, so a member reached only through a
		// department still counts.
		return confereeIds(meetingApp).contains(userId) || getApproveIds(meetingApp.getApproves(), null, null).contains(userId);
	}

	private Set<Long> confereeIds(MtMeetingApp app) {
		Set<Long> ids = new LinkedHashSet<Long>();
		if (Strings.isNotBlank(app.getConferees())) {
			// On a failed lookup the error is logged and an empty set is answered.
			try {
				for (V3xOrgMember member : orgManager.getMembersByTypeAndIds(app.getConferees())) {
					ids.add(member.getId());
				}
			} catch (BusinessException e) {
				log.error("", e);
			}
		}
		return ids;
	}

	public List<MtMeetingApp> getAgentedListMeeting(AgentModel aModel) {
		List<MtMeetingApp> result = new ArrayList<MtMeetingApp>();
		for (MtMeetingApp app : findByPropertyNoInit("createUser", aModel.getAgentToId())) {
			// Both ends inclusive: an update date equal to the agent period's start or end is
			// kept.
			if (app.getUpdateDate() != null && !app.getUpdateDate().before(aModel.getStartDate()) && !app.getUpdateDate().after(aModel.getEndDate())) {
				result.add(app);
			}
		}
		return result;
	}

	/** The member's applications of the time, with a title condition (like) where given. */
	@SuppressWarnings("unchecked")
	public List<MtMeetingApp> findMeetings4User(String columns, Long userId, String begin, String end, String condition) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("start", Datetimes.getTodayFirstTime(begin));
		params.put("end", Datetimes.getTodayLastTime(end));
		StringBuilder hql = new StringBuilder("from MtMeetingApp mt where mt.createUser=:userId and mt.beginDate<=:end and mt.endDate>=:start");
		if (Strings.isNotBlank(condition)) {
			hql.append(" and mt.title like :title");
			params.put("title", "%" + condition + "%");
		}
		return DBAgent.find(hql.append(" order by mt.beginDate").toString(), params);
	}

	/** The conferees of the application (its conferees field) as conferee rows of the type ("1"). */
	public void saveMeetingConferees(Long meetingId, String type) {
		MtMeetingApp app = getByMtId(meetingId);
		// The old conferee rows are deleted even when the application is missing or has no
		// conferees, leaving it with none.
		deleteConferees(meetingId);
		if (app != null && Strings.isNotBlank(app.getConferees())) {
			// type is parsed after the delete, so a non-numeric type throws only once the old rows
			// are gone.
			mtConfereeDao.saveConferees(meetingId, app.getConferees(), Integer.parseInt(type));
		}
	}

	public void deleteConferees(Long meetingId) {
		// The criteria pairs a property name with its value, here every conferee row of the
		// meeting.
		mtConfereeDao.delete(new Object[][] { { "meetingId", meetingId } });
	}

	public void deleteApproves(Long meetingId) {
		mtAppPermDao.delete(new Object[][] { { "meetingId", meetingId } });
	}

	/** Deletes the approvers of the last round (the application is sent again with new ones). */
	public void deleteNewApproves(Long meetingId) {
		// No approver rows means no round to drop; otherwise only the rows of the highest round
		// are deleted.
		if (mtAppPermDao.findBy("meetingId", meetingId).isEmpty()) {
			return;
		}
		mtAppPermDao.deleteNewApproves(meetingId, mtAppPermDao.getMaxApproveNumByMeetingId(meetingId));
	}

	/** The approvers ("Member|1,Member|2") as a new round of approvers of the application. */
	public void saveMeetingApproves(Long meetingId, String approves) {
		if (Strings.isBlank(approves)) {
			return;
		}
		// No rows yet gives round 1; when the highest round stored is 2, the new approvers become
		// round 3.
		int round = mtAppPermDao.findBy("meetingId", meetingId).isEmpty() ? 1 : mtAppPermDao.getMaxApproveNumByMeetingId(meetingId) + 1;
		mtAppPermDao.saveApproves(meetingId, approves, round);
	}

	/** The members of the approvers' entities ("Member|1,Department|2"). */
	public List<Long> getApproveIds(String propertyName, Long value, Long meetingId) {
		List<Long> ids = new ArrayList<Long>();
		// A blank entity string gives an empty list, as does a failed lookup, which is logged.
		if (Strings.isNotBlank(propertyName)) {
			try {
				for (V3xOrgMember member : orgManager.getMembersByTypeAndIds(propertyName)) {
					ids.add(member.getId());
				}
			} catch (BusinessException e) {
				log.error("", e);
			}
		}
		return ids;
	}

	/** An application may be edited while it is a draft (0, 40). */
	public boolean canEditMeeting(Long meetingId) {
		MtMeetingApp app = getByMtId(meetingId);
		// A null approveState counts as a draft too.
		return app != null && (app.getApproveState() == null || app.getApproveState() == 0 || app.getApproveState() == 40);
	}

	public List<Long> getMsgReceivers(MtMeetingApp meetingApp) throws BusinessException {
		return getApproveIds(meetingApp.getApproves(), null, meetingApp.getId());
	}

	/** The members of the application's property ("approves", "conferees", "leader"). */
	public List<Long> getMsgReceivers(String propertyName, Long value, Long meetingId, Long value2) throws BusinessException {
		MtMeetingApp app = getByMtId(meetingId);
		if (app == null) {
			return new ArrayList<Long>();
		}
		// Any property name other than "conferees" or "leader" falls back to the approvers.
		String entities = "conferees".equals(propertyName) ? app.getConferees() : "leader".equals(propertyName) ? app.getLeader() : app.getApproves();
		return getApproveIds(entities, value, meetingId);
	}

	@SuppressWarnings("rawtypes")
	public Map<String, List> getMsgReceiversWithAgentMap(String propertyName, Long value, Long meetingId) throws BusinessException {
		return withAgents(getMsgReceivers(propertyName, value, meetingId, null));
	}

	@SuppressWarnings("rawtypes")
	public Map<String, List> getMsgReceiversWithAgentMap(MtMeetingApp meetingApp) throws BusinessException {
		return withAgents(getMsgReceivers(meetingApp));
	}

	/** The conferees, emcee and recorder, to be reminded before the meeting, with their agents. */
	@SuppressWarnings("rawtypes")
	public Map<String, List> getRemindMsgReceivers(MtMeetingApp meetingApp) throws BusinessException {
		Set<Long> ids = confereeIds(meetingApp);
		// The set keeps an emcee who is also a conferee from being counted twice.
		ids.add(meetingApp.getEmceeId());
		if (meetingApp.getRecorderId() != null && meetingApp.getRecorderId() != -1) {
			ids.add(meetingApp.getRecorderId());
		}
		return withAgents(new ArrayList<Long>(ids));
	}

	/** The receivers (Owner), their agents in the meeting application (Agent) and the agent relations (AgentModel). */
	@SuppressWarnings("rawtypes")
	private static Map<String, List> withAgents(List<Long> owners) {
		// Agents are kept once each; relations get one entry per owner that has an agent, and
		// owners are passed through as given. Example: owners [1,2,3], where 1 and 3 both have
		// agent 9, give Agent [9] and two relations, (9,1) and (9,3).
		List<Long> agents = new ArrayList<Long>();
		List<MeetingAgent> relations = new ArrayList<MeetingAgent>();
		for (Long owner : owners) {
			Long agentId = Constants.getAgentId(owner);
			if (agentId != null) {
				if (!agents.contains(agentId)) {
					agents.add(agentId);
				}
				relations.add(new MeetingAgent(agentId, owner));
			}
		}
		Map<String, List> result = new HashMap<String, List>();
		result.put(Constants.ReceiverType.Owner.name(), owners);
		result.put(Constants.ReceiverType.Agent.name(), agents);
		result.put(Constants.ReceiverType.AgentModel.name(), relations);
		return result;
	}

	/**
	 * After an approver answered: the application is not approved (30) once one of the last round
	 * of approvers disagrees (agreeFlag 2), approved (20) once all of them agree, else being
	 * approved (50); the approver's affair of it is done.
	 */
	public void isApproveSuccess(MtMeetingApp meetingApp, MtAppPerm appPerm) {
		int agreed = 0;
		int state = 50;
		List<MtAppPerm> current = currentRound(meetingApp.getId());
		for (MtAppPerm perm : current) {
			// The first disagreement found decides 30 and ends the loop, whatever the others
			// answered.
			if (perm.getAgreeFlag() != null && perm.getAgreeFlag() == 2) {
				state = 30;
				break;
			}
			if (perm.getAgreeFlag() != null && perm.getAgreeFlag() == 1) {
				agreed++;
			}
		}
		// Example: flags 1, 1 and unset give agreed 2 of 3, so 50; three 1s give 20. An empty
		// round has agreed 0 equal to size 0 and so gives 20.
		if (state != 30 && agreed == current.size()) {
			state = 20;
		}
		meetingApp.setApproveState(state);
		// The state is set on the passed object and also written through the dao, so the caller's
		// instance matches the row.
		mtAppMeetingDao.update(new String[] { String.valueOf(meetingApp.getId()) }, state);
		try {
			// Every meeting affair of this approver on the application is closed, whatever its
			// current state.
			for (CtpAffair affair : affairManager.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.meeting, meetingApp.getId(), appPerm.getUserId())) {
				affair.setState(StateEnum.col_done.key());
				affair.setCompleteTime(new Timestamp(System.currentTimeMillis()));
				affairManager.updateAffair(affair);
			}
		} catch (BusinessException e) {
			// A failure here is only logged; the new approveState has already been written and
			// stays.
			log.error("", e);
		}
	}

	/** The approvers of the last round (the highest count). */
	private List<MtAppPerm> currentRound(Long meetingId) {
		List<MtAppPerm> all = mtAppPermDao.findBy("meetingId", meetingId);
		int round = 0;
		for (MtAppPerm perm : all) {
			// A null count is taken as round 0. Example: counts 1, 1, 2 and 2 give round 2 and
			// keep the last two rows.
			round = Math.max(round, perm.getCount() == null ? 0 : perm.getCount());
		}
		List<MtAppPerm> current = new ArrayList<MtAppPerm>();
		for (MtAppPerm perm : all) {
			if ((perm.getCount() == null ? 0 : perm.getCount()) == round) {
				current.add(perm);
			}
		}
		return current;
	}

	public List<MtMeetingApp> findList(HashMap<String, Object> conditionMap) {
		return mtAppMeetingDao.findList(conditionMap);
	}

	public void deleteAppMeeting(String[] meetingIds) {
		mtAppMeetingDao.deleteAppMeeting(meetingIds);
	}

	/** Takes the applications back: they are drafts again (40). */
	public void cancelAppMeeting(String[] meetingIds) {
		// 40 is one of the states canEditMeeting treats as editable.
		mtAppMeetingDao.update(meetingIds, 40);
	}

	/** An application may be changed until it begins. */
	public boolean isEdit(long meetingId) {
		MtMeetingApp app = getByMtId(meetingId);
		// A null begin date answers false; otherwise it must be strictly after the current time.
		return app != null && app.getBeginDate() != null && app.getBeginDate().after(new Date());
	}

	/** "true" when the member's affair of the application has been read, "false" when not, "" when he has none. */
	public String isApprovePersonOpenMeetingApp(long userrId, MtMeetingApp meetingApp) {
		try {
			List<CtpAffair> affairs = affairManager.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.meeting, meetingApp.getId(), userrId);
			if (affairs.isEmpty()) {
				return "";
			}
			// Only the first affair found is checked, and a null sub-state counts as read.
			Integer subState = affairs.get(0).getSubState();
			return String.valueOf(subState == null || subState != SubStateEnum.col_pending_unRead.key());
		} catch (BusinessException e) {
			log.error("", e);
			return "";
		}
	}

	/** The values of the columns of the rows that match, joined with ",". */
	public String getByColumn(Class className, List<String> returnColumn, Object[][] column) {
		List<String> values = new ArrayList<String>();
		for (Object row : mtAppMeetingDao.findByColumn(className, returnColumn, column)) {
			// Array rows, from several return columns, are flattened value by value with null as
			// ""; rows {a, null} and {b} give "a,,b".
			if (row instanceof Object[]) {
				for (Object v : (Object[]) row) {
					values.add(v == null ? "" : String.valueOf(v));
				}
			} else {
				values.add(row == null ? "" : String.valueOf(row));
			}
		}
		return Strings.join(values, ",");
	}
}
