/*
 * Meeting summary template entity that adds a creator display name to the persisted fields of
 * BaseMtSummaryTemplate. Its constructors only forward to the base class and never set that name.
 */
package com.rentedex.v3x.meeting.domain;

import com.rentedex.v3x.meeting.domain.base.BaseMtSummaryTemplate;

import java.util.Date;

/**
 * 会议纪要模板实体
 */
public class MtSummaryTemplate extends BaseMtSummaryTemplate {
	/**
	 * 序列化接口
	 */
	private static final long serialVersionUID = 1L;

	/** 创建者名字 **/
	private String createUserName;

	/**
	 * Implicitly calls the base no-argument constructor.
	 */
	public MtSummaryTemplate() {
	}

	public MtSummaryTemplate(Long id) {
		super(id);
	}

	/**
	 * constructor with id
	 */
	public MtSummaryTemplate(Long id, String templateName,
			Long meetingId, String content, Long createUser, Date createDate) {
		// createUserName is not among these arguments, so it must be set afterwards for display.
		super(id, templateName, meetingId, content, createUser, createDate);
	}

	/**
	 * 取得创建用户名称
	 * 
	 * @return String - 创建用户名称
	 */
	public String getCreateUserName() {
		return this.createUserName;
	}

	/**
	 * 设置创建用户名称
	 * 
	 * @param createUserName
	 *            - 创建用户名称
	 */
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
}
