/*
 * Lists the parameter types. Keys are Strings rather than ints, and static helpers build list and
 * map views in declaration order and look up a constant or label by comparing keys with equals.
 */
package com.rentedex.v3x.dee.enumUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参数类型枚举
 * 使用方法：枚举的key获得。如：STRING.getKey();
 */
public enum ParamTypeEnum {
	
	STRING("1","string"),
	INT("2","int"),
	DECIMAL("3","decimal"),
	TIME("4","date"),
	DATA_MODEL("5","数据模型");
	
	private String key;
	private String text;
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	private ParamTypeEnum(String key,String text) {
		this.key = key;
		this.text = text;
	}
	
	/**
	 * 返回枚举列表，每个枚举值对应一个元素，各元素为只含该枚举key与文本的map
	 * @return
	 */
	public static List<Map<String,String>> getList(){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();		
		// Each entry is a separate single-pair map, so the list keeps the order "1" to "5", which
		// getMap's HashMap does not guarantee.
		for (ParamTypeEnum type : ParamTypeEnum.values()) {
			Map<String,String> typeMap = new HashMap<String,String>();
			typeMap.put(type.getKey(), type.getText());
			list.add(typeMap);
		}
		return list;
	}
	/**
	 * 返回key与文本描述的map 如：{'1':'string','2':'int'}
	 * @return
	 */
	public static Map<String,String> getMap(){
		Map<String,String> typeMap = new HashMap<String,String>();
		for (ParamTypeEnum type : ParamTypeEnum.values()) {
			typeMap.put(type.getKey(), type.getText());
		}
		return typeMap;
	}
	/**
	 * 根据key获得枚举对象
	 * @param key
	 * @return
	 */
	public static ParamTypeEnum getByKey(String key){
		ParamTypeEnum typeEnum = null;
		for (ParamTypeEnum type : ParamTypeEnum.values()) {
			// The constant's key is compared with equals, so "1" matches STRING, while " 1", "01"
			// or null match nothing and the method returns null.
			if(type.getKey().equals(key)){
				typeEnum = type;
				break;
			}
		}
		return typeEnum;
	}
	/**
	 * Matches keys the same way as getByKey; for example getText("3") returns decimal.
	 */
	public static String getText(String key){
		ParamTypeEnum typeEnum = null;
		for (ParamTypeEnum type : ParamTypeEnum.values()) {
			if(type.getKey().equals(key)){
				typeEnum = type;
				break;
			}
		}
		return typeEnum.getText();
	}
}
