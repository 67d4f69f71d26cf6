/*
 * Represents a sub-folder entry in a document folder: a root type code and the list of
 * ArcFolderItem entries inside it. Because each ArcFolderItem can in turn hold an
 * ArcContent_Folder as its content, saving and loading recurse through a whole folder tree, with
 * each level written as an array under "list".
 */
package com.rentedex.oainterface.exportData.arcfolder;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.arcfolder.IArcContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档夹内容：文件夹
 */
public class ArcContent_Folder extends DataPojo_Base implements IArcContent {

	// 根类型
	private int rootType;

	// 文件夹下的文档
	private List<ArcFolderItem> list = new ArrayList<ArcFolderItem>();

	public ArcContent_Folder() {
		fTypeName = "ArcContent_Folder";
		fVersion = 1;
	}

	public int getRootType() {
		return rootType;
	}

	public void setRootType(int rootType) {
		this.rootType = rootType;
	}

	public List<ArcFolderItem> getList() {
		return list;
	}

	public void setList(List<ArcFolderItem> list) {
		this.list = list;
	}

	/**
	 * Loaded items are appended to the existing list, which starts empty on a new instance; a null
	 * array leaves it unchanged.
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		rootType = aPropertyList.getInt("rootType");
		PropertyList[] listArray = aPropertyList.getArray("list");
		if (listArray != null) {
			for (PropertyList p : listArray) {
				ArcFolderItem o = new ArcFolderItem();
				o.loadFromPropertyList(p);
				list.add(o);
			}
		}
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setInt("rootType", rootType);
		// One property list per item in list order; an empty folder still writes a zero-length
		// array.
		PropertyList[] listArray = new PropertyList[list.size()];
		for (int i = 0; i < listArray.length; i++) {
			listArray[i] = list.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("list", listArray);
	}
}
