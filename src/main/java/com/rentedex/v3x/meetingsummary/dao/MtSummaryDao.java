/*
 * Builds and runs HQL queries for meeting summaries and wraps the basic save, update, delete and
 * state changes on them. Three list queries exist: the reviewer's queue (summary joined to auditor
 * rows), the user's own or visible summaries chosen by a numeric type and a list kind, and a
 * column-only list for visible or draft summaries. All three read the same keys from the caller's
 * condition map ("textfield", "textfield1", "condition", plus method-specific ones). They append
 * the same optional filter block to the query, then order by newest creation date. Column-only
 * rows come back as Object arrays and are turned into MtSummary objects with make or
 * makeSummaryObject, so the select lists and those methods must agree on column order.
 */
package com.rentedex.v3x.meetingsummary.dao;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.v3x.common.authenticate.domain.MemberAgentBean;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meetingsummary.domain.MtSummaryScope;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MtSummaryDao extends BaseHibernateDao<MtSummary> {
    
    
    /**
     * Column list for the reviewer queue. Each result row is an Object array in exactly this order
     * and is passed to MtSummary.make, so reordering, adding or removing a column changes what
     * every position of the row holds. The last auditor columns come from the joined
     * MtSummaryAuditor alias msa, so this list only works in a query that declares that alias.
     */
    public static final String MT_AUDIT_SUMMARY_SELECT = " ms.id, ms.meetingId, ms. hasAttachments, ms.mtName, ms.mtTypeName, ms.state, " +
                                                    "ms.auditNum, ms.createUser, ms.createDate, ms.mtBeginDate, ms.mtEndDate, ms.mtRoomName, ms.accountId, msa.auditorId, msa.recieveDate, ms.dataFormat";
    /**
     * Column list for the visible-summary list, with no auditor columns. Its rows go to
     * MtSummary.makeSummaryObject, so the order here must match what that method reads. It is used
     * with "select distinct", so duplicate rows produced by the scope join collapse into one.
     */
    public static final String SUMMARY_PUBLISH_LIST_SELECT =  " ms.id, ms.meetingId, ms. hasAttachments, ms.mtName, ms.mtTypeName, ms.state,  ms.createUser, ms.createDate, ms.mtBeginDate, ms.mtEndDate, ms.mtRoomName, ms.accountId" +
                                        ", ms.dataFormat";
    /**
     * 查询待审核的会议纪要
     */
    public List<MtSummary> findAuditMtSummaryList(String listType, HashMap<String, Object> conditionMap)  {
    	
    	// A value stored under any of these keys with another type fails with ClassCastException
    	// here rather than in the query. value1 carries text and range starts, and value2 carries
    	// range ends and user ids.
    	String value1 = conditionMap.get("textfield") == null ? null : (String) conditionMap.get("textfield");
    	String value2 = conditionMap.get("textfield1") == null ? null : (String) conditionMap.get("textfield1");
    	String condition = conditionMap.get("condition") == null ? null : (String) conditionMap.get("condition");
    	// Both lists are always bound into "in" clauses below, so the caller must supply them.
    	// Only agentModel is optional.
    	List<Long> auditIdList = conditionMap.get("auditIdList") == null ? null : (List<Long>) conditionMap.get("auditIdList");
        List<Integer> stateList = conditionMap.get("stateList") == null ? null : (List<Integer>) conditionMap.get("stateList");
        AgentModel agentModel = conditionMap.get("agentModel") == null ? null : (AgentModel) conditionMap.get("agentModel");
        // When an agency record is passed, the queue is cut down to auditor rows received inside
        // that agency's start and end dates, both inclusive.
        boolean isAgent = (agentModel != null);
        
    	
    	Map<String, Object> params = new HashMap<String, Object>();
    	StringBuffer buffer = new StringBuffer();
		buffer.append("select " + MT_AUDIT_SUMMARY_SELECT);
		buffer.append(" from MtSummary as ms, MtSummaryAuditor msa ");
		// Inner join on the auditor row. A summary with several matching auditor rows (for
		// example, two ids from auditIdList) appears once per row.
		buffer.append("WHERE ms.id=msa.businessId ");
		
        buffer.append(" AND msa.state in(:state) ");
        buffer.append("AND msa.isDelete=:isDelete ");
        params.put("state", stateList);
        params.put("isDelete", false);
        

        //未通过的会议纪要不能审核 
        buffer.append(" and ms.state not in (" + MtSummary.SUMMARY_STATE_NOTPASSED + ") ");
        
		buffer.append(" and msa.auditorId in (:auditId) ");
		params.put("auditId", auditIdList);
		
		if(isAgent){
            buffer.append(" and msa.recieveDate>=:beginAgentDate and msa.recieveDate<=:endAgentDate");
            params.put("beginAgentDate", agentModel.getStartDate());
            params.put("endAgentDate", agentModel.getEndDate());
        }
		
    	// Optional filter chosen by the "condition" key. An unknown or blank condition adds
    	// nothing. Only one branch runs, so branches can reuse parameter names such as beginDate.
    	// This same block is copied into the other two find methods, so any change has to be made
    	// in all three.
    	if(Strings.isNotBlank(condition)){
        	// A text match on the summary name. value1 has its SQL wildcards escaped and is
        	// wrapped in percent signs, so "a_b" searches for the literal text anywhere, as
        	// "%a\_b%" (escape form as produced by SQLWildcardUtil).
        	if("mtName".equals(condition)){
                buffer.append(" and ms." + condition + " like :"+condition);
                params.put(condition, "%" + SQLWildcardUtil.escape(value1) + "%"); 
            } else if("mtTypeName".equals(condition)){
                buffer.append(" and ms." + condition + " like :"+condition);
                params.put(condition, "%" + SQLWildcardUtil.escape(value1) + "%"); 
            } else if("meetingNature".equals(condition) && Strings.isNotBlank(value1)){
                buffer.append(" and (");
                buffer.append(" ms.meetingType = :meetingNature");
                params.put("meetingNature", value1); 
                if("1".equals(value1)){
                    buffer.append(" or ms.meetingType is null");
                }
                buffer.append(")");
            } else if("createDate".equals(condition)){
                if(Strings.isNotBlank(value1)){
                    buffer.append(" and ms." + condition + ">=:beginDate");
                    params.put("beginDate",Datetimes.getTodayFirstTime(value1)); 
                }
                if(Strings.isNotBlank(value2)){
                    buffer.append(" and ms." + condition + "<=:endDate");
                    params.put("endDate",Datetimes.getTodayLastTime(value2)); 
                }
            }else if("mtBeginDate".equals(condition)){
                if(Strings.isNotBlank(value1)){
                    buffer.append(" and ms." + condition + ">=:beginDate");
                    params.put("beginDate",Datetimes.getTodayFirstTime(value1)); 
                }
                if(Strings.isNotBlank(value2)){
                    buffer.append(" and ms." + condition + "<=:endDate");
                    params.put("endDate",Datetimes.getTodayLastTime(value2)); 
                }
            } else if("mtCreateUser".equals(condition)){
                if(Strings.isNotBlank(value2)){
                    buffer.append(" and ms." + condition + " = :" + condition);
                    params.put(condition, Long.valueOf(value2.trim()));
                }
            } else if("state".equals(condition)){
                List<Integer> stateValues = new ArrayList<Integer>();
                if(value1 != null){
                    for(String stateValue : value1.split(",")){
                        if(Strings.isNotBlank(stateValue)){
                            stateValues.add(Integer.valueOf(stateValue.trim()));
                        }
                    }
                }
                // No usable state value yields "in (null)", which matches no row in SQL, so an
                // empty state filter returns nothing instead of everything.
                if(stateValues.isEmpty()){
                    buffer.append(" and ms." + condition + " in (null)");
                }else{
                    buffer.append(" and ms." + condition + " in (:stateCondition)");
                    params.put("stateCondition", stateValues);
                }
            } else if("summaryCreateDate".equals(condition)){
                if(Strings.isNotBlank(value1)){
                    buffer.append(" and ms.createDate>=:beginDate");
                    params.put("beginDate",Datetimes.getTodayFirstTime(value1)); 
                }
                if(Strings.isNotBlank(value2)){
                    buffer.append(" and ms.createDate<=:endDate");
                    params.put("endDate",Datetimes.getTodayLastTime(value2)); 
                }
            }else if(Strings.isNotBlank(condition)){
                if("createUser".equals(condition)){               
                    if(Strings.isNotBlank(value2)){
                        buffer.append(" and ms." + condition + "=:createUserCondition");
                        params.put("createUserCondition", Long.valueOf(value2.trim()));
                    } 
                } else if("sendDept".equals(condition) && conditionMap.get("memberList") != null ){
                    List<V3xOrgMember> memberList = (List<V3xOrgMember>) conditionMap.get("memberList");
                    if(memberList.size() > 0){
                        buffer.append(" and ms.createUser in (");
                        for (int i = 0; i < memberList.size(); i++) {
                            buffer.append(memberList.get(i).getId());
                            if (i != memberList.size()-1){
                                buffer.append(",");
                            }
                        }   
                        buffer.append(")");                    
                    }    
                } 
            } 
        }
    	
    	
		buffer.append(" order by ms.createDate desc");
	
		// Rows are column arrays in MT_AUDIT_SUMMARY_SELECT order, each copied into a new
		// MtSummary. The method returns an empty list, never null, when there are no rows.
		List<Object[]> objects = super.find(buffer.toString(), params);
		List<MtSummary> summaryList = new ArrayList<MtSummary>();
		if(objects!=null&&objects.size()>0){
			MtSummary mtSummary = null;
			for(int i=0;i<objects.size();i ++){
				mtSummary = new MtSummary();
				mtSummary.make(objects.get(i));
				summaryList.add(mtSummary);
			}
			return summaryList;
		}else{
			return summaryList;
		}
		
    	
    }
    
    /**
     * type 1 lists the user's own summaries, type 2 lists auditor assignments for the user and
     * anyone they act for, and type 3 lists own summaries plus those the user is in scope of.
     * listType picks the state set. The user comes from CurrentUser, and accountId from the
     * condition map.
     */
    public List<MtSummary> findMyMtSummaryList(int type, String listType, HashMap<String, Object> conditionMap) {
        String value1 = conditionMap.get("textfield") == null ? null : (String) conditionMap.get("textfield");
        String value2 = conditionMap.get("textfield1") == null ? null : (String) conditionMap.get("textfield1");
        String condition = conditionMap.get("condition") == null ? null : (String) conditionMap.get("condition");
        User user = CurrentUser.get();
        
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuffer buffer = new StringBuffer();
        // Set only in case 2. After the query they decide how each result is marked as handled by
        // proxy. At most one of them is true.
        boolean agentFlag=false;//是否有正常的代理
        boolean agentToFlag=false;//是否是被代理人
        switch (type) {
        case 1:{
            // Own summaries in the given account that are not deleted. listType maps to states:
            // "draft" gives draft and cancelled; "all" gives not-audited, auditing, passed,
            // not-passed and published; "waitAudit" gives not-audited and auditing; "passed" gives
            // passed and published. Any other value, null included, gives not-passed only.
            buffer.append("select ms from MtSummary ms");
            buffer.append(" where ms.createUser=:createUser and ms.accountId=:accountId and ms.isDelete=:isDelete");
            params.put("createUser", user.getId());
            params.put("accountId", (Long)conditionMap.get("accountId"));
            params.put("isDelete", false);//过滤删除
            
            if("draft".equals(listType)){
                buffer.append(" and ms.state in(:state)");
                List<Integer> state = new ArrayList<Integer>();
                state.add(MtSummary.SUMMARY_STATE_DARFT);
                state.add(MtSummary.SUMMARY_STATE_CANCLE);
                params.put("state", state);
            } else if("all".equals(listType)){
                buffer.append(" and ms.state in(:state)");
                List<Integer> state = new ArrayList<Integer>();
                state.add(MtSummary.SUMMARY_STATE_NOTAUDIT);
                state.add(MtSummary.SUMMARY_STATE_AUDITING);
                state.add(MtSummary.SUMMARY_STATE_PASSED);
                state.add(MtSummary.SUMMARY_STATE_NOTPASSED);
                state.add(MtSummary.SUMMARY_STATE_PUBLISH);
                params.put("state", state);
            } else if("waitAudit".equals(listType)){
                buffer.append(" and ms.state in(:state)");
                List<Integer> state = new ArrayList<Integer>();
                state.add(MtSummary.SUMMARY_STATE_NOTAUDIT);
                state.add(MtSummary.SUMMARY_STATE_AUDITING);
                params.put("state", state);
            }else if("passed".equals(listType)){
                buffer.append(" and ms.state in(:state)");
                List<Integer> state = new ArrayList<Integer>();
                state.add(MtSummary.SUMMARY_STATE_PASSED);
                state.add(MtSummary.SUMMARY_STATE_PUBLISH);
                params.put("state", state);
            }else {
                buffer.append(" and ms.state=:state");
                params.put("state", MtSummary.SUMMARY_STATE_NOTPASSED);
            }
            break;
        }
        case 2:{
        	// Selects summary and auditor entity pairs. The updateDate = recieveDate join keeps
        	// only the auditor row received when the summary was last updated, so older audit
        	// rounds are left out.
        	buffer.append("SELECT ms,msa FROM MtSummary ms");
    		buffer.append(", MtSummaryAuditor msa WHERE ms.id=msa.businessId AND ms.updateDate=msa.recieveDate AND ms.accountId=:accountId");
    		buffer.append(" AND ms.state in(:msState) AND msa.isDelete=:isDelete ");
            params.put("accountId", (Long)conditionMap.get("accountId"));
    		
    		// The first non-empty list wins. Rows from getAgentModelList set agentFlag, and rows
    		// from getAgentModelToList are used only when the first list is empty, setting
    		// agentToFlag.
    		List<AgentModel> _agentModelList = MemberAgentBean.getInstance().getAgentModelList(user.getId());
    		List<AgentModel> _agentModelToList = MemberAgentBean.getInstance().getAgentModelToList(user.getId());
    		List<AgentModel> agentModelList=null;
    		if(_agentModelList!=null && !(_agentModelList.isEmpty())){
    			agentModelList = _agentModelList;
    			agentFlag = true;
    		}else if(_agentModelToList!=null && !_agentModelToList.isEmpty()){
    			agentModelList = _agentModelToList;
    			agentToFlag = true;
    		}
    		// Keeps agency records whose "&"-separated option list contains the meeting category
    		// key and whose window strictly contains the current time. Each option must parse as
    		// an int, or NumberFormatException is thrown. A record is added once per matching
    		// option.
    		List<AgentModel> edocAgent = new ArrayList<AgentModel>();
    		if(agentModelList!=null && !agentModelList.isEmpty()){
    			Date now = new Date();
    			for(AgentModel agentModel : agentModelList){
    				String agentOptionStr = agentModel.getAgentOption();
	                String[] agentOptions = agentOptionStr.split("&");
	                for(String agentOption : agentOptions){
	                	int _agentOption = Integer.parseInt(agentOption);
	                	if(_agentOption == ApplicationCategoryEnum.meeting.key() && agentModel.getStartDate().before(now) && agentModel.getEndDate().after(now)){
	                		edocAgent.add(agentModel);
	                	}
	                }
    			}
    		}
    		// With no active meeting agency, both flags are cleared. The query then uses only the
    		// user's own id, and no result is marked as a proxy item.
    		if(edocAgent==null || edocAgent.isEmpty()){
    			agentFlag = false;
        		agentToFlag = false;
    		}
    		
    		if(edocAgent==null || edocAgent.isEmpty()){
    			buffer.append(" and msa.auditorId=:userId ");
    			params.put("userId", user.getId());
    		}else if(!agentToFlag){//如果不是被代理人
//    			允许多个代理人同时都可以处理
    			buffer.append("and (");
    			buffer.append(" msa.auditorId=:userId ");
    			params.put("userId", user.getId());
    			buffer.append("   or ");
    			int i=0;
    			for(AgentModel agent : edocAgent){
    				if(i!=0){
    					buffer.append(" or ");
    				}
    				buffer.append(" ( msa.auditorId=:edocAgentToId" + i);
    				params.put("edocAgentToId" + i, agent.getAgentToId());
    				buffer.append(" )");
    				i++;
    			}
    			buffer.append(" )");
    		}else{//如果是被代理人
        		// A user who is being acted for still queries only their own auditor rows. The
        		// results are marked as proxy items after the query.
        		buffer.append(" and msa.auditorId=:userId ");
        		params.put("userId", user.getId());
        	}
    		
        	// The summary-state filter for the reviewer view: not-audited, auditing and passed.
        	// Not-passed and published summaries never appear here.
        	List<Integer> msState = new ArrayList<Integer>();
    		msState.add(MtSummary.SUMMARY_STATE_NOTAUDIT);//待审核
        	msState.add(MtSummary.SUMMARY_STATE_AUDITING);//审核中
        	msState.add(MtSummary.SUMMARY_STATE_PASSED);//审核通过
        	params.put("msState", msState);
        	params.put("isDelete", false);//过滤删除

            // The auditor-row state separates the lists. "waitAudit" keeps rows with state 1 and
            // "audited" keeps all others. Any other listType applies no auditor-state filter.
            if("audited".equals(listType)){
            	buffer.append(" and msa.state !=:state");
            	params.put("state", 1);
            }else if("waitAudit".equals(listType)){
            	buffer.append(" and msa.state=:state");
            	params.put("state", 1);
            }
            break;
        }
        case 3:{
            // Drafts come only from the user's own summaries. Other lists also include summaries
            // whose meeting has a non-deleted scope row for the user in one of the four scope
            // types. distinct removes repeats caused by several matching scope rows.
            if("draft".equals(listType)){
                buffer.append("select distinct ms from MtSummary ms");
                buffer.append(" where ms.createUser=:createUser and ms.accountId=:accountId and ms.isDelete=:isDelete");
            } else {
                buffer.append("select distinct ms from MtSummary ms, MtSummaryScope mss");
                buffer.append(" where ms.meetingId=mss.businessId and mss.businessType in (:businessType)");
                buffer.append(" and ((mss.entityId=:entityId and mss.isDelete=0)");
                buffer.append(" or (ms.createUser=:createUser and ms.accountId=:accountId and ms.isDelete=:isDelete)");
                buffer.append(")");
                List<Integer> businessTypes = new ArrayList<Integer>();
                businessTypes.add(MtSummaryScope.MT_SCOPE_TYPE_MEETING);
                businessTypes.add(MtSummaryScope.MT_SCOPE_TYPE_MEETING_SUMMARY);
                businessTypes.add(MtSummaryScope.MT_SCOPE_TYPE_MEETING_EMCEE);
                businessTypes.add(MtSummaryScope.MT_SCOPE_TYPE_MEETING_RECORDER);
                
                params.put("businessType", businessTypes);
                params.put("entityId", user.getId());
            }
            // These three are bound in both branches because both query shapes reference
            // createUser, accountId and isDelete.
            params.put("createUser", user.getId());
            params.put("accountId", (Long)conditionMap.get("accountId"));
            //过滤删除的数据
            params.put("isDelete", false);
            
            // Same listType-to-state mapping as in case 1.
            if("draft".equals(listType)){
                buffer.append(" and ms.state in(:state)");
                List<Integer> state = new ArrayList<Integer>();
                state.add(MtSummary.SUMMARY_STATE_DARFT);
                state.add(MtSummary.SUMMARY_STATE_CANCLE);
                params.put("state", state);
            } else if("all".equals(listType)){
                buffer.append(" and ms.state in(:state)");
                List<Integer> state = new ArrayList<Integer>();
                state.add(MtSummary.SUMMARY_STATE_NOTAUDIT);
                state.add(MtSummary.SUMMARY_STATE_AUDITING);
                state.add(MtSummary.SUMMARY_STATE_PASSED);
                state.add(MtSummary.SUMMARY_STATE_NOTPASSED);
                state.add(MtSummary.SUMMARY_STATE_PUBLISH);
                params.put("state", state);
            } else if("waitAudit".equals(listType)){
                buffer.append(" and ms.state in(:state)");
                List<Integer> state = new ArrayList<Integer>();
                state.add(MtSummary.SUMMARY_STATE_NOTAUDIT);
                state.add(MtSummary.SUMMARY_STATE_AUDITING);
                params.put("state", state);
            }else if("passed".equals(listType)){
                buffer.append(" and ms.state in(:state)");
                List<Integer> state = new ArrayList<Integer>();
                state.add(MtSummary.SUMMARY_STATE_PASSED);
                state.add(MtSummary.SUMMARY_STATE_PUBLISH);
                params.put("state", state);
            }else {
                buffer.append(" and ms.state=:state");
                params.put("state", MtSummary.SUMMARY_STATE_NOTPASSED);
            }
            break;
        }
        default:
        }
        
        // Same optional filter block as in findAuditMtSummaryList; keep all three copies in step.
        if(Strings.isNotBlank(condition)){
        	if("mtName".equals(condition)){
                buffer.append(" and ms." + condition + " like :"+condition);
                params.put(condition, "%" + SQLWildcardUtil.escape(value1) + "%"); 
            } else if("mtTypeName".equals(condition)){
                buffer.append(" and ms." + condition + " like :"+condition);
                params.put(condition, "%" + SQLWildcardUtil.escape(value1) + "%"); 
            } else if("meetingNature".equals(condition) && Strings.isNotBlank(value1)){
                buffer.append(" and (");
                buffer.append(" ms.meetingType = :meetingNature");
                params.put("meetingNature", value1); 
                if("1".equals(value1)){
                    buffer.append(" or ms.meetingType is null");
                }
                buffer.append(")");
            } else if("createDate".equals(condition)){
                if(Strings.isNotBlank(value1)){
                    buffer.append(" and ms." + condition + ">=:beginDate");
                    params.put("beginDate",Datetimes.getTodayFirstTime(value1)); 
                }
                if(Strings.isNotBlank(value2)){
                    buffer.append(" and ms." + condition + "<=:endDate");
                    params.put("endDate",Datetimes.getTodayLastTime(value2)); 
                }
            }else if("mtBeginDate".equals(condition)){
                if(Strings.isNotBlank(value1)){
                    buffer.append(" and ms." + condition + ">=:beginDate");
                    params.put("beginDate",Datetimes.getTodayFirstTime(value1)); 
                }
                if(Strings.isNotBlank(value2)){
                    buffer.append(" and ms." + condition + "<=:endDate");
                    params.put("endDate",Datetimes.getTodayLastTime(value2)); 
                }
            } else if("mtCreateUser".equals(condition)){
                if(Strings.isNotBlank(value2)){
                    buffer.append(" and ms." + condition + " = :" + condition);
                    params.put(condition, Long.valueOf(value2.trim()));
                }
            } else if("state".equals(condition)){
                List<Integer> stateValues = new ArrayList<Integer>();
                if(value1 != null){
                    for(String stateValue : value1.split(",")){
                        if(Strings.isNotBlank(stateValue)){
                            stateValues.add(Integer.valueOf(stateValue.trim()));
                        }
                    }
                }
                if(stateValues.isEmpty()){
                    buffer.append(" and ms." + condition + " in (null)");
                }else{
                    buffer.append(" and ms." + condition + " in (:stateCondition)");
                    params.put("stateCondition", stateValues);
                }
            } else if("summaryCreateDate".equals(condition)){
                if(Strings.isNotBlank(value1)){
                    buffer.append(" and ms.createDate>=:beginDate");
                    params.put("beginDate",Datetimes.getTodayFirstTime(value1)); 
                }
                if(Strings.isNotBlank(value2)){
                    buffer.append(" and ms.createDate<=:endDate");
                    params.put("endDate",Datetimes.getTodayLastTime(value2)); 
                }
            }else if(Strings.isNotBlank(condition)){
                if("createUser".equals(condition)){               
                    if(Strings.isNotBlank(value2)){
                        buffer.append(" and ms." + condition + "=:createUserCondition");
                        params.put("createUserCondition", Long.valueOf(value2.trim()));
                    } 
                }else if("sendDept".equals(condition) && conditionMap.get("memberList") != null ){
                    List<V3xOrgMember> memberList = (List<V3xOrgMember>) conditionMap.get("memberList");
                    if(memberList.size() > 0){
                        buffer.append(" and ms.createUser in (");
                        for (int i = 0; i < memberList.size(); i++) {
                            buffer.append(memberList.get(i).getId());
                            if (i != memberList.size()-1){
                                buffer.append(",");
                            }
                        }   
                        buffer.append(")");                    
                    }    
                } 
            } 
        }
        
        buffer.append(" order by ms.createDate desc");
        
        String hsql = buffer.toString();
        // For type 2 the select has two entities, so each element is really an Object array of
        // summary and auditor. Java erases the generic type, so the list is returned as-is and
        // callers receive those arrays.
        List<MtSummary> result = super.find(hsql,params);
        
        // Marks proxied results on the summary entities inside each row. With agentFlag, a row
        // whose summary auditorId differs from the user is tagged with that id as proxyId. For
        // example, user 10 and auditorId 20 give proxyId 20 and proxy true. With agentToFlag,
        // every row is marked as a proxy.
        if(type==2){
        	Object[] obj=null;
        	MtSummary summary=null;
        	Iterator iter = result.iterator();
        	while(iter.hasNext()){
        		obj= (Object[]) iter.next();
        		summary = (MtSummary)obj[0];
                if(agentFlag){
                	if(summary.getAuditorId()!=null && summary.getAuditorId().longValue() != user.getId().longValue()){
                		Long proxyMemberId = summary.getAuditorId();
                		summary.setProxyId(proxyMemberId);
                		summary.setProxy(true);
                		continue;
                	}
                }
                if(agentToFlag){
                	summary.setProxy(true);
                }
       		}
        	
        	return result;
        }else{
        	return result;
        }
    }
    
	/**
	 * Only type 1 builds a query. userId defaults to the current user when the map has none.
	 * stateList is optional, and containing the draft state switches to the own-summaries-only
	 * query.
	 */
	@SuppressWarnings("unchecked")
	public List<MtSummary> findMeetingSummaryList(int type, HashMap<String, Object> conditionMap) {
        long userId = (conditionMap.get("userId") == null ? CurrentUser.get().getId() : (Long)conditionMap.get("userId"));
	    List<Integer> stateList = (List<Integer>) conditionMap.get("stateList");
        String value1 = conditionMap.get("textfield") == null ? null : (String) conditionMap.get("textfield");
        String value2 = conditionMap.get("textfield1") == null ? null : (String) conditionMap.get("textfield1");
        String condition = conditionMap.get("condition") == null ? null : (String) conditionMap.get("condition");
        
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuffer buffer = new StringBuffer();
        switch (type) {
        case 1:{
            // Draft lists search only summaries created by userId. Otherwise, summaries visible
            // through a non-deleted scope row in the four meeting scope types are added, and
            // distinct removes duplicates.
            if(stateList != null && stateList.contains(MtSummary.SUMMARY_STATE_DARFT)){
                buffer.append("select distinct " + SUMMARY_PUBLISH_LIST_SELECT + " from MtSummary ms");
                buffer.append(" where ms.createUser=:createUser and ms.accountId=:accountId and ms.isDelete=:isDelete");
            } else {
                buffer.append("select distinct " + SUMMARY_PUBLISH_LIST_SELECT + " from MtSummary ms, MtSummaryScope mss");
                buffer.append(" where ms.meetingId=mss.businessId and mss.businessType in (:businessType)");
                buffer.append(" and ((mss.entityId=:entityId and mss.isDelete=0)");
                buffer.append(" or (ms.createUser=:createUser and ms.accountId=:accountId and ms.isDelete=:isDelete)");
                buffer.append(")");
                List<Integer> businessTypes = new ArrayList<Integer>();
                businessTypes.add(MtSummaryScope.MT_SCOPE_TYPE_MEETING);
                businessTypes.add(MtSummaryScope.MT_SCOPE_TYPE_MEETING_SUMMARY);
                businessTypes.add(MtSummaryScope.MT_SCOPE_TYPE_MEETING_EMCEE);
                businessTypes.add(MtSummaryScope.MT_SCOPE_TYPE_MEETING_RECORDER);
                
                params.put("businessType", businessTypes);
                params.put("entityId", userId);
            }
            params.put("createUser", userId);
            params.put("accountId", (Long) conditionMap.get("accountId"));
            //过滤删除的数据
            params.put("isDelete", false);
            // A null or empty stateList applies no state filter, unlike the "state" condition
            // below, which matches nothing when empty.
            if(stateList!=null&&stateList.size()>0){
                buffer.append(" and ms.state in (:state)");
                params.put("state", stateList);
            }

            break;
        }
        default:
        }
        
        // Same optional filter block as in findAuditMtSummaryList; keep all three copies in step.
        if(Strings.isNotBlank(condition)){
        	if("mtName".equals(condition)){
                buffer.append(" and ms." + condition + " like :"+condition);
                params.put(condition, "%" + SQLWildcardUtil.escape(value1) + "%"); 
            } else if("mtTypeName".equals(condition)){
                buffer.append(" and ms." + condition + " like :"+condition);
                params.put(condition, "%" + SQLWildcardUtil.escape(value1) + "%"); 
            } else if("meetingNature".equals(condition) && Strings.isNotBlank(value1)){
                buffer.append(" and (");
                buffer.append(" ms.meetingType = :meetingNature");
                params.put("meetingNature", value1); 
                if("1".equals(value1)){
                    buffer.append(" or ms.meetingType is null");
                }
                buffer.append(")");
            } else if("createDate".equals(condition)){
                if(Strings.isNotBlank(value1)){
                    buffer.append(" and ms." + condition + ">=:beginDate");
                    params.put("beginDate",Datetimes.getTodayFirstTime(value1)); 
                }
                if(Strings.isNotBlank(value2)){
                    buffer.append(" and ms." + condition + "<=:endDate");
                    params.put("endDate",Datetimes.getTodayLastTime(value2)); 
                }
            }else if("mtBeginDate".equals(condition)){
                if(Strings.isNotBlank(value1)){
                    buffer.append(" and ms." + condition + ">=:beginDate");
                    params.put("beginDate",Datetimes.getTodayFirstTime(value1)); 
                }
                if(Strings.isNotBlank(value2)){
                    buffer.append(" and ms." + condition + "<=:endDate");
                    params.put("endDate",Datetimes.getTodayLastTime(value2)); 
                }
            } else if("mtCreateUser".equals(condition)){
                if(Strings.isNotBlank(value2)){
                    buffer.append(" and ms." + condition + " = :" + condition);
                    params.put(condition, Long.valueOf(value2.trim()));
                }
            } else if("state".equals(condition)){
                List<Integer> stateValues = new ArrayList<Integer>();
                if(value1 != null){
                    for(String stateValue : value1.split(",")){
                        if(Strings.isNotBlank(stateValue)){
                            stateValues.add(Integer.valueOf(stateValue.trim()));
                        }
                    }
                }
                if(stateValues.isEmpty()){
                    buffer.append(" and ms." + condition + " in (null)");
                }else{
                    buffer.append(" and ms." + condition + " in (:stateCondition)");
                    params.put("stateCondition", stateValues);
                }
            } else if("summaryCreateDate".equals(condition)){
                if(Strings.isNotBlank(value1)){
                    buffer.append(" and ms.createDate>=:beginDate");
                    params.put("beginDate",Datetimes.getTodayFirstTime(value1)); 
                }
                if(Strings.isNotBlank(value2)){
                    buffer.append(" and ms.createDate<=:endDate");
                    params.put("endDate",Datetimes.getTodayLastTime(value2)); 
                }
            }else if(Strings.isNotBlank(condition)){
                if("createUser".equals(condition)){               
                    if(Strings.isNotBlank(value2)){
                        buffer.append(" and ms." + condition + "=:createUserCondition");
                        params.put("createUserCondition", Long.valueOf(value2.trim()));
                    } 
                }else if("sendDept".equals(condition) && conditionMap.get("memberList") != null ){
                    List<V3xOrgMember> memberList = (List<V3xOrgMember>) conditionMap.get("memberList");
                    if(memberList.size() > 0){
                        buffer.append(" and ms.createUser in (");
                        for (int i = 0; i < memberList.size(); i++) {
                            buffer.append(memberList.get(i).getId());
                            if (i != memberList.size()-1){
                                buffer.append(",");
                            }
                        }   
                        buffer.append(")");                    
                    }    
                } 
            } 
        }
        
        buffer.append(" order by ms.createDate desc");
        
        String hsql = buffer.toString();
        // The column rows follow SUMMARY_PUBLISH_LIST_SELECT and are each turned into a new
        // MtSummary by makeSummaryObject. An empty list, never null, comes back when there are no
        // rows.
        List<Object[]> objects = super.find(hsql, "ms.id", true, params, new Object[0]);
        List<MtSummary> summaryList = new ArrayList<MtSummary>();
        if(objects!=null&&objects.size()>0){
            MtSummary mtSummary = null;
            for(int i=0;i<objects.size();i++){
                mtSummary = new MtSummary();
                mtSummary.makeSummaryObject(objects.get(i));
                summaryList.add(mtSummary);
            }
            return summaryList;
        }else{
            return summaryList;
        }
    }

    public void saveMtSummary(MtSummary mtSummary){
        
        super.save(mtSummary); 
    }
    
    public void modifyMtSummary(MtSummary mtSummary){
        
        super.update(mtSummary);
    }
    
    public void deleteMtSummaryById(Long id) {
    	// The id is unboxed, so a null id throws NullPointerException before any delete.
    	super.delete(MtSummary.class, id.longValue());
    }
    
    public void deleteMtSummaryByIds(List<Long> idList) {
		
        // Removes all the listed rows in one bulk HQL statement without loading them. Hibernate
        // bulk deletes skip cascades, and they leave copies already in the session unchanged.
        String hql = "delete MtSummary where id in (:ids)" ;
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("ids", idList);
		
        super.bulkUpdate(hql, parameter);
	}
    
    public void modifyMtSummaryStateById(Long id, int state)  {
    	
    	Map map  = new HashMap();
    	map.put("state", state);
    	map.put("id", id);
    	
		// A bulk update. It writes only the state column and does not refresh a MtSummary already
		// loaded in the session.
		String hql = "update MtSummary as ms set ms.state=:state where ms.id=:id";
		
		super.bulkUpdate(hql, map);
		
    }

    public void modifyMtSummaryIsDelById(Long id, int isDel)  {
    	
    	Map map  = new HashMap();
    	// The int flag becomes a boolean: true only when it equals SUMMARY_DELSTATE_YES, and false
    	// for any other value.
    	map.put("isdel", isDel == MtSummary.SUMMARY_DELSTATE_YES);
    	map.put("id", id);
    	
		String hql = "update MtSummary as ms set ms.isDelete=:isdel where ms.id=:id";
		
		super.bulkUpdate(hql, map);
		
    }
    
    public MtSummary getMtSummaryById(Long id)  {
    	
        MtSummary ms = super.get(id);

		return ms;
    }
    
    public List<MtSummary> getMtSummaryByPams(Long userid, int isAudit, int state, int isDel)  {
    	
		Map map  = new HashMap();
    	
		// "1=1" lets every optional filter start with " and". Passing -1 for an argument leaves
		// that filter out. For example, (5, -1, 2, -1) gives "from MtSummary as ms where 1=1 and
		// ms.createUser=:userid and ms.state=:state".
		StringBuffer hql = new StringBuffer("from MtSummary as ms where 1=1");
    	// userid is unboxed for this comparison, so a null id throws NullPointerException. Callers
    	// pass -1 to skip the filter.
    	if(userid != -1){
    		hql.append(" and ms.createUser=:userid");
    		map.put("userid", userid);
    	}
    	if(isAudit != -1){
    		hql.append(" and ms.isAudit=:isaudit");
    		map.put("isaudit", isAudit);
    	}
    	if(state != -1){
    		hql.append(" and ms.state=:state");
    		map.put("state", state);
    	}
    	if(isDel != -1){
    		hql.append(" and ms.isDelete=:isdel");
    		map.put("isdel", isDel);
    	}
    	
		
		return super.find(hql.toString(),map);
    }
}
