/*
 * Describes one table of a source data structure as a node in a tree, holding a table name, its
 * key fields, its child tables and a map linking fields to main-table fields.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该对象用来描述源数据表结构
 *
 */
public class SourceTableNode{
	private SourceTableNode parent;//父结点
	private String tableName;//表名
	private String[] keys;//表键值列表
	private List<SourceTableNode> sons = new ArrayList<SourceTableNode>();
	/**
	 * Maps a son field to a main field, and setKey2Key overwrites any existing entry for the same
	 * son field.
	 */
	private Map<String,String> key2Key = new HashMap<String,String>();
	
	public SourceTableNode getParent() {
		return parent;
	}
	public void setParent(SourceTableNode parent) {
		this.parent = parent;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String[] getKeys() {
		// This returns the stored array itself, so changes made by the caller show up in this
		// node.
		return keys;
	}
	public void setKeys(String[] keys) {
		this.keys = keys;
	}
	public List<SourceTableNode> getSons() {
		return sons;
	}
	public void setSon(SourceTableNode son) {
		// The parent link is set before adding, so the tree can be walked in both directions;
		// adding the same son twice lists it twice.
		son.setParent(this);
		sons.add(son);
	}
	public Map<String, String> getKey2Key() {
		return key2Key;
	}
	public void setKey2Key(String sonField,String mainField) {
		key2Key.put(sonField, mainField);
	}
	
	
}
