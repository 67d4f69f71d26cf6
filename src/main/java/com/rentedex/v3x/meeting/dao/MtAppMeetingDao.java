/*
 * Reads and writes meeting applications (MtMeetingApp) and, through joins, the per-approver rows
 * (MtAppPerm) that decide them. Single-row and bulk updates change a state or approveState column,
 * and deletes remove rows by id. Two list queries build HQL text from a condition map: findList
 * lists the creator's own applications, and findMtAppPermList lists the applications waiting on,
 * or already decided by, one approver. findMtAppPermList then turns each projected row into an
 * MtAppPerm and may add a proxy label. findByColumn is a generic equality-filtered projection over
 * any mapped class.
 */
package com.rentedex.v3x.meeting.dao;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.meeting.domain.MtAppPerm;
import com.rentedex.v3x.meeting.domain.MtMeetingApp;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.util.MeetingUtils;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtAppMeetingDao extends BaseHibernateDao<MtMeetingApp>{
	/**
	 * Projection used by findMtAppPermList; each result row is an Object[] in exactly this column
	 * order and is passed unchanged to MtAppPerm.make, so adding or reordering columns changes
	 * what make receives.
	 */
	private static final String selectMtApp = "MtMeetingApp.id,MtMeetingApp.title,MtMeetingApp.meetingTypeId,MtMeetingApp.updateDate,MtMeetingApp.createUser,"
		+ "MtMeetingApp.beginDate,MtMeetingApp.endDate,MtMeetingApp.hasAttachments,MtMeetingApp.approveState, MtMeetingApp.dataFormat, "
		+ "MtAppPerm.userId,MtAppPerm.id, MtAppPerm.agreeFlag, MtAppPerm.ext1, MtAppPerm.ext2";
	
	public void updateState(Long meetingId, int state2Update) {
		StringBuilder hql = new StringBuilder("update ");
		hql.append(MtMeetingApp.class.getName()).append(" as mt set mt.state=? where mt.id=?");
		// Positional parameters are bound in order: the new state first, then the meeting id.
		bulkUpdate(hql.toString(), null, state2Update, meetingId);
	}
	
	public void updateState2Pigeonhole4Meetings(List<Long> meetingIds) {
		StringBuilder hql = new StringBuilder("update ");
		hql.append(MtMeetingApp.class.getName()).append(" as mt set ");
		hql.append("mt.state=:pigeonholeState where ");
		// The state!= guard skips meetings already at -10, so they are not written again; only the
		// other ids in the list change.
		hql.append("mt.state!=:pigeonholeState and mt.id in (:meetingIds)");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pigeonholeState", -10);
		params.put("meetingIds", meetingIds);
		bulkUpdate(hql.toString(), params);
	}
	
	public List<Long> getUnAttendants(Long meetingId) {
		StringBuilder hql = new StringBuilder("select distinct r.userId from ");
		hql.append(MtReply.class.getName()).append(" as r where r.meetingId=? and r.feedbackFlag=?");
		// Returns distinct user ids of reply rows with feedbackFlag 0, so a user with several such
		// replies appears once.
		return super.find(hql.toString(), -1, -1, null, new Object[] {meetingId, 0});
	}

	/**
	 * 获取待发/已发会议列表
	 * 
	 * @param  state
	 *                   待发:0; 已发:-2
	 * @param  condition
	 *                   查询参数
	 * 
	 * @param  textfield
	 *                   第一个查询（可以是会议名称，时间，状态，id）
	 * @param  textfield1
	 *                   第二个查询（时间）
	 */
	public List<MtMeetingApp> findList(HashMap<String, Object> conditionMap) {
		// 获取参数
		int state = conditionMap.get("state") == null ? -1 : (Integer) conditionMap.get("state");
		// A missing meetingTypeId becomes -1, which means no meeting-type filter is added below.
		int meetingTypeId = conditionMap.get("meetingTypeId") == null ? -1 : (Integer) conditionMap
				.get("meetingTypeId");
		Long createUser = (Long) conditionMap.get("createUser");
		Long accountId = (Long) conditionMap.get("accountId");

		String textfield = conditionMap.get("textfield") == null ? null : (String) conditionMap.get("textfield");
		String textfield1 = conditionMap.get("textfield1") == null ? null : (String) conditionMap.get("textfield1");
		String condition = conditionMap.get("condition") == null ? null : (String) conditionMap.get("condition");

		StringBuffer sb = new StringBuffer();
		Map<String, Object> values = new HashMap<String, Object>();

		// Every result is limited to the given creator and account; the other filters below only
		// narrow this set.
		sb.append("select mt from MtMeetingApp mt");
		sb.append(" where mt.createUser=:createUser and mt.accountId=:accountId");

		values.put("createUser", createUser);
		values.put("accountId", accountId);

		if (meetingTypeId != -1) {
			sb.append(" and mt.meetingTypeId = :meetingTypeId");
			values.put("meetingTypeId", meetingTypeId);
		}

		// 查询
		if (Strings.isNotBlank(condition)) {
			if ("title".equals(condition)) {
				// 主题
				sb.append(" and " + condition + " like :" + condition);
				// SQLWildcardUtil.escape is applied to the user text before it is wrapped in %…%,
				// so the search is a contains match.
				values.put(condition, "%" + SQLWildcardUtil.escape(textfield) + "%");
			}
			else if ("createDate".equals(condition)) {
				// 全部时间段
				if (Strings.isNotBlank(textfield))
				{
					sb.append(" and mt.beginDate>=:beginDate");
					// Either date bound may be given alone; with both, beginDate must fall between
					// the start of the textfield day and the end of the textfield1 day.
					values.put("beginDate", Datetimes.getTodayFirstTime(textfield));
				}
				if (Strings.isNotBlank(textfield1)) {
					sb.append(" and mt.beginDate<=:endDate");
					values.put("endDate", Datetimes.getTodayLastTime(textfield1));
				}
			}
			
			else {
				// 状态
				// 其他字段(id,meetingTypeId)
				if (Strings.isNotBlank(condition) && Strings.isNotBlank(textfield) && isPropertyName(condition)) {
					// The condition text becomes part of the HQL, so it is appended only when
					// isPropertyName accepts it; the value itself is always bound as a parameter.
					sb.append(" and mt." + condition + "=:conditionValue");
					values.put("conditionValue", toConditionValue(textfield));
				}
			}
		}

		// State mapping: -2 matches approveState 20 or 60, 0 matches 0 or 40, and 10 matches 10 or
		// 50. Any other explicit value is matched exactly. A missing state (-1) matches every
		// approveState except 0 and 40.
		if (state == -2) {
			sb.append(" and (mt.approveState = 20 or mt.approveState = 60)");
		}
		else if (state != -1) {
			if (state == 0) {
				sb.append(" and (mt.approveState=0 or mt.approveState=40)");
			}
			else if (state == 10) {
				sb.append(" and (mt.approveState=10 or mt.approveState=50)");
			}
			else {
				sb.append(" and mt.approveState =:approveState");
				values.put("approveState", state);
			}
		}
		else {
			sb.append(" and (mt.approveState!=0 and mt.approveState!=40)");
		}
		
		sb.append(" order by beginDate desc");

		String hsql = sb.toString();
		return super.find(hsql, values);
	}

	/**
	 * Called only after Strings.isNotBlank(condition), so charAt(0) has a character to read.
	 * Examples: "id" passes; "1id", "a.b" and "a b" fail.
	 */
	private static boolean isPropertyName(String name) {
		if (!Character.isJavaIdentifierStart(name.charAt(0))) {
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			if (!Character.isJavaIdentifierPart(name.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Numeric text is bound as a Long, and anything else as the trimmed String. For example, " 42
	 * " gives 42L and "abc" gives "abc".
	 */
	private static Object toConditionValue(String text) {
		String value = text.trim();
		try {
			return Long.valueOf(value);
		}
		catch (NumberFormatException e) {
			return value;
		}
	}

	/**
	 * 查询个人待审核、已审核的会议申请.
	 * 
	 * @param status
	 *            ：代表当前个人对会议审核状态（同意、拒绝）
	 */
	public List<MtAppPerm> findMtAppPermList(int status, Map<String, Object> conditionMap) throws BusinessException {
		
		String textfield = conditionMap.get("textfield") == null ? null : (String)conditionMap.get("textfield");
		String textfield1 = conditionMap.get("textfield1") == null ? null : (String)conditionMap.get("textfield1");
		String condition = conditionMap.get("condition") == null ? null : (String) conditionMap.get("condition");
		//获取当前人ID
		Long userId = (Long)conditionMap.get("userId");
		/*********************添加代理功能**********************/
		//当前代理人ID
		Long memberId = (Long)conditionMap.get("memberId");
		//代理模型
		AgentModel agentModel = conditionMap.get("agentModel") == null ? null : (AgentModel)conditionMap.get("agentModel");
		//是否是代理
		boolean isAgent = (agentModel != null);
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		// Hql
		StringBuffer hql = new StringBuffer();
		// The implicit join is completed in the where clause, where MtAppPerm.meetingId is tied to
		// MtMeetingApp.id. V3xOrgMember is joined only for the createUser search, which filters on
		// the creator's name.
		hql.append("select " + selectMtApp + " from MtAppPerm MtAppPerm, MtMeetingApp MtMeetingApp");

		if (Strings.isNotBlank(condition) && "createUser".equals(condition)) {
			hql
					.append(" ,V3xOrgMember V3xOrgMember where MtAppPerm.meetingId=MtMeetingApp.id and MtMeetingApp.createUser=V3xOrgMember.id");
		}
		else {
			hql.append(" where MtAppPerm.meetingId=MtMeetingApp.id");
		}

		hql.append(" and MtAppPerm.userId=:userId");// 标注人的Id
		// The approver filter is bound to memberId from the map. userId is read separately and is
		// used only later, to compare row owners when building proxy labels.
		parameterMap.put("userId",memberId);
		hql.append(" and MtAppPerm.agreeFlag=:agreeFlag and MtAppPerm.delflag=0 ");
		parameterMap.put("agreeFlag", status);
		if(status == 1){
			// When status is 1, applications whose approveState is 30 are left out.
			hql.append(" and MtMeetingApp.approveState<>:s_approveState ");
			parameterMap.put("s_approveState", 30);
		}
		
		/****************添加代理处理*********************/
		if(isAgent){
			// With an agent model, only applications updated within the agent's start and end
			// dates are returned, both ends inclusive.
			hql.append(" and MtMeetingApp.updateDate>=:beginAgentDate and MtMeetingApp.updateDate<=:endAgentDate");
			parameterMap.put("beginAgentDate", agentModel.getStartDate());
			parameterMap.put("endAgentDate", agentModel.getEndDate());
		}
		// 查询情况
		if (Strings.isNotBlank(condition)) {
			if ("title".equals(condition)) {
				hql.append(" and MtMeetingApp.title like :mtName ");
				parameterMap.put("mtName", "%" + SQLWildcardUtil.escape(textfield) + "%");
			}
			else if ("createDate".equals(condition)) {
				if (Strings.isNotBlank(textfield)) {
					hql.append(" and MtMeetingApp.beginDate>=:beginDate");
					parameterMap.put("beginDate", Datetimes.getTodayFirstTime(textfield));

				}
				if (Strings.isNotBlank(textfield1)) {
					hql.append(" and MtMeetingApp.beginDate<=:endDate");
					parameterMap.put("endDate", Datetimes.getTodayLastTime(textfield1));
				}
			}
			else if ("meetingTypeId".equals(condition) && Strings.isNotBlank(textfield)) {
				hql.append(" and MtMeetingApp.meetingTypeId like :meetingTypeId");
				// The text is parsed with Long.parseLong, so non-numeric input throws
				// NumberFormatException before the query runs.
				parameterMap.put("meetingTypeId", Long.parseLong(textfield));
			}
			else if ("createUser".equals(condition)) {
				hql.append(" and V3xOrgMember.name like :createUserName ");
				parameterMap.put("createUserName", "%" + SQLWildcardUtil.escape(textfield) + "%");
			}
		}
		
		if (conditionMap.get("listType") != null) {
			String listType = (String) conditionMap.get("listType");
			// Only listType "listAppAuditingMeeting" sorts oldest-first by beginDate; every other
			// value, including an absent one, sorts newest-first.
			if (listType.equals("listAppAuditingMeeting")) {
				hql.append(" order by MtMeetingApp.beginDate asc ");
			}
			else {
				hql.append(" order by MtMeetingApp.beginDate desc ");
			}
		}
		else {
			hql.append(" order by MtMeetingApp.beginDate desc ");
		}
		
		/*******************返回结果*********************/
		List<Object[]> result = super.find(hql.toString(), parameterMap);
		String resource = "com.rentedex.v3x.collaboration.resources.i18n.CollaborationResource";
		List<MtAppPerm> list = new ArrayList<MtAppPerm>();
		// Looked up once before the loop and used to fetch member names for labels.
		MeetingUtils meetingUtils = (MeetingUtils)AppContext.getBean("meetingUtils");
		
		if (result != null && result.size() > 0) {
			for (int i = 0; i < result.size(); i++) {
				Object[] object = result.get(i);
				MtAppPerm mtAppPerm = new MtAppPerm();
				mtAppPerm.make(object);
				
				/********需要添加处理代理信息 start**************/
				// 审核状态为10的申请不显示代理信息
				if(mtAppPerm.getMtMeetingApp().getApproveState().intValue()!=10)
				{
					// Rows owned by someone other than the current userId get a label with the
					// owner's name: "col.proxy" is prefixed when ext1 is "1", otherwise
					// "col.proxy.deal" is formatted with the name. Rows owned by the current user
					// are labelled from ext2, and only when ext1 is "1".
					if(mtAppPerm.getUserId().longValue() != userId.longValue())
					{
						if("1".equals(mtAppPerm.getExt1()))
						{
							mtAppPerm.setProxyLabel("(" + ResourceBundleUtil.getString(resource, "col.proxy") + meetingUtils.getMemberById(mtAppPerm.getUserId()).getName() + ")");
						}
						else
						{
							mtAppPerm.setProxyLabel("(" + ResourceBundleUtil.getString(resource, "col.proxy.deal", meetingUtils.getMemberById(mtAppPerm.getUserId()).getName()) + ")");
						}
					}
					else  if("1".equals(mtAppPerm.getExt1()))
					{
						mtAppPerm.setProxyLabel("(" + ResourceBundleUtil.getString(resource, "col.proxy.deal", mtAppPerm.getExt2()) + ")");
					}
				}
				list.add(mtAppPerm);
			}
		}

		return list;
	}

	/**
	 * 删除申请
	 * 
	 * @param ids
	 */
	public void deleteAppMeeting(String[] ids) {
		Long[] mtId = new Long[ids.length];
		int index = 0;
		for (String id : ids) {
			// Each id must parse as a long; a bad entry throws NumberFormatException before any
			// delete runs.
			mtId[index++] = Long.parseLong(id);
		}

		StringBuilder sb = new StringBuilder("delete from ");
		sb.append(MtMeetingApp.class.getName()).append(" mt where mt.id in (:ids)");
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("ids", mtId);
		bulkUpdate(sb.toString(), parameterMap);
	}

	/**
	 * 会议申请通过或者拒绝,修改申请状态
	 * @param ids
	 * @param state
	 */
	public void update(String[] ids,int state){
		// A null or empty id array returns without issuing an update.
		if(ids == null || ids.length == 0){
        	return;
		}
		StringBuilder hql = new StringBuilder("update ") ;
		hql.append(MtMeetingApp.class.getName()).append(" as mt set mt.approveState=:approveState where mt.id in (:ids)");
		
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("approveState", state);
		Long[] mIds = new Long[ids.length];
        for(int i = 0; i < ids.length;i++){
        	mIds[i] = Long.parseLong(ids[i]);
        }
		parameterMap.put("ids", mIds);
		bulkUpdate(hql.toString(), parameterMap);
	}

	
	@SuppressWarnings("unchecked")
	public List<Object[]> findByColumn(Class clazz, List<String> columns, Object[][] wheres) {
		StringBuilder sb = new StringBuilder();
		Map<String, Object> params = new HashMap<String, Object>();
		
		String fields = "";
		for(String column : columns) {
			fields += "obj." + column + ",";
		}
		if (fields.endsWith(",")) {
			fields = fields.substring(0, fields.length() - 1);
		}
		
		sb.append("SELECT ").append(fields);
		sb.append(" FROM ").append(clazz.getName()).append(" as obj");
		
		if(wheres != null && wheres.length > 0) {
			sb.append(" WHERE");
			
			int len = wheres.length;
			int j = 0;
			for(Object[] where : wheres) {
				sb.append(" obj.").append(where[0]).append("=").append(":").append(where[0]);
				// AND is written between conditions but not after the last. For example, two
				// wheres {a,1},{b,2} give " WHERE obj.a=:a AND obj.b=:b".
				if(j < len - 1) {
					sb.append(" AND");
				}
				j++;
				// A repeated property name overwrites the earlier value in params, so both
				// placeholders bind the last value.
				params.put((String)where[0], where[1]);
			}
		}
		return super.find(sb.toString(), params);
	}

}
