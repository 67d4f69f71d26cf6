/*
 * Serializable view object that carries the affairs of everyone involved in one item, along with
 * display data such as the body content, type and creation date, the linked case id and the
 * initiator's account id. It keeps this data apart from the domain model for use in templates.
 */
package com.rentedex.v3x.affair.webmodel;

import com.rentedex.v3x.affair.domain.Affair;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * <code>AffairData</code>提供VO对象，类似于<code>Summary</code>，目的是：<li>
 * 为了方便模板使用</li> <li>将<code>Summary</code>中的前台显示逻辑与<code>Summary</code>
 * 的Domain模型分离，使Domain模型专注于状态正确性</li>
 * 
 */
public class AffairData implements Serializable {

	private static final long serialVersionUID = -7260394588126825678L;

	/**
	 * This field is primitive, so it reads 0 until set, and setSender unboxes its Long argument,
	 * which therefore must not be null.
	 */
	private long sender;
	/*
	 * 所有相关人员的事项信息列表
	 */
	private List<Affair> affairList;
	/*
	 * 发送后是否提醒 给人员
	 */
	private Boolean isSendMessage;
	/**
	 * 事项内容-存文号 
	 */
	private String bodyContent;
	/**
	 * 事项内容-存格式类型
	 */
	private String bodyType;
	/**
	 * 事项内容-存创建日期
	 */
	private Date bodyCreateDate;
	/**
	 * 关联的caseid
	 */
	private Long caseId;
	/**
	 * affair所在的空间id,即流程的空间id,
	 * 流程发起人的空间id,而不是流程所流转到那个人所在的空间id
	 */
	private Long summaryAccountId;

	public List<Affair> getAffairList() {
		return affairList;
	}

	public void setAffairList(List<Affair> affairList) {
		this.affairList = affairList;
	}

	/**
	 * May return null when never set, because the field is a Boolean wrapper, so callers that
	 * unbox it need a null check.
	 */
	public Boolean getIsSendMessage() {
		return isSendMessage;
	}

	public void setIsSendMessage(Boolean isSendMessage) {
		this.isSendMessage = isSendMessage;
	}

	public long getSender() {
		return sender;
	}

	public void setSender(Long sender) {
		this.sender = sender;
	}
	
	/**
	 * Like the other wrapper-typed fields, caseId stays null until it is set.
	 */
	public Long getCaseId() {
	    return caseId;
	}
	
	public void setCaseId(Long caseId) {
	    this.caseId = caseId;
	}

	public String getBodyContent() {
		return bodyContent;
	}

	public void setBodyContent(String bodyContent) {
		this.bodyContent = bodyContent;
	}

	public Date getBodyCreateDate() {
		return bodyCreateDate;
	}

	public void setBodyCreateDate(Date bodyCreateDate) {
		this.bodyCreateDate = bodyCreateDate;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public Long getSummaryAccountId() {
		return summaryAccountId;
	}

	public void setSummaryAccountId(Long summaryAccountId) {
		this.summaryAccountId = summaryAccountId;
	}

}
