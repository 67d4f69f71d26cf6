/*
 * Sends each user message as an email from the system mailbox, acting as the message pipeline
 * named "email" with sort id 1. invoke does nothing without a system mailbox. For each message it
 * picks the subject and body, localizes them with the receiver's locale, optionally adds a link,
 * and hands the mail to the mail manager. isAllowSetting gives a localized reason why the email
 * channel cannot be enabled, or null when it can. All three setters must be called before invoke
 * or isAllowSetting.
 */
package com.rentedex.v3x.webmail.message;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.common.usermessage.pipeline.Message;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.mail.manager.MessageMailManager;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MailMessagePipeline implements MessagePipeline {

	private static final Log log = LogFactory
			.getLog(MailMessagePipeline.class);

	private MessageMailManager messageMailManager;

	private OrgManager orgManager;
	
	private OrgManagerDirect orgManagerDirect;

	public void setMessageMailManager(MessageMailManager messageMailManager) {
		this.messageMailManager = messageMailManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	

	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}

	/**
	 * Each message is handled on its own, so one receiver without an email address does not stop
	 * the rest of the array.
	 */
	public void invoke(Message[] messages) {
		if (!messageMailManager.hasSystemMailbox()) {
			return;
		}

		boolean isSendOnline = messageMailManager.getSysEMailConfig()
				.isSendOnline();

		for (Message message : messages) {
			// Online receivers get mail only when the system email config says to send to online
			// users too.
			if (message.isReceiverOnline() && !isSendOnline) {
				continue;
			}
			String toEmail = message.getReceiverMember().getEmailAddress();
			// Receivers with a blank email address are skipped without any log.
			if (Strings.isNotBlank(toEmail)) {
				String bodyContent = message.getBodyContent();
				if (Strings.isBlank(bodyContent)) {
					bodyContent = message.getContent();
				}
				
				// The raw content is the subject for system messages, and the body fallback when
				// bodyContent is blank.
				String subject = message.getContent();
				
				Locale locale = null;
				// A failed locale lookup is logged and locale stays null, but the mail is still
				// built and sent.
				try {
					locale = orgManagerDirect
							.getMemberLocaleById(message.getReceiverMember()
									.getId());
				} catch (Exception e) {
					log.error("", e);
				}
				// Non-system messages use the localized "communication.send" template filled with
				// the sender's name, or an empty string when there is no sender.
				if (message.getType() != Constants.UserMessage_TYPE.SYSTEM
						.ordinal()) {
					
					ResourceBundle rb = ResourceBundleUtil
							.getResourceBundle(
									"com.rentedex.ctp.common.usermessage.resources.i18n.UserMessageResources",
									locale);
					subject = ResourceBundleUtil.getString(rb,
							"communication.send",
						 new Object[] { message.getSenderMember() != null ? message
								.getSenderMember().getName() : "" });
						
				}

				StringBuffer mailContent = new StringBuffer();
				mailContent.append(bodyContent);

				String remoteURL = message.getRemoteURL();
				// The link is added only when the message has a URL and the manager allows links,
				// and it goes after the body as an HTML anchor.
				if (Strings.isNotBlank(remoteURL)
						&& messageMailManager.isContentWithLink()) {
					
					
					ResourceBundle rb = ResourceBundleUtil
					.getResourceBundle(
							"com.rentedex.ctp.common.usermessage.resources.i18n.UserMessageResources",
							locale);
				
					
					mailContent.append("<br><br><a href='").append(remoteURL)
							.append("' target='_blank'>");
					mailContent.append(ResourceBundleUtil.getString(rb,"common.mail.click2content"));
					mailContent.append("</a>");
				}
				messageMailManager.sendMessageByMail(toEmail, subject,
						mailContent.toString(), message.getCreateDate());
			}
		}
	}

	public int getSortId() {
		return 1;
	}

	public String getName() {
		return "email";
	}

	public String getShowName() {
		return ResourceUtil.getString("message.setting.type.email");
	}

	public boolean isAvailability() {
		return true;
	}

	public boolean isShowSetting() {
		return true;
	}

	public String isAllowSetting(User currentUser) {
		if (!messageMailManager.hasSystemMailbox()) {
			return ResourceBundleUtil.getString(
					"com.rentedex.v3x.main.resources.i18n.MainResources", currentUser.getLocale(),
					"message.setting.email.noSystemMailbox");
		}

		// Admins skip the email-address check, and a failed member lookup is swallowed, so the
		// setting stays allowed.
		try {
			if (!currentUser.isAdmin()
					&& Strings.isBlank(orgManager.getMemberById(
							currentUser.getId()).getEmailAddress())) {
				return ResourceBundleUtil.getString(
						"com.rentedex.v3x.main.resources.i18n.MainResources",
						currentUser.getLocale(),	"message.setting.email.noEmailAddress");

			}
		} catch (Exception e) {
			// member lookup failed: allow the setting
		}

		return null;
	}

	public List<Integer> getAllowSettingCategory(User currentUser) {
		return null;
	}

	public boolean isDefaultSend() {
		return false;
	}

}
