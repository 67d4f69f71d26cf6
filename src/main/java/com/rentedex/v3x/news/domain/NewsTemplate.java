/*
 * News template entity that adds two display fields to the base template fields: the creator's
 * name and the names of the news types that use the template.
 */
package com.rentedex.v3x.news.domain;

import com.rentedex.v3x.news.domain.base.BaseNewsTemplate;

import java.util.Date;

/**
 * <p>
 * Title:新闻模板实体
 * </p>
 * <p>
 * Description:新闻模板实体
 * </p>
 */
public class NewsTemplate extends BaseNewsTemplate {
	private static final long serialVersionUID = 1L;
	private String createUserName; // 创建人名称
	/**
	 * Holds the type names as one string, ready for the template record sub-view.
	 */
	private String typeNames; // 模板已使用新闻栏目，用于模板记录子界面显示

	public NewsTemplate() {
	}

	public NewsTemplate(Long id) {
		super(id);
	}
	
	/**
	 * Passes every base field to the superclass, while createUserName and typeNames stay null
	 * until their setters are called.
	 */
	public NewsTemplate(Long id, String templateName, boolean usedFlag,
			String templateFormat, Long createUser, Date createDate,
			Long accountId) {
		super(id, templateName, usedFlag, templateFormat, createUser,
				createDate, accountId);
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getTypeNames() {
		return typeNames;
	}

	public void setTypeNames(String typeNames) {
		this.typeNames = typeNames;
	}
	
}
