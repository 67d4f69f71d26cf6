/*
 * Base for a header made of key/value lines and ended by a separator line. It is read from and
 * written to streams in the configured charset, which defaults to utf-8. Entries keep insertion
 * order, so writeToOutputStream emits them in the order they were set or loaded. The separator it
 * writes last is the line at which loadInputStream stops.
 */
package com.rentedex.v3x.plugin.gccp.common;

import com.dravilix.core.util.SystemUtil;
import com.rentedex.v3x.plugin.gccp.util.ProtocolUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ProtocolHeader implements TransmissionAble {
	
	protected String charSet;
	protected Map<String,String> header = new LinkedHashMap<String,String>();
	protected String headerSpilt="-|-";
	
	protected ProtocolHeader(){
		this(null);
	}
	
	protected ProtocolHeader(String charSet) {
		charSet = charSet != null ? charSet : "utf-8";
		this.charSet = charSet;
	}
	
	public String getCharSet() {
		return charSet;
	}
	
	protected boolean checkHeader() {
		return true;
	}
	
	protected String getHeader(String key) {
		return header.get(key);
	}
	
	protected void setHeader(String key,String value) {
		header.put(key, value);
	}
	
	public void loadInputStream(InputStream is) throws IOException {
		String line = null;
		int i=0;
		while((line = SystemUtil.readStringLine(is, charSet)) != null){
			if(headerSpilt.equals(line)) break;
			// At most 101 lines are parsed: the check runs before each parse, so the 102nd
			// non-separator line, with i at 101, throws. A repeated key keeps its last value.
			if (i > 100) throw new IllegalArgumentException("protocl state error!");
			String []lines = ProtocolUtil.getAutiHeaer(line);
			header.put(lines[0], lines[1]);
			i++;
		}
	}
	
	public void writeToOutputStream(OutputStream os) throws IOException {
		for (String key : header.keySet()) {
			SystemUtil.writeStringLine(os, ProtocolUtil.getHeaer(key, header.get(key)), charSet);
		}
		SystemUtil.writeStringLine(os,headerSpilt,charSet);
	}
	
}
