/*
 * Holds a single text body for export, which is written to and read from a PropertyList under the
 * key "Context"; the constructor sets the inherited type name and version 1, and getTextType
 * reports 1.
 */
package com.rentedex.v3x.services.flow.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 文本格式导出
 */
public class TextHtmlExport extends DataPojo_Base implements TextExport {
	private String context = null;

	public TextHtmlExport() {
		super();
		this.fTypeName = "TextHtmlExport";
		this.fVersion = 1;
	}

	public int getTextType() {
		return 1;
	}

	@Override
	/**
	 * v3x数据结构，参数解析，
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList)
			throws OAInterfaceException {
		// Reads the same "Context" key that the save method writes, so saving and then loading the
		// object gives back the same text.
		this.context = aPropertyList.getString("Context");
	}

	@Override
	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList)
			throws OAInterfaceException {
 
			aPropertyList.setString("Context", this.context);
	
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
