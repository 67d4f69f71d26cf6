/*
 * Wraps an incoming HttpServletRequest together with the GCCP service it was routed to. Services
 * get typed access to its parameters, headers, raw body and a deserialized body object. The body
 * is a single stream that getRequestStream and getRequestObject both read, so only one of them
 * should consume it per request.
 */
package com.rentedex.v3x.plugin.gccp.services;

import com.dravilix.core.util.SystemUtil;
import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.io.InputStreamSource;

/**
 * 请求
 *
 */
public class GCCPServiceRequest {

	/**
	 * 请求
	 */
	private HttpServletRequest request;
	/**
	 * 请求服务
	 */
	private GCCPEnum.ServiceEnum service;
	
	/**
	 * 构造函数
	 * @param service
	 * @param request
	 * @throws UnsupportedEncodingException
	 */
	public GCCPServiceRequest(GCCPEnum.ServiceEnum service,HttpServletRequest request) throws UnsupportedEncodingException{
		this.request = request;
		this.service = service;
		// This is done in the constructor because the servlet container ignores a character
		// encoding set after parameters have been read.
		this.request.setCharacterEncoding("utf-8");
	}
	
	/**
	 * Getter
	 * @return
	 */
	public GCCPEnum.ServiceEnum getService() {
		return service;
	}
	
	/**
	 * 获得指定请求部分的值
	 * @param index
	 * @return
	 */
	public String getServiceFormatPartValue(int index){
		// Delegates to the service enum, which extracts the part at the given index from the raw
		// request.
		return this.service.getFormatPartValue(this.request, index);
	}
	
	/**
	 * 获得参数
	 * @param key
	 * @return
	 */
	public String getParameter(String key){
		return this.request.getParameter(key);
	}
	
	/**
	 * 获得请求数据流
	 * @return
	 */
	public InputStreamSource getRequestStream(){
		// The source is lazy: request.getInputStream is called only when a consumer asks for the
		// stream, and it always reaches the same request body.
		return new InputStreamSource() {
			@Override
			public InputStream getInputStream() throws IOException {
				return request.getInputStream();
			}
		};
	}
	
	/**
	 * 获得Header
	 * @param key
	 * @return
	 */
	public String getHeader(String key){
		return this.request.getHeader(key);
	}
	
	/**
	 * 获得输入对象
	 * @return
	 */
	public Serializable getRequestObject() throws IOException,ClassNotFoundException{
		Serializable result = (Serializable)SystemUtil.readbjectFromInputStream(request.getInputStream());
		return result;
	}
	
	/**
	 * 获得HttpServletRequest
	 * @return
	 */
	public HttpServletRequest getHttpServletRequest(){
		return this.request;
	}
}
