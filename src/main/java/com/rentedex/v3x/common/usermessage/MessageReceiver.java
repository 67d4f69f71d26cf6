package com.rentedex.v3x.common.usermessage;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import com.rentedex.v3x.common.usermessage.Constants.LinkOpenType;

/**
 * 消息接收人信息。
 * 
 */
public class MessageReceiver implements Serializable {
	private static final long serialVersionUID = -408418421586051822L;
	/** 链接类型前缀 */
	public static final String LINK_TYPE_PREFIX = "message.link.";
	/** 链接类型 */
	private String linkType;
	/** 链接打开方式 */
	private int openType = LinkOpenType.open.ordinal();
	/** 链接参数 */
	private String[] linkParam;
	/** 接收用户ID */
	private long receiverId;
	/** 消息关联ID */
	private Long referenceId;
	/** The message answers something of the receiver's (a reply to his news or comment). */
	private boolean reply;

	/**
	 * Leaves every field at its default.
	 */
	private MessageReceiver() {
	}

	/**
	 * 创建 {@link MessageReceiver} 对象
	 * 
	 * @param referenceId
	 * @param receiverId
	 */
	public MessageReceiver(Long referenceId, long receiverId) {
		this.referenceId = referenceId;
		this.receiverId = receiverId;
	}

	/**
	 * 创建 {@link MessageReceiver} 对象
	 * 
	 * @param referenceId
	 *            关联ID
	 * @param receiverId
	 *            接收人员ID
	 * @param linkType
	 *            跳转链接类型
	 * @param linkParam
	 *            链接参数
	 * @see {@link MessageReceiver}
	 */
	public MessageReceiver(Long referenceId, long receiverId, String linkType, Object...linkParam) {
		// Defaults the open type to LinkOpenType.open.
		this(referenceId, receiverId, linkType, LinkOpenType.open, linkParam);
	}

	/**
	 * 创建 {@link MessageReceiver} 对象
	 * 
	 * @param referenceId
	 *            关联ID
	 * @param receiverId
	 *            接收人员ID
	 * @param linkType
	 *            跳转链接类型
	 * @param openType
	 *            {@link LinkOpenType} 链接打开方式
	 * @param linkParam
	 *            链接参数
	 * @see {@link MessageReceiver}
	 * @see {@link LinkOpenType}
	 */
	public MessageReceiver(Long referenceId, long receiverId, String linkType, LinkOpenType openType, Object...linkParam) {
		// A null or blank link type is allowed. A non-blank one must start with "message.link.",
		// or an IllegalArgumentException is thrown. The setters do not repeat this check.
		if(StringUtils.isNotBlank(linkType) && !linkType.startsWith(LINK_TYPE_PREFIX)) {
			throw new IllegalArgumentException(new StringBuilder().append("链接类型“").append(linkType).append("”格式不正确，必须以“").append(
					LINK_TYPE_PREFIX).append("”开头").toString());
		}
		this.referenceId = referenceId;
		this.linkType = linkType;
		this.receiverId = receiverId;
		// A null openType throws a NullPointerException here.
		this.openType = openType.ordinal();
		// With no link parameters, linkParam stays null rather than an empty array.
		if(linkParam != null && linkParam.length != 0) {
			this.linkParam = new String[linkParam.length];
			int i = 0;
			for(Object object : linkParam) {
				// Parameters are turned into strings and a null becomes an empty string: (5L,
				// null) gives {"5", ""}.
				this.linkParam[i++] = object == null ? "" : String.valueOf(object);
			}
		}
	}

	/**
	 * 创建 {@link MessageReceiver} 对象
	 * @param referenceId
	 * @param receiverId
	 * @return
	 */
	public static MessageReceiver get(Long referenceId, long receiverId) {
		// No link type and no link parameters.
		return get(referenceId, receiverId, null);
	}

	/**
	 * 创建当前关联ID和指定接收消息的人员ID列表所有的 {@link MessageReceiver} 对象
	 * @param referenceId
	 * @param receiverIds
	 * @return
	 */
	public static Collection<MessageReceiver> get(Long referenceId, Collection<Long> receiverIds) {
		return get(referenceId, receiverIds, null);
	}

	/**
	 * 创建当前接收人消息关联ID，并指定消息内容的链接地址和参数
	 * @param referenceId
	 * @param receiverId
	 * @param linkType
	 * @return
	 */
	public static MessageReceiver get(Long referenceId, long receiverId, String linkType, Object...linkParam) {
		return get(referenceId, receiverId, linkType, LinkOpenType.open, linkParam);
	}

