/*
 * Sends system messages to organization members through the user message service, identifying
 * recipients by login name or by member id. The login-name overload turns each name into an id and
 * hands the array to the id overload. The id overload checks that every id belongs to a member
 * before sending anything. Without links, one message goes to all recipients together; with a link
 * array, each recipient gets a separate message carrying the link at the same index. The two
 * managers and the logger are static fields, looked up from the application context once when the
 * class loads.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageExporter {

	private static UserMessageManager userMessageManager = (UserMessageManager) AppContext.getBean("userMessageManager");

	private static OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");

	private static Log log = LogFactory.getLog(MessageExporter.class);

	/**
	 * 发送系统消息
	 * 
	 * @param sendUserId 发送人
	 * @param loginName 接收人登录名
	 * @param content 发送内容
	 * @param url  链接地址
	 * @return
	 */
	public long sendMessage(long sendUserId, String[] loginName, String content, String[] url)
			throws ServiceException {
		// Returns 0, meaning nothing was sent, when there are no names or the content is blank.
		if (loginName == null || Strings.isBlank(content) || loginName.length == 0) {
			return 0;
		}
		long[] userIds = new long[loginName.length];
		for (int i = 0; i < loginName.length; i++) {
			// A blank login name keeps -1 as its id, and the id overload looks that id up like any
			// other.
			long memberId = (long) -1;
			try {
				if (Strings.isNotBlank(loginName[i])) {
					V3xOrgMember member = orgManager.getMemberByLoginName(loginName[i]);
					if (member == null) {
						log.warn("loginname=" + loginName[i] + "不存在。");
						// A single unknown login name stops the whole send, so no one receives the
						// message.
						return 0;
					}
					memberId = member.getId();
				}
			} catch (BusinessException e1) {
				log.error(e1);
				throw new ServiceException((long) -1, e1.getMessage());
			}
			userIds[i] = memberId;
		}
		return sendMessage(sendUserId, userIds, content, url);
	}

	/**
	 * 发送系统消息
	 * 
	 * @param sendUserId 发送人
	 * @param userId 接收人Id
	 * @param content 发送内容
	 * @param url 链接地址
	 * @return
	 */
	public long sendMessage(long sendUserId, long[] userId, String content, String[] url)
			throws ServiceException {

		if (ArrayUtils.isEmpty(userId) || Strings.isBlank(content)) {
			return 0;
		}
		Date sendDate = new Date();

		// All ids are checked before any send, so one missing member returns 0 and nobody gets a
		// message.
		for (long id : userId) {
			V3xOrgMember m = null;
			try {
				m = orgManager.getMemberById(id);
				if (m != null) {
					continue;
				} else {
					log.warn("userid" + id + "不存在");
					return 0;
				}
			} catch (BusinessException e) {
				log.error(e);
				throw new ServiceException((long) -1, e.getMessage());
			}
		}
		// An absent or empty url array picks one batched send; otherwise each recipient is sent a
		// separate message.
		if (ArrayUtils.isEmpty(url)) {
			Collection<MessageReceiver> receivers = null;
			Collection<Long> receiverIds = this.arraysToList(userId);
			receivers = MessageReceiver.get(null, receiverIds);
			if (receivers == null || receivers.isEmpty()) {

				return 0;
			}
			try {
				userMessageManager.sendSystemMessage(MessageContent.get(content), 99,
						sendUserId, sendDate, receivers);
				return 1;
			} catch (BusinessException e1) {
				log.error(e1);
				throw new ServiceException((long) -1, e1.getMessage());
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				throw new ServiceException((long) -1, e.getMessage());
			}
			
		} else {
			// Links are matched by index: with ids {5,7} and urls {"a"}, member 5 gets link "a",
			// and member 7 hits the index exception and gets a message without a link.
			for (int i = 0; i < userId.length; i++) {
				Collection<Long> receiverUrls = new ArrayList<Long>();
				Collection<MessageReceiver> res = null;
				receiverUrls.add(userId[i]);
				String urltemp = "";
				try {
					urltemp = url[i];
					if (Strings.isBlank(urltemp)) {
						res = MessageReceiver.get(null, receiverUrls);
					} else {
						res = MessageReceiver.get(null, receiverUrls, "message.link.webservice.message",
								new Object[] { urltemp });
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					res = MessageReceiver.get(null, receiverUrls);
				}
				if (res == null || res.isEmpty()) {
					// A recipient that yields no receivers is skipped and does not count as a
					// failure.
					continue;
				}
				try {
					userMessageManager.sendSystemMessage(MessageContent.get(content), 99, sendUserId,
							sendDate, res);
				} catch (BusinessException e) {
					// A failure here throws after earlier recipients in the loop have already been
					// sent their messages.
					throw new ServiceException((long) -1, e.getMessage());
				}
				receiverUrls = null;
				res = null;
			}
		}
		return 1;

	}

	/**
	 * 转化为列表
	 * 
	 * @return
	 */
	private Collection<Long> arraysToList(long[] userIds) {
		// Boxes each id in array order and keeps any duplicates.
		Collection<Long> userList = new ArrayList<Long>();
		for (int i = 0; i < userIds.length; i++) {
			userList.add(userIds[i]);
		}
		return userList;
	}
}
