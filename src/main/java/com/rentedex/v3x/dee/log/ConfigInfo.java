/*
 * Serializable record of one adapter call for the log: connector type, configuration strings,
 * scalar input and output parameters, and tabular input and output parameters. Every field starts
 * null and is set and read whole through plain accessors. NAME is the flow parameter key under
 * which the record is stored.
 */
package com.rentedex.v3x.dee.log;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 一次适配器调用的日志信息：连接器类型、配置、输入输出参数和表。以参数NAME放入flow参数中。
 */
public class ConfigInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String NAME = "DEE_ADAPTER_CONFIG_INFO";

	private String type;
	private Map<String, String> configInfo;
	private Map<String, Object> inParams;
	private Map<String, Object> outParams;
	/**
	 * Each entry maps a name to a list of rows, and each row maps column names to values.
	 */
	private Map<String, List<Map<String, Object>>> inObjectParams;
	private Map<String, List<Map<String, Object>>> outObjectParams;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Map<String, String> getConfigInfo() {
		return configInfo;
	}

	public void setConfigInfo(Map<String, String> configInfo) {
		this.configInfo = configInfo;
	}

	public Map<String, Object> getInParams() {
		return inParams;
	}

	public void setInParams(Map<String, Object> inParams) {
		this.inParams = inParams;
	}

	public Map<String, Object> getOutParams() {
		return outParams;
	}

	public void setOutParams(Map<String, Object> outParams) {
		this.outParams = outParams;
	}

	public Map<String, List<Map<String, Object>>> getInObjectParams() {
		return inObjectParams;
	}

	public void setInObjectParams(Map<String, List<Map<String, Object>>> inObjectParams) {
		this.inObjectParams = inObjectParams;
	}

	public Map<String, List<Map<String, Object>>> getOutObjectParams() {
		return outObjectParams;
	}

	public void setOutObjectParams(Map<String, List<Map<String, Object>>> outObjectParams) {
		this.outObjectParams = outObjectParams;
	}
}
