/*
 * Interface for sending messages by mail and for keeping the system mailbox settings. The send
 * overloads take a sender or a list of recipient ids plus subject and content. The other methods
 * read, save, clear and test the mailbox configuration, which is returned as a SystemEmailConfig.
 */
package com.rentedex.v3x.mail.manager;

import java.util.Date;
import java.util.List;

/**
 * 该类属于Manager管理类。
 * 该类是一个接口类。
 * 用于通过邮件发送消息以及维护系统邮箱设置。
 */
public interface MessageMailManager {

	boolean sendMessageByMail(String sendUserIid, String subject, String messageContent);

	boolean sendMessageByMail(List<String> acceptUserId, String subject, String messageContent, Date attachmentLinkCreateTime);

	boolean sendMessageByMail(String fromUserIid, String subject, String messageContent, Date attachmentLinkCreateTime);
	
	boolean hasSystemMailbox();
	
	SystemEmailConfig getSysEMailConfig();
	
	int getContentLinkValidity();
	
	boolean isContentWithLink();
	
	/**
	 * Takes the same fields, in the same order, as the full SystemEmailConfig constructor.
	 */
	void saveSystemMailboxSetting(String emailAddr, String smtpHost, String emailPwd, boolean isAppendLink, int availableTime, String suffer, String userName,int pop3Port,int smtpPort);
	
	void cancelSystemMailboxSetting();
	
	boolean testEmailSend(String emailAddr, String smtpHost, String emailPwd, String suffer, String userName, String pop3Host);
}
