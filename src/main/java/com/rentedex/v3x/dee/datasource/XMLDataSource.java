/*
 * Keeps XML text fixed at construction and turns it into an engine Document through
 * DocumentUtil.parse, parsing the text again on each call.
 */
package com.rentedex.v3x.dee.datasource;

import com.rentedex.v3x.dee.DataSource;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.util.DocumentUtil;

import org.dom4j.DocumentException;

/**
 * 以XML文本为内容的数据源。
 */
public class XMLDataSource implements DataSource {

	private final String xml;

	public XMLDataSource(String xml) {
		this.xml = xml;
	}

	public Document parse() throws DocumentException {
		return DocumentUtil.parse(xml);
	}
}
