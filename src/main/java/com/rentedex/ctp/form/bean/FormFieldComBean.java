package com.rentedex.ctp.form.bean;

/** A field of a form: its kind of input. */
public class FormFieldComBean {

	/** The kinds of input of a form field. */
	public enum FormFieldComEnum {
		TEXT, SELECT, RADIO, CHECKBOX, EXTEND_MEMBER, EXTEND_DEPARTMENT
	}
}
