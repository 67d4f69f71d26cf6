package com.rentedex.v3x.dee.util;

import com.rentedex.v3x.dee.Document;

import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 单据参数转为请求报文中的XML片段：每项一个&lt;名称&gt;值&lt;/名称&gt;，值中的${参数}按文档上下文替换。
 */
public class ParaMapToXMLUtil {

	public static String paraMapToXML(Map<String, String> paraMap, Document output) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : paraMap.entrySet()) {
			String value = e.getValue();
			if (value != null && output.getContext() != null) {
				value = output.getContext().getParameters().evalString(value);
			}
			// A value that is already a CDATA section (the document under "xml") goes in as it is.
			if (value != null && !value.startsWith("<![CDATA[")) {
				value = StringEscapeUtils.escapeXml10(value);
			}
			sb.append('<').append(e.getKey()).append('>').append(value == null ? "" : value)
					.append("</").append(e.getKey()).append('>');
		}
		return sb.toString();
	}
}
