/*
 * Meeting manager facade. Several queries pass straight through to the injected MtMeetingManager.
 * The list methods turn a loose caller parameter map into the key names the lower layer expects,
 * filling in default state and reply-state lists. Each returned MtMeeting is then wrapped in a
 * Meeting that carries view permission, reply state or an attachment flag. getList4Quote builds a
 * condition map from the current user and at most one search field, and stores the page in the
 * FlipInfo it was given. setMeetingQuartzTask runs the meetingTimeJob at once or schedules it,
 * depending on whether a job with the same name is already registered.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.v3x.common.quartz.QuartzJob;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meeting.bo.Meeting;
import com.rentedex.v3x.meeting.contants.MeetingNavigationEnum;
import com.rentedex.v3x.meeting.contants.MeetingQueryCondition;
import com.rentedex.v3x.meeting.dao.MeetingDao;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.util.Constants;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingManagerImpl implements MeetingManager {
	/**
	 * Only used to record exceptions swallowed by setMeetingQuartzTask.
	 */
	private static final Log log = LogFactory.getLog(MeetingManagerImpl.class);
	/**
	 * Lower-level meeting service used by most queries here; it also decides view rights and reply
	 * state for each listed meeting. It is set through the setter and must be injected before
	 * those methods are called.
	 */
	private MtMeetingManager mtMeetingManager;
	/**
	 * Used directly for external-call listings and delayed meeting lookups; injected through
	 * setMeetingDao.
	 */
	private MeetingDao meetingDao;
	
	public HashMap<Long, int[]> getUsersMeetingManagerList(List<Long> userIds, Date beginDate, Date endDate) {
		return mtMeetingManager.getUsersMeetingManagerList(userIds,beginDate,endDate);
	}
	
	
	public List<MtMeeting> getUserMeetingByManagerType(Long managerKey, int managerType, Date beginDate, Date endDate) {
		return mtMeetingManager.getUserMeetingByManagerType(managerKey,managerType,beginDate,endDate);
	}	
	
	public List<MtMeeting> getProjectMeeting(Long projectId, Long phaseId,Long userId) {
		return mtMeetingManager.getProjectMeeting(projectId, phaseId,userId);
	}
	
	public List<MtMeeting> getProjectMeetingByCondition(String condition, Long projectId, Long phaseId,Long userId, Map<String, Object> conMap){
		return mtMeetingManager.getProjectMeetingByCondition(condition, projectId, phaseId, userId, conMap);
	}
	public List<MtMeeting> findAllMeetings4User(Long userId,
			Date beginDate, Date endDate) {
		return mtMeetingManager.findAllMeetings4User(userId, beginDate, endDate);
	}
	public void setMtMeetingManager(MtMeetingManager mtMeetingManager) {
		this.mtMeetingManager = mtMeetingManager;
	}

	public MtMeeting getById(Long id) {
		return mtMeetingManager.getById(id);
	}
	
	/**
	 * Builds the query map for findMyMeetingList. The user id comes from perId when present,
	 * otherwise from currentUserID, and the state list is flattened into one comma-separated
	 * string under the key state.
	 */
	public List<Meeting> findAllMeetings4User(Map<String, Object> param) throws BusinessException{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", param.get("currentUserID"));
		// A non-null perId overwrites the userId already taken from currentUserID.
		if (param.get("perId") != null) {
			map.put("userId", param.get("perId"));
		}
		map.put("feedbackFlag", param.get("feedbackFlag"));
		map.put("replyState", param.get("replyState"));

		List<Integer> stateList = null;
		// A caller-supplied stateList is used as is, even when empty; only a missing (null) entry
		// falls back to the six default state codes below.
		if (param.get("stateList") != null) {
			stateList = (List<Integer>) param.get("stateList");
		} else {
			stateList = new ArrayList<Integer>();
			stateList.add(-2);
			stateList.add(30);
			stateList.add(-10);
			stateList.add(10);
			stateList.add(20);
			stateList.add(40);
		}
		// An empty list leaves the state key out of the map entirely. Otherwise the values are
		// joined with commas and no trailing comma, so [10, 20, 40] becomes "10,20,40".
		if (CollectionUtils.isNotEmpty(stateList)) {
			StringBuffer state = new StringBuffer();
			for (int i = 0; i < stateList.size(); i++) {
				if (i == stateList.size() - 1)
					state.append(stateList.get(i));
				else
					state.append(stateList.get(i) + ",");
			}
			map.put("state", state.toString());
		}
		map.put("beginDate", param.get("beginDate"));
		map.put("endDate", param.get("endDate"));
		List<MtMeeting> list = mtMeetingManager.findMyMeetingList(6, map);
		
		List<Meeting> meetingList = new ArrayList<Meeting>();
		Meeting meeting = null;
		// A null or empty result gives an empty list, never null.
		if (CollectionUtils.isNotEmpty(list)) {
			for (MtMeeting mtMeeting : list) {
				meeting = new Meeting();
				meeting.setMtMeeting(mtMeeting);
				// View permission and reply state are worked out for the logged-in user from
				// CurrentUser, not for perId, so the flags always describe the viewer's own
				// rights.
				meeting.setCanView(mtMeetingManager.isOfTheMeeting(CurrentUser.get().getId(), mtMeeting));
				meeting.setReplyState(mtMeetingManager.getMeetingReplyState(CurrentUser.get().getId(), mtMeeting));
				meetingList.add(meeting);
			}
			return meetingList;
		} else {
			return meetingList;
		}
    }
	
	/**
	 * Variant for other modules. stateList and replystateList go to MeetingDao as lists rather
	 * than a joined string, and view rights are computed only when app is the meeting category.
	 */
	public List<Meeting> findMeetingListForExternalCalls(int app, Map<String, Object> condition) throws BusinessException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", condition.get("currentUserID"));
		if (condition.get("perId") != null) {
			map.put("userId", condition.get("perId"));
		}
		map.put("feedbackFlag", condition.get("feedbackFlag"));
		
		List<Integer> stateList = null;
		if (condition.get("stateList") != null) {
			stateList = (List<Integer>) condition.get("stateList");
		} else {
			stateList = new ArrayList<Integer>();
			stateList.add(-2);
			stateList.add(30);
			stateList.add(-10);
			stateList.add(10);
			stateList.add(20);
			stateList.add(40);
		}
		
		
		// Reply states come from replystateList if given. Otherwise they come from the replyState
		// string, whose comma-separated items may each hold several codes joined by '-'; "1-2,5"
		// gives [1, 2, 5]. A non-numeric piece makes Integer.parseInt throw NumberFormatException.
		List<Integer> replystateList = new ArrayList<Integer>();
		if (condition.get("replystateList") != null) {
			// The caller's list object is used directly, so the add below also appends to it.
			replystateList = (List<Integer>) condition.get("replystateList");
		} else {
			if (condition.get("replyState") != null) {
				String replyState = (String) condition.get("replyState");
				if (Strings.isNotBlank(replyState)) {
					String[] replySources = replyState.split(",");
					String[] replyStates = null;
					for (int i = 0; i < replySources.length; i++) {
						replyStates = replySources[i].split("-");
						for (int j = 0; j < replyStates.length; j++) {
							replystateList.add(Integer.parseInt(replyStates[j]));
						}
					}
				}
				
			}
		}
		// The periodic-pending sub-state is appended whatever reply states were requested, so even
		// an empty request ends up with one entry.
		replystateList.add(SubStateEnum.meeting_pending_periodicity.key()); 
	
		map.put("stateList", stateList);
		map.put("replystateList", replystateList);
		
		map.put("beginDate", condition.get("beginDate"));
		map.put("endDate", condition.get("endDate"));
		List<MtMeeting> list = meetingDao.findMeetingListForExternalCalls(app, map);
		List<Meeting> meetingList = new ArrayList<Meeting>();
		Meeting meeting = null;
		if (CollectionUtils.isNotEmpty(list)) {
			for (MtMeeting mtMeeting : list) {
				meeting = new Meeting();
				meeting.setMtMeeting(mtMeeting);
				// The creator, emcee and recorder can view without a further lookup, and the
				// recorder is checked only when set; anyone else goes through isOfTheMeeting. For
				// other app values canView is not set at all.
				if(app == ApplicationCategoryEnum.meeting.key()){
					boolean canView = CurrentUser.get().getId().longValue() == mtMeeting.getCreateUser().longValue() || CurrentUser.get().getId().longValue() == mtMeeting.getEmceeId().longValue() 
					|| (mtMeeting.getRecorderId() != null && CurrentUser.get().getId().longValue() == mtMeeting.getRecorderId().longValue()) ;
					if (!canView) {
						canView = mtMeetingManager.isOfTheMeeting(CurrentUser.get().getId(), mtMeeting);
					}
					meeting.setCanView(canView);
				}
				// The attachment flag is copied for every app, unlike canView.
				meeting.setHasAttsFlag(mtMeeting.isHasAttachments());
				meetingList.add(meeting);
			}
			return meetingList;
		} else {
			return meetingList;
		}
    }
	
	
	/**
	 * Resolves listType (default listPendingMeeting) into a state string and a numeric type via
	 * MeetingV5ListTypeEnum. It adds the current user and login account, copies at most one search
	 * condition from the query, then runs the paged findMeetingList.
	 */
	public FlipInfo getList4Quote(FlipInfo flipInfo,Map<String, String> query) throws BusinessException {
		User user = AppContext.getCurrentUser();
		
		String listType = Strings.isBlank(query.get("listType")) ? "listPendingMeeting" : query.get("listType");
		String states = MeetingNavigationEnum.MeetingV5ListTypeEnum.getStateName(listType);
		int type = MeetingNavigationEnum.MeetingV5ListTypeEnum.getTypeName(listType);
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		
		conditionMap.put(MeetingQueryCondition.userId.name(), user.getId());
		conditionMap.put(MeetingQueryCondition.accountId.name(), user.getLoginAccount());
		conditionMap.put(MeetingQueryCondition.listType.name(), listType);
		conditionMap.put(MeetingQueryCondition.state.name(), states);
		
		Set<String> set = query.keySet();
		// The loop stops at the first recognised key. If several of title, createUser and
		// beginDate are present, the map's keySet order decides which one is applied.
		for (String condition : set) {
			if(MeetingQueryCondition.title.name().equals(condition)){
				conditionMap.put(MeetingQueryCondition.condition.name(), condition);
				conditionMap.put(MeetingQueryCondition.textfield.name(), query.get(condition));
				break;
			}else if(MeetingQueryCondition.createUser.name().equals(condition)){
				conditionMap.put(MeetingQueryCondition.condition.name(), condition);
				conditionMap.put(MeetingQueryCondition.textfield.name(), query.get(condition));
				break;
			}else if(MeetingQueryCondition.beginDate.name().equals(condition)){
				conditionMap.put(MeetingQueryCondition.condition.name(), condition);
				String date = query.get(condition);
				// beginDate carries a range as start#end: "A#B" puts A in textfield and B in
				// textfield1. A value without '#' sets only textfield, and an empty string still
				// splits into one empty element.
				if(date.split("#").length>0){
					conditionMap.put(MeetingQueryCondition.textfield.name(), date.split("#")[0]);
				}
				if(date.split("#").length>1){
					conditionMap.put(MeetingQueryCondition.textfield1.name(), date.split("#")[1]);
				}
				break;
			}
		}

		List<Meeting> result = this.mtMeetingManager.findMeetingList(type, conditionMap, flipInfo);
		// The page is filled in place on the caller's FlipInfo; with a null flipInfo the query
		// still runs and null is returned.
		if(flipInfo!=null){flipInfo.setData(result);}
        return flipInfo;
	}
	
	
	
	
	public List<Meeting> getDelayMeetingList(List<Long> meetingIdList) {
		return meetingDao.getDelayMeetingList(meetingIdList);
	}
	
	/**
	 * 获得所有符合开始条件、结束并且看不到的会议，设置定时器，进行状态更新，清理数据、属性
	 * @throws BusinessException 
	 */
	@Override
	public void setMeetingQuartzTask(List<CtpAffair> notStart_to_FinishedAffairList,
			List<CtpAffair> pending_to_FinishedAffairList, List<CtpAffair> notStart_to_PendingAffairList) throws BusinessException {
		
		try {
			// The job bean is looked up by name from the application context and is run
			// synchronously for work that is already due.
			QuartzJob meetingTimeJob = (QuartzJob)AppContext.getBean("meetingTimeJob");
			
			String jobName = null;
			// The three lists are handled independently; a list failing the isNotEmpty check is
			// skipped.
			if (Strings.isNotEmpty(notStart_to_FinishedAffairList)) {
				for (CtpAffair meetingAffair : notStart_to_FinishedAffairList) {
					// 没有定时任务时立即更新为已开始状态
					jobName = meetingAffair.getObjectId() + Constants.TASK_TYPE.update2Start.getJobName();
					// Job names are the meeting id followed by the task type's job-name suffix.
					// The action runs at once only when no job with that name is registered, so an
					// existing scheduled job is left to fire on its own.
					if(!QuartzHolder.hasQuartzJob(jobName)){
						Map<String, String> parameterMap = new HashMap<String, String>();
						parameterMap.put("meetingId", String.valueOf(meetingAffair.getObjectId()));
						parameterMap.put("actionFlag", Constants.TASK_TYPE.update2Start.getActionFlag());
						meetingTimeJob.execute(parameterMap);
					}
					// 没有定时任务时立即清理资源
					jobName = meetingAffair.getObjectId() + Constants.TASK_TYPE.clearResources.getJobName();
					if(!QuartzHolder.hasQuartzJob(jobName)){
						Map<String, String> parameterMap = new HashMap<String, String>();
						parameterMap.put("meetingId", String.valueOf(meetingAffair.getObjectId()));
						parameterMap.put("actionFlag", Constants.TASK_TYPE.clearResources.getActionFlag());
						meetingTimeJob.execute(parameterMap);
					}
					
				}
			}
			// Meetings that are already pending only need their resources cleared; no start update
			// is issued.
			if (Strings.isNotEmpty(pending_to_FinishedAffairList)) {
				for (CtpAffair meetingAffair : pending_to_FinishedAffairList) {
					// 没有定时任务时立即清理资源
					jobName = meetingAffair.getObjectId() + Constants.TASK_TYPE.clearResources.getJobName();
					if(!QuartzHolder.hasQuartzJob(jobName)){
						Map<String, String> parameterMap = new HashMap<String, String>();
						parameterMap.put("meetingId", String.valueOf(meetingAffair.getObjectId()));
						parameterMap.put("actionFlag", Constants.TASK_TYPE.clearResources.getActionFlag());
						meetingTimeJob.execute(parameterMap);
					}
				}
			}
			// Meetings moving to pending get the start update now, while clean-up is deferred to
			// the affair's complete time.
			if (Strings.isNotEmpty(notStart_to_PendingAffairList)) {
				for (CtpAffair meetingAffair : notStart_to_PendingAffairList) {	
					// 没有定时任务时立即更新为已开始状态
					jobName = meetingAffair.getObjectId() + Constants.TASK_TYPE.update2Start.getJobName();
					if(!QuartzHolder.hasQuartzJob(jobName)){
						Map<String, String> parameterMap = new HashMap<String, String>();
						parameterMap.put("meetingId", String.valueOf(meetingAffair.getObjectId()));
						parameterMap.put("actionFlag", Constants.TASK_TYPE.update2Start.getActionFlag());		
						meetingTimeJob.execute(parameterMap);
					}
					// 结束状态加入定时任务
					jobName = meetingAffair.getObjectId() + Constants.TASK_TYPE.clearResources.getJobName();
					if(!QuartzHolder.hasQuartzJob(jobName)){
						Map<String, String> parameterMap = new HashMap<String, String>();
						parameterMap.put("meetingId", String.valueOf(meetingAffair.getObjectId()));
						parameterMap.put("actionFlag", Constants.TASK_TYPE.clearResources.getActionFlag());		
						// Registered under the same name that hasQuartzJob checks, so a later call
						// finds it and does not schedule it a second time.
						QuartzHolder.newQuartzJob(jobName, meetingAffair.getCompleteTime(), "meetingTimeJob", parameterMap);
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged and swallowed. The declared BusinessException never reaches
			// the caller, and affairs after the failing one are not processed.
			log.error(e);
		}
	}
	
	
	public void setMeetingDao(MeetingDao meetingDao) {
		this.meetingDao = meetingDao;
	}


	
	
}
