package com.rentedex.v3x.dee.util.rest;

import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * 调用CTP  RESTfull服务的客户端
 */
public interface CTPRestClient {
	/**
	 * 简单验证用户登陆信息
	 */
	public boolean authenticate(String loginName, String password);

	/**
	 * 取得token
	 */
	public String getToken();

	/**
	 * GET调用REST接口
	 */
	public <T> T get(String uri, Class<T> type);

	/**
	 * GET调用REST接口
	 */
	public <T> T get(String uri, Class<T> type, String token);

	/**
	 * GET调用REST接口取得数组
	 */
	public <T> List<T> getList(String uri, Class<T> type);

	/**
	 * PUT调用REST接口
	 */
	public <T> T put(String uri, Object vo, Class<T> type);

	/**
	 * PUT调用REST接口
	 */
	public <T> T put(String uri, Object vo, Class<T> type, String token);

	/**
	 * PUT调用REST接口
	 */
	public <T> T put(String uri, Object vo, Class<T> type, String token,
			String xtenantId);

	/**
	 * POST调用REST接口
	 */
	public <T> T post(String uri, Object vo, Class<T> type);

	/**
	 * POST调用REST接口
	 */
	public <T> T post(String uri, Object vo, Class<T> type, String token);

	/**
	 * POST调用REST接口
	 */
	public <T> T post(String uri, Object vo, Class<T> type, String token,
			String xtenantId);

	/**
	 * DELETE调用REST接口
	 */
	public <T> T delete(String uri, Object vo, Class<T> type);

	/**
	 * DELETE调用REST接口
	 */
	public <T> T delete(String uri, Object vo, Class<T> type, String token);

	/**
	 * DELETE调用REST接口
	 */
	public <T> T delete(String uri, Object vo, Class<T> type, String token,
			String xtenantId);

	/**
	 * 设置需要转发的session
	 */
	public void setSession(String session);
	
	/**
     * 设置需要转发的session
     */
    public void setSession(HttpSession session);
}
