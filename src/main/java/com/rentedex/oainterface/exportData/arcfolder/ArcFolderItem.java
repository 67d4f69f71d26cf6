/*
 * Holds one entry of a document folder: descriptive text fields, keywords and a content object
 * that implements IArcContent. Saving records the content's simple class name under "contentType"
 * next to the content itself, and loading uses that name to pick the class to rebuild. This
 * name-based lookup ties stored data to the class names in this package, so renaming or moving a
 * content class breaks loading of data saved earlier.
 */
package com.rentedex.oainterface.exportData.arcfolder;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 文档夹中的一项：标题、路径、作者、时间、关键字和内容
 */
public class ArcFolderItem extends DataPojo_Base {

	// ID
	private long id;

	// 标题
	private String title;

	// 路径
	private String path;

	// 创建人
	private String creater;

	// 所有人
	private String owner;

	// 创建时间
	private String createTime;

	// 修改时间
	private String modifyTime;

	// 描述
	private String discription;

	// 关键字
	private String[] keywords;

	// 内容
	private IArcContent content;

	public ArcFolderItem() {
		fTypeName = "ArcFolderItem";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}

	public String[] getKeywords() {
		return keywords;
	}

	public void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}

	public IArcContent getContent() {
		return content;
	}

	public void setContent(IArcContent content) {
		this.content = content;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		title = aPropertyList.getString("title");
		path = aPropertyList.getString("path");
		creater = aPropertyList.getString("creater");
		owner = aPropertyList.getString("owner");
		createTime = aPropertyList.getString("createTime");
		modifyTime = aPropertyList.getString("modifyTime");
		discription = aPropertyList.getString("discription");
		keywords = aPropertyList.getStringArray("keywords");
		// When no content type was written, as happens for a null content on save, content stays
		// null.
		String contentType = aPropertyList.getString("contentType");
		if (contentType != null) {
			try {
				// The class is resolved by joining this package's name and the stored simple name;
				// for example "ArcContent_Flow" becomes
				// com.rentedex.oainterface.exportData.arcfolder.ArcContent_Flow, so each content
				// class must live in this package.
				content = (IArcContent) aPropertyList.getEntityData("content", Class.forName(getClass().getPackage().getName() + "." + contentType));
			} catch (ClassNotFoundException e) {
				// An unknown type name surfaces as an OAInterfaceException with code -1 wrapping
				// the lookup failure.
				throw new OAInterfaceException(-1, e.getMessage(), e);
			}
		}
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("title", title);
		aPropertyList.setString("path", path);
		aPropertyList.setString("creater", creater);
		aPropertyList.setString("owner", owner);
		aPropertyList.setString("createTime", createTime);
		aPropertyList.setString("modifyTime", modifyTime);
		aPropertyList.setString("discription", discription);
		aPropertyList.setStringArray("keywords", keywords);
		if (content != null) {
			// Only the simple name is stored, which the load method prefixes with this package's
			// name.
			aPropertyList.setString("contentType", content.getClass().getSimpleName());
		}
		// The content is written even when null, with no type name beside it.
		aPropertyList.setEntityData("content", content);
	}
}
