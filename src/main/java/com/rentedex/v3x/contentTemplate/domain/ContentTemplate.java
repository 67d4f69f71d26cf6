/*
 * Content template entity that adds a creator display name to the base template fields; its
 * constructors only forward to the base class.
 */
package com.rentedex.v3x.contentTemplate.domain;

import com.rentedex.v3x.contentTemplate.domain.base.BaseContentTemplate;

import java.util.Date;

/**
 * 正文模板对象
 */
public class ContentTemplate extends BaseContentTemplate {
	private static final long serialVersionUID = 1L;
	/**
	 * Not among the constructor arguments; the manager fills it from the organization member
	 * lookup after loading.
	 */
	private String createUserName ;//创建人名称
	public ContentTemplate() {
		super();
	}

	public ContentTemplate(Long id) {
		super(id);
	}

	public ContentTemplate(Long id, String templateName, boolean usedFlag, String templateFormat, Long accountId,
			Long createUser, Date createDate) {
		super(id, templateName, usedFlag, templateFormat, accountId, createUser, createDate);
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
}
