/*
 * Reads and writes meeting rows and their related replies, conferees, comments, summary scopes and
 * affairs through Hibernate HQL. Most methods build an HQL string and a named-parameter map, then
 * pass both to the inherited find or bulkUpdate; one method uses the Hibernate session directly
 * and one uses DBAgent. findMyMeetingList is the main list query: it chooses joins and filters
 * from an integer type and a condition map, rebuilds each projected row into a full MtMeeting
 * through get, and as a side effect saves state 30 for state-20 meetings whose end time has
 * passed. The methods near the end select the meetings of one periodicity series by state and
 * roomState, ordered by begin date.
 */
package com.rentedex.v3x.meeting.dao;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.meeting.contants.MeetingQueryCondition;
import com.rentedex.v3x.meeting.domain.MtComment;
import com.rentedex.v3x.meeting.domain.MtConferee;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meetingroom.domain.MeetingRoomRecord;
import com.rentedex.v3x.meetingsummary.domain.MtSummaryScope;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * The type argument makes the inherited get(id) return MtMeeting, which findMyMeetingList relies
 * on; queries on other entities name those entities inside their own HQL.
 */
public class MtMeetingDao extends BaseHibernateDao<MtMeeting> 
{
	private static final Log LOGGER = LogFactory.getLog(MtMeetingDao.class);

	/**
	 * Column list shared by the findMyMeetingList queries. Each result row is handed to
	 * MtMeeting.make, so adding, removing or reordering columns here changes the Object[] layout
	 * that method receives. The leading and trailing spaces keep it separate from the words
	 * concatenated around it.
	 */
	public static final String selectMtMeeting = " mt.id, mt.title, mt.meetingType, mt.meetingTypeId, mt.emceeId, mt.recorderId, mt.beginDate, mt.endDate, mt.createDate, mt.createUser, " +
			"mt.remindFlag, mt.beforeTime, mt.dataFormat, mt.hasAttachments, mt.state, mt.room, mt.roomState, mt.recordState, mt.recordId, mt.ext1, mt.ext2, mt.ext3, mt.isDelete, mt.isEdit, mt.accountId ";
	
    /**
     * Uses positional parameters: the first ? takes state2Update and the second takes meetingId.
     * findMyMeetingList calls this for each listed meeting it moves from state 20 to 30.
     */
    public void updateState(Long meetingId, int state2Update) {
    	String hql = new StringBuilder("update ").append(MtMeeting.class.getName())
    	.append(" as mt set mt.state=? where mt.id=?").toString();

        bulkUpdate(hql, null, state2Update, meetingId);
    }
    
    /**
     * meetingIds is a comma-separated id string, for example "12,15", which becomes [12L, 15L]
     * before binding. Any element that is not a number, including the single empty element that ""
     * produces, throws NumberFormatException before the update is issued.
     */
    public void updateRecordState(String meetingIds, int recordState) {
        Map<String, Object> params = new HashMap<String, Object>();
        String hql = new StringBuilder("update ").append(MtMeeting.class.getName())
        .append(" as mt set mt.recordState=:recordState where mt.id in(:meetingIds)").toString();
        List<Long> idList = new ArrayList<Long>();
        for (String id : meetingIds.split(",")) {
        	idList.add(Long.valueOf(id));
        }
        params.put("meetingIds", idList);
        params.put("recordState", recordState);

        bulkUpdate(hql, params);
    }
    
    /**
     * Sets recordState and recordId together on the one meeting, so both fields are written by a
     * single statement.
     */
    public void updateRecordState(Long meetingId, Long recordId, int recordState) {
        Map<String, Object> params = new HashMap<String, Object>();
        String hql = new StringBuilder("update ").append(MtMeeting.class.getName())
        .append(" as mt set mt.recordState=:recordState, mt.recordId=:recordId where mt.id=:meetingId").toString();
        params.put("meetingId", meetingId);
        params.put("recordState", recordState);
        params.put("recordId", recordId);

        bulkUpdate(hql, params);
    }
    
    /**
     * The state != -10 test leaves rows that already hold the archive value out of the update; all
     * other listed ids are set to -10.
     */
    public void updateState2Pigeonhole4Meetings(List<Long> meetingIds) {
    	String hql = new StringBuilder("update ").append(MtMeeting.class.getName())
        .append(" as mt set mt.state=:pigeonholeState where ")
    	.append("mt.state!=:pigeonholeState and mt.id in (:meetingIds)").toString();
    	Map<String, Object> params = new HashMap<String, Object>();
    	// -10 为归档状态
        params.put("pigeonholeState", -10);
        params.put("meetingIds", meetingIds);
        bulkUpdate(hql, params);
    }
    
    /**
     * 更改创建人的会议删除状态
     * @param mtId
     * @param userId
     */
    public void updateMtDeleteState(Long mtId,Long userId,int isDelete) throws BusinessException{
        // The createUser condition limits the update to a meeting created by userId, so the same
        // call with another user's id matches no row. isDelete is bound as a String: 1 becomes
        // "1".
        String hql = new StringBuilder("update ").append(MtMeeting.class.getName())
        .append(" as mt set mt.isDelete=:isDelete where mt.id=:mtId and createUser=:createUser").toString();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isDelete", String.valueOf(isDelete));
        params.put("mtId", mtId);
        params.put("createUser", userId);
        bulkUpdate(hql, params);
    }

    /**
     * The int flag is turned into a boolean: -1 binds true and every other value binds false. Only
     * scope rows for this user and meeting whose businessType is in types change.
     */
    public void updateMtScopeDeleteState(Long mtId,Long userId,List<Integer> types,int isDelete) throws BusinessException{
        String hql = new StringBuilder("update ").append(MtSummaryScope.class.getName())
        .append(" as mss set mss.isDelete=:isDelete where mss.entityId=:entityId and mss.businessId=:businessId and mss.businessType in (:businessType)").toString();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isDelete", (isDelete==-1)? true : false);
        params.put("entityId", userId);
        params.put("businessId", mtId);
        params.put("businessType", types);
        bulkUpdate(hql, params);
    }
    
