/*
 * Represents a link entry in a document folder: an ID, an integer link type and the linked
 * ArcFolderItem. The linked item is stored whole as nested entity data under "arc", so saving and
 * loading a link also carries that item's own content.
 */
package com.rentedex.oainterface.exportData.arcfolder;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.arcfolder.IArcContent;

/**
 * 文档夹内容：链接
 */
public class ArcContent_Link extends DataPojo_Base implements IArcContent {

	// ID
	private long id;

	// 链接类型
	private int linkType;

	// 链接的文档
	private ArcFolderItem arc;

	/**
	 * Sets the base class type name and format version 1.
	 */
	public ArcContent_Link() {
		fTypeName = "ArcContent_Link";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public ArcFolderItem getArc() {
		return arc;
	}

	public void setArc(ArcFolderItem arc) {
		this.arc = arc;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		linkType = aPropertyList.getInt("linkType");
		// The linked item goes through ArcFolderItem's own load, including its content type
		// lookup.
		arc = (ArcFolderItem) aPropertyList.getEntityData("arc", ArcFolderItem.class);
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setInt("linkType", linkType);
		aPropertyList.setEntityData("arc", arc);
	}
}
