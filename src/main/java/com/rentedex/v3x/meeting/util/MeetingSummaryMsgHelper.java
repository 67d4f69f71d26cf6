/*
 * Sends system messages about a meeting summary to its conferees, or to its auditors when type is
 * not 1, and to their agents. sendMessage asks the manager for owner, agent and agent-model
 * receiver lists. It turns them into MeetingMsgTarget entries, then sends each one with content
 * from getMessageContent and receivers from getMessageReceiver. On a resend it compares the
 * receivers derived from the old bean with the new ones, so new, removed and kept receivers get
 * different message types. Message text uses CurrentUser, so a current user must be available when
 * sending.
 */
package com.rentedex.v3x.meeting.util;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meeting.util.Constants.ReceiverType;
import com.rentedex.v3x.meeting.util.MeetingMsgTarget.MessageType;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.v3x.meetingsummary.manager.MtSummaryManager;
import com.rentedex.v3x.util.CommonTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 会议纪要工具类. 提供辅助方法
 *
 */
public class MeetingSummaryMsgHelper {

	/**
	 * 发送消息. 按接受者类型, 分别发送消息
	 * @param isTargetNotSent 是否为首次发送
	 * @param bean 会议纪要
	 * @param oldBean 会议纪要旧值. 对于首次发送不起作用
	 * @param mtManager 会议纪要manager
	 * @param userMessageManager 消息发送manager
	 * @param type 发送类型. 1:直接发送 其他:审核发送
	 * @throws BusinessException 业务错误
	 */
	public static void sendMessage(boolean isTargetNotSent, MtSummary bean, MtSummary oldBean, MtSummaryManager mtManager,
			UserMessageManager userMessageManager, int type) throws BusinessException {
		// Targets are all built first and sent afterwards in list order: owners before agents,
		// then added, removed, kept.
		List<MeetingMsgTarget> targets = new ArrayList<MeetingMsgTarget>();

		//发送消息. 按接受者类型, 分别发送消息
		Map<String, List> map = mtManager.getMsgReceiversWithAgentMap(type == 1 ? bean.getConferees() : bean.getAuditors());
		// The manager's map is keyed by ReceiverType names; Owner holds direct receiver ids and
		// Agent holds agent ids.
		List<Long> msgReceivers = map.get(ReceiverType.Owner.name());
		List<Long> msgReceivers_agent = map.get(ReceiverType.Agent.name());
		List<Long> oldMsgReceivers=null ;
		List<Long> oldMsgReceivers_agent = null;
		List<Long> added=null;
		List<Long> added_agent=null;
		List<Long> reduced = null;
		List<Long> reduced_agent = null;
		List<Long> remained = null;
		List<Long> remained_agent = null;
		// Every agent target shares this one agent-model list, whether it covers added, removed or
		// kept agents.
		List<MeetingAgent> msgReceivers_agentModels = map.get(ReceiverType.AgentModel.name());

		// On a first send both targets are added without an emptiness check, unlike the later
		// branch, so an empty owner or agent list still yields a send call.
		if (isTargetNotSent) {
			added=msgReceivers;
			added_agent=msgReceivers_agent;
			targets.add(new MeetingMsgTarget(added, false, MessageType.mtsummarysend,null));
			targets.add(new MeetingMsgTarget(added_agent, true, MessageType.mtsummarysend,msgReceivers_agentModels));

		} else {
			// oldBean must be non-null here; the same field choice (conferees or auditors) is
			// applied to the old bean so both sides are comparable.
			Map<String, List> oldMap = mtManager.getMsgReceiversWithAgentMap(type == 1 ? oldBean.getConferees() : oldBean.getAuditors());
			oldMsgReceivers = oldMap.get(ReceiverType.Owner.name());
			oldMsgReceivers_agent = oldMap.get(ReceiverType.Agent.name());

			// Each CommonTools helper is given the old list first and the new list second.
			added = CommonTools.getAddedCollection(oldMsgReceivers, msgReceivers);
			added_agent = CommonTools.getAddedCollection(oldMsgReceivers_agent, msgReceivers_agent);
			reduced = CommonTools.getReducedCollection(oldMsgReceivers, msgReceivers);
			reduced_agent = CommonTools.getReducedCollection(oldMsgReceivers_agent, msgReceivers_agent);
			remained = CommonTools.getIntersection(oldMsgReceivers, msgReceivers);
			remained_agent = CommonTools.getIntersection(oldMsgReceivers_agent, msgReceivers_agent);
			// Only the added receivers depend on type: 1 sends mtsummarysend, any other value
			// sends mtsummaryaudit; removed always get cancel and kept always get edit.
			if (type == 1) {
				if (CollectionUtils.isNotEmpty(added)) {
					targets.add(new MeetingMsgTarget(added, false, MessageType.mtsummarysend,null));
				}
				if (CollectionUtils.isNotEmpty(added_agent)) {
					targets.add(new MeetingMsgTarget(added_agent, true, MessageType.mtsummarysend,msgReceivers_agentModels));
				}
			} else {
				if (CollectionUtils.isNotEmpty(added)) {
					targets.add(new MeetingMsgTarget(added, false, MessageType.mtsummaryaudit,null));
				}
				if (CollectionUtils.isNotEmpty(added_agent)) {
					targets.add(new MeetingMsgTarget(added_agent, true, MessageType.mtsummaryaudit,msgReceivers_agentModels));
				}
			}
			if (CollectionUtils.isNotEmpty(reduced)) {
				targets.add(new MeetingMsgTarget(reduced, false, MessageType.mtsummarycancel,null));
			}
			if (CollectionUtils.isNotEmpty(reduced_agent)) {
				targets.add(new MeetingMsgTarget(reduced_agent, true, MessageType.mtsummarycancel,msgReceivers_agentModels));
			}
			if (CollectionUtils.isNotEmpty(remained)) {
				targets.add(new MeetingMsgTarget(remained, false, MessageType.mtsummaryedit,null));
			}
			if (CollectionUtils.isNotEmpty(remained_agent)) {
				targets.add(new MeetingMsgTarget(remained_agent, true, MessageType.mtsummaryedit,msgReceivers_agentModels));
			}
		}
		// One sendSystemMessage call per target, with the summary's creator as sender and the
		// meeting as application category.
		for (MeetingMsgTarget target : targets) {
			userMessageManager.sendSystemMessage(getMessageContent(target.getMessageType(), target.isAgent(), bean),
					ApplicationCategoryEnum.meeting, bean.getCreateUser(), getMessageReceiver(bean.getMeetingId(), bean.getId(),
							target));
		}
	}

