/*
 * Carries the settings of a script task as plain properties, with no checks or logic; each getter
 * returns the value last set, or null before any set.
 */
package com.rentedex.v3x.dee;

import java.util.Map;

/**
 * 外部脚本文件的配置：名称、路径、脚本类型和要调用的方法及其参数。
 */
public abstract class AbstractScript extends AbstractTask {
	private String path;
	private String scriptType;
	private Map<String, Object[]> methodMap;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getScriptType() {
		return scriptType;
	}

	public void setScriptType(String scriptType) {
		this.scriptType = scriptType;
	}

	public Map<String, Object[]> getMethodMap() {
		return methodMap;
	}

	public void setMethodMap(Map<String, Object[]> methodMap) {
		this.methodMap = methodMap;
	}
}
