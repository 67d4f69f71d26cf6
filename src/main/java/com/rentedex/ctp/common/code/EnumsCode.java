package com.rentedex.ctp.common.code;

/** An enumeration with a stored value and a text to show (a key of the messages). */
public interface EnumsCode {

	String getValue();

	String getText();
}