	/**
	 * 构造消息的接收者信息
	 * @param meetingId 会议ID
	 * @param meetingSummaryId 会议纪要ID
	 * @param target 发送目标
	 * @return 接收者信息核心
	 */
	private static Collection<MessageReceiver> getMessageReceiver(Long meetingId, Long meetingSummaryId, 
			MeetingMsgTarget target) {
		// Stays null when the receiver list is empty or null.
		Collection<MessageReceiver> result = null;
		List<Long> receivers = target.getMsgReceivers();
		if (CollectionUtils.isNotEmpty(receivers)) {
			switch (target.getMessageType()) {
			case mtsummarysend:
			case mtsummaryedit:
			case mtsummaryaudit:
				// Agents get one receiver per agent and principal pair: an agent listed for
				// principals 7 and 8 yields two receivers, with agentTo 7 and 8. Members with no
				// matching agent model get none.
				if (target.isAgent()) {
					result = new ArrayList<MessageReceiver>();
					for (Long memberId : receivers) {
						List<Long> agentToIds = getAgentToIds(memberId, target.getMeetingAgents());
						if(CollectionUtils.isNotEmpty(agentToIds)){
							for (Long agentTo : agentToIds) {
								result.add(MessageReceiver.get(meetingSummaryId, memberId,
										"message.link.mt.summary.show", meetingId, meetingSummaryId,
										Integer.valueOf(1),agentTo));
							}
						}
					}
				} else {
					// Direct receivers share one link built from the same arguments, with flag 0
					// and agentTo -1, where agent receivers use flag 1 and a real principal id.
					result = MessageReceiver.get(meetingSummaryId, receivers,
							"message.link.mt.summary.show", meetingId, meetingSummaryId,
							Integer.valueOf(0),Integer.valueOf(-1));
				}
				break;
			case mtsummarycancel:
				// Cancel receivers are built without the summary link arguments.
				result = MessageReceiver.get(meetingSummaryId, receivers);
				break;
			}
		}
		return result;
	}

	/**
	 * 获取参会人的被代理人id
	 * @param memberId 参会人id
	 * @param meetingAgents 会议代理人关系
	 * @return 被代理人id
	 */
	private static List<Long> getAgentToIds(Long memberId, List<MeetingAgent> meetingAgents) {
		// Returns null when there are no agent models, and an empty list when there are models but
		// none has this member as agent.
		List<Long> result = null;
		if (CollectionUtils.isNotEmpty(meetingAgents)) {
			result = new ArrayList<Long>();
			for (MeetingAgent agent : meetingAgents) {
				// memberId must be non-null; equals compares the Long values instead of
				// references.
				if(memberId.equals(agent.getAgentId())){
					result.add(agent.getAgentToId());
				}
			}
		} else {
			return result;
		}
		return result;
	}

	/**
	 * 构建消息内容信息
	 * @param type 消息类型
	 * @param isAgent 是否为代理人
	 * @param bean 会议纪要
	 * @return 消息内容信息
	 */
	public static MessageContent getMessageContent(MessageType type, boolean isAgent, MtSummary bean) {
		MessageContent result = null;
		switch (type) {
		case mtsummarysend:
		case mtsummaryedit:
		case mtsummaryaudit:
			// Send, edit and audit messages take the user name then the title and carry the
			// summary body; cancel takes the title then the name, with no body.
			result = MessageContent
					.get(type.getMsgKey(), CurrentUser.get().getName(), bean.getMtTitle()).setBody(bean.getContent(),
							bean.getDataFormat(), bean.getCreateDate());
			break;
		case mtsummarycancel:
			result = MessageContent.get(type.getMsgKey(), bean.getMtTitle(), CurrentUser.get().getName());
			break;
		}
		// Agent messages get the extra "col.agent" key; a null result, from a type not matched
		// above, is skipped here and returned as null.
		if (isAgent && result != null) {
			result.add("col.agent");
		}
		if (result != null) {
			result.setResource("com.rentedex.v3x.meeting.resources.i18n.MeetingResources");
		}
		return result;
	}
}
