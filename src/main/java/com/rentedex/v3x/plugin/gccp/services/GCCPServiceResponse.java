/*
 * Collects what a GCCP service sends back. Status and headers go straight to the
 * HttpServletResponse, while the body is held as a WriteOutputStreamAble until flush writes it.
 * Status and headers must be set before flush, because writing the body commits the response.
 */
package com.rentedex.v3x.plugin.gccp.services;

import com.dravilix.core.util.SystemUtil;
import com.rentedex.v3x.plugin.gccp.common.WriteOutputStreamAble;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpServletResponse;

import org.apache.http.entity.ContentType;

/**
 * 返回
 *
 */
public class GCCPServiceResponse {

	/**
	 * 返回
	 */
	private HttpServletResponse response;
	/**
	 * 返回输出流
	 */
	private WriteOutputStreamAble stream;
	
	/**
	 * 构造函数
	 * @param response
	 */
	public GCCPServiceResponse(HttpServletResponse response){
		this.response = response;
	}
	
	/**
	 * 设置返回码
	 * @param code
	 */
	public GCCPServiceResponse setResponseCode(int code){
		this.response.setStatus(code);
		return this; 
	}
	
	/**
	 * 设置返回Header
	 * @param k
	 * @param v
	 */
	public GCCPServiceResponse setHeader(String k,String v){
		this.response.setHeader(k,v);
		return this;
	}
	
	/**
	 * 设置返回对象
	 * @param s 
	 */
	public void setResponseObject(Serializable s){
		// SystemUtil turns the Serializable into a stream source, which is stored like a raw
		// stream. A later call to either setter replaces the earlier body.
		this.setResponseStream(SystemUtil.creatInputStreamSource(s));
	}
	
	/**
	 * 设置返回IO流
	 * @param s WriteOutputStreamAble
	 */
	public void setResponseStream(WriteOutputStreamAble s){
		this.stream = s;
	}
	
	/**
	 * 输出数据
	 */
	void flush() throws IOException{
		// The content type is always binary; without a stream, the response carries headers and no
		// body.
		this.response.setContentType(ContentType.APPLICATION_OCTET_STREAM.getMimeType());
		if(this.stream!=null){
			stream.writeToOutputStream(this.response.getOutputStream());
			this.response.getOutputStream().flush();
		}
	}
}
