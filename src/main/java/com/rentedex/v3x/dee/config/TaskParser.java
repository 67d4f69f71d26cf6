/*
 * Generic parser that instantiates the class named by the element's class attribute and wraps it
 * with EngineConfig.buildTask. It fills the object from child elements: property values through
 * setters, property classes through new instances, and map-like children as ordered maps. Property
 * refs are left for EngineConfig.parseRef. The task's name is set last, with the plugin prefix
 * from params.
 */
package com.rentedex.v3x.dee.config;

import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.util.ConfigUtil;
import com.rentedex.v3x.dee.util.ReflectException;
import com.rentedex.v3x.dee.util.ReflectUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

/**
 * 任务解析器
 *
 */
public class TaskParser implements Parser<Task> {
	private static Log log = LogFactory.getLog(TaskParser.class);

	/**
	 * 任务解析，重要的是任务反射和属性填写
	 */
	public Task execute(Element element, Map params) throws Throwable {
		log.debug("parse:"+element);
		String className = element.attributeValue(EngineConfig.ATTR_CLASS);
		if (className == null) {
			throw new TransformException("class is null:" + element);
		}
		// 反射注册类
		Object source = ReflectUtil.reflectClass(className);
		// Wrapping first passes the name attribute to the object before its properties are set.
		Task task = EngineConfig.buildTask(element, source);
		// 开始为对象赋预置值
		Iterator<Element> it = element.elements().iterator();
		while (it.hasNext()) {
			Element e = it.next();
			if (EngineConfig.TAG_PROPERTY.equals(e.getName())) {
				if (e.attribute(EngineConfig.ATTR_VALUE) != null) {
					String value = e.attributeValue(EngineConfig.ATTR_VALUE);
					String method = ConfigUtil.getMethodByField(e
							.attributeValue(EngineConfig.ATTR_NAME));
					ReflectUtil.setValue(source, method, value);
				} else if (e.attribute(EngineConfig.ATTR_CLASS) != null) {// 存在类名，才去解析对象
					Object obj = ReflectUtil.reflectClass(e
							.attributeValue(EngineConfig.ATTR_CLASS));
					ReflectUtil.invokeMethodByFieldName(source, e
							.attributeValue(EngineConfig.ATTR_NAME), obj);
				}
				// 其他属性通过bean的配置方式注入，后续处理 <property ref
			} else if ("map".equals(e.getName())) {
				// All four map tags are injected the same way; other child tags are ignored.
				injectMap(task, e);
			} else if ("jcoreturnmap".equals(e.getName())) {
				injectMap(task, e);
			} else if ("jcostructuremap".equals(e.getName())) {
				injectMap(task, e);
			} else if ("jcotablemap".equals(e.getName())) {
				injectMap(task, e);
			}
		}
		Object pluginName = params.get("pluginName");
		task.setName(pluginName == null ? element.attributeValue(EngineConfig.ATTR_NAME) : pluginName + "." + element.attributeValue(EngineConfig.ATTR_NAME));//设定名称
		return task;
	}

	/**
	 * <map name = "columnFiledMap">
	 * 		<field name="column1" value ="value1"/>
	 * </map> 
	 * 将获取到的Map写入相应的属性中
	 *
	 * @param task 
	 * @param e <map>节点
	 * @throws ReflectException 
	 */
	private void injectMap(Task task, Element e) throws ReflectException {
        String objField = e.attributeValue(EngineConfig.ATTR_NAME);                                        
        // LinkedHashMap keeps child order; a repeated name keeps its first position but takes the
        // last value, and a child without a value maps to null.
        Map<String,Object> map = new LinkedHashMap<String,Object>();
        List<Element> sqlElementList = e.elements();
        for( Element sqlElement : sqlElementList ){
            // Every child counts, whatever its tag.
            map.put( sqlElement.attributeValue(EngineConfig.ATTR_NAME),sqlElement.attributeValue(EngineConfig.ATTR_VALUE));
        }
        ReflectUtil.invokeMethodByFieldName(task.getSource(), objField, map);
    }
}
