package com.rentedex.apps.collaboration.enums;

/** The attitude a comment records (its extAtt1): read, agreed, disagreed; stored as its label key. */
public enum CommentExtAtt1Enum {
	haveRead("collaboration.dealAttitude.haveRead"),
	agree("collaboration.dealAttitude.agree"),
	disagree("collaboration.dealAttitude.disagree");

	private final String key;

	private CommentExtAtt1Enum(String key) {
		this.key = key;
	}

	/** The key of the attitude's label in the bundles. */
	public String i18nLabel() {
		return key;
	}
}
