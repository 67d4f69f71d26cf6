/*
 * A mutable holder for one table in a relation tree: its name, a primary key stored as an array of
 * field names so that composite keys fit, and a list of ForeignFieldNode links. No field is
 * initialized, so every getter returns null until its setter runs.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover;

import java.util.List;

/**
 * 表关系树中的一个表：表名、主键字段和指向父表的外键字段。
 */
public class TableRelationNode {
	private String table;
	private String[] primary_key;
	private List<ForeignFieldNode> fields;

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String[] getPrimary_key() {
		return primary_key;
	}

	public void setPrimary_key(String[] primary_key) {
		this.primary_key = primary_key;
	}

	public List<ForeignFieldNode> getFields() {
		return fields;
	}

	public void setFields(List<ForeignFieldNode> fields) {
		this.fields = fields;
	}
}
