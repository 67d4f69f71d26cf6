/*
 * Process-wide singleton holding one map from adapter name to a T/F flag. setAdapterMap replaces
 * the whole map for every thread, and the getter returns null until it is set.
 */
package com.rentedex.v3x.dee.debug;

import java.util.Map;

/**
 * 最近一次执行中各适配器的成功（T）或失败（F）标记，供调试查看。
 */
public class AdapterDebug {
	private static final AdapterDebug INSTANCE = new AdapterDebug();

	private Map<String, String> adapterMap;

	public static AdapterDebug getInstance() {
		return INSTANCE;
	}

	public Map<String, String> getAdapterMap() {
		return adapterMap;
	}

	public void setAdapterMap(Map<String, String> adapterMap) {
		this.adapterMap = adapterMap;
	}
}
