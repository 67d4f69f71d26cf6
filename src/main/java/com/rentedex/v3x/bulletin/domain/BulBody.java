/*
 * Holds a bulletin's body: its content, the bulletin's data format as body type, and a creation
 * date.
 */
package com.rentedex.v3x.bulletin.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.Date;

public class BulBody extends BaseModel {
	private String content;
	private String bodyType;
	/**
	 * BulBodyDaoImpl sets this only when a row is inserted; updates keep it.
	 */
	private Date createDate;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
