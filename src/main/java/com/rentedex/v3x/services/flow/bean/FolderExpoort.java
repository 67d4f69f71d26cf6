/*
 * Carries one folder's id and name. As a DataPojo_Base value, it saves and loads them through a
 * PropertyList under the keys folderId and folderName.
 */
package com.rentedex.v3x.services.flow.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 流程归档的文件夹
 */
public class FolderExpoort extends DataPojo_Base {

	// 文件夹ID
	private long folderId;

	// 文件夹名称
	private String folderName;

	/**
	 * Tags each instance with type name FolderExpoort and version 1 in the inherited fields.
	 */
	public FolderExpoort() {
		fTypeName = "FolderExpoort";
		fVersion = 1;
	}

	public long getFolderId() {
		return folderId;
	}

	public void setFolderId(long folderId) {
		this.folderId = folderId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * Reads the same keys the save method writes, so renaming a key on one side breaks the round
	 * trip.
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		folderId = aPropertyList.getLong("folderId");
		folderName = aPropertyList.getString("folderName");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("folderId", folderId);
		aPropertyList.setString("folderName", folderName);
	}
}
