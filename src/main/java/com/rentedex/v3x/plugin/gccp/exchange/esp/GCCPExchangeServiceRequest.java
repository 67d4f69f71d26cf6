/*
 * Represents a request to an exchange service: four string headers (Host, Target, HostMessage,
 * Service), each preset to an empty string, plus a data body written through a
 * WriteOutputStreamAble and read back as an InputStream. The Service header holds an
 * ExchangeServiceEnum constant as its toString text, and getService turns that text back into the
 * constant.
 */
package com.rentedex.v3x.plugin.gccp.exchange.esp;

import com.dravilix.core.util.StringUtil;
import com.rentedex.v3x.plugin.gccp.common.AbstractProtocol;
import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.common.WriteOutputStreamAble;

import java.io.InputStream;

public class GCCPExchangeServiceRequest extends AbstractProtocol {
	
	public static final String HEADER_Host = "Host";
	public static final String HEADER_Target = "Target";
	public static final String HEADER_HostMessage = "HostMessage";
	public static final String HEADER_Service = "Service";
	
	public GCCPExchangeServiceRequest() {
		this(null);
	}

	public GCCPExchangeServiceRequest(String charSet) {
		super(charSet);
		setHeader(HEADER_Host, "");
		setHeader(HEADER_Target, "");
		setHeader(HEADER_HostMessage, "");
		setHeader(HEADER_Service, "");
	}

	public String getHost() {
		return getHeader(HEADER_Host);
	}

	public void setHost(String v) {
		setHeader(HEADER_Host, v);
	}

	public String getTarget() {
		return getHeader(HEADER_Target);
	}

	public void setTarget(String v) {
		setHeader(HEADER_Target, v);
	}

	public String getHostMessage() {
		return getHeader(HEADER_HostMessage);
	}

	public void setHostMessage(String v) {
		setHeader(HEADER_HostMessage, v);
	}

	public GCCPEnum.ExchangeServiceEnum getService() {
		String v = getHeader(HEADER_Service);
		// An empty header maps to null. Any other text must match a constant name exactly, or
		// valueOf throws IllegalArgumentException.
		return StringUtil.isEmpty(v) ? null : GCCPEnum.ExchangeServiceEnum.valueOf(getHeader(HEADER_Service));
	}

	public void setService(GCCPEnum.ExchangeServiceEnum v) {
		// v must not be null, since toString is called on it directly.
		setHeader(HEADER_Service, v.toString());
	}
	
	public void setDataObject(WriteOutputStreamAble dataObject) {
		super.setDataObject(dataObject);
	}
	
	public InputStream getDataInputStream() {
		return super.getDataInputStream();
	}
}
