/*
 * Carries one official document as the content of a document-folder entry: an ID plus a nested
 * DocumentExport. Saving writes the keys "id" and "doc", and loading reads the same keys back, so
 * renaming either key on one side alone would break round trips.
 */
package com.rentedex.oainterface.exportData.arcfolder;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.arcfolder.IArcContent;
import com.rentedex.oainterface.exportData.document.DocumentExport;

/**
 * 文档夹内容：公文
 */
public class ArcContent_Doc extends DataPojo_Base implements IArcContent {

	// ID
	private long id;

	// 公文
	private DocumentExport doc;

	/**
	 * Sets the base class type name and format version 1.
	 */
	public ArcContent_Doc() {
		fTypeName = "ArcContent_Doc";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public DocumentExport getDoc() {
		return doc;
	}

	public void setDoc(DocumentExport doc) {
		this.doc = doc;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		// Rebuilt as a DocumentExport from the nested entity data.
		doc = (DocumentExport) aPropertyList.getEntityData("doc", DocumentExport.class);
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setEntityData("doc", doc);
	}
}
