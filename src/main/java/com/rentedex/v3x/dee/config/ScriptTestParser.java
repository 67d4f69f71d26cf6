/*
 * Builds a StaticGroovyScript in debug mode from the inline text of a test element, for use in
 * testing.
 */
package com.rentedex.v3x.dee.config;

import com.rentedex.v3x.dee.script.StaticGroovyScript;
import com.rentedex.v3x.dee.util.ReflectException;
import com.rentedex.v3x.dee.util.ReflectUtil;

import java.io.IOException;
import java.util.Map;

import org.dom4j.Element;

final class ScriptTestParser implements Parser<Task> {

	/**
	 * 解析脚本节点，创建一个Script对象,带debug选项,方便测试使用
	 * 
	 * @param element
	 *            脚本节点
	 * @return 解析完成后的脚本任务对象
	 */
	public Task execute(Element element, Map params)
			throws ReflectException, IOException {
		// 创建脚本对象
		StaticGroovyScript script = (StaticGroovyScript) ReflectUtil
				.reflectClass(StaticGroovyScript.class.getName());
		// Only the inline text is read; path and name attributes are ignored.
		String scriptText = element.getText().trim();
		script.setCodeText(scriptText);
		script.setDebug(true);
		return script;
	}
}
