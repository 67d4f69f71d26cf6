/*
 * Describes one attachment for the full-text index: its type code, physical path, owning entity
 * id, creation date, extracted text and title. IndexManagerImpl joins each accessory's title and
 * text, separated by spaces, into the document's accessory field.
 */
package com.rentedex.apps.index.bo;

import java.util.Date;

public class Accessory {
	private Integer type;
	private String attPhyPath;
	private Long entityID;
	private Date createDate;
	private String attContent;
	private String title;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getAttPhyPath() {
		return attPhyPath;
	}

	public void setAttPhyPath(String attPhyPath) {
		this.attPhyPath = attPhyPath;
	}

	public Long getEntityID() {
		return entityID;
	}

	public void setEntityID(Long entityID) {
		this.entityID = entityID;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getAttContent() {
		return attContent;
	}

	public void setAttContent(String attContent) {
		this.attContent = attContent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