    /**
     * Returns each distinct user id that has a reply to the meeting with feedbackFlag 0, whatever
     * the number of such replies per user. The -1, -1 pair is passed to find as in the other
     * full-list queries in this class.
     */
    public List<Long> getUnAttendants(Long meetingId) {
        String hql = new StringBuilder("select distinct r.userId from ").append(MtReply.class.getName())
        .append(" as r where r.meetingId=? and r.feedbackFlag=?").toString();
        return super.find(hql, -1, -1, null, new Object[] {meetingId, 0});
    }

    
    /**
     * Reads every filter from conditionMap. stateList must be present because contains is called
     * on it at once; userIdList falls back to an empty list, while the other keys stay null when
     * absent. The branch chosen depends on condition first ("mtTypeName" returns through its own
     * query) and otherwise on type.
     */
    public List<MtMeeting> findMyMeetingList(int type, HashMap<String, Object> conditionMap) {
        List<Integer> stateList = (List<Integer>) conditionMap.get("stateList");
        Long userId = (Long) conditionMap.get("userId");
        Long accountId = (Long) conditionMap.get("accountId");
        List<Long> userIdList = conditionMap.get("userIdList") == null ? new ArrayList<Long>() : (List<Long>) conditionMap.get("userIdList");
        List<Long> confereeIdList = (List<Long>) conditionMap.get("confereeIdList");
        String textfield = conditionMap.get("textfield") == null ? null : (String)conditionMap.get("textfield");
        String textfield1 = conditionMap.get("textfield1") == null ? null : (String)conditionMap.get("textfield1");
        String condition = conditionMap.get("condition") == null ? null : (String)conditionMap.get("condition");
        AgentModel agentModel = conditionMap.get("agentModel") == null ? null : (AgentModel)conditionMap.get("agentModel");

        StringBuffer buffer = new StringBuffer();
        Map<String, Object> params = new HashMap<String, Object>();
        // True when stateList holds any of 20, 30, 40 or -10. For types 2, 7 and 5 this switches
        // the join from MtConferee to MtSummaryScope.
        boolean isOpened = stateList.contains(20)
			|| stateList.contains(30)
			|| stateList.contains(40) 
			|| stateList.contains(-10);
        
        // Selects distinct projected columns, so results come back as Object[] rows rather than
        // entities.
        buffer.append("select distinct " + selectMtMeeting + " from MtMeeting mt");

        // Self-contained query that ignores type: it joins MeetingType and keeps meetings in the
        // account where the user is recorder, recordState is 1, the state is in stateList and the
        // type name contains textfield. For example textfield "week" binds "%week%" after
        // SQLWildcardUtil escapes any wildcard characters.
        if("mtTypeName".equals(condition)){//按会议类型名称查询
            buffer.append(" ,MeetingType mtype where mt.meetingTypeId=mtype.id");
            buffer.append(" and mt.recorderId=:recorderId and mt.recordState = :recordState");
            buffer.append(" and mt.state in (:state)");
            buffer.append(" and mtype.name like :mtTypeName and mt.accountId=:accountId");
            buffer.append(" order by mt.beginDate desc");
            params.put("recorderId", userId);
            params.put("recordState", 1);
            params.put("state", stateList);
            params.put("accountId", accountId);
            params.put("mtTypeName","%"+SQLWildcardUtil.escape(textfield)+"%");
            List<Object[]> objects = super.find(buffer.toString(), "mt.id", true, params, new Object[0]);
	        List<MtMeeting> meetingList = new ArrayList<MtMeeting>();
	        if (objects != null && objects.size() > 0) {
	            MtMeeting mtMeeting = null;
	            for (int i = 0; i < objects.size(); i++) {
	                mtMeeting = new MtMeeting();
	                mtMeeting.make(objects.get(i));
					// The projected row is used only for its id: make fills a temporary MtMeeting
					// and get reloads the full entity. Unlike the main branch below, this branch
					// does not move ended meetings to state 30.
					mtMeeting = get(mtMeeting.getId());
	                meetingList.add(mtMeeting);
	            }
	            return meetingList;
	        } else {
	            return meetingList;
	        }
        	
        }else{
	
	        // The room alias is joined only when searching by room with non-blank text; the
	        // matching filter is added under the same two conditions further down, so the alias is
	        // referenced only when it exists.
	        if(Strings.isNotBlank(textfield) && "room".equals(condition)){
	        	buffer.append(",MeetingRoom room ");
	        }
			// Types 2, 7 and 5 share the same join choice and differ only in the scope
			// businessType or conferee type they accept.
			if (type == 2 || type == 7 || type == 5) {
	            if (isOpened) {
					// For meetings in the states listed above, membership comes from the user's
					// undeleted MtSummaryScope rows. Type 5 keeps only businessType 4; types 2 and
					// 7 accept rows where one of confereeIdList is emcee or recorder, or the scope
					// businessType is 1, 2 or 3.
					buffer.append(", MtSummaryScope mss where mt.id=mss.businessId and mss.entityId=:entityId and mss.isDelete=0");
					params.put("entityId", userId);
					if(type == 5){
						buffer.append(" and mss.businessType=4");			
					}else{
						buffer.append(" and (mt.emceeId in (:emceeId) or mt.recorderId in (:recorderId)");
						buffer.append(" or mss.businessType=1")
							  .append(" or mss.businessType=3")
							  .append(" or mss.businessType=2)");
			            // The same confereeIdList is bound to both the emcee and recorder
			            // parameters.
			            params.put("emceeId", confereeIdList);
			            params.put("recorderId", confereeIdList);
					}
	            } else {
	                // For other states, membership comes from MtConferee: type 5 requires conferee
	                // type 2, and types 2 and 7 require type 1 or 3. The user ids must also appear
	                // as emcee, recorder or conferee, and roomState must be -2, -1 or 1.
	                buffer.append(", MtConferee mc where mt.id=mc.meetingId");
	                if(type == 5){
						buffer.append(" and mc.type=2");
					}else{
						buffer.append(" and (mc.type=1")
							  .append(" or mc.type=3)");
					}
	                buffer.append(" and (mt.emceeId in (:emceeId) or mt.recorderId in (:recorderId)");
	                buffer.append(" or mc.confereeId in (:confereeId))");
	                buffer.append(" and (mt.roomState=-2")
	                	  .append(" or mt.roomState=-1") 
		                  .append(" or mt.roomState=1)");
	                params.put("emceeId", confereeIdList);
	                params.put("recorderId", confereeIdList);
	                params.put("confereeId", confereeIdList);
	            }
			}
			else if (type == 4) {
				// Type 4 keeps meetings where a listed user is recorder, or where recorder is -1
				// and a listed user is emcee, with recordState 1 in the account. With userIdList
				// absent the list is empty.
				buffer.append(" where (mt.recorderId in (:recorderId)"
	    				+ " or (mt.recorderId=-1 and mt.emceeId in (:recorderId))) and mt.recordState = :recordState and mt.accountId=:accountId");
	    		params.put("recorderId", userIdList);
	    		params.put("accountId", accountId);
	    		params.put("recordState", 1);
			}
	        else if(type == 6)
	        {
	        	//未传回复状态时，使用缺省的回复状态查询
	        	if(conditionMap.get("replyState")==null)
	        	{
	        		// Without a replyState key the default list [-100, 1, -1] is parsed from this
	        		// string.
	        		String replyState = "-100,1,-1";
	        		String[] replyStates=replyState.split(",");
	        		List<Integer> replyStateList=new ArrayList<Integer>();
	        		for(int i=0;i<replyStates.length;i++)
	        		{
	        			replyStateList.add(Integer.parseInt(replyStates[i]));
	        		}
	        		
	        		// A meeting passes when the user is emcee, recorder or conferee and either has
	        		// no MtReply row for it (count is 0) or has a reply whose feedbackFlag is in
	        		// the list.
	        		buffer.append(" , MtConferee mc where mt.id=mc.meetingId ");        		
	        		buffer.append(" and (mt.emceeId in (:userId) or mt.recorderId in (:userId) or mc.confereeId in (:confereeId))");
	        		buffer.append(" and (mt.roomState=-2 or mt.roomState=-1 or mt.roomState=1)");
	        		
	        		buffer.append(" and (");
	        		buffer.append(" (select count(mr.id) from MtReply mr where mt.id=mr.meetingId and mr.userId=:userId)=0");
	        		buffer.append(" or ");
	        		buffer.append(" (:userId in (select mr.userId from MtReply mr where mt.id=mr.meetingId and mr.feedbackFlag in (:replyStateList)))");
	        		buffer.append("\t)");
	        		
	        		
		            // Keeps meetings whose time span touches the requested window, ends included.
		            // Taken together the five alternatives match exactly when beginDate <= window
		            // end and endDate >= window start; for a window 10:00 to 12:00, a 9:00 to
		            // 11:00 meeting passes through the fourth alternative.
		            buffer.append(" and (");
		            buffer.append(" (mt.beginDate>=:beginDate and mt.beginDate<=:endDate)");
		            buffer.append(" or (mt.endDate>=:beginDate and mt.endDate<=:endDate)");
		            buffer.append(" or (mt.beginDate>=:beginDate and mt.beginDate<=:endDate and mt.endDate>=:beginDate and mt.endDate<=:endDate)");
		            buffer.append(" or (mt.beginDate<=:beginDate and mt.endDate>=:beginDate)");
		            buffer.append(" or (mt.beginDate<=:beginDate and mt.endDate>=:endDate)");
		            buffer.append(")");
	        		
	                params.put("userId", userId);                	
	                params.put("confereeId", confereeIdList);
	                params.put("replyStateList", replyStateList);
	                // The window bounds come straight from conditionMap; a missing key binds null.
	                params.put("beginDate", conditionMap.get("beginDate"));
	                params.put("endDate", conditionMap.get("endDate"));
	        	}
	        	else
	        	{
	        		// A replyState value is a comma-separated list of ints, parsed the same way as
	        		// the default.
	        		String replyState = (String)conditionMap.get("replyState");
	        		if(Strings.isNotBlank(replyState))
	        		{
	        			String[] replyStates=replyState.split(",");
	            		List<Integer> replyStateList=new ArrayList<Integer>();
	            		for(int i=0;i<replyStates.length;i++)
	            		{
	            			replyStateList.add(Integer.parseInt(replyStates[i]));
	            		}
	            		//-2 表示未回复，需特殊处理
	            		if(!replyStateList.contains(-2))//若果不包含-2
	            		{
	            			buffer.append(" , MtReply mr where mt.id=mr.meetingId");
	            			buffer.append(" and mr.userId=:userId ");
	            			buffer.append(" and mr.feedbackFlag in (:replyStateList)");
	                        params.put("userId", userId);
	                        params.put("replyStateList", replyStateList);
	            		}
	            		else if(replyStateList.contains(-2) && replyStateList.size()==1)//-2并且长度为1
	            		{
	            			buffer.append(" , MtConferee mc where mt.id=mc.meetingId ");
	    	        		buffer.append(" and (mt.emceeId in (:userId) or mt.recorderId in (:userId) or mc.confereeId in (:confereeId))");
	    	        		buffer.append(" and (mt.roomState=-2 or mt.roomState=-1 or mt.roomState=1)");
	    	        		buffer.append(" and (");
	    	        		buffer.append(" (select count(mr.id) from MtReply mr where mt.id=mr.meetingId and mr.userId=:userId)=0");
	    	        		buffer.append(" )");
	                        params.put("userId", userId);                	
	                        params.put("confereeId", confereeIdList);
	            		}
	            		else
	            		{
	            			// For a mixed list such as "-2,1" the bound list becomes [-2, 1,
	            			// -100].
	            			replyStateList.add(-100);
	            			
	                		buffer.append(" , MtConferee mc where mt.id=mc.meetingId ");
	        	        		buffer.append(" and (mt.emceeId in (:userId) or mt.recorderId in (:userId) or mc.confereeId in (:confereeId))");
	        	        		buffer.append(" and (mt.roomState=-2 or mt.roomState=-1 or mt.roomState=1)");
	        	        		buffer.append(" and (");
	        	        		buffer.append(" (select count(mr.id) from MtReply mr where mt.id=mr.meetingId and mr.userId=:userId)=0");
	        	        		buffer.append(" or ");
	        	        		buffer.append(" (:userId in (select mr.userId from MtReply mr where mt.id=mr.meetingId and mr.feedbackFlag in (:replyStateList)))");
	        	        		buffer.append("\t)");
	            			
		                    params.put("userId", userId);
		                    params.put("confereeId", confereeIdList);
		                    params.put("replyStateList", replyStateList);
	            		}
	            		
			            // The same time-window filter as the default case applies after each of
			            // the three reply-state cases.
			            buffer.append(" and (");
			            buffer.append(" (mt.beginDate>=:beginDate and mt.beginDate<=:endDate)");
			            buffer.append(" or (mt.endDate>=:beginDate and mt.endDate<=:endDate)");
			            buffer.append(" or (mt.beginDate>=:beginDate and mt.beginDate<=:endDate and mt.endDate>=:beginDate and mt.endDate<=:endDate)");
			            buffer.append(" or (mt.beginDate<=:beginDate and mt.endDate>=:beginDate)");
			            buffer.append(" or (mt.beginDate<=:beginDate and mt.endDate>=:endDate)");
			            buffer.append(")");
			                params.put("beginDate", conditionMap.get("beginDate"));
			                params.put("endDate", conditionMap.get("endDate"));
	        			
	        		}
	        	}
	        	
	        }
	        else {
	        	// Every other type, 1 included, lists the user's own created meetings in the
	        	// account; type 1 also limits roomState to -2, -1 or 1.
	        	buffer.append(" where mt.isDelete=null and mt.createUser=:userId and mt.accountId=:accountId");
	        	params.put("userId", userId);
	        	params.put("accountId", accountId);
				if (type == 1) {
					buffer.append(" and (mt.roomState=-2") 
						  .append(" or mt.roomState=-1")
						  .append(" or mt.roomState=1)");
				}        	
	        }
	        // The shared state filter is skipped when stateList contains -1 or when condition is
	        // "state", which applies its own list below; so a -1 in stateList removes the state
	        // restriction.
	        if ((!stateList.contains(-1)) && !"state".equals(condition)) {
		        buffer.append(" and mt.state in (:state)");
		        params.put("state", stateList);
	        }
	        // Adds one extra filter chosen by condition, with textfield or textfield1 as its
	        // value. An unknown condition adds nothing.
	        if(Strings.isNotBlank(condition)){
	        	if("title".equals(condition)){
	        		// The condition name is also used as the HQL property and the parameter name,
	        		// so "title" produces "title like :title" bound to the escaped text inside %
	        		// signs.
	        		buffer.append(" and ").append(condition).append(" like :").append(condition);
	        		params.put(condition,"%"+SQLWildcardUtil.escape(textfield)+"%");
	        	} else if("meetingSummary".equals(condition)){
		    		if(Strings.isNotBlank(textfield)){
		    			// Text "1" also requires the user to be recorder, or emcee of a meeting
		    			// whose recorder is -1. Any non-blank text is parsed as the recordState
		    			// value, so non-numeric text throws NumberFormatException.
		    			if("1".equals(textfield)){
		    				buffer.append(" and (mt.recorderId in (:summaryId) or (mt.recorderId=-1 and mt.emceeId=:summaryId))");
		    				params.put("summaryId", userId);
		    			}
	    				buffer.append(" and mt.recordState=:summaryState");
	    				params.put("summaryState", Integer.parseInt(textfield));
		    		}
	        	} else if("room".equals(condition) && Strings.isNotBlank(textfield)){//根据会议地点搜索
					// Matches text in the meeting's meetPlace or in the name of the room joined
					// above on room.id = mt.room.
					buffer.append(" and (mt.meetPlace like :").append(condition).append(" or (room.id=mt.room and room.name like :").append(condition).append("))");
					params.put(condition, "%"+SQLWildcardUtil.escape(textfield)+"%");
				} else if ("state".equals(condition) && Strings.isNotBlank(textfield)) {
	    			// Text "30" expands to [30, -10], so archived meetings are found together with
	    			// state 30; any other number, for example "20", gives [20].
	    			List<Integer> states = new ArrayList<Integer>(2);
					states.add(Integer.parseInt(textfield));
					if (Integer.parseInt(textfield) == 30) {
						states.add(-10);
					}
					buffer.append(" and mt.state in(:state1)");
		            params.put("state1", states);
	        	} else if ("meetingNature".equals(condition) && Strings.isNotBlank(textfield)) {
	        		// The nature is bound as the text itself; "1" also accepts meetings whose
	        		// meetingType is null.
	        		buffer.append(" and (");
	        		buffer.append(" mt.meetingType = :meetingNature");
					params.put("meetingNature", textfield);
					if ("1".equals(textfield)) {
		        		buffer.append(" or mt.meetingType is null");
					}
	        		buffer.append(")");
	        	}else if("createDate".equals(condition)){
					// Despite the condition name, both bounds filter beginDate. textfield sets the
					// lower bound at the first moment of its day and textfield1 the upper bound at
					// the last moment of its day, as Datetimes computes them; either bound may be
					// omitted.
					if (Strings.isNotBlank(textfield)) {
						buffer.append(" and mt.beginDate>=:beginDate");
						params.put("beginDate",Datetimes.getTodayFirstTime(textfield));
					}
					if (Strings.isNotBlank(textfield1)) {
						buffer.append(" and mt.beginDate<=:endDate");
						params.put("endDate",Datetimes.getTodayLastTime(textfield1));
					}
	        	} else if("createUser".equals(condition)){
	        		// The creator id is taken from textfield1, trimmed and parsed as a Long.
	        		if(Strings.isNotBlank(textfield1)){
	        			buffer.append(" and mt.").append(condition).append("=:").append(condition);
	        			params.put(condition, Long.valueOf(textfield1.trim()));
	        		}
	        	} else if("meetingTypeId".equals(condition)){
	        		// The type id is taken from textfield, trimmed and parsed as a Long.
	        		if(Strings.isNotBlank(textfield)){
	        			buffer.append(" and mt.").append(condition).append("=:").append(condition);
	        			params.put(condition, Long.valueOf(textfield.trim()));
	        		}
	        	} else if("sendDept".equals(condition) && conditionMap.get("memberList")!=null ){
					List<V3xOrgMember> memberList=(List<V3xOrgMember>)conditionMap.get("memberList");
					// An empty member list returns an empty result without running any query.
					if(memberList.size() <= 0){
						return new ArrayList<MtMeeting>(0);
					}
					// Creator ids are written into the HQL as a literal list; members with ids 7
					// and 9 produce "mt.createUser in (7,9)".
					buffer.append(" and mt.createUser in");
					buffer.append(" (");
					for(int i=0;i<memberList.size();i++){
						if(i==(memberList.size()-1)){
							buffer.append(memberList.get(i).getId());
						}else{
							buffer.append(memberList.get(i).getId()).append(",");
						}
					}
					buffer.append(")");
	        	}
	        }
	        // Newest first by begin date, for every branch that reaches this point.
	        buffer.append(" order by mt.beginDate desc");
	        List<Object[]> objects = super.find(buffer.toString(), "mt.id", true, params, new Object[0]);
	        List<MtMeeting> meetingList = new ArrayList<MtMeeting>();
	        if (objects != null && objects.size() > 0) {
	            MtMeeting mtMeeting = null;
	            // One timestamp serves the whole loop, so every row is compared with the same
	            // instant.
	            Date date = new Date(System.currentTimeMillis());
	            for (int i = 0; i < objects.size(); i++) {
	                mtMeeting = new MtMeeting();
	                mtMeeting.make(objects.get(i));
					mtMeeting = get(mtMeeting.getId());
					// 已开始且结束时间已过的会议改为已结束
					if (mtMeeting.getState().equals(20) &&
							mtMeeting.getEndDate().compareTo(date) < 0) {
						mtMeeting.setState(30);
						updateState(mtMeeting.getId(), mtMeeting.getState());
					}
	                meetingList.add(mtMeeting);
	            }
	            return meetingList;
	        } else {
	            return meetingList;
	        }
        }
    }
    
