/*
 * Turns a flow element into a Flow. The name gets the plugin prefix, every child element is parsed
 * into a Task by a registry keyed by tag, and listener children register their classes. Tags
 * without a registered parser fall back to TaskParser, which needs a class attribute.
 */
package com.rentedex.v3x.dee.config;

import com.rentedex.v3x.dee.config.parser.adapter.ModeMappingParser;
import com.rentedex.v3x.dee.config.parser.adapter.ServiceParser;
import com.rentedex.v3x.dee.context.Flow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Element;

final class FlowParser implements Parser<Flow> {

	static private Log log = LogFactory.getLog(FlowParser.class);

	/**
	 * Per-instance registry; the constructor installs the built-in tags, and regTaskParser can add
	 * more.
	 */
	private TaskParserManager taskParserRegisry = new TaskParserManager();

	/** 构造函数，注册流程节点解析器 */
	public FlowParser() {
		// 注册节点解析器
		regTaskParser("script", new ScriptTaskParser());
		// Inside a flow, flow is a call to another flow, not a definition.
		regTaskParser(EngineConfig.TAG_CALL_FLOW, new CallFlowTaskParser());
		regTaskParser(EngineConfig.TAG_TEST, new ScriptTestParser());
		regTaskParser("service", new ServiceParser(new ParserEntry("service")));
		regTaskParser("mapping", new ModeMappingParser(new ParserEntry("mapping")));
	}

	/** 注册任务节点解析器，可以允许其他平台自行扩展配置节点 */
	public void regTaskParser(String tag, Parser<Task> parser) {
		taskParserRegisry.put(tag, parser);
	}

	/**
	 * 解析Flow标签
	 * 
	 * @param flowNode 流程配置节点
	 * @return 转换流程
	 */
	public Flow execute(Element flowNode, Map params) {
		Object pluginName = params.get("pluginName");
		// 创建转换流
		Flow flow = new Flow(pluginName == null ? flowNode.attributeValue(EngineConfig.ATTR_NAME) : pluginName + "." + flowNode.attributeValue(EngineConfig.ATTR_NAME));
		// A missing debug attribute, or any value other than true in any letter case, gives false.
		flow.setDebug(Boolean.parseBoolean(flowNode.attributeValue("debug")));//是否测试模式
		// 获取转换流开始节点
		Element startElement = (Element) flowNode.selectSingleNode("*[@start='yes']");
		if (startElement == null && !flowNode.elements().isEmpty()) {
			// 使用第一个节点作为开始任务
			startElement = (Element) flowNode.elements().get(0);
		}
		flow.setTaskList(invokeTaskList(flowNode, params));

		List<Element> listeners = flowNode.selectNodes("listener");
		for (Element listener : listeners) {
			Attribute clazz = listener.attribute("class");
			if (clazz != null) {
				String className = clazz.getValue();
				try {
					// The class is only loaded here; a missing one is logged and the listener
					// skipped.
					flow.addListener(Class.forName(className));
				} catch (ClassNotFoundException e) {
					log.error("忽略，解析listener出错，指定的class不存在：" + className);
				}
			} else {
				log.error("忽略，无法解析listener，没有指定class属性。");
			}
		}
		
		return flow;
	}

	/**
	 * 解析Flow节点下所有Task
	 * 
	 * @param flowNode
	 *            Flow的节点信息
	 * @return 解析成功的任务列表
	 */
	private List<Task> invokeTaskList(Element flowNode, Map params) {
		List list = new ArrayList();
		list = flowNode.elements();
		List<Task> flowElement = new ArrayList<Task>();
		// Each child is parsed on its own: a failure is logged and that child dropped, so the task
		// list keeps document order but can be shorter than the list of children.
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			try {
				flowElement.add(taskParserRegisry.execute(e, params));
			} catch (Throwable e1) {
				log.error("解析任务出错。" + e1.getMessage(), e1);
			}
		}
		return flowElement;
	}
}
