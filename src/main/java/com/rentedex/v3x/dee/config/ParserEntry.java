/*
 * An immutable holder for the configuration tag that one parser handles.
 */
package com.rentedex.v3x.dee.config;

/**
 * 一个解析器的登记项：它所解析的配置标记。
 */
public class ParserEntry {
	private final String tag;

	public ParserEntry(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
