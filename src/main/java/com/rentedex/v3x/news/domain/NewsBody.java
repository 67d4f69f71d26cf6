/*
 * Holds one news body as plain properties (body type, content and creation date), with the id
 * coming from BaseModel. Nothing in it ties a body to a NewsData item.
 */
package com.rentedex.v3x.news.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.Date;

public class NewsBody extends BaseModel {
	private String bodyType;
	private String content;
	private Date createDate;

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
