/*
 * Implements the meeting-summary service mostly by delegating to the summary, auditor, scope and
 * meeting DAOs. Its own logic has three parts: expanding receiver strings into member ids paired
 * with their meeting agents, building the auditor list from the user's own pending summaries plus
 * those of anyone the user acts for, and deciding whether approval is finished. The auditor list
 * marks copies of summaries received inside an agent's date window. When approval finishes,
 * isApproveSuccess writes the outcome back to the meeting and rebuilds the attendee scope. Several
 * list methods add criteria such as stateList and auditIdList directly into the caller's map
 * before the DAO reads it.
 */
package com.rentedex.v3x.meetingsummary.manager;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.v3x.common.authenticate.domain.MemberAgentBean;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.meeting.dao.MtMeetingDao;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.util.Constants;
import com.rentedex.v3x.meeting.util.MeetingAgent;
import com.rentedex.v3x.meetingsummary.dao.MtSummaryAuditorDao;
import com.rentedex.v3x.meetingsummary.dao.MtSummaryDao;
import com.rentedex.v3x.meetingsummary.dao.MtSummaryScopeDao;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.v3x.meetingsummary.domain.MtSummaryAuditor;
import com.rentedex.v3x.meetingsummary.domain.MtSummaryScope;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.UniqueList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 本文件提供会议纪要管理接口的实现；
 */
public class MtSummaryManagerImpl implements MtSummaryManager
{
    private static final Log log = LogFactory.getLog(MtSummaryManagerImpl.class);

    /**
     * These collaborators are injected through the setters near the end of the class and are never
     * created here.
     */
    private OrgManager orgManager;
    private MtSummaryDao mtSummaryDao;
    private MtSummaryAuditorDao mtSummaryAuditorDao;
    private MtSummaryScopeDao mtSummaryScopeDao;
    private MtMeetingDao mtMeetingDao;

    public void setMtMeetingDao(MtMeetingDao mtMeetingDao) {
		this.mtMeetingDao = mtMeetingDao;
	}
    
