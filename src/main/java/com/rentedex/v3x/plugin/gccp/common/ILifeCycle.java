package com.rentedex.v3x.plugin.gccp.common;

import java.util.Map;

/**
 * 插件的生命周期方法接口
 */
public interface ILifeCycle {
	/**
	 * 插件初始化
	 */
	void initializ(Map<?, ?> map) throws Exception;

	/**
	 * 插件的销毁方法
	 */
	void destroy(Map<?, ?> map) throws Exception;

}
