/*
 * Bulletin template entity whose name, used flag, format, creating user id, creation date and
 * account id are held by the base class. It adds two display strings, the creator's name and the
 * type names, which are set only through their setters and never by a constructor.
 */
package com.rentedex.v3x.bulletin.domain;

import com.rentedex.v3x.bulletin.domain.base.BaseBulTemplate;

import java.util.Date;

public class BulTemplate extends BaseBulTemplate {

	private static final long serialVersionUID = 1L;
	
	private String createUserName;
	private String typeNames;
	
	public BulTemplate() {
		super();
	}
	
	public BulTemplate(Long id) {
		super(id);
	}
	
	public BulTemplate(Long id, String templateName, boolean usedFlag,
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