	/**
	 * 创建当前接收人消息关联ID，并指定消息内容的链接地址，打开链接的方式和参数
	 * @param referenceId
	 * @param receiverId
	 * @param linkType
	 * @param openType
	 * @param linkParam
	 * @return
	 * @see {@link LinkOpenType}
	 */
	public static MessageReceiver get(Long referenceId, long receiverId, String linkType, LinkOpenType openType, Object...linkParam) {
		return new MessageReceiver(referenceId, receiverId, linkType, openType, linkParam);
	}

	/**
	 * 创建当前消息关联ID和指定接收消息的人员ID列表所有的 {@link MessageReceiver} 对象
	 * @param referenceId
	 * @param receiverIds
	 * @return
	 */
	public static Collection<MessageReceiver> get(Long referenceId, Collection<Long> receiverIds, String linkType, Object...linkParam) {
		return get(referenceId, receiverIds, linkType, LinkOpenType.open, linkParam);
	}

	/** The receivers of a message as the newer (ctp) callers name it: see get. */
	public static Collection<MessageReceiver> getReceivers(Long referenceId, Collection<Long> receiverIds, String linkType, Object...linkParam) {
		return get(referenceId, receiverIds, linkType, linkParam);
	}

	/**
	 * 创建当前消息关联ID和指定接收消息的人员ID列表所有的 {@link MessageReceiver} 对象
	 * @param referenceId
	 * @param receiverIds
	 * @return
	 */
	public static Collection<MessageReceiver> get(Long referenceId, Collection<Long> receiverIds, String linkType, LinkOpenType openType, Object...linkParam) {
		// A HashSet, so receivers that compare equal collapse into one. The same receiver ID
		// listed twice yields one entry.
		Set<MessageReceiver> r = new HashSet<MessageReceiver>();
		// Null or empty ID lists give an empty set, never null. A null ID in the list throws when
		// it is unboxed.
		if(receiverIds != null && !receiverIds.isEmpty()) {
			for (Long receiverId : receiverIds) {
				r.add(new MessageReceiver(referenceId, receiverId, linkType, openType, linkParam));
			}
		}
		return r;
	}

	/**
	 * 设置链接的参数
	 * @param linkParam
	 */
	public void setLinkParam(String[] linkParam) {
		this.linkParam = linkParam;
	}

	/**
	 * 设置链接类型
	 * @param linkType
	 */
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	/**
	 * 获得链接参数
	 * @return
	 */
	public String[] getLinkParam() {
		return linkParam;
	}

	/**
	 * 获得链接类型
	 * @return
	 */
	public String getLinkType() {
		return linkType;
	}

	/**
	 * 获得接收消息的ID
	 * @return
	 */
	public long getReceiverId() {
		return receiverId;
	}

	/**
	 * 设置接收消息的ID
	 * @param receiverId
	 */
	public void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}

	/**
	 * 获得消息关联ID
	 * @return
	 */
	public Long getReferenceId() {
		return referenceId;
	}

	/**
	 * 设置消息关联ID
	 * @param referenceId
	 */
	public void setReferenceId(Long referenceId) {
		this.referenceId = referenceId;
	}

	/**
	 * 获得链接打开方式
	 * @return
	 * @see {@link LinkOpenType}
	 */
	public int getOpenType() {
		return openType;
	}

	/**
	 * 设置链接链接打开方式
	 * @param openType
	 * @see {@link LinkOpenType}
	 */
	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public boolean isReply() {
		return reply;
	}

	public void setReply(boolean reply) {
		this.reply = reply;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((linkType == null) ? 0 : linkType.hashCode());
		// Folds both halves of the 64-bit ID into an int, as Long.hashCode does.
		result = PRIME * result + (int) (receiverId ^ (receiverId >>> 32));
		result = PRIME * result + ((referenceId == null) ? 0 : referenceId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final MessageReceiver other = (MessageReceiver) obj;
		// Equality compares receiverId, referenceId and linkType only. linkParam and openType are
		// not compared.
		if (receiverId != other.receiverId)
			return false;
		if (referenceId == null) {
			if (other.referenceId != null)
				return false;
		} else if (!referenceId.equals(other.referenceId))
			return false;
		if (linkType == null) {
			if (other.linkType != null)
				return false;
		} else if (!linkType.equals(other.linkType))
			return false;
		return true;
	}

}
