package com.rentedex.ctp.portal.section.bo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/** A node of the tree of portal sections offered for a space. */
public class SectionTreeNode {
	private String id;
	private String parentId;
	private String sectionName;
	private String sectionBeanId;
	private String sectionCategory;
	private boolean async;
	private String icon;
	private String singleBoardId;
	private Map<String, String> properties;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getSectionBeanId() {
		return sectionBeanId;
	}

	public void setSectionBeanId(String sectionBeanId) {
		this.sectionBeanId = sectionBeanId;
	}

	public String getSectionCategory() {
		return sectionCategory;
	}

	public void setSectionCategory(String sectionCategory) {
		this.sectionCategory = sectionCategory;
	}

	public boolean isAsync() {
		return async;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** The id of the one board (folder, type, ...) that the section shows. */
	public String getSingleBoardId() {
		return singleBoardId;
	}

	public void setSingleBoardId(String singleBoardId) {
		this.singleBoardId = singleBoardId;
	}

	/** The preferences the section starts with when put on a page. */
	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}
}
