package com.rentedex.oainterface.common;

/**
 * Base of the interface data objects: a subclass names its type and version and reads and writes
 * its own fields; this class makes the PropertyList of that type and version around them.
 */
public abstract class DataPojo_Base implements IDataPojo {

	// 数据类型名称
	protected String fTypeName = getClass().getSimpleName();

	// 数据版本
	protected int fVersion = 1;

	public String getTypeName() {
		return fTypeName;
	}

	public int getVersion() {
		return fVersion;
	}

	public PropertyList saveToPropertyList() throws OAInterfaceException {
		PropertyList aPropertyList = new PropertyList(fTypeName, fVersion);
		saveToPropertyList_currentVersion(aPropertyList);
		return aPropertyList;
	}

	public void loadFromPropertyList(PropertyList aPropertyList) throws OAInterfaceException {
		if (aPropertyList == null) {
			return;
		}
		loadFromPropertyList_currentVersion(aPropertyList);
	}

	// 读取属性
	protected abstract void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException;

	// 写属性
	protected abstract void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException;
}
