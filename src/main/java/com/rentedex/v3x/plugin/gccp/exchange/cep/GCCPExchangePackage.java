/*
 * Models an exchange package as named string headers plus a data body, both held by the inherited
 * protocol base. The constructor registers all seven headers with empty strings, so each getter
 * has a value to return before any setter runs. Typed accessors map each property onto its header
 * constant. Only the creation time is converted: it is stored as decimal text and parsed back.
 */
package com.rentedex.v3x.plugin.gccp.exchange.cep;

import com.rentedex.v3x.plugin.gccp.common.AbstractProtocol;
import com.rentedex.v3x.plugin.gccp.common.WriteOutputStreamAble;

import java.io.InputStream;

public class GCCPExchangePackage extends AbstractProtocol {
	
	public static final String HEADER_From = "From";
	public static final String HEADER_To = "To";
	public static final String HEADER_ExchangeId = "ExchangeId";
	public static final String HEADER_Title = "Title";
	public static final String HEADER_Category = "Category";
	public static final String HEADER_CreateTime = "CreateTime";
	public static final String HEADER_Author = "Author";

	/**
	 * Passes a null character set on, leaving the base constructor to decide how null is handled.
	 */
	public GCCPExchangePackage() {
		this(null);
	}

	public GCCPExchangePackage(String charSet) {
		super(charSet);
		setHeader(HEADER_From, "");
		setHeader(HEADER_To, "");
		setHeader(HEADER_ExchangeId, "");
		setHeader(HEADER_Title, "");
		setHeader(HEADER_Category, "");
		setHeader(HEADER_CreateTime, "");
		setHeader(HEADER_Author, "");
	}

	public void setDataObject(WriteOutputStreamAble dataObject) {
		super.setDataObject(dataObject);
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

	public String getTitle() {
		return getHeader(HEADER_Title);
	}

	public void setTitle(String v) {
		setHeader(HEADER_Title, v);
	}

	public String getCategory() {
		return getHeader(HEADER_Category);
	}

	public void setCategory(String v) {
		setHeader(HEADER_Category, v);
	}

	/**
	 * The header starts as an empty string, so this throws NumberFormatException until
	 * setCreateTime has run; for example, setCreateTime(1500) stores "1500" and this then returns
	 * 1500.
	 */
	public long getCreateTime() {
		return Long.parseLong(getHeader(HEADER_CreateTime));
	}

	public void setCreateTime(long v) {
		setHeader(HEADER_CreateTime, String.valueOf(v));
	}

	public String getAuthor() {
		return getHeader(HEADER_Author);
	}

	public void setAuthor(String v) {
		setHeader(HEADER_Author, v);
	}
	
	public InputStream getDataInputStream() {
		return super.getDataInputStream();
	}
}
