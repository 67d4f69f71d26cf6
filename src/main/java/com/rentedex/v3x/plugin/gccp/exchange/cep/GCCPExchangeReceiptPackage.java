/*
 * Builds a receipt with From, To, ExchangeId and CreateTime headers, all preset to empty strings,
 * plus a text body kept as the inherited data object. Text goes in through setContent as a stream
 * source. It comes back out through getContent, which decodes it with the package's character set.
 */
package com.rentedex.v3x.plugin.gccp.exchange.cep;

import com.dravilix.core.util.SystemUtil;
import com.rentedex.v3x.plugin.gccp.common.AbstractProtocol;

import java.io.IOException;

public class GCCPExchangeReceiptPackage extends AbstractProtocol {
	
	public static final String HEADER_From = "From";
	public static final String HEADER_To = "To";
	public static final String HEADER_ExchangeId = "ExchangeId";
	public static final String HEADER_CreateTime = "CreateTime";

	public GCCPExchangeReceiptPackage() {
		this(null);
	}

	public GCCPExchangeReceiptPackage(String charSet) {
		super(charSet);
		setHeader(HEADER_From, "");
		setHeader(HEADER_To, "");
		setHeader(HEADER_ExchangeId, "");
		setHeader(HEADER_CreateTime, "");
	}
	
	private String content;

	public void setContent(String content) {
		setDataObject(SystemUtil.creatInputStreamSource(content));
	}
	
	/**
	 * Decodes the body only on the first call and caches the result in content, so later calls
	 * return the cached string without reading the stream again.
	 */
	public String getContent() throws IOException {
		if (content == null) {
			content = SystemUtil.readString(getDataInputStream(),
					getCharSet());
		}
		return content;
	}

	public String getFrom() {
		return getHeader(HEADER_From);
	}

	public void setFrom(String v) {
		setHeader(HEADER_From, v);
	}

	public String getTo() {
		return getHeader(HEADER_To);
	}

	public void setTo(String v) {
		setHeader(HEADER_To, v);
	}

	public String getExchangeId() {
		return getHeader(HEADER_ExchangeId);
	}

	public void setExchangeId(String v) {
		setHeader(HEADER_ExchangeId, v);
	}

	/**
	 * Throws NumberFormatException while the header still holds its initial empty string.
	 */
	public long getCreateTime() {
		return Long.parseLong(getHeader(HEADER_CreateTime));
	}

	public void setCreateTime(long v) {
		setHeader(HEADER_CreateTime, String.valueOf(v));
	}
}
