/*
 * Models one reply to a discussion post: title, text, time, the replying person and department,
 * and a list of attachments. It is nested inside BbsExport's reply array, and its own save and
 * load methods use matching keys so a reply round-trips on its own; the attachment list is
 * flattened to an array under "replyAttachments".
 */
package com.rentedex.oainterface.exportData.bbs;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.commons.DepartmentExport;
import com.rentedex.v3x.services.flow.bean.AttachmentExport;
import com.rentedex.v3x.services.flow.bean.PersonExport;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论回复
 */
public class BbsReplyExport extends DataPojo_Base {

	// ID
	private long id;

	// 标题
	private String replyTitle;

	// 内容
	private String replyContent;

	// 回复时间
	private String replyTime;

	// 回复人
	private PersonExport replyPerson;

	// 回复部门
	private DepartmentExport replyDepartment;

	// 附件
	private List<AttachmentExport> replyAttachments = new ArrayList<AttachmentExport>();

	/**
	 * Sets the base class type name and format version 1.
	 */
	public BbsReplyExport() {
		fTypeName = "BbsReplyExport";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getReplyTitle() {
		return replyTitle;
	}

	public void setReplyTitle(String replyTitle) {
		this.replyTitle = replyTitle;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public PersonExport getReplyPerson() {
		return replyPerson;
	}

	public void setReplyPerson(PersonExport replyPerson) {
		this.replyPerson = replyPerson;
	}

	public DepartmentExport getReplyDepartment() {
		return replyDepartment;
	}

	public void setReplyDepartment(DepartmentExport replyDepartment) {
		this.replyDepartment = replyDepartment;
	}

	public List<AttachmentExport> getReplyAttachments() {
		return replyAttachments;
	}

	public void setReplyAttachments(List<AttachmentExport> replyAttachments) {
		this.replyAttachments = replyAttachments;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		replyTitle = aPropertyList.getString("replyTitle");
		replyContent = aPropertyList.getString("replyContent");
		// The reply time is kept as a plain string, not parsed.
		replyTime = aPropertyList.getString("replyTime");
		// Person and department are nested as entity data and rebuilt as PersonExport and
		// DepartmentExport.
		replyPerson = (PersonExport) aPropertyList.getEntityData("replyPerson", PersonExport.class);
		replyDepartment = (DepartmentExport) aPropertyList.getEntityData("replyDepartment", DepartmentExport.class);
		// Attachments are appended one per array element to the current list, which starts empty
		// on a fresh instance; a null array leaves it unchanged, so this expects a newly built
		// reply.
		PropertyList[] replyAttachmentsArray = aPropertyList.getArray("replyAttachments");
		if (replyAttachmentsArray != null) {
			for (PropertyList p : replyAttachmentsArray) {
				AttachmentExport o = new AttachmentExport();
				o.loadFromPropertyList(p);
				replyAttachments.add(o);
			}
		}
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("replyTitle", replyTitle);
		aPropertyList.setString("replyContent", replyContent);
		aPropertyList.setString("replyTime", replyTime);
		// Written under the same keys the load method reads, so the two methods must change
		// together.
		aPropertyList.setEntityData("replyPerson", replyPerson);
		aPropertyList.setEntityData("replyDepartment", replyDepartment);
		// The array has one entry per attachment in list order; an empty list still writes a
		// zero-length array under the key.
		PropertyList[] replyAttachmentsArray = new PropertyList[replyAttachments.size()];
		for (int i = 0; i < replyAttachmentsArray.length; i++) {
			replyAttachmentsArray[i] = replyAttachments.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("replyAttachments", replyAttachmentsArray);
	}
}
