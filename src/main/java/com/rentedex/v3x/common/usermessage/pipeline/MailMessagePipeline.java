/*
 * Sends queued messages as HTML e-mail through MessageMailManager, and tells the settings screen
 * whether a user may enable this channel. For each message whose receiver has an address, invoke
 * builds a subject, a body and an optional link back into the platform, then sends one mail. Both
 * invoke and isAllowSetting first check for a system mailbox and give up without one.
 */
package com.rentedex.v3x.common.usermessage.pipeline;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.mail.manager.MessageMailManager;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.List;
import java.util.ResourceBundle;

public class MailMessagePipeline implements MessagePipeline {
	private MessageMailManager messageMailManager;
	private OrgManager orgManager;

	public void setMessageMailManager(MessageMailManager messageMailManager) {
		this.messageMailManager = messageMailManager;
	}
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public boolean isAvailability() {
		return true;
	}
	
	public void invoke(Message[] messages) {
		// Without a system mailbox the whole batch is dropped, not kept for later.
		if(!messageMailManager.hasSystemMailbox()) {
			return;
		}
		for (Message message : messages) {
			String toEmail = message.getReceiverMember().getEmailAddress();
			if (Strings.isNotBlank(toEmail)) {
				String bodyContent = message.getBodyContent();
				// getBodyContent returns "" when no body was set or extraction failed, so the
				// plain content converted to HTML takes its place.
				if(Strings.isBlank(bodyContent)) {
					bodyContent = Strings.toHTML(message.getContent());
				}
	            String subject = message.getContent();
	            // System messages use their content as the subject. Other types get the localized
	            // "communication.send" text in the receiver's locale, filled with the sender's
	            // name, or "" when there is no sender.
	            if(message.getType() != Constants.UserMessage_TYPE.SYSTEM.ordinal()){
	            	ResourceBundle rb = ResourceBundleUtil.getResourceBundle("com.rentedex.v3x.common.usermessage.resources.i18n.UserMessageResources", 
	            			message.getReceiverMember().getLocale());
	            	subject = ResourceBundleUtil.getString(rb, "communication.send", message.getSenderMember() != null ? message.getSenderMember().getName() : "");
	            }
	            
	            StringBuffer mailContent = new StringBuffer();
	            mailContent.append(bodyContent);
				String remoteURL = message.getRemoteURL();
				// getRemoteURL is null when no external site URL is configured or the link type
				// has no usable link, so the link is added only when a URL exists and the mail
				// manager wants links in content.
				if (Strings.isNotBlank(remoteURL) && messageMailManager.isContentWithLink()) {
					ResourceBundle rb = ResourceBundleUtil.getResourceBundle("com.rentedex.v3x.common.usermessage.resources.i18n.UserMessageResources", 
	            			message.getReceiverMember().getLocale());
					mailContent.append("<br><br><a href='" + remoteURL + "' target='_blank'>");
					mailContent.append(ResourceBundleUtil.getString(rb, "common.mail.click2content"));
					mailContent.append("</a>");
				}

				messageMailManager.sendMessageByMail(toEmail, subject, mailContent.toString(), message.getCreateDate());
			}
		}
	}
	
	public String getName() {
		return "email";
	}

	/**
	 * Returns null when e-mail may be enabled, else a localized reason: no system mailbox, or no
	 * address on the member. An exception during the member lookup also yields null.
	 */
	public String isAllowSetting(User currentUser) {	
		if(!messageMailManager.hasSystemMailbox()) {
			return ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources", currentUser.getLocale(), "message.setting.email.noSystemMailbox");
		}
		
		try {
			if(!Strings.isBlank(orgManager.getMemberById(currentUser.getId()).getEmailAddress())) {
				return null;
			}else {
				return ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources", currentUser.getLocale(), "message.setting.email.noEmailAddress");
			}
		}catch (Exception e) {
			return null;
		}
	}
	
	public List<Integer> getAllowSettingCategory(User currentUser) {
		return null;
	}
	
	public String getShowName() {
		return ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources", "message.setting.type.email");
	}
	
	/**
	 * Places this pipeline after the PC pipeline (sort id 0) in the manager's ordered lists.
	 */
	public int getSortId() {
		return 1;
	}
	
	public boolean isDefaultSend() {
		return false;
	}

	public boolean isShowSetting() {
		return true;
	}
	
}
