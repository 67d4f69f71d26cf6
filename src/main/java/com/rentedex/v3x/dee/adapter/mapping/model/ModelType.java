package com.rentedex.v3x.dee.adapter.mapping.model;

import com.rentedex.v3x.dee.enumUtil.DataModelTypeEnum;

/**
 * 映射模型中的源类型和目标类型
 */
public enum ModelType {
	/**
	 * Codes 9, 0, 1 and 7 are fixed here, while the other constants take their codes from
	 * DataModelTypeEnum keys. A clash would give two constants the same code.
	 */
	node("node",9),//节点类型
	none("none",0),//空类型
	basic("basic",1),//基础数据类型
	XML("xml",DataModelTypeEnum.XML.getKey()),//xml对象类型
	JSON("json",DataModelTypeEnum.JSON.getKey()),//json对象类型
	JCO_STRUCTURE("joc_structure",DataModelTypeEnum.JCO_STRUCTURE.getKey()),//JCO结构类类型
	JCO_TABLE("joc_table",DataModelTypeEnum.JCO_TABLE.getKey()),//JCO表类型
	DOCUMENT("document",DataModelTypeEnum.DCOUMENT.getKey()),//Document类型
	PARAMETER("parameter",7);//参数类型
	
	
	private int type;
	private String name;
	
	/**
	 * The int type is what BaseRowMapping.sourceType stores. For example, its default is none's
	 * code, 0.
	 */
	ModelType(String name,int type){
		this.type=type;
		this.name=name;
		
		
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	
	
}
