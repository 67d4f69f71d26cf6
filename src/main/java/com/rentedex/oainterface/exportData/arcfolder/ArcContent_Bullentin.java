/*
 * Carries one bulletin as the content of a document-folder entry: an ID plus a nested
 * BulletinExport. Saving writes the keys "id" and "bulletin" and loading reads the same keys back,
 * so the two methods must keep the key names in step.
 */
package com.rentedex.oainterface.exportData.arcfolder;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.arcfolder.IArcContent;
import com.rentedex.oainterface.exportData.bulletin.BulletinExport;

/**
 * 文档夹内容：公告
 */
public class ArcContent_Bullentin extends DataPojo_Base implements IArcContent {

	// ID
	private long id;

	// 公告
	private BulletinExport bulletin;

	/**
	 * The type name string matches the class's simple name, including its spelling.
	 */
	public ArcContent_Bullentin() {
		fTypeName = "ArcContent_Bullentin";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public BulletinExport getBulletin() {
		return bulletin;
	}

	public void setBulletin(BulletinExport bulletin) {
		this.bulletin = bulletin;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		// The bulletin is rebuilt as a BulletinExport from the nested entity data.
		bulletin = (BulletinExport) aPropertyList.getEntityData("bulletin", BulletinExport.class);
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setEntityData("bulletin", bulletin);
	}
}
