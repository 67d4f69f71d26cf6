/*
 * Builds a ColumnMapping from a configuration element by reading each property child and
 * registering its source, target and expression, preferring the current attribute names and
 * falling back to the older ones.
 */
package com.rentedex.v3x.dee.config.parser;

import com.rentedex.v3x.dee.adapter.colmap.ColumnMapping;
import com.rentedex.v3x.dee.config.ParserEntry;
import com.rentedex.v3x.dee.util.SpecialKeyUtil;

import java.util.List;

import org.dom4j.Element;

/**
 * 字段属性解析器
 */
public class ColumnMappingParser extends Parser {
	public ColumnMappingParser(ParserEntry entry) {
		super(entry);
	}

	@Override
	public Object execute(Element element) {
		// An element with no property children yields an empty mapping, not null.
		ColumnMapping mapping = new ColumnMapping();
		List<Element> propertyList = element.elements("property");  //处理property
		for (Element e : propertyList) {
			String target = SpecialKeyUtil.unescape(e.attributeValue("target"));  //1.properties的target值
			//兼容旧标签 name
			target = (target == null ? SpecialKeyUtil.unescape(e.attributeValue("name")) : target); //默认用target的值，为空了取name的值

			String src = SpecialKeyUtil.unescape(e.attributeValue("source"));  //2.properties的source值
			src = (src == null ? SpecialKeyUtil.unescape(e.attributeValue("data")) : src); //兼容旧标签 data：默认用source的值，为空了取data的值

			String expr = SpecialKeyUtil.unescape(e.attributeValue("expr")); //3.properties的expr表达式取值
			expr = (expr == null ? SpecialKeyUtil.unescape(e.attributeValue("decoder")) : expr); //兼容旧标签 decoder：默认用expr的值，为空了取decoder的值

			// Entries are registered in document order; a property that has neither form of an
			// attribute passes null for that part.
			mapping.mapping(src, target, expr); //登记字段映射
		}
		return mapping;
	}
}
