/*
 * Two source categories, each carrying the numeric code 1 or 2, which getType returns.
 */
package com.rentedex.v3x.dee.adapter.mapping.model;

/**
 * 映射源适配器的类别：自定义服务（输出数据模型）或DEE适配器（输出Document）。
 */
public enum AdapterType {
	CUSTOM_SERVICE(1), DEE_ADAPTER(2);

	private final int type;

	AdapterType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
