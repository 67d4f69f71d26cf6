/*
 * Describes one option of a survey question: an id, its text, an optional vote count and a ratio
 * string, converted to and from a PropertyList. ResearchSubjectExport holds a list of these.
 */
package com.rentedex.oainterface.exportData.research;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 调查题目的选项
 */
public class AnswerExport extends DataPojo_Base {

	// ID
	private long id;

	// 内容
	private String answerContent;

	// 票数
	private Integer voteCount;

	// 比例
	private String persent;

	/**
	 * Sets the inherited type name and version 1.
	 */
	public AnswerExport() {
		fTypeName = "AnswerExport";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public Integer getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(Integer voteCount) {
		this.voteCount = voteCount;
	}

	public String getPersent() {
		return persent;
	}

	public void setPersent(String persent) {
		this.persent = persent;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		answerContent = aPropertyList.getString("answerContent");
		// A missing voteCount key yields null rather than zero, so an absent count stays
		// distinguishable from a real count of 0.
		voteCount = aPropertyList.hasProperty("voteCount") ? Integer.valueOf(aPropertyList.getInt("voteCount")) : null;
		persent = aPropertyList.getString("persent");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("answerContent", answerContent);
		// The count is written only when it is set; a null count leaves the key out, and load
		// turns that back into null.
		if (voteCount != null) {
			aPropertyList.setInt("voteCount", voteCount.intValue());
		}
		aPropertyList.setString("persent", persent);
	}
}
