package com.rentedex.v3x.edoc;

/** The kinds of official documents (the ordinal is their type): sent, received, reports to sign. */
public class EdocEnum {

	public static enum edocType {
		sendEdoc, recEdoc, signReport
	}
}
