/*
 * Assembles a survey for export: scalar details, plus creator, department and type as nested
 * entity data. It also holds optional click and vote counters and four lists of attachments,
 * questions, comments and publish targets. Saving writes scalars as keys, nested objects through
 * setEntityData and each list as an array built from each item's saveToPropertyList. Loading reads
 * the same keys, rebuilds each list item through its own loadFromPropertyList and appends it.
 */
package com.rentedex.oainterface.exportData.research;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.commons.DepartmentExport;
import com.rentedex.v3x.services.flow.bean.AttachmentExport;
import com.rentedex.v3x.services.flow.bean.PersonExport;

import java.util.ArrayList;
import java.util.List;

/**
 * 调查
 */
public class ResearchExport extends DataPojo_Base {

	// ID
	private long id;

	// 标题
	private String title;

	// 内容
	private String content;

	// 发布时间
	private String createTime;

	// 发布人
	private PersonExport creater;

	// 发布部门
	private DepartmentExport department;

	// 调查类型
	private ResearchTypeExport researchType;

	// 点击数
	private Integer clickTimes;

	// 投票数
	private Integer voteTimes;

	// 附件
	private List<AttachmentExport> attachments = new ArrayList<AttachmentExport>();

	// 题目
	private List<ResearchSubjectExport> subjects = new ArrayList<ResearchSubjectExport>();

	// 评论
	private List<ResearchCommentExport> comments = new ArrayList<ResearchCommentExport>();

	// 发布范围
	private List<ResearchTargetExport> target = new ArrayList<ResearchTargetExport>();

	/**
	 * Sets the inherited type name and version 1; the four lists start empty, so saving a fresh
	 * survey writes zero-length arrays.
	 */
	public ResearchExport() {
		fTypeName = "ResearchExport";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public PersonExport getCreater() {
		return creater;
	}

	public void setCreater(PersonExport creater) {
		this.creater = creater;
	}

	public DepartmentExport getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentExport department) {
		this.department = department;
	}

	public ResearchTypeExport getResearchType() {
		return researchType;
	}

	public void setResearchType(ResearchTypeExport researchType) {
		this.researchType = researchType;
	}

	/**
	 * The counters are Integer so that null can mean not set, and only non-null values are saved.
	 */
	public Integer getClickTimes() {
		return clickTimes;
	}

	public void setClickTimes(Integer clickTimes) {
		this.clickTimes = clickTimes;
	}

	public Integer getVoteTimes() {
		return voteTimes;
	}

	public void setVoteTimes(Integer voteTimes) {
		this.voteTimes = voteTimes;
	}

	/**
	 * Returns the live list, and the setters of all four lists keep the caller's list object
	 * rather than copying it.
	 */
	public List<AttachmentExport> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<AttachmentExport> attachments) {
		this.attachments = attachments;
	}

	public List<ResearchSubjectExport> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<ResearchSubjectExport> subjects) {
		this.subjects = subjects;
	}

	public List<ResearchCommentExport> getComments() {
		return comments;
	}

	public void setComments(List<ResearchCommentExport> comments) {
		this.comments = comments;
	}

	public List<ResearchTargetExport> getTarget() {
		return target;
	}

	public void setTarget(List<ResearchTargetExport> target) {
		this.target = target;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		title = aPropertyList.getString("title");
		content = aPropertyList.getString("content");
		createTime = aPropertyList.getString("createTime");
		// Nested objects are created from their entity data using the class passed in, then cast
		// to the field type.
		creater = (PersonExport) aPropertyList.getEntityData("creater", PersonExport.class);
		department = (DepartmentExport) aPropertyList.getEntityData("department", DepartmentExport.class);
		researchType = (ResearchTypeExport) aPropertyList.getEntityData("researchType", ResearchTypeExport.class);
		// An absent counter key loads as null, not 0, which mirrors save skipping null counters.
		clickTimes = aPropertyList.hasProperty("clickTimes") ? Integer.valueOf(aPropertyList.getInt("clickTimes")) : null;
		voteTimes = aPropertyList.hasProperty("voteTimes") ? Integer.valueOf(aPropertyList.getInt("voteTimes")) : null;
		// A missing array leaves the list as it is; present items are appended in array order, so
		// reloading into a populated object adds to the existing entries.
		PropertyList[] attachmentsArray = aPropertyList.getArray("attachments");
		if (attachmentsArray != null) {
			for (PropertyList p : attachmentsArray) {
				AttachmentExport o = new AttachmentExport();
				o.loadFromPropertyList(p);
				attachments.add(o);
			}
		}
		// Questions, comments and targets follow the same append pattern, with each item rebuilt
		// by its own class's loadFromPropertyList.
		PropertyList[] subjectsArray = aPropertyList.getArray("subjects");
		if (subjectsArray != null) {
			for (PropertyList p : subjectsArray) {
				ResearchSubjectExport o = new ResearchSubjectExport();
				o.loadFromPropertyList(p);
				subjects.add(o);
			}
		}
		PropertyList[] commentsArray = aPropertyList.getArray("comments");
		if (commentsArray != null) {
			for (PropertyList p : commentsArray) {
				ResearchCommentExport o = new ResearchCommentExport();
				o.loadFromPropertyList(p);
				comments.add(o);
			}
		}
		PropertyList[] targetArray = aPropertyList.getArray("target");
		if (targetArray != null) {
			for (PropertyList p : targetArray) {
				ResearchTargetExport o = new ResearchTargetExport();
				o.loadFromPropertyList(p);
				target.add(o);
			}
		}
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("title", title);
		aPropertyList.setString("content", content);
		aPropertyList.setString("createTime", createTime);
		// Nested objects are written as entity data under keys that match the ones the load method
		// reads.
		aPropertyList.setEntityData("creater", creater);
		aPropertyList.setEntityData("department", department);
		aPropertyList.setEntityData("researchType", researchType);
		// Null counters are left out instead of written as 0, so load returns null for them.
		if (clickTimes != null) {
			aPropertyList.setInt("clickTimes", clickTimes.intValue());
		}
		if (voteTimes != null) {
			aPropertyList.setInt("voteTimes", voteTimes.intValue());
		}
		// Each list is copied into an array of the same length in list order, so two questions
		// become entries 0 and 1 under subjects, and an empty list saves a zero-length array.
		PropertyList[] attachmentsArray = new PropertyList[attachments.size()];
		for (int i = 0; i < attachmentsArray.length; i++) {
			attachmentsArray[i] = attachments.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("attachments", attachmentsArray);
		PropertyList[] subjectsArray = new PropertyList[subjects.size()];
		for (int i = 0; i < subjectsArray.length; i++) {
			subjectsArray[i] = subjects.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("subjects", subjectsArray);
		PropertyList[] commentsArray = new PropertyList[comments.size()];
		for (int i = 0; i < commentsArray.length; i++) {
			commentsArray[i] = comments.get(i).saveToPropertyList();
		}
		// Each comment item saves its own person and question as nested entity data inside its
		// record.
		aPropertyList.setArray("comments", commentsArray);
		PropertyList[] targetArray = new PropertyList[target.size()];
		for (int i = 0; i < targetArray.length; i++) {
			targetArray[i] = target.get(i).saveToPropertyList();
		}
		// The target list is written last, with each entry keeping its id, name and int type in
		// its own PropertyList.
		aPropertyList.setArray("target", targetArray);
	}
}
