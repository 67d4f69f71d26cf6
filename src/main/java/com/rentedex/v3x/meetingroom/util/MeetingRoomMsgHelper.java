/*
 * Builds and sends the system messages for a meeting-room application. sendMessage takes the
 * room's perId and calls getMsgReceiversWithAgentMap to split recipients into the owner, that
 * owner's agent for the meeting category, and the agent-to-owner pairs. It then sends one message
 * per target: getMessageContent builds the text, and getMessageReceiver builds the receivers and
 * their link parameters. A blank periodicityInfo selects the non-periodic message key and becomes
 * "-1" in the link.
 */
package com.rentedex.v3x.meetingroom.util;

import com.rentedex.v3x.common.authenticate.domain.MemberAgentBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.meeting.util.Constants.ReceiverType;
import com.rentedex.v3x.meeting.util.MeetingAgent;
import com.rentedex.v3x.meeting.util.MeetingMsgTarget;
import com.rentedex.v3x.meeting.util.MeetingMsgTarget.MessageType;
import com.rentedex.v3x.meetingroom.domain.MeetingRoomApp;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.UniqueList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class MeetingRoomMsgHelper {
    /**
     * 发送消息
     * 
     * @param mra
     * @param userMessageManager
     */
    public static void sendMessage(MeetingRoomApp mra, UserMessageManager userMessageManager){
    	sendMessage(mra,userMessageManager,"");
    }
    
    /**
     * 发送消息
     * 
     * @param mra
     * @param userMessageManager
     */
    public static void sendMessage(MeetingRoomApp mra, UserMessageManager userMessageManager,String periodicityInfo) {
        List<MeetingMsgTarget> targets = new ArrayList<MeetingMsgTarget>();
        
        // 获得要发送的目标集合
        Map<String, List> map = getMsgReceiversWithAgentMap(mra.getMeetingRoom().getPerId());
        List<Long> msgReceivers = map.get(ReceiverType.Owner.name());
        List<Long> msgReceivers_agent = map.get(ReceiverType.Agent.name());
        // 会议室拥有人给领导发消息,代理人不变，代理人给被代理人发消息
		List<Long> added = null;
		List<Long> added_agent = null;
		List<MeetingAgent> msgReceivers_agentModels = map.get(ReceiverType.AgentModel.name());
		added = msgReceivers;
		added_agent = msgReceivers_agent;
		targets.add(new MeetingMsgTarget(added, false, MessageType.mrlabelpleaseperm,null)); // 发给被代理人
		targets.add(new MeetingMsgTarget(added_agent, true, MessageType.mrlabelpleaseperm, msgReceivers_agentModels)); // 发给代理人
        
        // 发送消息
        for(MeetingMsgTarget target : targets) {
            // A BusinessException from one send is only printed, so the other target is still
            // attempted.
            try {
                userMessageManager.sendSystemMessage(getMessageContent(target.isAgent(), mra,periodicityInfo),
                    ApplicationCategoryEnum.meetingroom, mra.getPerId(),
                    getMessageReceiver(mra.getId(), target,periodicityInfo));
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 获得MessageReceiver
     * @param id
     * @param target
     * @return
     */
    private static Collection<MessageReceiver> getMessageReceiver(Long id, MeetingMsgTarget target) {
    	return getMessageReceiver(id, target,"");
    }
    
    /**
     * 获得MessageReceiver
     * @param id
     * @param target
     * @return
     */
    private static Collection<MessageReceiver> getMessageReceiver(Long id, MeetingMsgTarget target,String periodicityInfoId) {
    	// Blank ids are normalised to "-1" so the link parameters always carry a value in their
    	// fourth slot.
    	if(Strings.isBlank(periodicityInfoId)) periodicityInfoId = "-1";
    	Collection<MessageReceiver> result = null;
    	List<Long> receivers = target.getMsgReceivers();
    	if(CollectionUtils.isNotEmpty(receivers)) {
    		// Agent links carry 1 plus the id of the person being acted for, and owner links carry
    		// 0 and -1. For example, if agent 200 acts for owner 100, the agent receives the
    		// parameters {id, 1, 100, periodicityInfoId}.
    		if(target.isAgent()) {
    			result = new ArrayList<MessageReceiver>();
    			for(Long memberId : receivers) {
    				List<Long> agentToIds = getAgentToIds(memberId,target.getMeetingAgents());
        			// An agent with no matching MeetingAgent gets no receiver. If no agent matches
        			// at all, result stays an empty list rather than null.
        			if(CollectionUtils.isNotEmpty(agentToIds)) {
        				// 给代理人发消息，链接正文需要变更后的被代理人的权限
        				for(Long agentTo : agentToIds) {
        					result.add(MessageReceiver.get(id, memberId, "message.link.mt.room_perm", new Object[] { id, 1, agentTo,periodicityInfoId}));
        				}
        			}
    			}
    		}
    		else {
    			result = MessageReceiver.get(id, receivers, "message.link.mt.room_perm", new Object[] { id, 0, -1, periodicityInfoId });
    		}
    	}
    	return result;
    }

    /**
     * 获得memberId对应的所有被代理人
     * @param memberId
     * @param meetingAgents
     */
    private static List<Long> getAgentToIds(Long memberId,List<MeetingAgent> meetingAgents) {
    	List<Long> result = null;
    	if(CollectionUtils.isNotEmpty(meetingAgents)) {
    		result = new ArrayList<Long>();
			for(MeetingAgent agent : meetingAgents) {
				if(memberId.equals(agent.getAgentId())) {
					result.add(agent.getAgentToId());
				}
			}
    	}
    	return result;
    }
	
	/**
	 * 获得会议室权限的MessageContent
	 * 
	 * @param isAgent
	 * @param mra
	 * @return
	 */
    public static MessageContent getMessageContent(boolean isAgent, MeetingRoomApp mra, String periodicityInfo) {
		// The OrgManager bean is fetched from the application context on every call. If the member
		// lookup throws, member stays null and the applicant name in the message becomes an empty
		// string.
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        V3xOrgMember member = null;
        try {
			member = orgManager.getMemberById(mra.getPerId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String key = "mr.label.pleaseperm";
		// A non-blank periodicityInfo only switches the resource key here. Its value is not added
		// as a message argument.
		if(Strings.isNotBlank(periodicityInfo)) {
			key = "mr.label.pleaseperm.periodicity";
		}
        MessageContent content = MessageContent.get(key, member == null ? "" : member.getName(), mra.getMeetingRoom().getName(),
				Strings.isBlank(mra.getDescription()) ? "" : mra.getDescription());
        // Agent messages get the extra "col.agent" entry appended after the three main arguments.
        if (isAgent) {
			content.add("col.agent");
        }
        content.setResource("com.rentedex.v3x.meetingroom.resources.i18n.MeetingRoomResources");
        return content;
	}
    
    /**
	 * 获得内容
	 * 
	 * @param isAgent
	 * @param mra
	 * @return
     */
    public static MessageContent getMessageContent(boolean isAgent, MeetingRoomApp mra){
    	return MeetingRoomMsgHelper.getMessageContent(isAgent, mra,"");
    }
    
    /**
     * 获取要发送消息的人，并放入uniqueList
     * @param receiverId
     * @return
     */
    public static Map<String, List> getMsgReceiversWithAgentMap(Long receiverId) {
    	Map<String, List> result = new HashMap<String, List>();
    	if(receiverId != null) {
    		List<Long> ownerReceivers = new ArrayList<Long>();
    		List<Long> agentReceivers = new UniqueList<Long>();
    		List<MeetingAgent> mtAgents = new UniqueList<MeetingAgent>();
			ownerReceivers.add(receiverId);
			// 代理人
			Long agentId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.meeting.key(), receiverId);
        	if(agentId != null) {
        		agentReceivers.add(agentId);
        		mtAgents.add(new MeetingAgent(agentId, receiverId));
        	}
        	result.put(ReceiverType.Owner.name(), ownerReceivers);
        	result.put(ReceiverType.Agent.name(),  agentReceivers);
        	result.put(ReceiverType.AgentModel.name(),  mtAgents);
    	}
    	return result;
    }
}
