/*
 * Builds an object from a configuration element: it instantiates the class named in the class
 * attribute, then applies property values, then list values. ConfigUtil maps each name attribute
 * to a method name, SpecialKeyUtil unescapes each value, and ReflectUtil makes the calls.
 */
package com.rentedex.v3x.dee.config.parser;

import com.rentedex.v3x.dee.config.ParserEntry;
import com.rentedex.v3x.dee.util.ConfigUtil;
import com.rentedex.v3x.dee.util.ReflectException;
import com.rentedex.v3x.dee.util.ReflectUtil;
import com.rentedex.v3x.dee.util.SpecialKeyUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

/**
 * 按class属性创建对象，property的value按setter注入，list的item作为字符串列表注入。
 */
public class DefaultParser extends Parser {
	private static final Log log = LogFactory.getLog(DefaultParser.class);

	public DefaultParser(ParserEntry entry) {
		super(entry);
	}

	public Object execute(Element element) {
		Object obj = reflect2Obj(element.attributeValue("class"));
		// If the class cannot be created, nothing is injected and null is returned;
		// Parser.execute(Element, Map) still wraps that null into a task.
		if (obj != null) {
			parseProperty(obj, element);
			parseList(obj, element);
		}
		return obj;
	}

	/** 创建对象；失败记日志并返回null */
	protected Object reflect2Obj(String className) {
		try {
			return ReflectUtil.reflectClass(className);
		} catch (ReflectException e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	protected void parseProperty(Object obj, Element element) {
		// Values are applied before lists, so every value setter runs before any list setter.
		for (Object o : element.elements("property")) {
			Element e = (Element) o;
			// Only properties with a value attribute are applied; a property that carries only a
			// ref is left alone here.
			if (e.attribute("value") != null) {
				ReflectUtil.setValue(obj, ConfigUtil.getMethodByField(e.attributeValue("name")),
						SpecialKeyUtil.unescape(e.attributeValue("value")));
			}
		}
	}

	protected void parseList(Object obj, Element element) {
		for (Object o : element.elements("list")) {
			Element e = (Element) o;
			List<String> list = new ArrayList<String>();
			for (Object item : e.elements("item")) {
				list.add(SpecialKeyUtil.unescape(((Element) item).attributeValue("value")));
			}
			// The whole list of strings, in document order, goes to the setter as one object; a
			// list element with no items still injects an empty list.
			ReflectUtil.setObjValue(obj, ConfigUtil.getMethodByField(e.attributeValue("name")), list);
		}
	}
}
