/*
 * Creates a service adapter whose class is chosen from the value of the property named model, then
 * sets the element's name as the adapter id and fills the object's simple properties and map lists
 * from the same element. execute picks the class, and parseList, overridden here, turns each list
 * child into a list of maps that is passed to a setter.
 */
package com.rentedex.v3x.dee.config.parser.adapter;

import com.rentedex.v3x.dee.config.ParserEntry;
import com.rentedex.v3x.dee.config.parser.DefaultParser;
import com.rentedex.v3x.dee.util.ConfigUtil;
import com.rentedex.v3x.dee.util.ReflectUtil;
import com.rentedex.v3x.dee.util.SpecialKeyUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 服务适配器解析器 webservice,rest,jco,document
 *
 */
public class ServiceParser extends DefaultParser {
	/**
	 * Model codes checked in execute: 1 webservice, 2 rest, 3 jco, 4 document.
	 */
	private final String WEBSERVICE = "1";
	private final String REST = "2";
	private final String JCO = "3";
	private final String DOCUMENT = "4";

	public ServiceParser(ParserEntry entry) {
		super(entry);
	}

    @Override
    public Object execute(Element element) {
    	String className = "";
    	List<Element> propElements = element.elements("property");
    	for (Element e : propElements) {
			String name = SpecialKeyUtil.unescape(e.attributeValue("name"));
			// Only the first property named model counts; the loop breaks after it whether or not
			// its value matched, so a value such as 5 leaves className empty.
			if (!"model".equals(name)) {
				continue;
			}
			String value = SpecialKeyUtil.unescape(e.attributeValue("value"));
			if (WEBSERVICE.equals(value)) {
				className = "com.rentedex.v3x.dee.adapter.service.WsServiceAdapter";
			} else if (REST.equals(value)) {
				className = "com.rentedex.v3x.dee.adapter.service.RestServiceAdapter";
			} else if (JCO.equals(value)) {
				className = "com.rentedex.v3x.dee.adapter.service.JcoServiceAdapter";
			}else if (DOCUMENT.equals(value)) {
				className = "com.rentedex.v3x.dee.adapter.service.DocumentServiceAdapter";
			}
			break;
		}
		Object obj = reflect2Obj(className);

		//将元素的name作为适配器id设置到对象上
		String adapterId = element.attributeValue("name");
		ReflectUtil.setValue(obj, "setAdapterId", adapterId);

        if (obj != null) {
            // Simple properties are applied before lists.
            parseProperty(obj, element);
            parseList(obj, element);
        }
        return obj;
    }

    /**
     * 为list赋值，list元素为map
     * @param obj 被赋值的对象
     * @param element 包含list子元素的配置元素
     */    
    @Override
    protected void parseList(Object obj, Element element) {
    	List<Element> listElements = element.elements("list");
		for(Element elment : listElements){
			List objectlist = new ArrayList();
			String fieldName = elment.attribute("name").getValue();
			String methodName = ConfigUtil.getMethodByField(fieldName);
			List<Element> mapElements = elment.elements("map");
			for(Element e : mapElements){
				// LinkedHashMap keeps keys in written order; a repeated key name keeps its first
				// position but takes the later value.
				Map<String,Object> map= new LinkedHashMap<String,Object>();
				List<Element> keyElements = e.elements("key");
				for(Element keyE : keyElements){
					// Key names are used as written, while values go through unescape.
					String key = keyE.attributeValue("name");
					String value = SpecialKeyUtil.unescape(keyE.attributeValue("value"));
					map.put(key, value);
				}
				objectlist.add(map);
			}
			// Example: a list named headers holding one map with key a and value 1 passes [{a=1}]
			// to the setter that ConfigUtil derives from headers.
			ReflectUtil.setObjValue(obj, methodName, objectlist);
		}
    }
}
