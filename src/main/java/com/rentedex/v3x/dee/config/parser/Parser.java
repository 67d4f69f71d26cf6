/*
 * An abstract base with two entry points: subclasses produce the bare object from an element, and
 * the map variant wraps that object into a Task for the configuration loader.
 */
package com.rentedex.v3x.dee.config.parser;

import com.rentedex.v3x.dee.config.EngineConfig;
import com.rentedex.v3x.dee.config.ParserEntry;
import com.rentedex.v3x.dee.config.Task;

import java.util.Map;

import org.dom4j.Element;

/**
 * 按登记项解析一个配置节点得到对象；作为配置解析器使用时，对象包装为任务，名称加插件前缀。
 */
public abstract class Parser implements com.rentedex.v3x.dee.config.Parser<Task> {
	protected final ParserEntry entry;

	public Parser(ParserEntry entry) {
		this.entry = entry;
	}

	public abstract Object execute(Element element);

	public Task execute(Element element, Map params) {
		Task task = EngineConfig.buildTask(element, execute(element));
		// params must not be null; a pluginName entry adds a prefix to the task name, so plugin
		// sap with name read gives sap.read.
		Object pluginName = params.get("pluginName");
		String name = element.attributeValue(EngineConfig.ATTR_NAME);
		task.setName(pluginName == null ? name : pluginName + "." + name);
		return task;
	}
}
