/*
 * Lists the data model parsing types, each pairing an integer key with a text label. It offers
 * lookups from key to constant or to label, plus list and map views built by walking values() in
 * declaration order.
 */
package com.rentedex.v3x.dee.enumUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据模型类型枚举   数据解析方式
 * 使用方法：枚举的key获得。如：XML.getKey();
 */
public enum DataModelTypeEnum {
	
	XML(2,"xml"),
	JSON(3,"json"),
	JCO_TABLE(5,"jcoTable"),
	/**
	 * Declared after JCO_TABLE even though its key is lower, so getList yields keys in the order
	 * 2, 3, 5, 4, 6.
	 */
	JCO_STRUCTURE(4,"jcoStructure"),
	DCOUMENT(6,"document");
	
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

	private DataModelTypeEnum(Integer key,String text) {
		this.key = key;
		this.text = text;
	}
	
	/**
	 * 返回枚举列表，每个枚举值对应一个元素，各元素为只含该枚举key与文本的map
	 * @return
	 */
	public static List<Map<Integer,String>> getList(){
		// Each entry is its own single-pair map, so callers get declaration order, which getMap's
		// HashMap does not keep.
		List<Map<Integer,String>> list = new ArrayList<Map<Integer,String>>();		
		for (DataModelTypeEnum type : DataModelTypeEnum.values()) {
			Map<Integer,String> typeMap = new HashMap<Integer,String>();
			typeMap.put(type.getKey(), type.getText());
			list.add(typeMap);
		}
		return list;
	}
	/**
	 * 返回key与文本描述的map 如：{2:'xml',3:'json'}
	 * @return
	 */
	public static Map<Integer,String> getMap(){
		Map<Integer,String> typeMap = new HashMap<Integer,String>();
		for (DataModelTypeEnum type : DataModelTypeEnum.values()) {
			typeMap.put(type.getKey(), type.getText());
		}
		return typeMap;
	}
	/**
	 * 根据key获得枚举对象
	 * @param key
	 * @return
	 */
	public static DataModelTypeEnum getByKey(int key){
		// Linear scan; an unknown key such as 7 returns null.
		DataModelTypeEnum typeEnum = null;
		for (DataModelTypeEnum type : DataModelTypeEnum.values()) {
			if(type.getKey() == key){
				typeEnum = type;
				break;
			}
		}
		return typeEnum;
	}
	public static String getText(int key){
		DataModelTypeEnum typeEnum = null;
		for (DataModelTypeEnum type : DataModelTypeEnum.values()) {
			if(type.getKey() == key){
				typeEnum = type;
				break;
			}
		}
		if(typeEnum != null){
			return typeEnum.getText();
		}else{
			// Unlike getByKey, an unknown key here throws a RuntimeException naming the key; for
			// example getText(7) throws.
			throw new RuntimeException("DataModelTypeEnum no support key : "+key);
		}
	}
	
}
