/*
 * Builds and sends system messages about a meeting summary to its conferees and emcee or to its
 * auditors, and to their agents. sendMessage calls findReceiver, which resolves receiver ids for
 * the current summary and, on later sends, for the previously saved one. findReceiver groups those
 * ids into MeetingMsgTarget objects keyed by ReceiverType, and each target carries a MessageType
 * and an agent flag. For every target, getMessageContent builds the text and getMessageReceiver
 * builds the receivers with their link arguments, expanding agent targets through getAgentToIds.
 * All methods are static and keep no state between calls.
 */
package com.rentedex.v3x.meetingsummary.util;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meeting.contants.MeetingMessageTypeEnum;
import com.rentedex.v3x.meeting.util.Constants;
import com.rentedex.v3x.meeting.util.MeetingAgent;
import com.rentedex.v3x.meeting.util.MeetingMsgTarget;
import com.rentedex.v3x.meeting.util.MeetingMsgTarget.MessageType;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.v3x.meetingsummary.manager.MtSummaryManager;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class MeetingSummaryMsgHelper {
	
	/***
	 * 发送消息
	 * @param isTargetNotSent
	 * @param bean
	 * @param oldBean
	 * @param mtSummaryManager
	 * @param userMessageManager
	 * @param formOper
	 * @throws BusinessException
	 */
	public static void sendMessage(boolean isTargetNotSent,
			MtSummary bean, MtSummary oldBean, MtSummaryManager mtSummaryManager,
			UserMessageManager userMessageManager,
			String formOper) throws BusinessException {
		// An empty receiver list makes getMessageReceiver return null, and that null is still
		// passed to sendSystemMessage.
		Map<ReceiverType, MeetingMsgTarget> findReceiver = findReceiver(isTargetNotSent,
				bean, oldBean, mtSummaryManager,
				userMessageManager, formOper);
		// targets is a HashMap, so the order in which the groups are messaged is not fixed. The
		// sender is the summary's creator, while the message text names the current user. The
		// Meeting_Summary key is passed as the extra argument.
		for (MeetingMsgTarget target : findReceiver.values()) {
			userMessageManager.sendSystemMessage(getMessageContent(target.getMessageType(),target.isAgent(),bean), 
												 ApplicationCategoryEnum.meeting,
												 bean.getCreateUser(),
												 getMessageReceiver(bean.getMeetingId(),bean.getId(),target),
												 new Object[]{MeetingMessageTypeEnum.Meeting_Summary.key()});
		}
	}
	
	/**
	 * Returns null when the target has no receivers or its MessageType is none of the six handled
	 * here. Owner targets get one receiver collection over all ids, with link arguments
	 * {meetingId, summaryId, 0, -1}. Agent targets get one receiver per member and agentTo pair,
	 * with link arguments {meetingId, summaryId, 1, agentTo}.
	 */
	private static Collection<MessageReceiver> getMessageReceiver(Long meetingId, Long meetingSummaryId, MeetingMsgTarget target) {
		Collection<MessageReceiver> result = null;
		List<Long> receivers = target.getMsgReceivers();
		if(CollectionUtils.isNotEmpty(receivers)){
			switch(target.getMessageType()){
			case mtsummarysend:
			case mtsummaryedit:
			case mtsummaryaudit:
				// Example: receivers [5] with agent entries 5→9 and 5→12 give two receivers, both
				// addressed to member 5, with agentTo 9 and 12. A member with no matching agent
				// entry gets no receiver at all.
				if(target.isAgent()){
					result = new ArrayList<MessageReceiver>();
					for(Long memberId : receivers){
						List<Long> agentToIds = getAgentToIds(memberId,target.getMeetingAgents());
						if(CollectionUtils.isNotEmpty(agentToIds)){
							for(Long agentTo : agentToIds){
								result.add(MessageReceiver.get(meetingSummaryId, 
										   memberId, 
										   "message.link.mt.summary", 
										   new Object[]{meetingId, meetingSummaryId, 1, agentTo}));
							}
							
						}
					}
				}else{
					result = MessageReceiver.get(meetingSummaryId, 
								   receivers, 
								   "message.link.mt.summary", 
								   new Object[]{meetingId, meetingSummaryId, 0, -1});
				}
				break;
			case mtsummaryedit2:
				if(target.isAgent()){
					result = new ArrayList<MessageReceiver>();
					for(Long memberId : receivers){
						List<Long> agentToIds = getAgentToIds(memberId,target.getMeetingAgents());
						if(CollectionUtils.isNotEmpty(agentToIds)){
							for(Long agentTo : agentToIds){
								result.add(MessageReceiver.get(meetingSummaryId, 
										   memberId, 
										   "message.link.mt.summary", 
										   new Object[]{meetingId, meetingSummaryId, 1, agentTo}));
							}
						}
					}
				}else{
					result = MessageReceiver.get(meetingSummaryId, 
								   receivers, 
								   "message.link.mt.summary", 
								   new Object[]{meetingId, meetingSummaryId, 0, -1});
				}
				break;
			// Cancel receivers carry no link key and no link arguments.
			case mtsummarycancel:
				result = MessageReceiver.get(meetingSummaryId, 
											 receivers);
				break;
			case mtsummaryagainaudit:
				if(target.isAgent()){
					result = new ArrayList<MessageReceiver>();
					for(Long memberId : receivers){
						List<Long> agentToIds = getAgentToIds(memberId,target.getMeetingAgents());
						if(CollectionUtils.isNotEmpty(agentToIds)){
							for(Long agentTo : agentToIds){
								result.add(MessageReceiver.get(meetingSummaryId, 
										   memberId, 
										   "message.link.mt.summary", 
										   new Object[]{meetingId, meetingSummaryId, 1, agentTo}));
							}
						}
					}
				}else{
					result = MessageReceiver.get(meetingSummaryId, 
																 receivers, 
																 "message.link.mt.summary", 
																 new Object[]{meetingId, meetingSummaryId, 0, -1});
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Collects the agentToId of every MeetingAgent whose agentId equals memberId, keeping list
	 * order and duplicates. It returns null rather than an empty list when meetingAgents is null
	 * or empty. memberId must be non-null because equals is called on it.
	 */
	private static List<Long> getAgentToIds(Long memberId,List<MeetingAgent> meetingAgents) {
		List<Long> result = null;
		if(CollectionUtils.isNotEmpty(meetingAgents)){
			result = new ArrayList<Long>();
			for(MeetingAgent agent : meetingAgents){
				if(memberId.equals(agent.getAgentId())){
					result.add(agent.getAgentToId());
				}
			}
			return result;
		}
		return result;
	}

	/***
	 * 根据消息类型构造消息内容
	 * @param type
	 * @param isAgent
	 * @param bean
	 * @return
	 */
	public static MessageContent getMessageContent(MessageType type, boolean isAgent, MtSummary bean) {
		MessageContent result = null;
		switch(type){
		case mtsummarysend:
		case mtsummaryedit:
		case mtsummaryaudit:
			// Every case except cancel passes the current user's name and the meeting name as
			// message arguments. These cases attach the summary content, data format and creation
			// date as the body. This relies on CurrentUser.get() returning the acting user.
			result = MessageContent.get(type.getMsgKey(), CurrentUser.get().getName(),bean.getMtName())
							.setBody(bean.getContent(), bean.getDataFormat(),bean.getCreateDate());
			break;
		case mtsummaryedit2:
			result = MessageContent.get(type.getMsgKey(), CurrentUser.get().getName(),bean.getMtName())
							.setBody(bean.getContent(), bean.getDataFormat(),bean.getCreateDate());
			break;
		case mtsummarycancel:
			// Cancel has no body and instead passes a fixed text as a third message argument.
			result = MessageContent.get(type.getMsgKey(), CurrentUser.get().getName(),bean.getMtName(),"撤銷原因");
			break;
		case mtsummaryagainaudit:
			result = MessageContent.get(type.getMsgKey(), CurrentUser.get().getName(),bean.getMtName())
							.setBody(bean.getContent(), bean.getDataFormat(),bean.getCreateDate());
			break;
		}
		
		// Agent messages get an extra col.agent entry. A MessageType outside the switch leaves
		// result null, which skips both additions and is returned as null.
		if(isAgent && result != null){
			result.add("col.agent", new Object[]{});
		}
		if(result != null){
			// Message keys are resolved against the meeting resource bundle.
			result.setResource("com.rentedex.v3x.meeting.resources.i18n.MeetingResources");
		}
		return result;
	}
	
	/****
	 * 查找消息接收对象
	 * @param isTargetNotSent 是否首次发送   
	 * @param bean    会议纪要对象
	 * @param oldBean 上次保存的对象
	 * @return
	 */
	public static Map<ReceiverType,MeetingMsgTarget> findReceiver(boolean isTargetNotSent, MtSummary bean, MtSummary oldBean, MtSummaryManager mtSummaryManager,
			UserMessageManager userMessageManager, String formOper) throws BusinessException{
		//取得发送对象
		//去除conferees最后一个','
		String beanConferees = bean.getConferees();
		// Strips one trailing comma and appends the emcee. For example, conferees "1,2," with
		// emcee "3" give "1,2,3", while null or empty conferees give just "3".
		if(Strings.isNotBlank(beanConferees) && beanConferees.lastIndexOf(",") == beanConferees.length()-1){
			beanConferees = beanConferees.substring(0, beanConferees.length()-1);
		}
		if(Strings.isNotBlank(bean.getEmcee())){
			if(Strings.isNotEmpty(beanConferees)){
				beanConferees += ",";
			}else{
				beanConferees = "";
			}
			beanConferees += bean.getEmcee();
		}
		// For an audited summary the receivers come from the auditors, and the conferee string
		// built above is not used. The returned map holds its lists under the Owner, Agent and
		// AgentModel keys.
		Map<String, List> map = mtSummaryManager.getMsgReceiversWithAgentMap(bean.getIsAudit() ? bean.getAuditors() : beanConferees);
		List<Long> msgReceivers = map.get(Constants.ReceiverType.Owner.name());
		List<Long> msgReceivers_agent = map.get(Constants.ReceiverType.Agent.name());
		List<Long> oldMsgReceivers = null, oldMsgReceivers_agent = null;
		List<Long> added = null, added_agent = null;
		List<Long> reduced = null, reduced_agent =null;
		List<Long> remained = null, remained_agent = null;
		List<MeetingAgent> msgReceivers_agentModels = map.get(Constants.ReceiverType.AgentModel.name());
		Map<ReceiverType,MeetingMsgTarget> targets = new HashMap<ReceiverType,MeetingMsgTarget>();
        // First send: every resolved receiver counts as added. Receivers get an audit request when
        // isAudit is set and a plain send notice otherwise. Both entries are stored even when
        // their lists are empty.
        if(isTargetNotSent){
    		//会议纪要的第一个保存未发送状态的点击发送（不论强制还是不强制）
        	added = msgReceivers;
        	added_agent = msgReceivers_agent;
        	if(bean.getIsAudit()){
        		targets.put(ReceiverType.added, new MeetingMsgTarget(added,false,MessageType.mtsummaryaudit,null));
        		targets.put(ReceiverType.added_agent, new MeetingMsgTarget(added_agent,true,MessageType.mtsummaryaudit,msgReceivers_agentModels));
		    } else {
		    	targets.put(ReceiverType.added, new MeetingMsgTarget(added,false,MessageType.mtsummarysend,null));
		    	targets.put(ReceiverType.added_agent, new MeetingMsgTarget(added_agent,true,MessageType.mtsummarysend,msgReceivers_agentModels));
		    }
		} else {
			// Rebuilds the previous receiver string the same way from oldBean, using oldBean's own
			// isAudit flag. If audit was switched on or off between saves, auditors are compared
			// with conferees. oldBean must be non-null on this path.
			String oldConferees = oldBean.getConferees();
			if(Strings.isNotBlank(oldConferees) && oldConferees.lastIndexOf(",") == oldConferees.length()-1){
				oldConferees = oldConferees.substring(0, oldConferees.length()-1);
			}
			if(Strings.isNotBlank(oldBean.getEmcee())){
				if(Strings.isNotEmpty(oldConferees)){
					oldConferees += ",";
				}else{
					oldConferees = "";
				}
				oldConferees += oldBean.getEmcee();
			}
			Map<String, List> oldMap = mtSummaryManager.getMsgReceiversWithAgentMap(oldBean.getIsAudit() ? oldBean.getAuditors() : oldConferees);
			oldMsgReceivers = oldMap.get(Constants.ReceiverType.Owner.name());
			oldMsgReceivers_agent = oldMap.get(Constants.ReceiverType.Agent.name());
			// Splits the old list against the new one through CommonTools into the lists stored as
			// added, reduced and remained (intersection). Each target below is created only when
			// its list is non-empty.
			added = CommonTools.getAddedCollection(oldMsgReceivers, msgReceivers);
			added_agent = CommonTools.getAddedCollection(oldMsgReceivers_agent, msgReceivers_agent);
			reduced = CommonTools.getReducedCollection(oldMsgReceivers, msgReceivers);
			reduced_agent = CommonTools.getReducedCollection(oldMsgReceivers_agent, msgReceivers_agent);
			remained = CommonTools.getIntersection(oldMsgReceivers, msgReceivers);
			remained_agent = CommonTools.getIntersection(oldMsgReceivers_agent, msgReceivers_agent);
			if(bean.getIsAudit()){
				if(CollectionUtils.isNotEmpty(added)){
					targets.put(ReceiverType.added, new MeetingMsgTarget(added,false,MessageType.mtsummaryaudit,null));
				}
				if(CollectionUtils.isNotEmpty(added_agent)){
					targets.put(ReceiverType.added_agent,new MeetingMsgTarget(added_agent,true,MessageType.mtsummaryaudit,msgReceivers_agentModels));
				}
			}else{
				if(CollectionUtils.isNotEmpty(added)){
					targets.put(ReceiverType.added, new MeetingMsgTarget(added,false,MessageType.mtsummarysend,null));
				}
				if(CollectionUtils.isNotEmpty(added_agent)){
					targets.put(ReceiverType.added_agent,new MeetingMsgTarget(added_agent,true,MessageType.mtsummarysend,msgReceivers_agentModels));
				}
			}
			
			// Dropped receivers are told of the cancellation only when the current summary is
			// audited; for a non-audited summary they get no message. The agent entry reuses the
			// AgentModel list from the new lookup.
			if(CollectionUtils.isNotEmpty(reduced) && bean.getIsAudit()){
				targets.put(ReceiverType.reduced, new MeetingMsgTarget(reduced,false,MessageType.mtsummarycancel,null));
			}
			if(CollectionUtils.isNotEmpty(reduced_agent) && bean.getIsAudit()){
				targets.put(ReceiverType.reduced_agent,new MeetingMsgTarget(reduced_agent,true,MessageType.mtsummarycancel,msgReceivers_agentModels));
			}
			
			if(CollectionUtils.isNotEmpty(remained)){
				// Shared receivers get a re-audit request only when all three hold: the old
				// summary has auditNum of at least 1, formOper is "send" and the summary is
				// audited. For example, auditNum 1 with any other formOper falls through to
				// mtsummaryedit. Otherwise audited summaries send mtsummaryedit and all others
				// send mtsummaryedit2.
				if(oldBean.getAuditNum() != null && oldBean.getAuditNum() >= 1 && Strings.isNotBlank(formOper) && formOper.equals("send") && bean.getIsAudit()){
					targets.put(ReceiverType.remained, new MeetingMsgTarget(remained,false,MessageType.mtsummaryagainaudit,null));
				}else{
					if(bean.getIsAudit()){
						targets.put(ReceiverType.remained, new MeetingMsgTarget(remained,false,MessageType.mtsummaryedit,null));
					}else{
						targets.put(ReceiverType.remained, new MeetingMsgTarget(remained,false,MessageType.mtsummaryedit2,null));
					}
				}
			}
			// Same choice as above for the agents of shared receivers, with the AgentModel list
			// attached.
			if(CollectionUtils.isNotEmpty(remained_agent)){
				if(oldBean.getAuditNum() != null && oldBean.getAuditNum() >= 1 && Strings.isNotBlank(formOper) && formOper.equals("send") && bean.getIsAudit()){
					targets.put(ReceiverType.remained_agent,new MeetingMsgTarget(remained_agent,true,MessageType.mtsummaryagainaudit,msgReceivers_agentModels));
				}else{
					if(bean.getIsAudit()){
						targets.put(ReceiverType.remained_agent,new MeetingMsgTarget(remained_agent,true,MessageType.mtsummaryedit,msgReceivers_agentModels));
					}else{
						targets.put(ReceiverType.remained_agent,new MeetingMsgTarget(remained_agent,true,MessageType.mtsummaryedit2,msgReceivers_agentModels));
					}
				}
			}
		}
		return targets;
	}

	/**
	 * Keys of the map returned by findReceiver. Each key holds at most one target, so each group
	 * is messaged at most once per sendMessage call.
	 */
	public enum ReceiverType {
		added,added_agent,reduced,reduced_agent,remained,remained_agent;
	}
	
}
