package com.rentedex.v3x.dee.config;

import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.context.FlowRef;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Builds a call to another flow from a nested flow element; a flow element without a ref attribute
 * is rejected.
 */
final class CallFlowTaskParser implements Parser<Task> {
	CallFlowTaskParser() {
	}

	/**
	 * 解析一个引用的Flow Task. 样例：<br>
	 * 
	 * <pre>
	 * &lt;flow ref=&quot;other_flow&quot;&gt;
	 * 			&lt;param name=&quot;a&quot; value=&quot;e&quot;/&gt;
	 * 			&lt;param name=&quot;b&quot; value=&quot;&quot;/&gt;
	 * 			&lt;param name=&quot;c&quot; value=&quot;e&quot;/&gt;
	 * 			&lt;param name=&quot;d&quot; value=&quot;3&quot;/&gt;
	 * &lt;/flow&gt; 
	 * </pre>
	 */
	public Task execute(Element element, Map params)
			throws Throwable {
		if (element.attribute("ref") != null) {//flow ref引用不需要判断是否为开始节点
			FlowRef ref = new FlowRef(element.attributeValue("ref"));
			// 添加附加参数
			List<Element> children = element.elements("param");
			// Each param passes its name and value attribute as is, so an empty value stays empty
			// and a missing attribute arrives as null.
			if (children != null) {
				for (Element e : children) {
					ref.addParameter(e.attributeValue("name"), e
							.attributeValue("value"));
				}
			}
			// Wrapping lets the element's name attribute, if present, be copied onto the FlowRef.
			return EngineConfig.buildTask(element, ref);
		} else {// 没有指定ref属性
			throw new TransformException("flow没有指定调用的Flow的name。");
		}
	}
}
