/*
 * Carries one discussion post as the content of a document-folder entry: an ID plus a nested
 * BbsExport. Saving writes the keys "id" and "bbs", and loading reads the same keys back, so the
 * two methods must keep the key names in step.
 */
package com.rentedex.oainterface.exportData.arcfolder;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.arcfolder.IArcContent;
import com.rentedex.oainterface.exportData.bbs.BbsExport;

/**
 * 文档夹内容：讨论
 */
public class ArcContent_Bbs extends DataPojo_Base implements IArcContent {

	// ID
	private long id;

	// 讨论
	private BbsExport bbs;

	/**
	 * Sets the type name and format version 1 on the base class fields.
	 */
	public ArcContent_Bbs() {
		fTypeName = "ArcContent_Bbs";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public BbsExport getBbs() {
		return bbs;
	}

	public void setBbs(BbsExport bbs) {
		this.bbs = bbs;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		bbs = (BbsExport) aPropertyList.getEntityData("bbs", BbsExport.class);
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setEntityData("bbs", bbs);
	}
}