    /**
     * 通过状态和时间查找所有会议！
     * @param beginDate
     * @param endDate
     * @param state
     * @return
     */
    public List<MtMeeting> getByTimeAndState(Date beginDate, Date endDate, List<Integer> state){
    	// Keeps meetings with roomState 1 whose span overlaps the window, ends included: beginDate
    	// <= end and endDate >= begin. A meeting from 10:00 to 11:00 matches the window 11:00 to
    	// 12:00 because the endpoints touch. A null or empty state list drops the state filter.
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("select mt.id,mt.title,mt.beginDate,mt.endDate,mt.conferees,mt.emceeId,mt.recorderId,mt.accountId,mt.createUser ");
    	buffer.append("from MtMeeting as mt where ");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        if(state != null && state.size() > 0){
            params.put("state", state);
            buffer.append("mt.state in(:state) and ");
        }
        params.put("roomState", 1);
        buffer.append("mt.roomState =:roomState and ");
        buffer.append("(mt.beginDate <= :endDate and mt.endDate >= :beginDate) ");
        List<Object[]> objects = super.find(buffer.toString(),-1, -1, params, new Object[0]); 
        // With no rows the empty list is returned, never null.
        List<MtMeeting> mtList = new ArrayList<MtMeeting>(0);
        if(objects != null && objects.size() > 0){
        	mtList = new ArrayList<MtMeeting>(objects.size());
        	for(int i = 0 ; i < objects.size(); i++){
        		MtMeeting meeting = new MtMeeting();
        		// makeByMtCollide fills only the nine projected columns; the rows are not reloaded
        		// as full entities.
        		meeting.makeByMtCollide(objects.get(i));
        		mtList.add(meeting);
        	}
        	return mtList;
        }else{
        	return mtList;
        }
    }
    
