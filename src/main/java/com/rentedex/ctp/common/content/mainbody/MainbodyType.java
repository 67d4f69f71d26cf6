package com.rentedex.ctp.common.content.mainbody;

/** The kinds of body that content has; the key is what the content table stores. */
public enum MainbodyType {
	HTML(10), FORM(20), TXT(30), OfficeWord(41), OfficeExcel(42), WpsWord(43), WpsExcel(44), Pdf(45), Ofd(46);

	private final int key;

	MainbodyType(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}

	public static MainbodyType getEnumByKey(int key) {
		for (MainbodyType t : values()) {
			if (t.key == key) {
				return t;
			}
		}
		return null;
	}
}
