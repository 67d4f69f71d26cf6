/*
 * Represents a comment on a survey with an id, its text, a time string, the commenting person and
 * the question it refers to, and maps these to and from a PropertyList. The person and the
 * question are kept as nested entity data under their own keys.
 */
package com.rentedex.oainterface.exportData.research;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.v3x.services.flow.bean.PersonExport;

/**
 * 调查评论
 */
public class ResearchCommentExport extends DataPojo_Base {

	// ID
	private long id;

	// 内容
	private String commentContent;

	// 时间
	private String commentTime;

	// 评论人
	private PersonExport commentPerson;

	// 题目
	private ResearchSubjectExport subject;

	/**
	 * Records the type name and version 1 in inherited fields.
	 */
	public ResearchCommentExport() {
		fTypeName = "ResearchCommentExport";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public PersonExport getCommentPerson() {
		return commentPerson;
	}

	public void setCommentPerson(PersonExport commentPerson) {
		this.commentPerson = commentPerson;
	}

	public ResearchSubjectExport getSubject() {
		return subject;
	}

	public void setSubject(ResearchSubjectExport subject) {
		this.subject = subject;
	}

	/**
	 * Nested objects are rebuilt by getEntityData from the class passed in and then cast to the
	 * field type, while the time stays a string exactly as stored.
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		commentContent = aPropertyList.getString("commentContent");
		commentTime = aPropertyList.getString("commentTime");
		commentPerson = (PersonExport) aPropertyList.getEntityData("commentPerson", PersonExport.class);
		subject = (ResearchSubjectExport) aPropertyList.getEntityData("subject", ResearchSubjectExport.class);
	}

	/**
	 * Writes the same five keys that load reads, with each nested object as entity data.
	 */
	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("commentContent", commentContent);
		aPropertyList.setString("commentTime", commentTime);
		aPropertyList.setEntityData("commentPerson", commentPerson);
		aPropertyList.setEntityData("subject", subject);
	}
}