    /**
     * 获取接收人ID集合和选择的代理人ID集合和所有的接收人对象集合的map集合（含有代理人）.
     * @param receiverStr
     * @return
     */
	@SuppressWarnings("unchecked")
	public Map<String, List> getMsgReceiversWithAgentMap(String receiverStr){
		// A blank string returns an empty map with none of the three keys, so callers must allow
		// for missing keys.
		Map<String, List> result = new HashMap<String, List>();
		if(Strings.isNotBlank(receiverStr)){
			List<Long> ownerReceivers = new ArrayList<Long>();
			// Agents and agent pairs go into UniqueList instances, while owners go into a plain
			// ArrayList.
			List<Long> agentReceivers = new UniqueList<Long>();
			List<MeetingAgent> mtAgents = new UniqueList<MeetingAgent>();
			
			// This can be null, in which case all three lists stay empty but are still added to
			// the map.
			List<Long> receivers = this.getReceiverIds(receiverStr);
			if (receivers != null) {
			    for (Long memberId:receivers) {
					ownerReceivers.add(memberId);
					// Each receiver's agent is looked up for the meeting category. A receiver with
					// no agent lands only in the owner list.
					Long agentId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.meeting.key(), memberId);
					if(agentId != null){//代理人
						agentReceivers.add(agentId);
						// For example, receiver 7 with agent 9 gives Owner [7], Agent [9] and
						// AgentModel [pair(9, 7)], with the agent id first.
						mtAgents.add(new MeetingAgent(agentId, memberId));
					}
				}
			}
		    result.put(Constants.ReceiverType.Owner.name(), ownerReceivers);
			result.put(Constants.ReceiverType.Agent.name(), agentReceivers);
			result.put(Constants.ReceiverType.AgentModel.name(), mtAgents);
			return result;
		}
		return result;
	}

    public List<Long> getReceiverIds(String receiverStr) {
        List<Long> receiverIds = null;
        if (Strings.isNotBlank(receiverStr)) {
            Set<V3xOrgMember> receivers = null;
            try {
                // The string format is whatever orgManager accepts. A BusinessException is logged
                // and then treated as if no members were found.
                receivers = orgManager.getMembersByTypeAndIds(receiverStr);
            }
            catch (BusinessException e) {
                log.error("获取与会人员出现错误", e);
            }
            if (receivers != null && receivers.size() > 0) {
                receiverIds = new ArrayList<Long>();
                for (V3xOrgMember approve : receivers) {
                    if (approve != null && approve.isValid()) {
                        Long approveId = approve.getId();
                        receiverIds.add(approveId);
                    }
                }
                return receiverIds;
            }
        }
        return receiverIds;
    }
    /**
     * @param contentType
     * @param listType 根据状态获取
     * @param hashMap
     * @return
     */
    public List<MtSummary> findMyMtSummaryList(int contentType,String listType,HashMap<String,Object> hashMap) {
        return mtSummaryDao.findMyMtSummaryList(contentType, listType, hashMap);
    }

    /**
     * 查找与会人可查看的会议纪要列表
     * @param contentType
     * @param hashMap
     * @return
     */
    public List<MtSummary> findMeetingSummaryList(int contentType,HashMap<String,Object> hashMap) {
    	List<Integer> stateList = new ArrayList<Integer>();
    	// A missing state defaults to the published-state code. A value under "state" that is not
    	// a String throws ClassCastException at this cast.
    	Object state = hashMap.get("state")==null?String.valueOf(MtSummary.SUMMARY_STATE_PUBLISH):(String)hashMap.get("state");
    	if(Strings.isNotBlank((String)state)){
            // For example, "1,2" gives [1, 2]. parseInt throws NumberFormatException on an entry
            // that is not numeric or that is padded, such as " 2".
            String[] states = ((String)state).split(",");//如果有多个请用逗号隔开
            if(states!=null && states.length>0){
            	for(int i=0;i<states.length;i++){
            		stateList.add(Integer.parseInt(states[i]));
            	}
            }
        }
        // The list is written into the caller's map, where the DAO reads it along with the other
        // criteria.
        hashMap.put("stateList", stateList);
        return mtSummaryDao.findMeetingSummaryList(contentType, hashMap);
    }

    public List<MtSummary> findAuditMtSummaryList(String listType,HashMap<String,Object> hashMap){
    	
    	// The map must hold the user id as a Long under "userId", or the cast fails.
    	Long userId = (Long)hashMap.get("userId");
        List<Integer> stateList = new ArrayList<Integer>();
        // "audited" selects state 2 and "waitAudit" selects state 1. Any other value, including
        // null, selects both.
        if("audited".equals(listType)){//已审核
    		stateList.add(2);
    	}
    	else if("waitAudit".equals(listType)){//待审核
    		stateList.add(1);
    	}
    	else{
    		stateList.add(2);
            stateList.add(1);
    	}
        hashMap.put("stateList", stateList);
        
        // The ids of the user's department, team, member, post and level let the query match
        // summaries addressed to any of them.
        hashMap.put("auditIdList", this.getDomainIds(userId));//当前登录人的所属组织机构（包括部门 ，工作组）以及所担任的职务（包含兼职）
        
        //登录人的待审会议
        List<MtSummary> self_meetings = mtSummaryDao.findAuditMtSummaryList(listType, hashMap);
        
    	// Each agent model is checked both ways. If the user is the agent, the principal's
    	// summaries are added. If the user is the principal, the user's own list is marked.
    	List<AgentModel> agentModels = Constants.getMeetingAgents();
    	if(CollectionUtils.isNotEmpty(agentModels)){
    		for (AgentModel agent : agentModels) {
				if (agent != null) {
					//如果登录人是代理人模型的代理人，则查询他（被代理人）的待审会议
					if(agent.getAgentId().equals(userId)){
						// These entries stay in the caller's map after the loop. Later iterations,
						// and the caller afterwards, see the last agent model and the last
						// principal's domain ids.
						hashMap.put("agentModel", agent);
						hashMap.put("auditIdList", this.getDomainIds(agent.getAgentToId()));//被代理人的所属组织机构，这里有可能不是登录人的（例如多级代理）
						List<MtSummary> agent_meetings = this.mtSummaryDao.findAuditMtSummaryList(listType, hashMap);
						// The principal's summaries come back as copies, and those received inside
						// the agent window carry the principal's id as proxyId.
						agent_meetings = convertMeetings4Agent(agent_meetings, userId, agent);
						CommonTools.addAllIgnoreEmpty(self_meetings, agent_meetings);
					}
					
					//登录人的被代理人的待审会议
					if(agent.getAgentToId().equals(userId)){
						// This replaces self_meetings with marked copies, including any agent
						// summaries merged by earlier iterations, so the order of agent models
						// affects which copies get marked.
						self_meetings = convertMeetings4Agent(self_meetings, userId, agent);
					}
				} else {
					log.warn("用户[id="+userId+"]代理对象集合中存在无效元素！");
				}
			}
    		// The result is sorted only when at least one agent model exists, using MtSummary's
    		// natural ordering. Otherwise the DAO's order is kept.
    		if(self_meetings != null) Collections.sort(self_meetings);
    		return self_meetings;
    	}
        return self_meetings;
    }
    private List<Long> getDomainIds(Long memberId) {
		List<Long> result = null;
		try {
			String[] type = { "Department", "Team", "Member", "Post", "Level" };
			// Returns null when the lookup throws, so the auditIdList criterion becomes null.
			result = orgManager.getUserDomainIDs(memberId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, type);
		} catch (BusinessException e) {
			log.error("获取当前人员部门、组、人员对应的组织模型实体ID失败", e);
		}
		return result;
    }
  //复制会议纪要，并在代理期内的纪要上标记代理信息
	private List<MtSummary> convertMeetings4Agent(List<MtSummary> meetings, Long currentUserId, AgentModel agent){
		List<MtSummary> result = null;
    	// A null or empty input returns null, not an empty list.
    	if(CollectionUtils.isNotEmpty(meetings)){
    		result = new ArrayList<MtSummary>();
    		
    		boolean isAgentTo = agent.getAgentToId().equals(currentUserId);//当前登录人是否是被代理人
    		
    		MtSummary m;
    		for (MtSummary mt : meetings) {
				try {
					m = (MtSummary)mt.clone();
					// The id is copied explicitly onto the clone so that the copy keeps the same
					// key as the original.
					m.setId(mt.getId());
					if(mt.getRecieveDate()!=null){
	    				// The window is inclusive at both ends. For example, with a start on the
	    				// 1st and an end on the 10th, a summary received on the 10th is marked.
	    				// Summaries with no receive date are copied unmarked.
	    				if(agent.getStartDate().compareTo(mt.getRecieveDate())<=0 && agent.getEndDate().compareTo(mt.getRecieveDate())>=0){
	        				m.setProxy(true);
	        				// The principal sees a proxy flag with no proxyId. The agent also gets
	        				// the principal's id.
	        				m.setProxyId(isAgentTo?null:agent.getAgentToId());//不是被代理人的话，给出被代理人的id
	        			}
	    			}
					result.add(m);
				} catch (CloneNotSupportedException e) {
		    		log.error("克隆会议出现异常：", e);
				}
			}
    		return result;
    	}
		return result;
    }

    /**
     * 查找主键为 id 的 MtSummary 实体.
     *
     * @param id
     * @return
     */
    public MtSummary getById(long id){
        return mtSummaryDao.get(id);
    }

    public MtSummary save(MtSummary summary) {
        if (summary.isNew()) {
            summary.setIdIfNew();
            mtSummaryDao.save(summary);
        }
        else {
            mtSummaryDao.update(summary);
        }
        // Flushing makes the insert or update reach the database before the method returns.
        mtSummaryDao.getHibernateTemplate().flush();
        return summary;
    }

    public void modifyMtSummary(MtSummary mtSummary){
         mtSummaryDao.modifyMtSummary(mtSummary);
    }

    public void deleteMtSummaryById(Long id){
        mtSummaryDao.deleteMtSummaryById(id);
    }

    public void deleteMtSummaryByIds(List<Long> idList){
        mtSummaryDao.deleteMtSummaryByIds(idList);
    }
    public void modifyMtSummaryStateById(Long id,int state){
        mtSummaryDao.modifyMtSummaryStateById(id, state);
    }
    public void modifyMtSummaryIsDelById(Long id,int isDel){
        mtSummaryDao.modifyMtSummaryIsDelById(id, isDel);
    }
    public MtSummary getMtSummaryById(Long id){
        return mtSummaryDao.getMtSummaryById(id);
    }
    public List<MtSummary> getMtSummaryByPams(Long userid,int isAudit ,int state,int isDel){
        return mtSummaryDao.getMtSummaryByPams(userid, isAudit, state, isDel);
    }

    
	public List<MtSummaryAuditor> findByMeetingIdAndUserId(Long meetingId,Long userId){
    	// Uses the all reply type when the caller gives none.
    	return findByMeetingIdAndUserId(meetingId, userId, Constants.ReplyType.all);
	}
    public List<MtSummaryAuditor> findByMeetingIdAndUserId(Long meetingId,Long userId,Constants.ReplyType replyType){
        return mtSummaryAuditorDao.findByMeetingIdAndUserId(meetingId,userId,replyType);
    }

    public List<MtSummaryAuditor> findAuditor(Long summary_id, int businessType, Date _updateDate, boolean findDeputy) {
        return mtSummaryAuditorDao.getCurrentApproves(summary_id, businessType, _updateDate, findDeputy);
    }

    public List<MtSummaryAuditor> findAuditorOrAgentAuditor(Long summary_id, Long userId, int businessType, Date _updateDate, boolean findDeputy , Integer state){
    	return mtSummaryAuditorDao.getCurrentApprovesOrgent(summary_id, userId, businessType, _updateDate, findDeputy, state);
    }

    /**
     * 判断审批是否已经全部完成
     *
     */
    public void isApproveSuccess(MtSummary bean, MtSummaryAuditor mtAppPerm) {
        // The flag records a full pass, which alone triggers the meeting and scope updates below.
        boolean flag = false;
        //3 不通过
        if (mtAppPerm.getState() == 3) {
            bean.setState(MtSummary.SUMMARY_STATE_NOTPASSED);
            // A rejection updates only the summary. The meeting record and the scope are left
            // unchanged.
            mtSummaryDao.update(bean);
        }
        else {
            String approves = bean.getAuditors();
            // With one listed auditor, for example "12", the summary passes at once without the
            // other auditor rows being queried.
            if (approves.split(",").length == 1)//审批人只有一个的情况下，改为审批通过状态
            {
                bean.setState(MtSummary.SUMMARY_STATE_PASSED);
                flag = true;
            }
            else
            {
            	bean.setState(MtSummary.SUMMARY_STATE_AUDITING);
	            // Reads the type-2 auditor rows as of the summary's update date, including
	            // deputies, so the state counted below reflects the current round.
	            List<MtSummaryAuditor> permList = findAuditor(bean.getId(), 2, bean.getUpdateDate(),
	                                                 true);
	            int count = 0;
	            for (MtSummaryAuditor perm : permList) {
	                //审批通过
	                if (perm.getState() == 2) {
	                    count++;
	                }
	            }
	            // For example, with 3 rows and 2 of them at state 2, the counts differ and the
	            // summary stays auditing. An empty list gives 0 equal to 0, so the summary passes.
	            if (count == permList.size()) {
	                bean.setState(MtSummary.SUMMARY_STATE_PASSED);
	                flag = true;
	            }
            }
            // The summary is persisted with whichever state was chosen above before the meeting is
            // touched.
            mtSummaryDao.update(bean);
            
            if(flag){//审核通过后，更新会议的记录状态
            	MtMeeting mtMeeting = this.mtMeetingDao.get(bean.getMeetingId());
            	if(mtMeeting != null){
            		// Record state 2 and the summary id link the meeting to its approved summary.
            		// If the meeting is missing, this is skipped, but the scope is still rebuilt.
            		mtMeeting.setRecordState(2);
            		mtMeeting.setRecordId(bean.getId());
            		mtMeetingDao.update(mtMeeting);
            	}
            	// Deleting before saving makes the meeting's type-2 scope exactly the summary's
            	// attendees instead of adding to the old rows.
            	this.deleteMtSummaryScopeBySId(bean.getMeetingId(), 2);
            	this.saveConferees(bean.getMeetingId(), 2, bean.getConferees());
            }
        }
    }

    
    public void saveAuditor(MtSummaryAuditor msa){
    	mtSummaryAuditorDao.save(msa);
    }
    
    public void modifyMtSummary(MtSummaryAuditor msa){
    	mtSummaryAuditorDao.modifyMtSummary(msa);
    }
    
    
    public void modifyMtSummaryAuditorStateById(Long id,int state){
    	mtSummaryAuditorDao.modifyMtSummaryAuditorStateById(id, state);
    }
    
    public void deleteByAuditorId(Long businessId,int auditorType,long auditorId){
		mtSummaryAuditorDao.deleteByAuditorId(businessId, auditorType, auditorId);
    }
    
    public List<MtSummaryAuditor> getMtSummaryAuditorByPams(Long userid,int auditType ,int isDel){
    	return mtSummaryAuditorDao.getMtSummaryAuditorByPams(userid, auditType, isDel);
    }
    
    public void saveConferees(Long businessId,int businessType,String conferees){
    	// Business type 2 goes through the summary-specific DAO call. Every other type uses the
    	// generic attendee save.
    	if(businessType==2){
    		mtSummaryScopeDao.saveMtSummaryConferees(businessId, businessType, conferees);
    	}else{
    		mtSummaryScopeDao.saveConferees(businessId, businessType, conferees);
    	}
    }
    
    public void deleteConferees(Long businessId,int businessType,long auditorId){
    	mtSummaryScopeDao.deleteConferees(businessId, businessType, auditorId);
    }
    
    public void saveAuditors(Long businessId,int businessType,Date recieveDate,String auditors){
    	mtSummaryAuditorDao.saveAuditors(businessId, businessType, recieveDate, auditors);
    }
    
    public void deleteAuditors(Long businessId,int businessType){
    	mtSummaryAuditorDao.deleteAuditors(businessId, businessType);
    }

    public void updateAuditors(Long businessId,int businessType,Date recieveDate,String auditors){
    	mtSummaryAuditorDao.updateAuditors(businessId, businessType, recieveDate, auditors);
    }
    public List<MtSummaryAuditor> getMtSummaryAuditorBySId(long businessId,int businessType){
    	return mtSummaryAuditorDao.getMtSummaryAuditorByPams(businessId,businessType);
    }
    
    public List<MtSummaryScope> getMtSummaryScopeBySId(Long businessId,int businessType){
    	// -1 is treated as "any type", so rows of every business type for the id are returned.
    	if(businessType==-1){
    		return mtSummaryScopeDao.find("from MtSummaryScope where businessId=?", new Object[]{businessId});
    	}
    	return mtSummaryScopeDao.find("from MtSummaryScope where businessId=? and businessType=?", new Object[]{businessId,businessType});
    }

    public void deleteMtSummaryScopeBySId(Long businessId,int businessType){
    	// isApproveSuccess calls this before saveConferees so that the scope for the id and type
    	// is replaced rather than added to.
    	mtSummaryScopeDao.deleteConferees(businessId,businessType,-1L);
    }
    
    public MtSummaryAuditor getMtSummaryAuditorById(Long auditId){
    	return mtSummaryAuditorDao.get(auditId);
    }
    	
    public void setMtSummaryDao(MtSummaryDao mtSummaryDao) {
        this.mtSummaryDao = mtSummaryDao;
    }

    public void setMtSummaryAuditorDao(MtSummaryAuditorDao mtSummaryAuditorDao) {
        this.mtSummaryAuditorDao = mtSummaryAuditorDao;
    }

    public void setMtSummaryScopeDao(MtSummaryScopeDao mtSummaryScopeDao) {
        this.mtSummaryScopeDao = mtSummaryScopeDao;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

	public void update(MtSummary mtSummary) {
		mtSummaryDao.update(mtSummary);
		
	}

	@Override
	public boolean isStillInSummaryScope(User user,MtSummary bean) {
		// Membership is decided entirely by the scope DAO from the user and the summary.
		return mtSummaryScopeDao.hasSummaryScopeByUser(user, bean);
	}
	
	
}
