package com.rentedex.v3x.mail.manager;

import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.config.manager.ConfigManager;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 系统邮箱：设置存于系统配置（分类 system_mailbox，一项一个字段），邮件经其SMTP服务器发出
 */
public class MessageMailManagerImpl implements MessageMailManager {

	private static final Log log = LogFactory.getLog(MessageMailManagerImpl.class);

	private static final String CONFIG_CATEGORY = "system_mailbox";

	private ConfigManager configManager;

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	/**
	 * Rebuilds the configuration from storage on every call; nothing is cached. Each stored item
	 * becomes one map entry, and an item name that appears twice keeps the value that comes last.
	 */
	public SystemEmailConfig getSysEMailConfig() {
		Map<String, String> v = new HashMap<String, String>();
		for (ConfigItem item : configManager.listAllConfigByCategory(CONFIG_CATEGORY)) {
			v.put(item.getConfigItem(), item.getConfigValue());
		}
		// A blank address or SMTP host counts as no system mailbox. The resulting null makes
		// hasSystemMailbox false, makes both content checks report 0 or false, and makes
		// sendMessageByMail return false without trying to send.
		if (StringUtils.isBlank(v.get("emailAddress")) || StringUtils.isBlank(v.get("smtpHost"))) {
			return null;
		}
		// Missing or non-numeric numbers become 0 through NumberUtils.toInt; for example, an
		// availableTime of "abc" yields 0. isAppendLink is true only for the text "true", ignoring
		// case; anything else, including null, gives false.
		return new SystemEmailConfig(v.get("emailAddress"), v.get("smtpHost"), v.get("emailPwd"), Boolean.parseBoolean(v.get("isAppendLink")),
				NumberUtils.toInt(v.get("availableTime")), v.get("suffer"), v.get("userName"), NumberUtils.toInt(v.get("pop3Port")),
				NumberUtils.toInt(v.get("smtpPort")));
	}

	public boolean hasSystemMailbox() {
		return getSysEMailConfig() != null;
	}

	public int getContentLinkValidity() {
		SystemEmailConfig config = getSysEMailConfig();
		return config == null ? 0 : config.getAvailableTime();
	}

	public boolean isContentWithLink() {
		SystemEmailConfig config = getSysEMailConfig();
		return config != null && config.isAppendLink();
	}

	public void saveSystemMailboxSetting(String emailAddr, String smtpHost, String emailPwd, boolean isAppendLink, int availableTime,
			String suffer, String userName, int pop3Port, int smtpPort) {
		// Deletes every item of the category first, so that no value from an earlier setting stays
		// beside the nine written below.
		cancelSystemMailboxSetting();
		configManager.addConfigItem(CONFIG_CATEGORY, "emailAddress", emailAddr);
		configManager.addConfigItem(CONFIG_CATEGORY, "smtpHost", smtpHost);
		configManager.addConfigItem(CONFIG_CATEGORY, "emailPwd", emailPwd);
		// Booleans and ints are stored as text; getSysEMailConfig parses them back with
		// Boolean.parseBoolean and NumberUtils.toInt.
		configManager.addConfigItem(CONFIG_CATEGORY, "isAppendLink", String.valueOf(isAppendLink));
		configManager.addConfigItem(CONFIG_CATEGORY, "availableTime", String.valueOf(availableTime));
		configManager.addConfigItem(CONFIG_CATEGORY, "suffer", suffer);
		configManager.addConfigItem(CONFIG_CATEGORY, "userName", userName);
		configManager.addConfigItem(CONFIG_CATEGORY, "pop3Port", String.valueOf(pop3Port));
		configManager.addConfigItem(CONFIG_CATEGORY, "smtpPort", String.valueOf(smtpPort));
	}

	public void cancelSystemMailboxSetting() {
		configManager.deleteByConfigCategory(CONFIG_CATEGORY);
	}

	public boolean sendMessageByMail(String toAddress, String subject, String messageContent) {
		// With no creation time given, the message is dated now.
		return sendMessageByMail(toAddress, subject, messageContent, new Date());
	}

	public boolean sendMessageByMail(String toAddress, String subject, String messageContent, Date attachmentLinkCreateTime) {
		return sendMessageByMail(Collections.singletonList(toAddress), subject, messageContent, attachmentLinkCreateTime);
	}

	/**
	 * 以系统邮箱发给各地址，邮件日期为消息的创建时间（正文中链接的有效期从此算起）
	 */
	public boolean sendMessageByMail(List<String> toAddresses, String subject, String messageContent, Date attachmentLinkCreateTime) {
		// Reads the configuration fresh for each send, so a setting saved or cancelled in the
		// meantime takes effect on the next message.
		SystemEmailConfig config = getSysEMailConfig();
		if (config == null) {
			return false;
		}
		return send(config.getSmtpHost(), config.getSmtpPort(), config.getEmailAddress(), config.getUserName(), config.getEmailPwd(),
				toAddresses, subject, messageContent, attachmentLinkCreateTime);
	}

	/**
	 * 以给出的设置给该邮箱自己发一封信，能发出即为可用
	 */
	public boolean testEmailSend(String emailAddr, String smtpHost, String emailPwd, String suffer, String userName, String pop3Host) {
		// Always uses port 25. The given address serves as sender, sole recipient, subject and
		// body.
		return send(smtpHost, 25, emailAddr, userName, emailPwd, Collections.singletonList(emailAddr), emailAddr, emailAddr, new Date());
	}

	/**
	 * 有密码时以用户名（未填则为邮箱地址）登录SMTP服务器
	 */
	private boolean send(String smtpHost, int smtpPort, String from, String userName, String password, List<String> toAddresses,
			String subject, String content, Date sentDate) {
		Properties props = new Properties();
		props.put("mail.smtp.host", smtpHost);
		props.put("mail.smtp.port", String.valueOf(smtpPort));
		// SMTP authentication is switched on only when a password is set; without one, the message
		// is sent without logging in.
		boolean auth = StringUtils.isNotBlank(password);
		props.put("mail.smtp.auth", String.valueOf(auth));
		try {
			// Session.getInstance builds a new mail session from these properties on each send,
			// instead of sharing the JVM-wide default session.
			MimeMessage message = new MimeMessage(Session.getInstance(props));
			message.setFrom(new InternetAddress(from));
			for (String to : toAddresses) {
				// Every address becomes a TO recipient of one message. An address that
				// InternetAddress rejects throws an AddressException, which is a
				// MessagingException, so the whole send returns false.
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
			}
			message.setSubject(subject, "UTF-8");
			message.setContent(content, "text/html;charset=UTF-8");
			message.setSentDate(sentDate);
			if (auth) {
				Transport.send(message, StringUtils.isBlank(userName) ? from : userName, password);
			} else {
				Transport.send(message);
			}
			return true;
		} catch (MessagingException e) {
			log.error("系统邮箱发送邮件失败：" + toAddresses, e);
			return false;
		}
	}
}
