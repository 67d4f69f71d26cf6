/*
 * Pretty-prints an XML string with dom4j: the text is parsed into a document and written back with
 * indentation into a string. Malformed input surfaces as an exception from format.
 */
package com.rentedex.v3x.dee.util;

import java.io.StringWriter;

import org.dom4j.DocumentHelper;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * 把XML文本排版为缩进格式，用于日志。
 */
public class XMLFormat {
	private final String xml;

	public XMLFormat(String xml) {
		this.xml = xml;
	}

	/**
	 * Parsing happens on every call, so the same instance can be formatted repeatedly. The writer
	 * is closed before the buffer is read, so all output is flushed into it.
	 */
	public String format() throws Exception {
		StringWriter out = new StringWriter();
		XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
		writer.write(DocumentHelper.parseText(xml));
		writer.close();
		return out.toString();
	}
}
