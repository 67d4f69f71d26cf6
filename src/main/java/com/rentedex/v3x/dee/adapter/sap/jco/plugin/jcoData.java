/*
 * An immutable record that pairs one SAP structure or table name and its field with a document
 * node name and its field. ComparatorJCoData sorts lists of these by the SAP name, so entries for
 * the same structure end up next to each other.
 */
package com.rentedex.v3x.dee.adapter.sap.jco.plugin;

/**
 * 一条JCo映射：SAP结构或表名及其字段，对应的文档节点名及其字段。
 */
public class jcoData {
	private final String jcoName;
	private final String jcoValue;
	private final String docName;
	private final String docValue;

	public jcoData(String jcoName, String jcoValue, String docName, String docValue) {
		this.jcoName = jcoName;
		this.jcoValue = jcoValue;
		this.docName = docName;
		this.docValue = docValue;
	}

	public String getJcoName() {
		return jcoName;
	}

	public String getJcoValue() {
		return jcoValue;
	}

	public String getDocName() {
		return docName;
	}

	public String getDocValue() {
		return docValue;
	}
}
