/*
 * Singleton that keeps the current adapter name per thread in a ThreadLocal, so each thread reads
 * back only the name it set itself, or null.
 */
package com.rentedex.v3x.dee.debug;

/**
 * 当前线程正在执行的适配器名称，供脚本调试使用。
 */
public class ScriptDebug {
	private static final ScriptDebug INSTANCE = new ScriptDebug();

	private final ThreadLocal<String> adapterName = new ThreadLocal<String>();

	public static ScriptDebug getInstance() {
		return INSTANCE;
	}

	public String getAdapterName() {
		return adapterName.get();
	}

	public void setAdapterName(String name) {
		adapterName.set(name);
	}
}
