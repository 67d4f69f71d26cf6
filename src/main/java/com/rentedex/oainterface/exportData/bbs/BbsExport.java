/*
 * Models one discussion post for export: text fields, the author and department, the board it
 * belongs to, optional counters and three child lists for attachments, replies and publishing
 * targets. Each child object saves and loads itself through its own property list, and this class
 * gathers them as arrays under "bbsAttachments", "bbsReplies" and "bbsTarget". The two counters
 * are boxed Integers so that a missing value survives a round trip as null instead of turning into
 * zero.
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
 * 讨论
 */
public class BbsExport extends DataPojo_Base {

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
	private DepartmentExport createDepartment;

	// 讨论板块
	private BbsTypeExport bbsType;

	// 点击数
	private Integer clickTimes;

	// 回复数
	private Integer replyTimes;

	// 附件
	private List<AttachmentExport> bbsAttachments = new ArrayList<AttachmentExport>();

	// 回复
	private List<BbsReplyExport> bbsReplies = new ArrayList<BbsReplyExport>();

	// 发布范围
	private List<BbsTargetExport> bbsTarget = new ArrayList<BbsTargetExport>();

	/**
	 * Sets the base class type name and format version 1.
	 */
	public BbsExport() {
		fTypeName = "BbsExport";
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

	public DepartmentExport getCreateDepartment() {
		return createDepartment;
	}

	public void setCreateDepartment(DepartmentExport createDepartment) {
		this.createDepartment = createDepartment;
	}

	public BbsTypeExport getBbsType() {
		return bbsType;
	}

	public void setBbsType(BbsTypeExport bbsType) {
		this.bbsType = bbsType;
	}

	public Integer getClickTimes() {
		return clickTimes;
	}

	public void setClickTimes(Integer clickTimes) {
		this.clickTimes = clickTimes;
	}

	public Integer getReplyTimes() {
		return replyTimes;
	}

	public void setReplyTimes(Integer replyTimes) {
		this.replyTimes = replyTimes;
	}

	public List<AttachmentExport> getBbsAttachments() {
		return bbsAttachments;
	}

	public void setBbsAttachments(List<AttachmentExport> bbsAttachments) {
		this.bbsAttachments = bbsAttachments;
	}

	public List<BbsReplyExport> getBbsReplies() {
		return bbsReplies;
	}

	public void setBbsReplies(List<BbsReplyExport> bbsReplies) {
		this.bbsReplies = bbsReplies;
	}

	public List<BbsTargetExport> getBbsTarget() {
		return bbsTarget;
	}

	public void setBbsTarget(List<BbsTargetExport> bbsTarget) {
		this.bbsTarget = bbsTarget;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		title = aPropertyList.getString("title");
		content = aPropertyList.getString("content");
		createTime = aPropertyList.getString("createTime");
		// Author, department and board are each nested as entity data and rebuilt as their own
		// export types.
		creater = (PersonExport) aPropertyList.getEntityData("creater", PersonExport.class);
		createDepartment = (DepartmentExport) aPropertyList.getEntityData("createDepartment", DepartmentExport.class);
		bbsType = (BbsTypeExport) aPropertyList.getEntityData("bbsType", BbsTypeExport.class);
		// The counter is set only when the key is present; a post saved with a null counter has no
		// key and reloads as null, while a stored 0 reloads as 0.
		clickTimes = aPropertyList.hasProperty("clickTimes") ? Integer.valueOf(aPropertyList.getInt("clickTimes")) : null;
		replyTimes = aPropertyList.hasProperty("replyTimes") ? Integer.valueOf(aPropertyList.getInt("replyTimes")) : null;
		// Each of the three arrays is rebuilt the same way: one new object per element, appended
		// to the current list; a null array leaves that list unchanged, so loading expects a fresh
		// instance whose lists start empty.
		PropertyList[] bbsAttachmentsArray = aPropertyList.getArray("bbsAttachments");
		if (bbsAttachmentsArray != null) {
			for (PropertyList p : bbsAttachmentsArray) {
				AttachmentExport o = new AttachmentExport();
				o.loadFromPropertyList(p);
				bbsAttachments.add(o);
			}
		}
		// Replies are rebuilt in array order, so the saved order of replies is kept.
		PropertyList[] bbsRepliesArray = aPropertyList.getArray("bbsReplies");
		if (bbsRepliesArray != null) {
			for (PropertyList p : bbsRepliesArray) {
				BbsReplyExport o = new BbsReplyExport();
				o.loadFromPropertyList(p);
				bbsReplies.add(o);
			}
		}
		// Publishing targets are rebuilt as BbsTargetExport objects, each carrying a name and an
		// integer type.
		PropertyList[] bbsTargetArray = aPropertyList.getArray("bbsTarget");
		if (bbsTargetArray != null) {
			for (PropertyList p : bbsTargetArray) {
				BbsTargetExport o = new BbsTargetExport();
				o.loadFromPropertyList(p);
				bbsTarget.add(o);
			}
		}
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("title", title);
		aPropertyList.setString("content", content);
		aPropertyList.setString("createTime", createTime);
		// Nested objects are written as entity data under the same keys the load method reads.
		aPropertyList.setEntityData("creater", creater);
		aPropertyList.setEntityData("createDepartment", createDepartment);
		aPropertyList.setEntityData("bbsType", bbsType);
		// A null counter is skipped entirely rather than written as zero, which is what lets the
		// load method tell absent from 0.
		if (clickTimes != null) {
			aPropertyList.setInt("clickTimes", clickTimes.intValue());
		}
		// The reply counter follows the same rule as the click counter.
		if (replyTimes != null) {
			aPropertyList.setInt("replyTimes", replyTimes.intValue());
		}
		// Each list becomes an array of the same size, one property list per element in list
		// order; an empty list writes a zero-length array.
		PropertyList[] bbsAttachmentsArray = new PropertyList[bbsAttachments.size()];
		for (int i = 0; i < bbsAttachmentsArray.length; i++) {
			bbsAttachmentsArray[i] = bbsAttachments.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("bbsAttachments", bbsAttachmentsArray);
		PropertyList[] bbsRepliesArray = new PropertyList[bbsReplies.size()];
		for (int i = 0; i < bbsRepliesArray.length; i++) {
			bbsRepliesArray[i] = bbsReplies.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("bbsReplies", bbsRepliesArray);
		PropertyList[] bbsTargetArray = new PropertyList[bbsTarget.size()];
		for (int i = 0; i < bbsTargetArray.length; i++) {
			bbsTargetArray[i] = bbsTarget.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("bbsTarget", bbsTargetArray);
	}
}
