package com.rentedex.v3x.common.usermessage;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import com.rentedex.v3x.common.usermessage.Constants.UserMessage_TYPE;

/**
 * 即时消息对象。
 * 
 */
public class UserMessage implements Serializable {

	private static final long serialVersionUID = -5890961172222583413L;
	/** 发送方式 */
	private int sendType = 0;
	/** 发送消息人ID */
	private long senderId;
	/** 即时消息级别 */
	private int type;
	/** 即时消息类别 */
	private int messageCategory;
	/** 即时消息主体内容 */
	private MessageContent content;
	/** 接收人对象列表 */
	private Collection<MessageReceiver> receivers;
	/** 任务ID */
	private long taskID;
	/** 创建即时消息时间 */
	private Date creationDate;
	/** 消息过滤参数列表 */
	private Object[] messageFilterArgs;

	/**
	 * Leaves all fields at their defaults. content, receivers, creationDate and messageFilterArgs
	 * remain null until set.
	 */
	public UserMessage() {
	}

	/**
	 * 构造消息实例。
	 * 
	 * @param senderId
	 *            当前消息的发送人
	 * @param messageCategory
	 *            消息类型
	 * @param type
	 *            接收到的消息是个人消息还是各种组消息
	 * @param content
	 *            消息内容
	 * @param taskID
	 *            消息的协同ID
	 * @param creationDate
	 *            消息产生的时间
	 * @param receivers
	 *            消息接收人
	 * @param messageFilterArgs
	 *            消息过滤参数
	 */
	public UserMessage(long senderId, int messageCategory, UserMessage_TYPE type, MessageContent content, long taskID, Date creationDate,
			Collection<MessageReceiver> receivers, Object...messageFilterArgs) {

		this.senderId = senderId;
		this.messageCategory = messageCategory;
		// A null type throws a NullPointerException here. Only the ordinal is kept, so serialized
		// messages depend on the enum order.
		this.type = type.ordinal();
		this.content = content;
		this.taskID = taskID;
		this.creationDate = creationDate;
		// Stored by reference. Later changes to the caller's collection show up in this message.
		this.receivers = receivers;
		// When no filter arguments are passed, this is an empty array, not null.
		this.messageFilterArgs = messageFilterArgs;
	}

	/**
	 * 获得发送方式
	 * @return
	 */
	public int getSendType() {
		return sendType;
	}

	/**
	 * 设置发送方式
	 * @param sendType
	 */
	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	/**
	 * 获得消息内容
	 * @return
	 */
	public MessageContent getContent() {
		return content;
	}

	/**
	 * 设置消息内容
	 * @param content
	 */
	public void setContent(MessageContent content) {
		this.content = content;
	}

	/**
	 * 获得接收方列表
	 * @return
	 */
	public Collection<MessageReceiver> getReceivers() {
		return receivers;
	}

	/**
	 * 设置接收方列表
	 * @param receivers
	 */
	public void setReceivers(Collection<MessageReceiver> receivers) {
		this.receivers = receivers;
	}

	/**
	 * 获得消息分类
	 * @return
	 */
	public int getMessageCategory() {
		return messageCategory;
	}

	/**
	 * 设置消息分类
	 * @param messageCategory
	 */
	public void setMessageCategory(int messageCategory) {
		this.messageCategory = messageCategory;
	}

	/**
	 * 获得消息类型
	 * @return {@link UserMessage_TYPE#ordinal()}
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置消息级别
	 * @param type {@link UserMessage_TYPE#ordinal()}
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获得协同ID
	 * @return
	 */
	public long getTaskID() {
		return taskID;
	}

	/**
	 * 设置协同ID
	 * @param taskID
	 */
	public void setTaskID(long taskID) {
		this.taskID = taskID;
	}

	/**
	 * 获得发起者
	 * @return
	 */
	public long getSenderId() {
		return senderId;
	}

	/**
	 * 设置消息发起者
	 * @param senderId
	 */
	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	/**
	 * 获得消息构建日期
	 * @return
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * 设置消息构建日期
	 * @param creationDate
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * 获得消息过滤条件
	 * @return
	 */
	public Object[] getMessageFilterArgs() {
		return messageFilterArgs;
	}

	/**
	 * 设置消息过滤条件
	 * @param messageFilterArgs
	 */
	public void setMessageFilterArgs(Object...messageFilterArgs) {
		this.messageFilterArgs = messageFilterArgs;
	}
}
