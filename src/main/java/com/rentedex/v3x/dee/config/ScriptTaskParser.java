/*
 * Builds a script task from a script element. With ref it returns a TaskRef to another object;
 * otherwise it returns a StaticGroovyScript whose code comes from the file named by path or from
 * the element text.
 */
package com.rentedex.v3x.dee.config;

import com.rentedex.v3x.dee.context.TaskRef;
import com.rentedex.v3x.dee.script.StaticGroovyScript;
import com.rentedex.v3x.dee.util.FileUtil;
import com.rentedex.v3x.dee.util.ReflectException;
import com.rentedex.v3x.dee.util.ReflectUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;

final class ScriptTaskParser implements Parser<Task> {
	/**
	 * 解析脚本节点，创建一个Script对象
	 * 
	 * @param element
	 *            脚本节点
	 * @return 解析完成后的脚本任务对象
	 */
	public Task execute(Element element, Map params) throws ReflectException, IOException {
		if(element.attribute("ref")!=null){
			TaskRef task = new TaskRef(element.attribute("ref").getValue());
			// The Attribute object itself is stored, or null when method is absent.
			task.setProperty("method", element.attribute("method"));
			return task;
		}
		// 创建脚本对象
		StaticGroovyScript script = (StaticGroovyScript) ReflectUtil.reflectClass(StaticGroovyScript.class.getName());
		Attribute path = element.attribute("path");
		String scriptText = element.getText().trim();
		if (path != null) {// 读取指定的外部文件
			File file = new File(path.getValue());
			// A relative path resolves against the working directory, not the config file.
			if (!file.exists()) {
				throw new FileNotFoundException("脚本引用的文件不存在："
						+ path.getValue());
			}
			scriptText = FileUtil.readText(file);
		} else {// 使用配置文件中的代码。
			scriptText = element.getText().trim();
		}
		script.setCodeText(scriptText);
		// Unlike TaskParser, the name is not prefixed with the plugin name.
		script.setName(element.attributeValue("name"));
		return script;
	}
}
