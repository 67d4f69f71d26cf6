/*
 * Lists the field types of a data model, each pairing an integer key with a label. Static helpers
 * walk values() in declaration order to build list and map views and to look up a constant or
 * label by key.
 */
package com.rentedex.v3x.dee.enumUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据模型字段类型枚举
 * 使用方法：枚举的key获得。如：STRING.getKey();
 */
public enum DataTypeEnum {
	
	STRING(1,"string"),
	INT(2,"int"),
	DECIMAL(3,"decimal"),
	/**
	 * TIME is labelled date, so getText(4) returns date.
	 */
	TIME(4,"date"),
	/**
	 * Key 0 is declared last, so getList yields keys in the order 1, 2, 3, 4, 0.
	 */
	PARENT_NODE(0,"父节点");
	
	private int key;
	private String text;
	
	public int getKey() {
		return key;
	}

	public void setKey(Integer key) {
		this.key = key;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	private DataTypeEnum(Integer key,String text) {
		this.key = key;
		this.text = text;
	}
	
	/**
	 * 返回枚举列表，每个枚举值对应一个元素，各元素为只含该枚举key与文本的map
	 * @return
	 */
	public static List<Map<Integer,String>> getList(){
		List<Map<Integer,String>> list = new ArrayList<Map<Integer,String>>();		
		for (DataTypeEnum type : DataTypeEnum.values()) {
			Map<Integer,String> typeMap = new HashMap<Integer,String>();
			typeMap.put(type.getKey(), type.getText());
			list.add(typeMap);
		}
		return list;
	}
	/**
	 * 返回key与文本描述的map 如：{1:'string',2:'int'}
	 * @return
	 */
	public static Map<Integer,String> getMap(){
		Map<Integer,String> typeMap = new HashMap<Integer,String>();
		for (DataTypeEnum type : DataTypeEnum.values()) {
			typeMap.put(type.getKey(), type.getText());
		}
		return typeMap;
	}
	/**
	 * 根据key获得枚举对象
	 * @param key
	 * @return
	 */
	public static DataTypeEnum getByKey(int key){
		// Linear scan; an unknown key such as 9 returns null.
		DataTypeEnum typeEnum = null;
		for (DataTypeEnum type : DataTypeEnum.values()) {
			if(type.getKey() == key){
				typeEnum = type;
				break;
			}
		}
		return typeEnum;
	}
	public static String getText(int key){
		DataTypeEnum typeEnum = null;
		for (DataTypeEnum type : DataTypeEnum.values()) {
			if(type.getKey() == key){
				typeEnum = type;
				break;
			}
		}
		if(typeEnum != null){
			return typeEnum.getText();
		}else{
			// Here an unknown key throws a RuntimeException naming the key, where getByKey returns
			// null.
			throw new RuntimeException("DataTypeEnum no support key : "+key);
		}
	}
	
}