    /**
     * Loads the same nine columns as getByTimeAndState for one id and builds a partly filled
     * MtMeeting from the first row; returns null when no row matches.
     */
    public MtMeeting getMeeting(Long meetingId) {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("select mt.id,mt.title,mt.beginDate,mt.endDate,mt.conferees,mt.emceeId,mt.recorderId,mt.accountId,mt.createUser ");
    	buffer.append("from MtMeeting as mt where mt.id=:mtId");
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("mtId", meetingId);
        List<Object[]> objects = super.find(buffer.toString(), params);
		if (CollectionUtils.isNotEmpty(objects)) {
			MtMeeting meeting = new MtMeeting();
			meeting.makeByMtCollide(objects.get(0));
			return meeting;
		} else {
			return null;
		}
    }
    
    /**
     * 时间段，查询该时间段内有无开会。
     */
    public boolean hasMeetingAtTimeRange(Date beginDate, Date endDate, List<Integer> state){
    	// Returns true when at least one roomState-1 meeting overlaps the window. The three
    	// alternatives together match exactly when beginDate <= end and endDate >= begin, the same
    	// overlap rule as getByTimeAndState written another way. A null or empty state list drops
    	// the state filter.
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("select distinct mt.id,mt.title,mt.beginDate,mt.endDate,mt.conferees,mt.emceeId,mt.recorderId,mt.accountId,mt.createUser ");
    	buffer.append("from MtMeeting as mt where ");
    	
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        if(state != null && state.size() > 0){
            params.put("state", state);
            buffer.append("mt.state in(:state) and ");
        }
        params.put("roomState", 1);
        buffer.append("mt.roomState=:roomState and ");
        buffer.append("((mt.beginDate between :beginDate and :endDate) or (mt.beginDate <= :beginDate and mt.endDate >= :beginDate) or (mt.beginDate <= :endDate and mt.endDate >= :endDate)) "); 
        List<Object[]> objects = super.find(buffer.toString(),-1, -1, params, new Object[0]); 
        
        List<MtMeeting> mtList = null;
        if(objects != null && objects.size() > 0){
        	mtList = new ArrayList<MtMeeting>(objects.size());
        	for(int i = 0 ; i < objects.size(); i++){
        		MtMeeting meeting = new MtMeeting();
        		meeting.makeByMtCollide(objects.get(i));
        		mtList.add(meeting);
        	}
        }
        if(mtList != null && mtList.size() > 0){
        	return true;
        }else{
        	return false;
        }
    }
    
