/*
 * Serializable record of one attachment for indexing: ids, path, title, type, a creation time and
 * accumulated text content.
 */
package com.rentedex.v3x.index.share.datamodel;

import java.io.Serializable;
import java.util.Date;

public class Accessory implements Serializable {

	private static final long serialVersionUID = -2313506167662794380L;

	private long entityID;
	private String attAreaId;
	private String attPath;
	private String title;
	private String attContent;
	/**
	 * Stored as epoch milliseconds; getCreateDate builds a new Date from it on each call, so
	 * changing the returned Date leaves this value unchanged.
	 */
	private long createDate;
	private int type;
	private StringBuffer attContentBuffer = new StringBuffer();

	public long getEntityID() {
		return entityID;
	}

	public void setEntityID(long entityID) {
		this.entityID = entityID;
	}

	public String getAttAreaId() {
		return attAreaId;
	}

	public void setAttAreaId(String attAreaId) {
		this.attAreaId = attAreaId;
	}

	public String getAttPath() {
		return attPath;
	}

	public void setAttPath(String attPath) {
		this.attPath = attPath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getCreateDate() {
		return new Date(createDate);
	}

	public void setCreateDate(Date createDate) {
		// A null Date throws NullPointerException here; the long overload sets milliseconds
		// directly.
		this.createDate = createDate.getTime();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getAttContent() {
		if (attContentBuffer == null) {
			return "";
		}
		return attContentBuffer.toString();
	}

	/**
	 * Appends instead of replacing and ignores null or empty input: setting "ab" then "cd" makes
	 * getAttContent return "abcd".
	 */
	public void setAttContent(String attContent) {
		if (attContent == null || attContent.equals(""))
			return;
		if (attContentBuffer == null) {
			attContentBuffer = new StringBuffer(attContent);
		} else {
			attContentBuffer.append(attContent);
		}
	}

}
