/*
 * Describes one element of a document form, with id, attribute name, element name, data type and
 * value all held as strings, and maps them to and from a PropertyList; DocumentExport keeps a list
 * of these under formElementList.
 */
package com.rentedex.oainterface.exportData.document;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 公文单元素
 */
public class DocumentFormExport extends DataPojo_Base {

	// ID
	private String id;

	// 属性名
	private String attributeName;

	// 元素名
	private String elementName;

	// 数据类型
	private String dataType;

	// 值
	private String value;

	/**
	 * Records the type name and version 1 in inherited fields.
	 */
	public DocumentFormExport() {
		fTypeName = "DocumentFormExport";
		fVersion = 1;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Every field, the id included, is read as a string, so the value is carried as text whatever
	 * dataType holds.
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getString("id");
		attributeName = aPropertyList.getString("attributeName");
		elementName = aPropertyList.getString("elementName");
		dataType = aPropertyList.getString("dataType");
		value = aPropertyList.getString("value");
	}

	/**
	 * Writes the five keys under the same names that load reads, so a saved element reloads field
	 * for field.
	 */
	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setString("id", id);
		aPropertyList.setString("attributeName", attributeName);
		aPropertyList.setString("elementName", elementName);
		aPropertyList.setString("dataType", dataType);
		aPropertyList.setString("value", value);
	}
}
