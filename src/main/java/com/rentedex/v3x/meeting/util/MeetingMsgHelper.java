/*
 * Reads the approvers and their agents from the manager's receiver map. On a resend it first
 * clears the application's earlier affairs. It then creates pending affairs for the approvers and
 * sends two system messages: one to the approvers and one, with the agent label, to their agents.
 */
package com.rentedex.v3x.meeting.util;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meeting.contants.MeetingMessageTypeEnum;
import com.rentedex.v3x.meeting.domain.MtMeetingApp;
import com.rentedex.v3x.meeting.manager.MtAppMeetingManager;
import com.rentedex.v3x.meeting.manager.MtAppPermManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The messages of a meeting application that is sent: each approver gets the application to
 * approve (a pending affair) and a message that opens it; the agent of an approver gets the
 * message too. An application sent again first loses the affairs of its former sending.
 */
public class MeetingMsgHelper {

	private static final Log log = LogFactory.getLog(MeetingMsgHelper.class);

	private static final String RESOURCE = "com.rentedex.v3x.meeting.resources.i18n.MeetingResources";

	@SuppressWarnings("unchecked")
	public static void sendMessage(boolean isTargetNotSent, MtMeetingApp bean, MtMeetingApp oldBean, MtAppMeetingManager mtAppMeetingManager,
			UserMessageManager userMessageManager, MtAppPermManager mtAppPermManager, AffairManager affairManager, MeetingMessageTypeEnum type)
			throws BusinessException {
		// Keys are ReceiverType names: Owner holds the approvers and Agent holds their agents.
		Map<String, List> map = mtAppMeetingManager.getMsgReceiversWithAgentMap(bean);
		List<Long> approvers = map.get(Constants.ReceiverType.Owner.name());
		List<Long> agents = map.get(Constants.ReceiverType.Agent.name());
		// Skipped on a first send. On a resend, the meeting affairs tied to this application id
		// are removed before new ones are created.
		if (!isTargetNotSent) {
			affairManager.deleteByAppAndObjectId(ApplicationCategoryEnum.meeting, bean.getId());
		}
		// With no approvers nothing is created or sent, even though a resend has already removed
		// the old affairs.
		if (CollectionUtils.isEmpty(approvers)) {
			return;
		}
		// Only approvers get affairs. Agents get a message but no affair.
		mtAppMeetingManager.createAffairs(bean, approvers);
		String sender = CurrentUser.get().getName();
		send(userMessageManager, bean, MessageContent.get("mt.apply.send", bean.getTitle(), sender), approvers, type);
		if (CollectionUtils.isNotEmpty(agents)) {
			// Agents get their own content carrying the agent label. Nothing is sent when the
			// agent list is null or empty.
			send(userMessageManager, bean, MessageContent.get("mt.apply.send", bean.getTitle(), sender).add("col.agent"), agents, type);
		}
	}

	private static void send(UserMessageManager userMessageManager, MtMeetingApp bean, MessageContent content, List<Long> receivers,
			MeetingMessageTypeEnum type) {
		content.setResource(RESOURCE);
		Collection<MessageReceiver> to = new ArrayList<MessageReceiver>(
				MessageReceiver.get(bean.getId(), receivers, "message.link.mt.apply", bean.getId()));
		try {
			userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.meeting, bean.getCreateUser(), to, type.key());
		} catch (BusinessException e) {
			// A failure is logged with the application id and not rethrown, so the affairs stay
			// and the agents' send still runs.
			log.error("发送会议申请消息失败: " + bean.getId(), e);
		}
	}
}
