/*
 * Holds one XML attribute as a name and value pair and writes it as an attribute element with name
 * and value child tags. The two-argument constructor and loadXML both go through setName and
 * setValue, so double quotes are stripped however the object is filled.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.conf;

import com.rentedex.v3x.dee.adapter.XMLInterface;
import com.rentedex.v3x.dee.exception.DeeException;
import com.rentedex.v3x.dee.util.XMLHandler;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 只针对xml格式,某一节点的属性对象
 * @see RowMapping
 *
 */
public class MapppingAttribute implements XMLInterface
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * XML标签名
	 */
	public static String XML_TAG = "attribute";

	/**
	 * 属性名称
	 */
	private String name;

	/**
	 * 属性值
	 */
	private String value;
	
	/**
	 * 无参构造函数
	 */
	public MapppingAttribute()
	{

	}
	
	/**
	 * @param name
	 * @param value
	 */
	public MapppingAttribute(String name,String value)
	{
		this.setName(name);
		this.setValue(value);
	}

	/**
	 * 获取属性名称
	 * @return
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * 设置属性名称，去掉其中的双引号
	 * @param name
	 */
	public void setName(String name)
	{
		// Null, empty and whitespace-only names skip the replace and are stored as given; any
		// other name loses every double quote, e.g. "\"id\"" becomes "id".
		if(StringUtils.isNotBlank(name)){
			name=name.replace("\"","");
		}
		this.name = name;
	}

	/**
	 * 获取属性值
	 * @return
	 */
	public String getValue()
	{
		return value;
	}
	
	/**
	 * 设置属性值，去掉其中的双引号
	 * @param value
	 */
	public void setValue(String value)
	{
		// Same rule as the name: a value such as "a\"b" is stored as "ab", while null or "  " is
		// kept unchanged.
		if(StringUtils.isNotBlank(value)){
			value=value.replace("\"","");
		}
		this.value = value;
	}

	@Override
	public void loadXML(Element node) throws DeeException
	{
	
		XMLHandler.checkNull(node);
		String name = XMLHandler.getNodeValue(XMLHandler.getChildNode(node,"name"));
		String value = XMLHandler.getNodeValue(XMLHandler.getChildNode(node,"value"));

		this.setName(name);
		this.setValue(value);
	}

	@Override
	public String toXML()
	{
	
		StringBuilder retval = new StringBuilder();
		retval.append("<").append(XML_TAG).append(">");
		// The strings written here have already passed through the setters, so they contain no
		// double quotes unless a field was left blank.
		retval.append(XMLHandler.addTagValue("name",this.getName()));
		retval.append(XMLHandler.addTagValue("value",this.getValue()));
		retval.append("</").append(XML_TAG).append(">");
		
		return retval.toString();
		
	}

}
