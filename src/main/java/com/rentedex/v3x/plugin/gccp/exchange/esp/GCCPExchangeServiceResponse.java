/*
 * Represents the reply from an exchange service: Host, Target and HostMessage headers like the
 * request, plus a free-text ServiceCode, all preset to empty strings, and a text body. setContent
 * stores the body as a stream source, and getContent decodes it with the package's character set.
 */
package com.rentedex.v3x.plugin.gccp.exchange.esp;

import com.dravilix.core.util.SystemUtil;
import com.rentedex.v3x.plugin.gccp.common.AbstractProtocol;

import java.io.IOException;

public class GCCPExchangeServiceResponse extends AbstractProtocol {
	
	public static final String HEADER_Host = "Host";
	public static final String HEADER_Target = "Target";
	public static final String HEADER_HostMessage = "HostMessage";
	public static final String HEADER_ServiceCode = "ServiceCode";
	
	public GCCPExchangeServiceResponse() {
		this(null);
	}

	public GCCPExchangeServiceResponse(String charSet) {
		super(charSet);
		setHeader(HEADER_Host, "");
		setHeader(HEADER_Target, "");
		setHeader(HEADER_HostMessage, "");
		setHeader(HEADER_ServiceCode, "");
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

	public String getServiceCode() {
		return getHeader(HEADER_ServiceCode);
	}

	public void setServiceCode(String v) {
		setHeader(HEADER_ServiceCode, v);
	}
	
	/**
	 * Null until the first getContent call fills it.
	 */
	private String content;

	/**
	 * Reads and decodes the body once, then returns the cached string on every later call.
	 */
	public String getContent() throws IOException {
		if (content == null) {
			content = SystemUtil.readString(getDataInputStream(),
					getCharSet());
		}
		return content;
	}

	public void setContent(String content) {
		setDataObject(SystemUtil.creatInputStreamSource(content));
	}
	
}