    public List testFindMyMeetingList(Map paramMap){
    	paramMap.put("title", "33");
    	paramMap.put("beanName", MtMeeting.class.getName());
    	String beanName = (String) paramMap.get("beanName");
    	String hql = "select mt,mss from "+beanName+" mt,MtSummaryScope mss where 1=1 and mt.id=mss.businessId "
    			+ " and mss.isDelete=0";
     	Map params = new HashMap();
     	if(beanName.split(",").length==1){
     		try {
				Class clazz = Class.forName(beanName);
				java.lang.reflect.Field[] fieldlist = clazz.getDeclaredFields();
				for (int i = 0; i < fieldlist.length; i++) {
					java.lang.reflect.Field  fld = fieldlist[i];
					String ftype = fld.getType().getName();
					String fname = fld.getName();
					if (paramMap.get(fname) != null) {
						if (ftype.equals("java.lang.String")) {
							hql += " and mt." + fname + " like :" + fname;
							params.put(fname, "%" + SQLWildcardUtil.escape(""+paramMap.get(fname)) + "%");
						} else if (ftype.equals("java.util.Date")) {
							//日期字段不作为查询条件
						} else {
							hql += " and mt." + fname + " = :" + fname;
							params.put(fname, paramMap.get(fname));
						}
					}
				}
				List list=super.find(hql, params);
		     	for(int i=0;i<list.size();i++){
		     		Object[] obj = (Object[]) list.get(i);
		     		MtMeeting meeting = (MtMeeting) obj[0];
		     		MtSummaryScope scope = (MtSummaryScope) obj[1];
		     	}
		     	return null;
			} catch (ClassNotFoundException e) {
				LOGGER.error("", e);
			}
     	}
     	return null;
    }
    
