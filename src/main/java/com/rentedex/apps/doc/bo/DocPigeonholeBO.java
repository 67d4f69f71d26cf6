/*
 * Carries a filed record as an untyped object with its name and keywords. DocFilingEnable's
 * default VO conversion copies the name and object but not the keywords.
 */
package com.rentedex.apps.doc.bo;

public class DocPigeonholeBO {
	private Object object;
	private String name;
	private String keyWords;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}
}
