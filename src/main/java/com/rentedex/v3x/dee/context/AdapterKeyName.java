/*
 * A process-wide singleton that holds three thread-safe maps and returns the engine home path with
 * a trailing separator. EngineController.start fills flowMap and adapterMap with each flow and
 * each named task, using the name as both key and value; nothing here writes flowStateMap.
 */
package com.rentedex.v3x.dee.context;

import com.rentedex.v3x.dee.TransformFactory;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * flow与适配器的ID到名称的对照，以及flow的启停状态（"0"为停用）。引擎启动时登记。
 */
public class AdapterKeyName {
	private static final AdapterKeyName INSTANCE = new AdapterKeyName();

	/**
	 * ConcurrentHashMap rejects null keys and values, so none of these maps can store null.
	 */
	private final Map<String, Object> flowMap = new ConcurrentHashMap<String, Object>();
	private final Map<String, Object> adapterMap = new ConcurrentHashMap<String, Object>();
	private final Map<String, Object> flowStateMap = new ConcurrentHashMap<String, Object>();

	public static AdapterKeyName getInstance() {
		return INSTANCE;
	}

	public String getDeeHome() {
		return TransformFactory.getInstance().getHomeDirectory() + File.separator;
	}

	public Map<String, Object> getFlowMap() {
		return flowMap;
	}

	public Map<String, Object> getAdapterMap() {
		return adapterMap;
	}

	public Map<String, Object> getFlowStateMap() {
		return flowStateMap;
	}
}
