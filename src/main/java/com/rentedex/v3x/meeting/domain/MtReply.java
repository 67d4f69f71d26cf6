/*
 * Meeting reply entity that extends BaseMtReply with fields that no constructor fills: the
 * replier's name and account, look state and time, reply-or-forward type, the validByUser flag and
 * the client source. getM1Info turns the source into a localized message for four recognized
 * mobile sources and returns an empty string otherwise.
 */
package com.rentedex.v3x.meeting.domain;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.base.BaseMtReply;

import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Marked as a JAXB root element so instances can be marshalled to XML on their own.
 */
@XmlRootElement
public class MtReply extends BaseMtReply {
    /**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 回复消息人姓名
	 */
    private String userName;
    /**
     * 回复消息人用户名
     */
    private String userAccountName;
    /**
	 * 查看回复评论标志:0:未查看,1：已经查看
	 */
    private Integer lookState;
	/**
	 * 被浏览者查看的时间
	 */
    private Timestamp lookTime;
    /**
     * 回复还是转发
     */
    private String type;
    
  //不能持久化到数据库，只用于校验回复是否有权限和回复内容需要flash转化
	private boolean validByUser;
	
    //发送回复的客户端:PC、android phone、android pad、ios phone、ios pad、wp
    private String source;
    
    public MtReply() {
		super();
	}
    public Integer getLookState() {
		return lookState;
	}
	public void setLookState(Integer lookState) {
		this.lookState = lookState;
	}
	/**
	 * Creates a reply holding only its identifier.
	 */
	public MtReply(Long id) {
		super(id);
	}
    /**
	 * constructor with id
	 */
public MtReply(Long id,Long createUserId,Long meetingId,Integer status) 
{
	// Fills the base fields only. The name, account, look state, type and source stay null.
	super(id,createUserId,meetingId,status);
}

/**
 * M1移动客户端来源：android、ipad、iphone
 * @return
 */
public String getM1Info(){
	// A source that Strings.isNotBlank rejects returns empty without a resource lookup.
	if (!Strings.isNotBlank(source)){
		return "";
	}
	
	// Matching is exact and case-sensitive. "iphone" yields the resource text with "iphone" as its
	// argument, while "PC" or "IPhone" yield "".
	if("androidphone".equals(source) || "androidpad".equals(source) || "ipad".equals(source) || "iphone".equals(source)){
		return ResourceUtil.getString("common.m1.comment.from.Message", source);
	}
	else{
		return "";
	}
}


	public Timestamp getLookTime() {
		return lookTime;
	}
	public void setLookTime(Timestamp lookTime) {
		this.lookTime = lookTime;
	}
	/** 
	 * 获取回复消息人用户名
	 * @return String
	 */
	public String getUserAccountName() {
		return userAccountName;
	}
	/**
	 * 获取回复转发
	 * @return type
	 */
	public String getType() {
		return type;
	}
	/**
	 * 设置评论类型
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	
	public boolean isValidByUser() {
		return validByUser;
	}
	public void setValidByUser(boolean validByUser) {
		this.validByUser = validByUser;
	}
	
	/**
	 * 设置回复消息人用户名
	 *  @param String
	 */
	public void setUserAccountName(String userAccountName) {
		this.userAccountName = userAccountName;
	}
	/**
	 * 获取回复消息人姓名
	 * @return String
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * 设置回复消息人姓名
	 * @param String
	 */
	public void setUserName(String userName) {
		this.userName = userName;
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
