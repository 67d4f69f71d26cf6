/*
 * Holds one survey question with its id, its text and its list of answer options, and maps them to
 * and from a PropertyList, with the answers stored as an array of nested records.
 */
package com.rentedex.oainterface.exportData.research;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 调查题目
 */
public class ResearchSubjectExport extends DataPojo_Base {

	// ID
	private long id;

	// 题目
	private String subjectName;

	// 选项
	private List<AnswerExport> answers = new ArrayList<AnswerExport>();

	/**
	 * Sets the inherited type name and version 1, and the answers list starts empty.
	 */
	public ResearchSubjectExport() {
		fTypeName = "ResearchSubjectExport";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public List<AnswerExport> getAnswers() {
		return answers;
	}

	public void setAnswers(List<AnswerExport> answers) {
		this.answers = answers;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		subjectName = aPropertyList.getString("subjectName");
		// A missing answers array leaves the list unchanged; otherwise each record becomes a new
		// AnswerExport appended in array order.
		PropertyList[] answersArray = aPropertyList.getArray("answers");
		if (answersArray != null) {
			for (PropertyList p : answersArray) {
				AnswerExport o = new AnswerExport();
				o.loadFromPropertyList(p);
				answers.add(o);
			}
		}
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("subjectName", subjectName);
		// Answers are saved in list order, one PropertyList each; an empty list gives a
		// zero-length array, which load reads back as no answers.
		PropertyList[] answersArray = new PropertyList[answers.size()];
		for (int i = 0; i < answersArray.length; i++) {
			answersArray[i] = answers.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("answers", answersArray);
	}
}
