/*
 * Dispatches an element to the parser registered for its tag name, or to a default.
 */
package com.rentedex.v3x.dee.config;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

class ParserManager<T> {
	public String toString(){
		return registry.keySet().toString();
	}
	private Parser<T> defaultCmd;

	private Map<String, Parser<T>> registry = new HashMap<String, Parser<T>>();

	public T execute(Element element, Map params) throws Throwable {
		String name = element.getName();
		Parser<T> cmd = get(name);
		if (cmd == null) {
			// If no default was set either, cmd is null and the call throws NullPointerException.
			cmd = defaultCmd;
		}
		return cmd.execute(element,params);
	}

	public Parser<T> get(String name) {
		return registry.get(name);
	}

	public void put(String name, Parser<T> cmd) {
		registry.put(name, cmd);
	}

	public void setDefault(Parser<T> cmd) {
		defaultCmd = cmd;
	}

	/**
	 * Checks the registry only; the default does not count.
	 */
	public boolean accept(String name) {
		return registry.containsKey(name);
	}
}
