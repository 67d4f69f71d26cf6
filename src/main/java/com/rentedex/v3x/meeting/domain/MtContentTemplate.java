/*
 * Meeting content template entity that adds a creator display name to the fields inherited from
 * BaseMtContentTemplate. Its constructors only forward to the base class and never set that name.
 */
package com.rentedex.v3x.meeting.domain;

import com.rentedex.v3x.meeting.domain.base.BaseMtContentTemplate;

import java.util.Date;

/**
 * 会议模版javaBean
 */
public class MtContentTemplate extends BaseMtContentTemplate {
    /**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
  
	/**
	 * 创建人名称
	 */
	private String createUserName;
	/**
     * MtContentTemplate构造函数
     */
   public MtContentTemplate() {
		super();
	}
    /**
     * MtContentTemplate构造函数
     * @param id模版ID
     */
    public MtContentTemplate(Long id) {
		// Creates a template holding only its identifier.
		super(id);
	}

	/**
	 * constructor with id
	 */
	public MtContentTemplate(Long id,String templateName,boolean sharedFlag,String content,Long userId,Long createUser,Date createDate) 
	{
		// Passes every persisted field to the base constructor. createUserName stays null until
		// set separately.
		super(id, templateName, sharedFlag, content, userId, createUser, createDate);
	}
	/**
	 * 显示模版的创建人
	 */
	public String getCreateUserName() {
		return createUserName;
	}
	/**
	 * 设置模版的创建人
	 */
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

}
