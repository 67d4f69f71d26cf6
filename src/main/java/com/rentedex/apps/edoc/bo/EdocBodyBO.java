package com.rentedex.apps.edoc.bo;

import java.io.Serializable;

/** A body of an official document: its HTML, or the id of its file, and the body type's name. */
public class EdocBodyBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String contentType;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
