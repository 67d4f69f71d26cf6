/*
 * Delivers user messages by email through MessageMailManager. Invoke does nothing when no system
 * mailbox is configured. Otherwise it reads the send-when-online setting once for the batch, then,
 * for each message, skips receivers who are online (unless that setting requires sending) and
 * receivers without an address. For the rest it builds a localized subject and an HTML body,
 * optionally with a link, and sends it dated at the message's creation time. The other methods
 * describe the channel for the message settings.
 */
package com.rentedex.v3x.mail.usermessage.pipeline;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.common.usermessage.pipeline.Message;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.mail.manager.MessageMailManager;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * {@link MessagePipeline} 邮件实现
 */
public class MailMessagePipeline implements MessagePipeline {
    
    private static final Log     log  = LogFactory.getLog(MailMessagePipeline.class);
    
    private MessageMailManager    messageMailManager;
    
    private OrgManager orgManager;
    
    private OrgManagerDirect orgManagerDirect;

    
	@Override
	public int getSortId() {
		return 1;
	}

	@Override
	public String getName() {
		return "email";
	}

	@Override
	public void invoke(Message[] messages) {
	    if (!this.messageMailManager.hasSystemMailbox()) {
			return ;
		}
		// hasSystemMailbox has just returned true, so the configuration read again here is
		// expected to be non-null.
		boolean isSendOnline = this.messageMailManager.getSysEMailConfig().isSendOnline();
		for (Message message : messages) {
            //用户在线不发送，并且管理员不要求必须收邮件，则不发送邮件
		    if (message.isReceiverOnline() && !isSendOnline) {
                continue;
            }
			
			String toEmail = message.getReceiverMember().getEmailAddress();
			if (Strings.isNotBlank(toEmail)) {
	            String bodyContent = message.getBodyContent();
	            if (Strings.isBlank(bodyContent)) {
	                // When a message has no separate body, its short content serves as the body.
	                bodyContent = message.getContent();
	            }
				
				// System messages keep their content as the subject; all other types get the
				// subject replaced a few lines below.
				String subject = message.getContent();
				Locale locale = null;
				try {
				    locale = this.orgManagerDirect.getMemberLocaleById(message.getReceiverMember().getId());
				} catch (Exception e) {
				    // A failed lookup is logged and leaves locale null; both bundle lookups below
				    // then receive that null locale.
				    log.error("", e);
				}
				// Message types are stored as ints, so the comparison is against the ordinal of
				// SYSTEM.
				if (message.getType() != Constants.UserMessage_TYPE.SYSTEM.ordinal()) {
				    ResourceBundle rb = ResourceBundleUtil.getResourceBundle(
				            "com.rentedex.ctp.common.usermessage.resources.i18n.UserMessageResources", locale);
	                //非系统消息，主题使用发送人名称
				    subject = ResourceBundleUtil.getString(rb, "communication.send",
				                        message.getSenderMember() != null ? message.getSenderMember().getName() : "");
				}
				StringBuffer mailContent = new StringBuffer();
				mailContent.append(bodyContent);
				String remoteURL = message.getRemoteURL();
				// A link is added only when the message has a remote URL and the mailbox setting
				// asks for links. isContentWithLink reads the configuration again for each such
				// message.
				if(Strings.isNotBlank(remoteURL) && this.messageMailManager.isContentWithLink()){
				    ResourceBundle rb = ResourceBundleUtil.getResourceBundle(
				            "com.rentedex.ctp.common.usermessage.resources.i18n.UserMessageResources", locale);
					// The URL goes unchanged into a single-quoted href attribute, after two line
					// breaks that follow the body.
					mailContent.append("<br><br><a href='"+remoteURL+"' target='_blank'>");
					mailContent.append(ResourceBundleUtil.getString(rb, "common.mail.click2content"));
					mailContent.append("</a>");
				}
				// The boolean result is ignored, so a failed send only logs inside the manager and
				// the loop continues with the next message.
				this.messageMailManager.sendMessageByMail(toEmail, subject, mailContent.toString(), message.getCreateDate());
			}
		}
	}

	@Override
	public boolean isAvailability() {
		return true;
	}

	@Override
	public boolean isShowSetting() {
		return true;
	}

	@Override
	public String isAllowSetting(User currentUser) {
		// Returns null when email delivery may be configured; otherwise it returns the localized
		// text of the reason.
		if (!messageMailManager.hasSystemMailbox()){
			return ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources",
					currentUser.getLocale(), "message.setting.email.noSystemMailbox");
		}
		try {
			// Administrators are allowed even without an address. Any exception from the member
			// lookup is logged and also yields null, which allows the setting.
			if(currentUser.isAdmin() || !Strings.isBlank(orgManager.getMemberById(currentUser.getId()).getEmailAddress())){
				return null;
			} else {
				return ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources",
						currentUser.getLocale(), "message.setting.email.noEmailAddress");
			}
		} catch (Exception e) {
			log.error("", e);
			return null;
		}
	}
	

    @Override
    public List<Integer> getAllowSettingCategory(User currentUser){
        // Returns null instead of a list of categories.
        return null;
    }

	@Override
	public String getShowName() {
		return ResourceUtil.getString("message.setting.type.email");
	}
	
	public void setMessageMailManager(MessageMailManager messageMailManager) {
		this.messageMailManager = messageMailManager;
	}
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

    public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
        this.orgManagerDirect = orgManagerDirect;
    }
	
	@Override
	public boolean isDefaultSend() {
		return false;
	}
	
}
