/*
 * Holds the body of a document: its content as text, the body's type, the document it belongs to
 * and when it was made.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class DocBodyPO extends BasePO {
	/**
	 * For an Office or WPS file, per DocMimeTypePO.isMSOrWPS, this holds the id of the converted
	 * file rather than text.
	 */
	private String content;
	private String bodyType;
	private Long docResourceId;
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

	public Long getDocResourceId() {
		return docResourceId;
	}

	public void setDocResourceId(Long docResourceId) {
		this.docResourceId = docResourceId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
