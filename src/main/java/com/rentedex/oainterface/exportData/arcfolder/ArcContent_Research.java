/*
 * Carries one survey as the content of a document-folder entry: an ID plus a nested
 * ResearchExport. Saving writes the keys "id" and "research" and loading reads the same keys back,
 * so both methods must keep the key names in step.
 */
package com.rentedex.oainterface.exportData.arcfolder;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.arcfolder.IArcContent;
import com.rentedex.oainterface.exportData.research.ResearchExport;

/**
 * 文档夹内容：调查
 */
public class ArcContent_Research extends DataPojo_Base implements IArcContent {

	// ID
	private long id;

	// 调查
	private ResearchExport research;

	/**
	 * Sets the base class type name and format version 1.
	 */
	public ArcContent_Research() {
		fTypeName = "ArcContent_Research";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public ResearchExport getResearch() {
		return research;
	}

	public void setResearch(ResearchExport research) {
		this.research = research;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		// Rebuilt as a ResearchExport from the nested entity data.
		research = (ResearchExport) aPropertyList.getEntityData("research", ResearchExport.class);
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setEntityData("research", research);
	}
}
