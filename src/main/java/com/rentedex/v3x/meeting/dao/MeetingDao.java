/*
 * Builds HQL queries over meetings and their affair and summary-scope records, and turns the
 * result rows into MtMeeting or Meeting objects. The main listing method builds one query string
 * and a map of named parameters side by side. It picks joins and filters from the navigation type
 * and from the single search condition in params. It then runs the query either through DBAgent
 * with a FlipInfo or through the inherited find, which also stores a row count on Pagination for
 * pending and done lists. Other methods run fixed queries for external callers, periodic meeting
 * series, summary scopes, room names and delayed meetings.
 */
package com.rentedex.v3x.meeting.dao;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.meeting.bo.Meeting;
import com.rentedex.v3x.meeting.contants.MeetingNavigationEnum;
import com.rentedex.v3x.meeting.contants.MeetingQueryCondition;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meetingsummary.domain.MtSummaryScope;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class MeetingDao extends MtMeetingDao {

    /**
     * Shared select prefix for meeting columns. Rows come back as Object[] in this order, and the
     * extra pending or done columns are read from the index that makeMeeting returns. Any change
     * here must keep that alignment, and findMeetingListForExternalCalls repeats the same list
     * inline.
     */
    public static final String selectMeeting = "mt.id, mt.title, mt.meetingType, "+
    "mt.meetingTypeId, mt.emceeId, mt.recorderId, " +
    "mt.beginDate, mt.endDate, mt.createDate, mt.createUser, " +
    "mt.remindFlag, mt.beforeTime, mt.dataFormat, " +
    "mt.hasAttachments, mt.state, mt.meetPlace, " +
    "mt.room, mt.roomState, mt.recordState, " +
    "mt.recordId, mt.ext1, mt.ext2, " +
    "mt.ext3, mt.isDelete, mt.isEdit, mt.accountId,mt.periodicityInfoId ";
    
    /**
     * Unpaged overload that passes a null FlipInfo, so the query runs through the inherited find
     * and may update the Pagination row count.
     */
    public List<MtMeeting> findMeetingList(int type, Map<String, Object> params) throws BusinessException{
        return findMeetingList(type, params, null);
    }

    /**
     * Type chooses the joins: none for draft and sent lists, CtpAffair for pending, MtSummaryScope
     * for done. It also chooses the extra selected columns. Params supplies user, account, states,
     * agents, an optional nature and at most one search condition with its text fields.
     */
    public List<MtMeeting> findMeetingList(int type, Map<String, Object> params, FlipInfo fi) throws BusinessException {
        // stateList must be present. A list containing -1 turns off the meeting state filter.
        List<Integer> stateList = (List<Integer>) params.get(MeetingQueryCondition.stateList.name());
        // A missing nature defaults to "-1", which skips the nature filter further down.
        String meetingNature = params.get(MeetingQueryCondition.meetingNature.name()) == null ? "-1" : (String)params.get(MeetingQueryCondition.meetingNature.name());
        Long userId = (Long) params.get(MeetingQueryCondition.userId.name());
        // memberId, when given, replaces userId as the creator or affair member being matched.
        // userId is still used for the done-list entity, the recorder filter and proxy detection.
        // Example: userId 5 with memberId 9 matches affairs of member 9, but rows whose member is
        // not 5 are marked as proxy.
        Long currentMemberId = params.get(MeetingQueryCondition.memberId.name()) == null ? userId : (Long) params.get(MeetingQueryCondition.memberId.name());
        Long accountId = (Long) params.get(MeetingQueryCondition.accountId.name());
        List<AgentModel> agentModelList = (List<AgentModel>)params.get(MeetingQueryCondition.agentModel.name());
        boolean hasAgent = CollectionUtils.isNotEmpty(agentModelList);
        List<Long> userIdList = new ArrayList<Long>();
        if(params.get(MeetingQueryCondition.userIdList.name())== null){
            userIdList.add(userId);
        }else {
            userIdList = (List<Long>)params.get(MeetingQueryCondition.userIdList.name());
        }

        String condition_textfield = params.get(MeetingQueryCondition.textfield.name()) == null ? null : (String)params.get(MeetingQueryCondition.textfield.name());
        String condition_textfield1 =  params.get(MeetingQueryCondition.textfield1.name()) == null ? null : (String)params.get(MeetingQueryCondition.textfield1.name());
        String condition = params.get(MeetingQueryCondition.condition.name()) == null ? null : (String)params.get(MeetingQueryCondition.condition.name());// 查询条件
        
        // Collects the named parameters in step with the hql text. Every ":name" appended below
        // needs a matching put under the same key.
        Map<String, Object> conditionMap = new HashMap<String, Object>();
        StringBuffer hql = new StringBuffer();
        String meetingFields = selectMeeting;
        // Pending lists add the affair member, subState and nodePolicy columns, and done lists add
        // the scope entityId. They are read back in exactly this order right after the base
        // columns.
        if (type == MeetingNavigationEnum.TYPE_LIST_PENDING_MEETING) {
            meetingFields += ",affair.memberId,affair.subState,affair.nodePolicy ";
        } else if (type == MeetingNavigationEnum.TYPE_LIST_DONE_MEETING) {
        		meetingFields += ",mss.entityId";
        }
        // Distinct drops identical tuples produced by the joins. A meeting matched for both the
        // user and an agent still gives one row per member, because the member column is selected.
        hql.append("select distinct "+meetingFields+" from MtMeeting mt");
        /**
         * 会议类型查询
         */
        if((MeetingQueryCondition.meetingType.name()).equals(condition) && Strings.isNotBlank(condition_textfield) ){
            // The MeetingType entity is added to the from clause only when the meetingType
            // condition has text. The matching join predicate is added in the condition block
            // under the same test, so the two checks must stay identical.
            hql.append(",MeetingType meetingType ");
        }
        // Creator searches join org members, and department searches also join departments. Room
        // searches are excluded because they filter on meeting fields and room ids only. The join
        // predicates are added later under the same conditions.
        if (Strings.isNotBlank(condition_textfield) && !MeetingQueryCondition.room.name().equals(condition)) {
            if(MeetingQueryCondition.createUser.name().equals(condition)){
                hql.append(",V3xOrgMember orgMember ");
            }else if(MeetingQueryCondition.sendDept.name().equals(condition)){
                hql.append(",V3xOrgDepartment orgUnit,V3xOrgMember orgMember ");
            }
        }

        // Draft and sent lists need no join. They keep meetings with isDelete unset that the
        // current member created in the given account.
        if(type == MeetingNavigationEnum.TYPE_LIST_WAIT_SEND_MEETING || type == MeetingNavigationEnum.TYPE_LIST_SEND_MEETING){//返回已发和草稿
            hql.append(" where mt.isDelete is null ");
            hql.append(" and mt.createUser = :memberId and mt.accountId=:accountId");
            conditionMap.put("memberId", currentMemberId);
            conditionMap.put("accountId", accountId);
        } else if (type == MeetingNavigationEnum.TYPE_LIST_PENDING_MEETING) {// 返回待办会议
            // Pending lists join the meeting affairs that are not deleted, are in one of four
            // states and are not in the periodic-pending sub-state. The member clause opened here
            // is closed only after the agent loop.
            hql.append(", CtpAffair affair where affair.objectId=mt.id and affair.delete=:delete and affair.app=:app and affair.state in (:affairState) and affair.subState <> :noSubState ");
            hql.append(" and (affair.memberId=:memberId ");
            conditionMap.put(MeetingQueryCondition.delete.name(), false);
            conditionMap.put(MeetingQueryCondition.app.name(), ApplicationCategoryEnum.meeting.key());
            List<Integer> affairStateList = new ArrayList<Integer>();
            affairStateList.add(StateEnum.col_pending.key());
            affairStateList.add(StateEnum.mt_attend.key());
            affairStateList.add(StateEnum.col_sent.key());
            affairStateList.add(StateEnum.mt_unAttend.key());
            conditionMap.put("affairState", affairStateList);
            conditionMap.put("memberId", currentMemberId);
            conditionMap.put("noSubState", SubStateEnum.meeting_pending_periodicity.getKey());
            
            // Each agent adds an OR branch matching that agent's affairs, but only for meetings
            // that fall within the agent's period.
            if (hasAgent) {
            	/**有代理人的,要查询待办或已办中属于代理人的会议*/
            	AgentModel am = null;
            	String agentBeginDateName = "";
            	String agentEndDateName = "";
	            // Numbered names such as agentId0 and agentBeginDate0 keep each agent's bindings
	            // apart. The four tests accept a meeting whose begin or end lies in the agency
	            // window, or that spans it, or lies inside it. Example: agency days 1–10 and
	            // meeting days 8–12 match through the begin date.
	            for (int i=0; i<agentModelList.size(); i++) {
	            	agentBeginDateName = "agentBeginDate"+i;
	            	agentEndDateName = "agentEndDate"+i;
	            	am = agentModelList.get(i);
	                hql.append(" or (affair.memberId=:agentId"+i+" and (");
	                /**会议的时间段与代理的时间段有重合部分就可以*/
	                hql.append("mt.beginDate between :"+agentBeginDateName+" and :"+agentEndDateName+" or ");
	                hql.append("mt.endDate between :"+agentBeginDateName+" and :"+agentEndDateName+" or ");
	                hql.append("(mt.beginDate <=:"+agentBeginDateName+" and mt.endDate >=:"+agentEndDateName+") or ");
	                hql.append("(mt.beginDate >=:"+agentBeginDateName+" and mt.endDate <=:"+agentEndDateName+")");
	                hql.append("))");
	                
	                conditionMap.put("agentId"+i, am.getAgentToId());
	                conditionMap.put(agentBeginDateName, am.getStartDate());
	                conditionMap.put(agentEndDateName, am.getEndDate());
	            }
            }
            // Closes the member clause, so the OR'd agent branches stay grouped and cannot bypass
            // the delete, app and state predicates.
            hql.append(")");
        } else if (type == MeetingNavigationEnum.TYPE_LIST_DONE_MEETING) { // 返回回执会议
            // Read with a literal key rather than a condition name, then bound as businessTypeList
            // after the entity clause.
            List<Integer> businessTypeList = (List) params.get("businessTypeList");
            // Done lists join the meeting's undeleted summary scopes of the requested business
            // types. The entity clause opened here is closed after the agent loop.
            hql.append(", MtSummaryScope mss where mt.id=mss.businessId and mss.isDelete=0");
            hql.append(" and mss.businessType in (:businessTypeList)");
            
            hql.append(" and (mss.entityId=:entityId");
            // Same agent window logic as the pending list, but applied to mss.entityId and using
            // the same parameter names.
            if (hasAgent) {
            	AgentModel am = null;
            	String agentBeginDateName = "";
            	String agentEndDateName = "";
	            for (int i=0; i<agentModelList.size(); i++) {
	            	agentBeginDateName = "agentBeginDate"+i;
	            	agentEndDateName = "agentEndDate"+i;
	            	am = agentModelList.get(i);
	                hql.append(" or (mss.entityId=:agentId"+i+" and (");
	                /**会议的时间段与代理的时间段有重合部分就可以*/
	                hql.append("mt.beginDate between :"+agentBeginDateName+" and :"+agentEndDateName+" or ");
	                hql.append("mt.endDate between :"+agentBeginDateName+" and :"+agentEndDateName+" or ");
	                hql.append("(mt.beginDate <=:"+agentBeginDateName+" and mt.endDate >=:"+agentEndDateName+") or ");
	                hql.append("(mt.beginDate >=:"+agentBeginDateName+" and mt.endDate <=:"+agentEndDateName+")");
	                hql.append("))");

	                conditionMap.put(agentBeginDateName, am.getStartDate());
	                conditionMap.put(agentEndDateName, am.getEndDate());
	                conditionMap.put("agentId"+i, am.getAgentToId());
	            }
            }
            hql.append(")");
            // The done list matches the scope entity against userId, not against the memberId
            // override.
            conditionMap.put("entityId", userId);
            conditionMap.put("businessTypeList", businessTypeList);
        }

        // 状态查询
        if (!stateList.contains(-1) && !(MeetingQueryCondition.state.name()).equals(condition)) {
            hql.append(" and mt.state in (:state)");
            conditionMap.put(MeetingQueryCondition.state.name(), stateList);
        }

        // 会议本质查询
        if (!"-1".equals(meetingNature)) {
            hql.append(" and mt.meetingType = :meetingNature");
            conditionMap.put(MeetingQueryCondition.meetingNature.name(), meetingNature);
        }

        
        // Only one condition is applied per call, and the condition value names which branch runs.
        if (Strings.isNotBlank(condition)) {
            if (MeetingQueryCondition.title.name().equals(condition)) {
                // For the title search, the condition value itself becomes both the property name
                // and the parameter name. The text is wildcard-escaped and wrapped for a contains
                // match, so "plan" is bound as "%plan%".
                hql.append(" and " + condition + " like :" + condition);
                conditionMap.put(condition,"%"+SQLWildcardUtil.escape(condition_textfield)+"%");
            }
            else if((MeetingQueryCondition.meetingType.name()).equals(condition) && Strings.isNotBlank(condition_textfield)) {
                // Completes the join to the MeetingType entity that was added to the from clause
                // above.
                hql.append(" and meetingType.id = mt.meetingTypeId ");
                hql.append(" and meetingType.name like :" + condition);
                conditionMap.put(condition,"%"+SQLWildcardUtil.escape(condition_textfield)+"%");
            }else if("meetingTypeId".equals(condition)){
                // "one" selects meetings without periodicity info. Any other text, including an
                // empty one, selects meetings that belong to a series.
                if("one".equals(condition_textfield)) {
                    hql.append(" and mt.periodicityInfoId is null ");
                } else {
                    hql.append(" and mt.periodicityInfoId is not null ");
                }
            }else if (MeetingQueryCondition.meetingSummary.name().equals(condition)) {
                // The text is a record state number and goes through Integer.parseInt, so
                // non-numeric text throws NumberFormatException. Value "1" also limits results to
                // meetings the user records, or hosts when no recorder is set (-1).
                if(Strings.isNotBlank(condition_textfield)){
                    //如果是登录人
                    if("1".equals(condition_textfield)){
                        hql.append(" and (mt.recorderId in (:recorderId) or (mt.recorderId=-1 and mt.emceeId=:recorderId))");
                        conditionMap.put("recorderId", userId);
                    }

                    hql.append(" and mt.recordState in (:recordState)");
                    conditionMap.put("recordState", Integer.parseInt(condition_textfield));
                }
            }  else if (MeetingQueryCondition.room.name().equals(condition) && Strings.isNotBlank(condition_textfield)) {
                // Matches the place text, or, when some room names match, the room id. The
                // parentheses keep this OR inside the filter.
                hql.append(" and (mt.meetPlace like :" + condition);
                conditionMap.put(condition,"%"+SQLWildcardUtil.escape(condition_textfield)+"%");
                List<Long> idList = getRoomIdsForName(condition_textfield);
                if (Strings.isNotEmpty(idList)) {
                  hql.append(" or mt.room in (:roomIdList)");
                  conditionMap.put("roomIdList",idList);
                }
                hql.append(")");
            } else if (MeetingQueryCondition.state.name().equals(condition)&& Strings.isNotBlank(condition_textfield)) {
                // The text is parsed as a state. Value 30 also pulls in -10, so "30" binds [30,
                // -10] while "20" binds only [20].
                List<Integer> states = new ArrayList<Integer>(2);
                states.add(Integer.parseInt(condition_textfield));
                if(Integer.parseInt(condition_textfield) == 30)
                 states.add(-10);
                hql.append(" and mt.state in (:states)");
                conditionMap.put("states", states);
            } else if (MeetingQueryCondition.meetingNature.name().equals(condition)&& Strings.isNotBlank(condition_textfield)) {
                // The parentheses keep the optional null-type OR from escaping the rest of the
                // where clause.
                hql.append(" and (");
                hql.append(" mt.meetingType = :meetingType");
                conditionMap.put("meetingType", condition_textfield);
                //meetingType为空的也按普通会议处理
                if("1".equals(condition_textfield)) {
                    hql.append(" or mt.meetingType is null");
                }
                hql.append(")");
            } else if((MeetingQueryCondition.beginDate.name()).equals(condition)){
                if(Strings.isNotBlank(condition_textfield)) {
                    hql.append(" and mt.beginDate>=:beginDate");
                    conditionMap.put("beginDate",Datetimes.getTodayFirstTime(condition_textfield));
                }
                if(Strings.isNotBlank(condition_textfield1)) {
                    hql.append(" and mt.beginDate<=:endDate");
                    conditionMap.put("endDate", Datetimes.getTodayLastTime(condition_textfield1));
                }
            } else if((MeetingQueryCondition.createDate.name()).equals(condition)){
                if(Strings.isNotBlank(condition_textfield)) {
                    hql.append(" and mt.createDate>=:beginDate");
                    conditionMap.put("beginDate",Datetimes.getTodayFirstTime(condition_textfield));
                }
                if(Strings.isNotBlank(condition_textfield1)) {
                        hql.append(" and mt.createDate<=:endDate");
                        conditionMap.put("endDate", Datetimes.getTodayLastTime(condition_textfield1));
                }
            } else if((MeetingQueryCondition.createUser.name()).equals(condition)){
                // Joins the creator through orgMember and matches a wildcard-escaped contains
                // pattern on the member name.
                if(Strings.isNotBlank(condition_textfield)) {
                    hql.append(" and orgMember.id=mt.createUser and orgMember.name like :createUserName");
                    conditionMap.put("createUserName", "%"+SQLWildcardUtil.escape(condition_textfield)+"%");
                }
            } else if((MeetingQueryCondition.sendDept.name()).equals(condition)){
                // Links the creator to their department and matches a contains pattern on the
                // department name.
                if(Strings.isNotBlank(condition_textfield)) {
                    hql.append(" and orgUnit.id=orgMember.orgDepartmentId and orgMember.id=mt.createUser and orgUnit.name like :sendDeptName");
                    conditionMap.put("sendDeptName", "%"+SQLWildcardUtil.escape(condition_textfield)+"%");
                }
            }
        }
        // Newest meetings come first. The count query below cuts the string at "order by", so this
        // must remain the last clause appended.
        hql.append(" order by mt.beginDate desc");
        List<Object[]> list = null;
        // With a FlipInfo, DBAgent pages the query. Without one, the inherited find runs it, and
        // pending and done lists then get a separate count.
        if(fi != null){
            list = DBAgent.find(hql.toString(), conditionMap, fi);
        } else {
            list = super.find(hql.toString(), "mt.id", true, conditionMap, new Object[0]);
            if (type == MeetingNavigationEnum.TYPE_LIST_PENDING_MEETING || type == MeetingNavigationEnum.TYPE_LIST_DONE_MEETING) {
                // Reuses the from-and-where text between " from " and "order by", grouped by
                // meeting and member. Each group counts 1, so the sum equals the number of
                // meeting/member rows. Example: meeting A for the user and an agent plus meeting B
                // for the user gives 1+1+1 = 3.
                String selectStr = "select count(distinct mt.id) ";
                int start = hql.indexOf(" from "), end = hql.indexOf("order by");
                selectStr += hql.substring(start, end);
                selectStr += " group by mt.id";
                if (type == MeetingNavigationEnum.TYPE_LIST_PENDING_MEETING) {
                    selectStr += ",affair.memberId";
                } else if (type == MeetingNavigationEnum.TYPE_LIST_DONE_MEETING) {
                    selectStr += ",mss.entityId";
                }
                List plist = super.find(selectStr, -1, -1, conditionMap, new Object[0]);
                // The Pagination row count is set only when the count query returns groups;
                // otherwise it is left untouched.
                if (CollectionUtils.isNotEmpty(plist)) {
                    int pcount = 0;
                    for (Object pro : plist) {
                        pcount += ((Number) pro).intValue();
                    }
                    Pagination.setRowCount(pcount);
                }
            }
        }
        List<MtMeeting> listMt = new ArrayList<MtMeeting>();
        List<Long> mtIds = new ArrayList<Long>();
        List<Long> proxyMemberIds = new ArrayList<Long>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MtMeeting m = new MtMeeting();
                Object[] obj = list.get(i);
                // makeMeeting fills the base columns and returns the index of the first column
                // after them.
                int index = m.makeMeeting(obj);
                if (type == MeetingNavigationEnum.TYPE_LIST_PENDING_MEETING || type == MeetingNavigationEnum.TYPE_LIST_DONE_MEETING) {
                    // For pending and done lists this column is the affair member or scope entity.
                    // When it differs from userId, the row was matched for someone else, so the
                    // meeting is flagged as proxy and that member is kept for the reply-state
                    // lookup.
                    Long proxyId = ((Long) obj[index++]);
                    if (!userId.equals(proxyId)) {
                        m.setProxy(true);
                        m.setProxyId(proxyId);
                        proxyMemberIds.add(proxyId);
                    }
                    if (type == MeetingNavigationEnum.TYPE_LIST_PENDING_MEETING) {
                        Integer subState = (Integer) obj[index++];
                        String nodePolicy = (String) obj[index++];
                        m.setSubState(subState);
                        // A nodePolicy of "inform" marks the meeting as impart. Any other value,
                        // or null, clears the flag.
                        if ("inform".equals(nodePolicy)) {
                            m.setIsImpart(true);
                        } else {
                            m.setIsImpart(false);
                        }
                    }
                }
                
                mtIds.add(m.getId());
                listMt.add(m);
            }
        }
        /**
         * 查询回执会议
         */
        if(type == MeetingNavigationEnum.TYPE_LIST_DONE_MEETING){
            // Done lists then attach each meeting's impart-type scope for userId and its reply
            // state. Scopes are looked up only for userId, so proxy rows get a business type only
            // if the user has such a scope too.
            List<MtSummaryScope> mssList = findMtSummaryScopeType(mtIds, MtSummaryScope.MT_COPE_TYPE_IMPART, userId);

        	// Each row here is read as subState, nodePolicy, meeting id, member id, in that order.
        	List<Object[]> stateList2 = getUserReplyStates(userId, mtIds, proxyMemberIds);
        	for (MtMeeting m : listMt) {
        	    // The first scope whose business id equals the meeting id supplies the business
        	    // type.
        	    if (mssList.size() > 0) {
                    for (MtSummaryScope mss : mssList) {
                        if(mss.getBusinessId().equals(m.getId())) {
                            m.setBusinessType(mss.getBusinessType());
                            break;
                        }
                    }
                }
        	    // The first reply row for the meeting is applied. For proxy meetings, rows of
        	    // other members are skipped so the proxied member's state is used. The nested scan
        	    // costs meetings × rows.
        	    for (Object[] info : stateList2) {
            		Long mid = ((Long)info[2]);
            		if (m.getId().equals(mid)) {
            		    Integer subState = (Integer)info[0];
            		    String nodePolicy = (String)info[1];
            		    Long memberId = (Long) info[3];
            		    if (m.isProxy()) {
            		        if (!m.isProxy() || !m.getProxyId().equals(memberId)) {
            		            continue;
            		        }
            		    }
            		    m.setSubState(subState);
            		    if ("inform".equals(nodePolicy)) {
            		        m.setIsImpart(true);
            		    } else {
            		        m.setIsImpart(false);
            		    }
            		    break;
            		}
            	}
        	}
        }
        
        return listMt;
    }
    
    /** 
     * 根据回执范围查询
     * @param  bussinessId
     * @return
     */
    public List<MtSummaryScope> findMtSummaryScopeType(List<Long> bussinessId,int businessType,Long userId) {
        List<MtSummaryScope> list=new ArrayList<MtSummaryScope>();
        if(Strings.isEmpty(bussinessId)){
            return new ArrayList<MtSummaryScope>();
        }
        String hsql = "from MtSummaryScope as mtSt where mtSt.businessId in (:bussinessId) and mtSt.businessType=:businessType and mtSt.entityId=:userId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bussinessId", bussinessId);
        params.put("businessType",businessType);
        params.put("userId",userId);
        list= super.find(hsql, -1, -1, params, new Object[0]);
        return list;
    }
		
    /**
     * Finds ids of rooms whose name contains the text, after escaping wildcards. The result is
     * never null and is empty when no room matches.
     */
    @SuppressWarnings("unchecked")
    private List<Long> getRoomIdsForName(String roomName) {
      List<Long> idList = new ArrayList<Long>();
      Map<String, Object> conditions = new HashMap<String, Object>();
      conditions.put("name","%"+SQLWildcardUtil.escape(roomName)+"%");
      List<Long> ids = super.find("select id from MeetingRoom where name like :name", conditions);
      if (Strings.isNotEmpty(ids)) {
        for (Long id : ids) {
          idList.add(id);
        }
        return idList;
      }
      return idList;
    }
    

  /**
  * 根据传入的条件进行查询，主要用于会议系统对外接口查询
  * @param app 模块应用类型
  * @param condition 查询条件
  * @return
  */
  @SuppressWarnings("unchecked")
  public List<MtMeeting> findMeetingListForExternalCalls(int app,HashMap<String, Object> condition){
      // Lists meetings linked to one member's undeleted meeting affairs in four states. Optional
      // filters cover meeting states, affair sub-states and a date window. stateList must be
      // present, and a -1 inside it disables the state filter.
      List<Integer> stateList = (List<Integer>) condition.get("stateList");
      Long userId = (Long) condition.get("userId");
      Long conditionMemberId = condition.get("memberId") == null ? userId : (Long) condition.get("memberId");
      StringBuffer buffer = new StringBuffer();
      final Map<String,Object> params = new HashMap<String, Object>();
      // Same column order as selectMeeting, so makeMeeting can unpack the rows. There is no
      // distinct, so a meeting with several matching affairs for the member appears once per
      // affair.
      buffer.append("select mt.id, mt.title, mt.meetingType, "
              + "mt.meetingTypeId, mt.emceeId, mt.recorderId, "
              + "mt.beginDate, mt.endDate, mt.createDate, mt.createUser, "
              + "mt.remindFlag, mt.beforeTime, mt.dataFormat, "
              + "mt.hasAttachments, mt.state, mt.meetPlace, "
              + "mt.room, mt.roomState, mt.recordState, "
              + "mt.recordId, mt.ext1, mt.ext2, "
              + "mt.ext3, mt.isDelete, mt.isEdit, mt.accountId,mt.periodicityInfoId "
              + " from MtMeeting mt");

      buffer.append(", CtpAffair affair where affair.objectId=mt.id and affair.delete=:delete and affair.app=:app and affair.memberId=:memberId");
      buffer.append(" and affair.state in (:a_state)");
      params.put("delete", false);
      params.put("app", ApplicationCategoryEnum.meeting.key());
      params.put("memberId", conditionMemberId);
      List<Integer> astateList=new ArrayList<Integer>();
      astateList.add(StateEnum.col_pending.key());
      astateList.add(StateEnum.mt_attend.key());
      astateList.add(StateEnum.mt_unAttend.key());
      astateList.add(StateEnum.col_done.key());
      params.put("a_state", astateList);
      //会议状态stateList
      if(!stateList.contains(-1)){
          buffer.append(" and mt.state in (:m_state)");
          params.put("m_state",stateList);
      }

      //replystateList：已办件会议的办理状态
      if(condition.get("replystateList") != null){
          List<Integer> replystateList = (List<Integer>)condition.get("replystateList");
          if(CollectionUtils.isNotEmpty(replystateList)){
              buffer.append(" and affair.subState in (:a_substate)");
              params.put("a_substate", replystateList);

              if(condition.get("beginDate") != null && condition.get("endDate") != null ){
                  // A meeting passes if it starts or ends within the window, or starts before it
                  // and ends on or after its start. Example: window 9–17 accepts a meeting at 8–10
                  // and rejects one at 18–19.
                  buffer.append(" and (");
                  //开始时间、结束时间在选择的“时间段内”
                  buffer.append(" (mt.beginDate>=:beginDate and mt.beginDate<=:endDate)");
                  buffer.append(" or (mt.endDate>=:beginDate and mt.endDate<=:endDate)");
                  buffer.append(" or (mt.beginDate>=:beginDate and mt.beginDate<=:endDate and mt.endDate>=:beginDate and mt.endDate<=:endDate)");
                  //开始时间在选择时间段之前，结束时间在选择时间段之内
                  buffer.append(" or (mt.beginDate<=:beginDate and mt.endDate>=:beginDate)");
                  //该会议在指定时间段内正常开始，延时结束
                  buffer.append(" or (mt.beginDate<=:beginDate and mt.endDate>=:endDate)");

                  buffer.append(")");

                  params.put("beginDate", condition.get("beginDate"));
                  params.put("endDate",condition.get("endDate"));
              }
          }
      }

      buffer.append(" order by mt.beginDate desc");

      // Runs without paging and returns every matching row in begin-date order.
      List<Object[]> list = super.find(buffer.toString(), params);
      List<MtMeeting> listMt = new ArrayList<MtMeeting>();

      if (list != null && list.size() > 0) {
          MtMeeting m = null;
          for (int i = 0; i < list.size(); i++) {
              m = new MtMeeting();
              m.makeMeeting(list.get(i));
              listMt.add(m);
          }
      }

      return listMt;

  }

    /**
     * 查询有效、有流程 对于所有人都可见的会议；每个人从这些会议中选择开始时间最早的会议
     * @param mtIds
     * @return
     */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getNeedDisplayMeetingAffairData(List<Long> mtIds) {
        // Fetches pending affairs in the periodic-pending sub-state for the given meetings,
        // ordered by meeting begin date. It then keeps the first affair per member, which is that
        // member's earliest meeting. It returns null, not an empty list, when nothing matches.
        final String hql = "select a from MtMeeting mt,CtpAffair a where mt.id = a.objectId "
                + "and a.delete =:delete "
                + "and a.state = :state  "
                + "and app = :app "
                + "and a.subState = :subState "
                + "and a.objectId in (:objectId) order by mt.beginDate ";
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("objectId", mtIds);
        conditions.put("app", ApplicationCategoryEnum.meeting.key());
        conditions.put("delete", false);
        conditions.put("state", StateEnum.col_pending.key());
        conditions.put("subState", SubStateEnum.meeting_pending_periodicity.key());

        List<CtpAffair> list = super.find(hql, conditions);

        if (Strings.isNotEmpty(list)) {
            List<CtpAffair> resultList = new ArrayList<CtpAffair>();
            List<Long> obIdList = new ArrayList<Long>();
            for (CtpAffair ctpAffair : list) {
                // obIdList holds the member ids already kept. Example: member 7 with affairs for
                // meetings at 9:00 and 10:00 keeps only the 9:00 one, because it sorts first.
                if (obIdList.contains(ctpAffair.getMemberId()))
                    continue;
                obIdList.add(ctpAffair.getMemberId());
                resultList.add(ctpAffair);
            }
            return resultList;
        } else
            return null;
    }

    /**
     * 查询有效 对于所有人都可见的会议
     * @param periodicityInfoId
     * @return
     */
    @SuppressWarnings("unchecked")
    public List<MtMeeting> findHasStatusYesAndDisplayMeetings(long periodicityInfoId) {
        // Meetings of one periodic series with roomState 1 and any state other than 50, returned
        // in no set order.
        final String hql = "select a from MtMeeting a "
                + "where a.roomState = :roomState "
                + "and a.state <>:state "
                + "and a.periodicityInfoId = :periodicityInfoId";
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("state", 50);
        conditions.put("roomState", 1);
        conditions.put("periodicityInfoId", periodicityInfoId);
        List<MtMeeting> list = super.find(hql, conditions);
        return list;
    }

    /**
     * 查询有效 对于所有人都不可见的会议
     * @param periodicityInfoId
     * @return
     */
    @SuppressWarnings("unchecked")
    public List<MtMeeting> findHasStatusYesAndNotDisplayMeetings(long periodicityInfoId) {
        // The counterpart of the previous query: the same series and roomState, but state exactly
        // 50, ordered by begin date.
        final String hql = "select a from MtMeeting a "
                + "where a.roomState = :roomState "
                + "and a.state =:state "
                + "and a.periodicityInfoId = :periodicityInfoId order by a.beginDate";
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("state", 50);
        conditions.put("roomState", 1);
        conditions.put("periodicityInfoId", periodicityInfoId);
        List<MtMeeting> list = super.find(hql, conditions);
        return list;
    }

    public List<Meeting> getDelayMeetingList(List<Long> meetingIds){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("meetingIdList", meetingIds);
        // Picks the given meetings whose state is 10 or 20. Each returned Meeting has only its id
        // and state set.
        String sql = "select id,state from MtMeeting where state in (10,20) and id in (:meetingIdList)";
        List<Object[]> list = DBAgent.find(sql, params);
        List<Meeting> meetingList = new ArrayList<Meeting>();
        for (Object[] objects : list) {
            Meeting meeting = new Meeting();
            meeting.setId((Long)objects[0]);
            meeting.setState((Integer)objects[1]);
            meetingList.add(meeting);
        }
        return meetingList;
    }
}
