package com.rentedex.v3x.meeting.domain;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 会议回复意见
 */
@XmlRootElement
public class MtComment extends BasePO implements Serializable
{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -940819121665824252L;

	/**
	 * 发表评论人Id
	 */
	private Long createUserId;

	/**
	 * 内容
	 */
	private String content;
	
	/**
	 * 创建时间
	 */
	private Timestamp createDate;
	
	/**
	 * 父回复ID
	 */
	private Long replyId;
	
	/**
	 * 会议ID
	 */
	private Long meetingId;
	
	/**
	 * 代理人ID
	 */
	private String proxyId;

    /**
     * 意见对谁可见 0:发起人 1：参会人 2:所有人 -1无权限
     */
    private String showToId;

    /**
     * true：隐藏，只有发起人能查看； false：公开
     */
    private Boolean isHidden;
    
  //不能持久化到数据库，只用于校验回复是否有权限和回复内容需要
    //flash转化
	private boolean validByUser;
	
	//发送回复的客户端：PC、android phone、android pad、ios phone、ios pad、wp
	private String source;
	
	
	/**
	 * Returns a localized "sent from" label only for the mobile sources androidphone, androidpad,
	 * ipad and iphone. A null, blank or any other source gives an empty string.
	 */
	public String getM1Info() {
		if (!Strings.isNotBlank(source)) {
			return "";
		}

		// The match is exact and case sensitive, so "iPhone" or "android phone" yields an empty
		// string.
		if ("androidphone".equals(source) || "androidpad".equals(source)
				|| "ipad".equals(source) || "iphone".equals(source)) {
			return ResourceUtil.getString(
					"common.m1.comment.from.Message", source);
		} else {
			return "";
		}
	}


	/**
	 * @return the createUserId
	 */
	public Long getCreateUserId()
	{
		return createUserId;
	}
    /**
     * @param createUserId the createUserId to set
     */
    public void setCreateUserId(Long createUserId)
    {
        this.createUserId = createUserId;
    }

	/**
	 * @return the content
	 */
	public String getContent()
	{
		return content;
	}
	
	public boolean isValidByUser() {
		return validByUser;
	}


	public void setValidByUser(boolean validByUser) {
		this.validByUser = validByUser;
	}


	/**
	 * @param content the content to set
	 */
	public void setContent(String content)
	{
		this.content = content;
	}

	/**
	 * @return the createDate
	 */
	public Timestamp getCreateDate()
	{
		return createDate;
	}

	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(Timestamp createDate)
	{
		this.createDate = createDate;
	}

	/**
	 * @return the replyId
	 */
	public Long getReplyId()
	{
		return replyId;
	}

	/**
	 * @param replyId the replyId to set
	 */
	public void setReplyId(Long replyId)
	{
		this.replyId = replyId;
	}

	/**
	 * @return the meetingId
	 */
	public Long getMeetingId()
	{
		return meetingId;
	}

	/**
	 * @param meetingId the meetingId to set
	 */
	public void setMeetingId(Long meetingId)
	{
		this.meetingId = meetingId;
	}

	/**
	 * @param proxyId
	 */
	public void setProxyId(String proxyId) {
		// The proxy id is kept as a String, unlike the Long ids elsewhere in this class.
		this.proxyId = proxyId;
	}

	/**
	 * @return proxyId
	 */
	public String getProxyId() {
		return proxyId;
	}

    public String getShowToId() {
        // The visibility code is held as text: "0", "1", "2" or "-1", as listed on the field.
        return showToId;
    }

    public void setShowToId(String showToId) {
        this.showToId = showToId;
    }

    public Boolean getIsHidden() {
        // This is boxed and is null when never set, so unboxing it without a check throws
        // NullPointerException.
        return isHidden;
    }

    public void setIsHidden(Boolean isHidden) {
        this.isHidden = isHidden;
    }

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}


	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}
}
