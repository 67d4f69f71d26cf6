/*
 * A plain mutable holder for one foreign-key link: a local field name, the referenced table name
 * and the referenced field name. All three start as null and are set through setters;
 * TableRelationNode keeps a list of these.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover;

/**
 * 外键字段：本表字段key引用表foreignTableName的字段foreignKey。
 */
public class ForeignFieldNode {
	private String key;
	private String foreignTableName;
	private String foreignKey;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getForeignTableName() {
		return foreignTableName;
	}

	public void setForeignTableName(String foreignTableName) {
		this.foreignTableName = foreignTableName;
	}

	public String getForeignKey() {
		return foreignKey;
	}

	public void setForeignKey(String foreignKey) {
		this.foreignKey = foreignKey;
	}
}
