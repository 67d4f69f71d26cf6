/*
 * Reads two comma-separated system properties and returns each one as an ordered set of trimmed,
 * non-empty names, with the parameter names first and the path names second.
 */
package com.rentedex.v3x.cluster;

import com.rentedex.ctp.common.constants.SystemProperties;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 集群各节点须一致的系统参数名和共享目录参数名，取自系统参数
 * cluster.validate.parameters 与 cluster.validate.paths（逗号分隔）。
 */
public class PropertiesReader {

	/** {参数名集合, 目录参数名集合} */
	@SuppressWarnings("unchecked")
	public static Set<String>[] readProperties() {
		return new Set[] { names("cluster.validate.parameters"), names("cluster.validate.paths") };
	}

	private static Set<String> names(String key) {
		Set<String> result = new LinkedHashSet<String>();
		String value = SystemProperties.getInstance().getProperty(key);
		// A missing property yields an empty set, never null.
		if (value != null) {
			// For example "a, b,,a " yields {a, b}: blank pieces are skipped after trimming, and
			// the LinkedHashSet drops the second a while keeping first-seen order.
			for (String name : value.split(",")) {
				if (name.trim().length() > 0) {
					result.add(name.trim());
				}
			}
		}
		return result;
	}
}
