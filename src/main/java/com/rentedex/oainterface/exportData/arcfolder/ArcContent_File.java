/*
 * Describes a plain file entry in a document folder: an ID, an integer file type and a list of
 * attachments. Saving flattens the attachment list into an array of property lists under
 * "attachmentList", and loading rebuilds one AttachmentExport per array element and appends it to
 * the list.
 */
package com.rentedex.oainterface.exportData.arcfolder;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.arcfolder.IArcContent;
import com.rentedex.v3x.services.flow.bean.AttachmentExport;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档夹内容：文件
 */
public class ArcContent_File extends DataPojo_Base implements IArcContent {

	// ID
	private long id;

	// 文件类型
	private int fileType;

	// 附件
	private List<AttachmentExport> attachmentList = new ArrayList<AttachmentExport>();

	public ArcContent_File() {
		fTypeName = "ArcContent_File";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public List<AttachmentExport> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<AttachmentExport> attachmentList) {
		this.attachmentList = attachmentList;
	}

	/**
	 * Attachments are appended to the current list without clearing it, so this expects a fresh
	 * instance whose list starts empty.
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		fileType = aPropertyList.getInt("fileType");
		PropertyList[] attachmentListArray = aPropertyList.getArray("attachmentList");
		// A null array leaves the list as it is, for example empty on a new object.
		if (attachmentListArray != null) {
			for (PropertyList p : attachmentListArray) {
				AttachmentExport o = new AttachmentExport();
				o.loadFromPropertyList(p);
				attachmentList.add(o);
			}
		}
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setInt("fileType", fileType);
		// The array has one entry per attachment in list order; an empty list writes a zero-length
		// array rather than omitting the key.
		PropertyList[] attachmentListArray = new PropertyList[attachmentList.size()];
		for (int i = 0; i < attachmentListArray.length; i++) {
			attachmentListArray[i] = attachmentList.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("attachmentList", attachmentListArray);
	}
}