    /**
     * Issues one update per record that has a meeting attached, all setting the same room id. The
     * params map is reused, so only id changes between calls. A null or empty list updates
     * nothing.
     */
    public void updateMeetingRoom(List<MeetingRoomRecord> meetingRoomRecords,Long MeetingRoomId){
    	String hql = "update "
            + MtMeeting.class.getName()
            + " obj set obj.room=:roomId where obj.id=:id";
    	Map<String, Object> params = new HashMap<String, Object>();
		params.put("roomId", MeetingRoomId);
		MtMeeting mtMeeting = null;
		if(meetingRoomRecords != null && meetingRoomRecords.size() > 0){
			for (MeetingRoomRecord meetingRoomRecord : meetingRoomRecords) {
				mtMeeting = meetingRoomRecord.getMeeting();
				if(mtMeeting != null){
					params.put("id", mtMeeting.getId());
					super.bulkUpdate(hql, params);
				}
			}
		}
    }
    
    /**
     * Lists meetings of the given type whose end date is now or later. When isDelete is false,
     * only rows with a null isDelete are kept; when it is true, no isDelete filter is added.
     */
    public List<MtMeeting> findAllMeetingByMeetingType(boolean isDelete, Long typeId) {
		String hql = "from MtMeeting as obj where obj.meetingTypeId=:meetingTypeId and obj.endDate >=:endDate";
		Map<String, Object> params = new HashMap<String, Object>();
		if (!isDelete) {
			hql = hql + " and obj.isDelete is null";
		}
		params.put("meetingTypeId", typeId);
		params.put("endDate", new Date());
		List<MtMeeting> result = super.find(hql, -1, -1, params, new Object[0]);
		return result;
	}
    
    /**
     * Returns every comment on the meeting, oldest first.
     */
    public List<MtComment> getAllCommentById(Long meetingId) {
    	String hql = "from MtComment as obj where obj.meetingId=:meetingId order by obj.createDate asc";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("meetingId", meetingId);
		return super.find(hql,-1,-1,params, new Object[0]);
	}
	
	/**
	 * Returns the first comment with this id, or null when none matches.
	 */
	public MtComment getCommentById(Long commentId){
		String hql = "from MtComment as obj where obj.id=:commentId order by obj.createDate asc";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("commentId", commentId);
		List<MtComment> list = super.find(hql,-1,-1,params, new Object[0]);
		if(CollectionUtils.isNotEmpty(list)){
			return list.get(0);
		}else{
			return null;
		}
	}

	/**
	 * Returns every comment attached to the reply, oldest first.
	 */
	public List<MtComment> getAllCommentByReplyId(Long replyId){
		String hql = "from MtComment as obj where obj.replyId=:replyId order by obj.createDate asc";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("replyId", replyId);
		return super.find(hql,-1,-1,params, new Object[0]);
	}
	
	/**
	 * Decides membership from the meeting's state. For states other than 20, 30, 40 and -10 it
	 * counts undeleted CtpAffair rows with app 6 for the user on the meeting; for those four
	 * states it counts undeleted MtSummaryScope rows of businessType 1, 6, 7 or 8. Returns true
	 * only when the count is above zero.
	 */
	public boolean isOfTheMeeting(long userId, MtMeeting bean){
		Map<String,Object> params = new HashMap<String,Object>();
		StringBuffer hql = new StringBuffer();
		boolean isOpened = bean.getState() == 20
				|| bean.getState() == 30 
				|| bean.getState() == 40 
				|| bean.getState() == -10;
		if(!isOpened){
			hql.append("select count(mt.id) from MtMeeting mt, CtpAffair a where mt.id=a.objectId");
			hql.append(" and a.app=6");
			hql.append(" and a.delete=false");
			hql.append(" and mt.id=:meetingId");
			hql.append(" and a.memberId=:memberId");
			params.put("meetingId", bean.getId());
			params.put("memberId", userId);
		}else{
			hql.append("select count(mt.id) from MtMeeting mt, MtSummaryScope mts where mt.id=mts.businessId and mts.businessType in (1,6,7,8)");
			hql.append(" and mts.isDelete=false");
			hql.append(" and mt.id=:meetingId");
			hql.append(" and mts.entityId=:memberId");
			params.put("meetingId", bean.getId());
			params.put("memberId", userId);
		}
		List list = super.find(hql.toString(),params);
		if(list!=null&&list.size()>0&&((Number) list.get(0)).longValue()>0)
			return true;
		else 
			return false;
	}
	
	/**
	 * Returns -2 when the user has no reply to the meeting. Otherwise a second query reads the
	 * feedbackFlag values and returns the first one, or 0 when that query returns nothing.
	 * Pagination.setNeedCount(false) is called again before the second find.
	 */
	public int getMeetingReplyState(long userId, MtMeeting bean){
		Map<String,Object> params=new HashMap<String, Object>();
		StringBuffer hql = new StringBuffer();
		hql.append("select count(mr.id) from MtReply mr where mr.userId = :userId and meetingId in (:meetingId)");
		params.put("userId", userId);
		params.put("meetingId", bean.getId());
		List list;
		Pagination.setNeedCount(false);
		list=super.find(hql.toString(),params);
		int replyState =0;	
		if(list!=null && list.size()>0 && ((Number) list.get(0)).longValue()>0){
			hql = new StringBuffer();
			hql.append("select mr.feedbackFlag from MtReply mr where mr.userId = :userId and meetingId in (:meetingId)");
			params.put("userId", userId);
			params.put("meetingId", bean.getId());
			Pagination.setNeedCount(false);
			list=super.find(hql.toString(),params);
			if(list!=null && list.size()>0){         //当前人员预约的状态
				replyState=(Integer) list.get(0);	
			}			
		}else{
			replyState=-2;
		}
		
		return replyState;
	}
	
	
	 /**
	  * 获取用户对会议的回复状态
	  * @param userId
	  * @param mIds
	  * @param proxyIds
	  * @return ArrayList<Object[]{subState,nodePolicy,objectId,memberId}>
	  */
	public List<Object[]> getUserReplyStates(Long userId, List<Long> mIds, List<Long> proxyIds) {
		// Each row holds subState, nodePolicy, objectId and memberId, in that order. The member
		// ids searched are the proxy ids plus userId itself, and only undeleted affairs of the
		// meeting application count. When mIds is empty no query runs and an empty list is
		// returned; the result is never null.
		List<Object[]> rets = null;
		if (Strings.isNotEmpty(mIds)) {
			StringBuilder hql = new StringBuilder();
			hql.append("select affair.subState,affair.nodePolicy,affair.objectId,affair.memberId from CtpAffair affair ");
			hql.append(" where affair.app=:app and affair.delete=:delete and affair.memberId in (:memberIds) and affair.objectId in (:objectIds)");
			Map<String,Object> params = new HashMap<String,Object>();
			params.put(MeetingQueryCondition.delete.name(), Boolean.FALSE);
			params.put(MeetingQueryCondition.app.name(), ApplicationCategoryEnum.meeting.key());
			List<Long> memberIds = new ArrayList<Long>();
			memberIds.addAll(proxyIds);
			memberIds.add(userId);
			params.put("memberIds", memberIds);
			params.put("objectIds", mIds);
			rets = DBAgent.find(hql.toString(),params);
		}
		if(rets==null){
			rets=new ArrayList<Object[]>();
		}
		return rets;
	}

