/*
 * Records how a source table links to a target table by table name, key and foreign key, and reads
 * and writes that link as a TableRelation element. loadXML pulls the three child tags through
 * XMLHandler and passes them to the setters, so table names loaded from XML are trimmed. The
 * three-argument constructor stores its arguments as given.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.conf;

import com.rentedex.v3x.dee.adapter.XMLInterface;
import com.rentedex.v3x.dee.exception.DeeException;
import com.rentedex.v3x.dee.util.XMLHandler;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 此对象表明了源表与目标表之间的关联关系
 * 
 * 
 */
public class TableRelation implements XMLInterface {

	private static final long serialVersionUID = 1L;

	/**
	 * XML标签名
	 */
	public static String XML_TAG = "TableRelation";

	// 表名
	private String tableName;

	// 源表与目标表关联的主键
	private String key;

	// 源表与目标表关联的外键
	private String foreignKey;

	/**
	 * 无参构造函数
	 */
	public TableRelation() {

	}

	/**
	 * @param tableName
	 * @param key
	 * @param foreignKey
	 */
	public TableRelation(String tableName, String key, String foreignKey) {
		this.tableName = tableName;
		this.key = key;
		this.foreignKey = foreignKey;
	}

	/**
	 * 获取表名
	 * 
	 * @return
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * 设置表名，去掉首尾空格
	 * 
	 * @param tableName
	 */
	public void setTableName(String tableName) {
		// Null, empty and whitespace-only names bypass the trim and are stored unchanged; any
		// other name loses leading and trailing whitespace, e.g. " orders " becomes "orders".
		if (StringUtils.isNotBlank(tableName)) {
			tableName = tableName.trim();
		}
		this.tableName = tableName;
	}

	/**
	 * 获取当前表的主键
	 * 
	 * @return
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 设置当前表的主键
	 * 
	 * @param key
	 */
	public void setKey(String key) {
		// Unlike the table name, the key and the foreign key are stored without trimming.
		this.key = key;
	}
	
	/**
	 * 获取关联表的外键
	 * 
	 * @return
	 */
	public String getForeignKey() {
		return foreignKey;
	}

	/**
	 * 设置关联表的外键
	 * 
	 * @param foreignKey
	 */
	public void setForeignKey(String foreignKey) {
		this.foreignKey = foreignKey;
	}

	@Override
	public String toXML() {
		StringBuilder retval = new StringBuilder();
		retval.append("<").append(XML_TAG).append(">");
		// Child tags are written in the order tableName, key, foreignKey, and no tableType tag is
		// produced.
		retval.append(XMLHandler.addTagValue("tableName", this.getTableName()));
		retval.append(XMLHandler.addTagValue("key", this.getKey()));
		retval.append(XMLHandler.addTagValue("foreignKey",this.getForeignKey()));
		retval.append("</").append(XML_TAG).append(">");

		return retval.toString();
	}

	@Override
	public void loadXML(Element node) throws DeeException {
		XMLHandler.checkNull(node);
		String tableName = XMLHandler.getNodeValue(XMLHandler.getChildNode(node,"tableName") );
		String key=XMLHandler.getNodeValue(XMLHandler.getChildNode(node,"key"));
		String foreignKey=XMLHandler.getNodeValue(XMLHandler.getChildNode(node,"foreignKey"));
		//暂时无任何作用
		String tableType=XMLHandler.getNodeValue(XMLHandler.getChildNode(node,"tableType"));

		this.setTableName(tableName);
		this.setKey(key);
		this.setForeignKey(foreignKey);
	}
}
