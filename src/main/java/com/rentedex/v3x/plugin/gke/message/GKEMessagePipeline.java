/*
 * Delivers user messages to GKE for receivers who are offline. Each message becomes a value bean
 * with receiver and sender login names, XML-escaped text, and an HTML body that may end with a
 * localized link, and the bean is handed to the injected sender. Both collaborators must be set
 * through their setters before invoke runs. A failure on one message is logged and the loop moves
 * on to the next. The remaining methods describe the channel to the message framework: name "gke",
 * sort id 21, available only when the gke plugin is present, and default-send off until set.
 */
package com.rentedex.v3x.plugin.gke.message;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.usermessage.pipeline.Message;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.v3x.common.plugin.gke.domain.GKESendMessageValueBean;
import com.rentedex.v3x.common.plugin.gke.manager.GKESendMessage;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GKEMessagePipeline implements MessagePipeline {
    private static final Log log = LogFactory.getLog(GKEMessagePipeline.class);

    private GKESendMessage gkeSendMessage;

	public void setGkeSendMessage(GKESendMessage gkeSendMessage) {
		this.gkeSendMessage = gkeSendMessage;
	}
	
	private OrgManagerDirect orgManagerDirect;

	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}

	public void invoke(Message[] messages) {
		for(Message msg : messages) {
            try {
                // This is read before the online check, so a message without a receiver member
                // fails here and is skipped by the catch below.
                String userName = msg.getReceiverMember().getLoginName();
                //需要保证系统通知，在线时，不发送
                if (!msg.isReceiverOnline()) {
                    String remoteURL = msg.getRemoteURL();

                    StringBuffer gkeContent = new StringBuffer();

                    // The link part is built only when a remote URL exists, and its label comes
                    // from the receiver's own locale.
                    if (remoteURL != null) {
                        Locale locale = orgManagerDirect.getMemberLocaleById(msg.getReceiverMember().getId());
                        ResourceBundle rb = ResourceBundleUtil.getResourceBundle(
                                "com.rentedex.v3x.common.usermessage.resources.i18n.UserMessageResources", locale);

                        // Angle brackets are written as entities and the URL is passed through
                        // escapeXml, so "a?x=1&y=2" ends up as "a?x=1&amp;y=2" inside the link.
                        gkeContent.append("&lt;a href='");
                        gkeContent.append(StringEscapeUtils.escapeXml(remoteURL) + "'&gt;");
                        gkeContent.append(ResourceBundleUtil.getString(rb, "common.mail.click2content"));
                        gkeContent.append("&lt;/a&gt;");
                    }

                    V3xOrgMember senderMember = msg.getSenderMember();
                    //发送信息对象
            		GKESendMessageValueBean value = new GKESendMessageValueBean();
            		String content = StringEscapeUtils.escapeXml(msg.getContent());
            		value.receiverAccount = userName;
            		// A message with no sender member gets an empty sender account.
            		value.senderAccount = senderMember == null ? "" : senderMember.getLoginName();
            		value.body = content;
            		// htmlBody equals body when no link was built, because gkeContent is then
            		// empty.
            		value.htmlBody = content + gkeContent.toString();
            		
            		gkeSendMessage.sendMessage(value);
                }
            } catch (Throwable e) {
            	log.error("", e);
            }
        }
	}

	public int getSortId() {
		return 21;
	}

	public String getName() {
		return "gke";
	}

	public String getShowName() {
		return "GKE";
	}
	public boolean isAvailability() {
		return SystemEnvironment.hasPlugin("gke");
	}

	public boolean isShowSetting() {
		return true;
	}

	public String isAllowSetting(User currentUser) {
		return null;
	}

	public List<Integer> getAllowSettingCategory(User currentUser) {
		return null;
	}

	  //默认是否选中
    boolean defaultSend = false;
	public boolean isDefaultSend() {
		return this.defaultSend;
	}

	public void setDefaultSend(boolean defaultSend) {
        this.defaultSend = defaultSend;
    }
}
