/*
 * Holds one comment on a document: who wrote it, when and its text, with parentForumId placing it
 * in a thread.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** A comment on a document, or an answer to a comment (parentForumId, 0 for a first comment). */
public class DocForumPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long docResourceId;
	/**
	 * 0 marks a first comment; any other value is the id of the comment being answered, so replies
	 * nest by following this link upward.
	 */
	private Long parentForumId;
	private Long createUserId;
	private Date createTime;
	private String body;

	public Long getDocResourceId() {
		return docResourceId;
	}

	public void setDocResourceId(Long docResourceId) {
		this.docResourceId = docResourceId;
	}

	public Long getParentForumId() {
		return parentForumId;
	}

	public void setParentForumId(Long parentForumId) {
		this.parentForumId = parentForumId;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