		/**
		 * Returns one [meetingId, feedbackFlag] row per reply of the user across the given
		 * meetings; a meeting without a reply from the user contributes no row.
		 */
		public List<Object[]> getReplyStates(List<Long> meetingIds,Long userId){
			Map<String,Object> params=new HashMap<String, Object>();
			StringBuffer hql = new StringBuffer();
			hql.append("select mr.meetingId,mr.feedbackFlag from MtReply mr where mr.userId = :userId and meetingId in (:meetingId)");
			params.put("userId", userId);
			params.put("meetingId", meetingIds);
			List<Object[]> list=super.find(hql.toString(),params);
			return list;
		}
    
    /**
     * Counts meetings created between begin and end, both ends included; returns 0 when the query
     * returns no row.
     */
    public Integer getCountByBeginAndEndTime(Date begin, Date end) {
        String hql = "select count(id) from MtMeeting where createDate >=:begin and createDate <=:end";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("begin", begin);
        params.put("end", end);
        List count = super.find(hql, params);
        if (CollectionUtils.isNotEmpty(count)) {
            return ((Number) count.get(0)).intValue();
        } else {
            return 0;
        }
    }
    
    @SuppressWarnings("unchecked")
	public List<Long> findIndexResumeIDList(final Date starDate,final Date endDate, final Integer firstRow, final Integer  pageSize ){
        return (List<Long>) super.getHibernateTemplate().execute(new HibernateCallback() {			 
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
               String hql="select id from  MtMeeting  where createDate>=? and createDate<=? order by createDate desc";
               Query query = session.createQuery(hql);
               query.setParameter(0,starDate);
               query.setParameter(1,endDate);
               query.setFirstResult(firstRow);
               query.setMaxResults(pageSize);
               return query.list();
            }
         }
       );
   }
    
    
    /**
     * True when at least one conferee row links the user to the meeting.
     */
    public boolean hasConfereeByMtIdAndUserId(Long meetingId,Long userId){
    	String hql = "FROM MtConferee AS obj WHERE obj.meetingId=:meetingId AND obj.confereeId=:userId";
    	Map<String, Object> params = new HashMap<String, Object>();
        params.put("meetingId", meetingId);
        params.put("userId", userId);
    	List<MtConferee> list=super.find(hql,params);
    	if(CollectionUtils.isEmpty(list)){
    		return false;
    	}else{
    		return true;
    	}
    	
    }
    
    /**
     * 删除指定重复会议中未开始、未结束的会议
     * @param periodicityInfoId 重复会议id
     */
    public void delNotBeginMeetingsByPeriodicityInfoId(Long periodicityInfoId) {
        // 删除未开始的和未结束的
        String hql = "delete from MtMeeting where " +
                "state in (:state) and " +
                "periodicityInfoId = :periodicityInfoId ";
        // Deletes by bulk HQL every meeting in the series whose state is 10 or 50; meetings in any
        // other state remain.
        Map<String, Object> params = new HashMap<String, Object>();
        List<Integer> states = new ArrayList<Integer>();
        states.add(10);
        states.add(50);
        params.put("state", states);
        params.put("periodicityInfoId", periodicityInfoId);
        super.bulkUpdate(hql, params);
    }
    /**
     * 查找指定重复会议未开始、未结束的会议id
     * @param periodicityInfoId
     * @return
     */
    public List findNotBeginMeetingsByPeriodicityInfoId(Long periodicityInfoId) {
         // Returns only the ids of series meetings in state 10 or 50, earliest begin first.
         String hql = "select id from MtMeeting where " +
                "state in (:state) and " +
                "periodicityInfoId = :periodicityInfoId order by beginDate ";
        Map<String, Object> params = new HashMap<String, Object>();
        List<Integer> states = new ArrayList<Integer>();
        states.add(10);
        states.add(50);
        params.put("state", states);
        params.put("periodicityInfoId", periodicityInfoId);
        return super.find(hql,-1, -1, params, new Object[0]);
    }    
    
    /**
     * Same filter and order as findNotBeginMeetingsByPeriodicityInfoId but returns the entities.
     */
    public List<MtMeeting> findNotBeginMeetingBeansByPeriodicityInfoId(Long periodicityInfoId) {
        String hql = "from MtMeeting where " +
               "state in (:state) and " +
               "periodicityInfoId = :periodicityInfoId order by beginDate ";
       Map<String, Object> params = new HashMap<String, Object>();
       List<Integer> states = new ArrayList<Integer>();
       states.add(10);
       states.add(50);
       params.put("state", states);
       params.put("periodicityInfoId", periodicityInfoId);
       return super.find(hql,-1, -1, params, new Object[0]);
   }     
    
    /**
     * 重复会议结束一次后，取它相邻的会议id
     * @param periodicityInfoId
     * @return
     */
    public Long findNextMeetingIdInPeriodicityInfo(long periodicityInfoId,long finishMeetingId){
        // Picks the earliest-beginning meeting in the series other than finishMeetingId whose
        // state is not 30 and roomState is not 2. All matching ids are fetched and the first is
        // returned; null when none remain.
        String hql = "select id from MtMeeting where " +
           "state<>:state and " +
           "id <>:finishMeetingId and " +
           "periodicityInfoId = :periodicityInfoId and " +
     	   "roomState <>:roomState " +
           "order by beginDate ";
   		Map<String, Object> params = new HashMap<String, Object>();
   		params.put("state", 30);
   		params.put("finishMeetingId", finishMeetingId);
   		params.put("periodicityInfoId", periodicityInfoId);
   		params.put("roomState", 2);
   		List list = super.find(hql,-1,-1, params, new Object[0]);
   		if(Strings.isNotEmpty(list)){
   		      long mid=((Long) list.get(0)).longValue();
   		      return mid;
   		}
		return null;
    }    

    
    /**
     * 按开始时间查找指定重复会议中第一个未结束、未取消的会议id
     * @param periodicityInfoId
     * @return
     */
    public Long findLastMeetingIdInPeriodicityInfo(long periodicityInfoId,long finishMeetingId){
       // Uses the same state and roomState filter as findNextMeetingIdInPeriodicityInfo without
       // excluding any id, and passes 0 and 1 to find so that only the first row by begin date is
       // read; returns null when none match.
       String hql = "select id from MtMeeting where " +
          "state<>:state  and " +
          "periodicityInfoId = :periodicityInfoId and " +
    	  "roomState <>:roomState " +
          "order by beginDate ";
  		Map<String, Object> params = new HashMap<String, Object>();
  		params.put("state", 30);
  		params.put("periodicityInfoId", periodicityInfoId);
  		params.put("roomState", 2);
  		List list = super.find(hql, 0, 1,params, new Object[0]);
  		if(Strings.isNotEmpty(list)){
  		      long mid=((Long) list.get(0)).longValue();
  		      return mid;
  		}
		return null;
    }       
    

    /**
     * 查找指定重复会议中的全部会议
     * @param periodicityInfoId 重复会议id
     */
    public List<MtMeeting> findAllMeetingsByPeriodicityId(long periodicityInfoId) {
        // Every meeting in the series, whatever its state, earliest first.
        String hql = " from MtMeeting where " +
                "periodicityInfoId = :periodicityInfoId order by beginDate";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("periodicityInfoId", periodicityInfoId);
        List list = super.find(hql,-1,-1, params, new Object[0]);
        return list;
    }
    /**
     * 查找指定重复会议中已设置会议室的会议
     * @param periodicityInfoId 重复会议id
     */
     public List<MtMeeting> findAllMeetingsHasRoomByPeriodicityId(long periodicityInfoId) {
        // Series meetings whose room field is set, earliest first.
        String hql = " from MtMeeting where " +
                "periodicityInfoId = :periodicityInfoId and room is not null order by beginDate";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("periodicityInfoId", periodicityInfoId);
        List list = super.find(hql,-1,-1, params, new Object[0]);
        return list;
    }   
    
     
    /**
     * 查找指定重复会议中未开始、未结束的会议
     * @param periodicityInfoId 重复会议id
     */
    public List<MtMeeting> findMeetingsByPeriodicityId(long periodicityInfoId) {
        // Series meetings in state 10 or 50, earliest first, returned as entities.
        String hql = " from MtMeeting where " +
                "periodicityInfoId = :periodicityInfoId and state in (:state) order by beginDate";
        Map<String, Object> params = new HashMap<String, Object>();
        List<Integer> states = new ArrayList<Integer>();
        states.add(10);
        states.add(50);
        params.put("state", states);
        params.put("periodicityInfoId", periodicityInfoId);
        List list = super.find(hql,-1,-1, params, new Object[0]);
        return list;
    }    
	
    /**
     * 查找指定重复会议中未开始、未占用资源的会议
     * @param periodicityInfoId 重复会议id
     */
    public List<MtMeeting> findNotBeginAndNotPermRoomMeetingsByPeriodicityId(long periodicityInfoId) {
        // Series meetings in state 10 or 50 that also have roomState 0, earliest first.
        String hql = " from MtMeeting where " +
                "periodicityInfoId = :periodicityInfoId and state in (:state) and roomState = :roomState order by beginDate";
        Map<String, Object> params = new HashMap<String, Object>();
        List<Integer> states = new ArrayList<Integer>();
        states.add(10);
        states.add(50);
        params.put("state", states);
        params.put("roomState", 0);
        params.put("periodicityInfoId", periodicityInfoId);
        List list = super.find(hql,-1,-1, params, new Object[0]);
        return list;
    }	
 
	/**
	 * 查找指定重复会议中未占用资源的会议
	 * @param periodicityInfoId 重复会议id
	 */
	 public List<MtMeeting> findNotPermRoomMeetingsByPeriodicityId(long periodicityInfoId) {
	     // Series meetings with roomState 0, in any state, earliest first.
	     String hql = " from MtMeeting where " +
	             "periodicityInfoId = :periodicityInfoId  and roomState = :roomState order by beginDate";
	     Map<String, Object> params = new HashMap<String, Object>();
	     params.put("roomState", 0);
	     params.put("periodicityInfoId", periodicityInfoId);
	     List list = super.find(hql,-1,-1, params, new Object[0]);
	     return list;
	 }	

    /**
     * 查找从指定重复会议中单独修改出来的会议
     * @param periodicityInfoId 重复会议id
     */
     public List<MtMeeting> findSingleModifyInPeriodicity(long periodicityInfoId) {
        // Matches rows whose periodicityInfoId2 holds the series id while periodicityInfoId is
        // null.
        String hql = " from MtMeeting where " +
                "periodicityInfoId2 = :periodicityInfoId  and periodicityInfoId is null ";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("periodicityInfoId", periodicityInfoId);
        List list = super.find(hql,-1,-1, params, new Object[0]);
        return list;
    }	    

    /**
     * 查找指定重复会议中已开始、已结束或已归档的会议
     * @param periodicityInfoId 重复会议id
     */
     public List<MtMeeting> findBeginOrEndMeetingsByPeriodicityId(long periodicityInfoId) {
        // Series meetings in state 20, 30, 40 or -10, earliest first.
        String hql = " from MtMeeting where " +
                "periodicityInfoId = :periodicityInfoId and state in (:state) order by beginDate";
        Map<String, Object> params = new HashMap<String, Object>();
        List<Integer> states = new ArrayList<Integer>();
        states.add(20);
        states.add(30);
        states.add(40);
        states.add(-10);
        params.put("state", states);
        params.put("periodicityInfoId", periodicityInfoId);
        List list = super.find(hql,-1,-1, params, new Object[0]);
        return list;
    }	  



}
