/*
 * Builds XML element strings by hand with escaped text, and reads dom4j elements, returning null
 * or an empty list when the element is missing; checkNull hands a missing element to
 * DeeExceptionUtils.
 */
package com.rentedex.v3x.dee.util;

import com.rentedex.v3x.dee.exception.DeeException;
import com.rentedex.v3x.dee.exception.adapterEnum.DeeModeMappingEnum;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * 用于XML处理的辅助类
 *
 */
public class XMLHandler {
	
	public static String addTagValue(String tag, String val){
		StringBuilder value=new StringBuilder("<");
		value.append(tag);
		// A null or empty value gives a self-closing tag: ("a", "") gives "<a/>", while ("a",
		// "x&y") gives "<a>" plus the escaped text plus "</a>". The tag name itself is not
		// escaped.
		if(val!=null && val.length()>0){
			value.append('>');
			value.append(SpecialKeyUtil.escape(val));
			value.append("</");
			value.append(tag);
			value.append('>');
		}else {
			value.append("/>");
		}
		return value.toString();
	}
	
	public static String addTagValue(String tag, Object val){
		StringBuilder value = new StringBuilder("<");
		value.append(tag);
		if(val!=null){
			// Non-null objects go through toString and the String overload, so an empty toString
			// also yields "<a/>".
			return addTagValue(tag,val.toString());
		}else {
			value.append("/>");
		}
		return value.toString();
	}
	
	public static Element getChildNode(Element n, String tag) {
		if (n == null)
			return null;
		return n.element(tag);
	}
	
	public static List<Element> getChildNodes(Element n, String tag) {
		List<Element> nodes = new ArrayList<Element>();
		if (n == null)
			return nodes;
		// The empty list is kept only for a null parent; otherwise the list dom4j returns is used.
		nodes = n.elements(tag);
		return nodes;
	}
	
	public static String getNodeValue(Element n) {
		if (n == null)
			return null;
		// The text is trimmed first, then passed to unescape, which pairs with the escape in
		// addTagValue.
		String value = n.getTextTrim();
		return SpecialKeyUtil.unescape(value);
	}
	public static String getTagAttribute(Element node, String attribute){
		if(node == null)
			return null;
		Attribute attr=node.attribute(attribute);
		if(attr != null){
			return attr.getValue();
		}else{
			return null;
		}
	}
	
	public static void checkNull(Element node) throws DeeException{
		if(node == null){
			DeeExceptionUtils.throwDeeException(DeeModeMappingEnum.loadXMl_param_not_null);
		}
	}
	
}
