/*
 * Lucene FieldSelector that answers LOAD for the one field name given at construction and NO_LOAD
 * for all others, so a document read through it carries only that field.
 */
package com.rentedex.v3x.index;

import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.document.FieldSelectorResult;

/***
 * 只加载指定名称的字段（忽略大小写），其余字段不加载
 */
class FieldSelectorImp implements FieldSelector {
	String fn;

	/**
	 * A null name makes every accept call throw, since accept calls equalsIgnoreCase on it.
	 */
	FieldSelectorImp(String fieldName) {
		fn = fieldName;
	}

	public FieldSelectorResult accept(String fieldName) {
		if (fn.equalsIgnoreCase(fieldName) == true) {
			return FieldSelectorResult.LOAD;
		} else {
			return FieldSelectorResult.NO_LOAD;
		}
	}
}
