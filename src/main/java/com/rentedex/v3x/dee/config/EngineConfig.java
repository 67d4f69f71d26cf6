/*
 * Loads the engine configuration. parse reads an XML file with dom4j and sends each registered
 * top-level element to a parser from the static registry. It stores each result in one
 * EngineContext under its name, prefixed with the plugin directory name for plugin files. It then
 * parses imported files and, for the main file, every plugin directory holding dee.xml, recursing
 * into the same instance so all beans share one context. After those nested parses, parseRef wires
 * each property ref by calling setters between objects already in the context. pluginName and
 * parsingFiles are instance state that changes during recursion, so each parse should start on a
 * fresh instance from getInstance.
 */
package com.rentedex.v3x.dee.config;

import com.rentedex.v3x.dee.AbstractScript;
import com.rentedex.v3x.dee.AbstractTask;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.TransformFactory;
import com.rentedex.v3x.dee.config.parser.ColumnMappingParser;
import com.rentedex.v3x.dee.context.Flow;
import com.rentedex.v3x.dee.util.ConfigUtil;
import com.rentedex.v3x.dee.script.GroovyScript;
import com.rentedex.v3x.dee.util.ReflectException;
import com.rentedex.v3x.dee.util.ReflectUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class EngineConfig {
	private static Log log = LogFactory.getLog(EngineConfig.class);

	/** 默认配置文件名称 */
	public static final String FILENAME_MAIN_CONFIG = "dee.xml";
	/** 导入其他插件定义 */
	public static final String TAG_IMPORT = "import";
	/** 定义flow */
	public static final String TAG_FLOW = "flow";
	/** 描述 */
	public static final String TAG_DESCRIPTION = "description";
	/** 属性 */
	public static final String TAG_PROPERTY = "property";
	/** 脚本配置 */
	public static final String TAG_SCRIPT = "script";
	/** 数据字典 */
	public static final String TAG_DICTIONARY = "dictionary";
	/** 数据库连接 */
	public static final String TAG_DATASOURCE = "datasource";
	/** 监听器 */
	public static final String TAG_LISTENER = "listener";
	/**
	 * Same text as TAG_FLOW. As a top-level element it defines a flow, while inside a flow
	 * FlowParser sends it to CallFlowTaskParser as a call to another flow.
	 */
	public static final String TAG_CALL_FLOW = "flow"; // <flow ref..
	/** 工具节点 */
	public static final String TAG_SCHEDULE = "schedule";
	/** 测试节点 */
	public static final String TAG_TEST = "test";

	/** name属性 */
	public static final String ATTR_NAME = "name";
	/** ref属性，用于引用 */
	public static final String ATTR_REF = "ref";
	/** value属性 */
	public static final String ATTR_VALUE = "value";
	/** type属性 */
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_CLASS = "class";
	public static final String ATTR_CALL_FLOW_TARGET = "ref";// 引用的flow name
	public static final String ATTR_CALL_FLOW_PARAM = "param";// flow的参数

	/**
	 * 插件名称，如果不传，则表示主Plugin（系统中系统运行默认地址下的dee.xml）
	 */
	private String pluginName;

	/** 解析结果的上下文数据 */
	private EngineContext context = new EngineContext();

	/** 正在解析中的插件文件，避免循环导入 */
	private final Set<String> parsingFiles = new HashSet<String>();

	/** 一级标记解析注册表，注意，Flow包含在一级标记中*/
	private static final ParserManager parserManager = new ParserManager();

	/**
	 * Shared by every tag registered through reg(String). It builds objects from the class
	 * attribute, so one instance serves all such tags.
	 */
	private static TaskParser taskParser = new TaskParser();
	static {
		// The same FlowParser is both the default and the parser for flow. Since parse checks
		// accept before execute, the default is not reached from parse, and unregistered tags are
		// logged and skipped there.
		FlowParser flowParser = new FlowParser();
		// 设置默认一级标记解析器
		parserManager.setDefault(flowParser);
		// 注册一级元素解析器
		reg(TAG_FLOW, flowParser);
		// These tags need no parser of their own: TaskParser instantiates their class attribute
		// and fills in its properties.
		reg(TAG_DATASOURCE);
		reg(TAG_DICTIONARY);
		reg(TAG_SCHEDULE);
		reg(TAG_SCRIPT, new ScriptTaskParser());
		reg(TAG_TEST, new ScriptTestParser());
		reg("column-mapping", new ColumnMappingParser(new ParserEntry("column-mapping")));
		log.debug("支持的一级标记列表：" + parserManager);
	}
	/** 防止外部自行实例化 */
	private EngineConfig() {

	}

	/** 获取新的配置实例 */
	public final static EngineConfig getInstance() {
		// Each call gives a fresh context and import guard, while the parser registry stays static
		// and shared.
		return new EngineConfig();
	}

	/** 注册一级配置节点解析器，可以允许其他平台自行扩展配置节点 */
	public static void reg(String tag, Parser parser) {
		// Registering a tag again replaces its parser for every instance, since the registry is
		// static.
		parserManager.put(tag, parser);
	}

	/** 注册一级配置节点解析器，可以允许其他平台自行扩展配置节点 */
	public static void reg(String tag) {
		// 默认的解析器,执行的时候不区分Task和Flow，大家都一样，共享对象是EngineContext。
		reg(tag, taskParser);
	}

	/** 构建一个任务 */
	public static Task buildTask(Element element, Object source) {
		// The wrapper keeps the element so parseRef can later match a task by element identity.
		return new XMLTaskRef(element, source);
	}

	/**
	 * 初始化所有配置信息
	 * 
	 * @return 上下文
	 */
	public EngineContext parse() throws Throwable {
		String configFilePath = TransformFactory.getInstance()
				.getConfigFilePath(FILENAME_MAIN_CONFIG);
		return parse(configFilePath);
	}

	/**
	 * 初始化某一个配置文件中的内容
	 * 
	 * @param configFilePath
	 *            配置文件的名称（绝对或者相对路径）
	 * @return 上下文
	 */
	public EngineContext parse(String configFilePath) throws Throwable {
		log.debug("解析配置文件:" + configFilePath);
		// Decided by exact string equality with the main config path, so a differently written
		// path to the same file is treated as a plugin.
		boolean isMainConfig = isMainConfigFile(configFilePath);
		File file = new File(configFilePath);
		if (!file.exists())
			throw new TransformException("配置文件不存在。" + configFilePath);

		SAXReader saxReader = new SAXReader();
		try {
			if (!isMainConfig) {
				// A plugin takes the name of the directory holding its file: a file in directory
				// erp yields erp, so its beans are stored as erp.<name>.
				pluginName = new File(configFilePath).getParentFile().getName();
			} else {
				pluginName = null;
			}
			Document document = saxReader.read(file);
			// 获取根节点
			Element root = document.getRootElement();
			// 获取导入节点集合
			List<Element> importNodeList = root.elements(TAG_IMPORT);
			Map params = new HashMap();
			params.put("pluginName", pluginName);
			// 获取子节点集合
			for (Object o1 : root.elements()) {
				Element element = (Element) o1;
				String name = element.getName();
				// Imports are resolved after all other elements of this file; descriptions produce
				// no object.
				if (TAG_IMPORT.equals(name) || TAG_DESCRIPTION.equals(name)) {//这两种直接跳过
					continue;
				}
				if (parserManager.accept(name)) {
					Object bean = parserManager.execute(element, params);
					// The key carries the plugin prefix, as parseRef and the flows look it up.
					String beanName = element.attributeValue(ATTR_NAME);
					// With no name attribute, the key is null in the main file or ends in .null in
					// a plugin.
					context.add(pluginName == null ? beanName : pluginName + "." + beanName, bean);// 登记到容器中
				} else {
					log.warn(name + "不可识别，没有注册解析器，忽略。");
					continue;
				}
			}
			// 获取 导入配置中的 配置文件全路径
			List<String> importURLList = new ArrayList<String>();
			if (importNodeList != null) {
				for (Element e : importNodeList) {
					// Entries are split on commas and trimmed.
					for (String url : e.getText().split(",")) {
						importURLList.add(url.trim());
					}
				}
			}
			//如果是主配置文件，则查找所有含dee.xml的插件子目录
			if (isMainConfig) {
				// Only the main file scans the plugin root. Each subdirectory containing dee.xml
				// is added by its directory name and expanded below.
				File dir = new File(TransformFactory.getInstance()
						.getPluginFilePath("."));
				File[] list = dir.listFiles(new FileFilter() {
					public boolean accept(File pathname) {
						return pathname.isDirectory() && new File(pathname.getAbsolutePath() + File.separatorChar + FILENAME_MAIN_CONFIG).exists();
					}});
				if(list!=null){
					for (File s : list) {
						importURLList.add(s.getName());
					}
				}
			}
	
			//防止重复解析
			Set<String> plugins = new HashSet<String>();
			for (String pluginFilePath : importURLList) {
				String fileName = pluginFilePath;
				// A bare name is a directory: erp becomes erp, the separator, then dee.xml,
				// resolved against the plugin path.
				if (!fileName.endsWith(".xml")) {// 说明指定的是目录名
					fileName = fileName + File.separatorChar
							+ FILENAME_MAIN_CONFIG;
				}
				// plugins stops a file being parsed twice from this list, for example when it is
				// both imported and found by the scan. parsingFiles stops an import cycle across
				// nested calls and is cleared in finally, so a later sibling can import the file
				// again.
				if (!plugins.contains(fileName) && !parsingFiles.contains(fileName)) {
					plugins.add(fileName);
					parsingFiles.add(fileName);
					try {
						// The nested call fills the same context, so this file's refs can reach
						// plugin beans when parseRef runs here afterwards.
						parse(TransformFactory.getInstance().getPluginFilePath(
								fileName));
					} finally {
						parsingFiles.remove(fileName);
					}
				}
			}

			// 解析引用关系，需要在当前文件解析之后，同时最好在所有引用文件解析之后。
			parseRef(context, document, isMainConfig);
			return context;
		} catch (Throwable e) {
			// Every nesting level logs and rethrows, so one failure is logged once per level.
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	/** xml包装 */
	private static class XMLTaskRef extends AbstractTask implements Task {
		/**
		 * The object built from the element; parseRef injects references into it.
		 */
		private final Object source;// 真实对象
		private final Element taskElement;// 对应的配置节点

		public Object getSource() {
			return source;
		}

		public Element getSourceElement() {
			return taskElement;
		}

		/**
		 * The source receives the raw name attribute through its setter, without the plugin
		 * prefix; an absent or empty name leaves it untouched.
		 */
		public XMLTaskRef(Element taskElement, Object source) {
			String taskName = taskElement.attributeValue(ATTR_NAME);
			// 从名字空间中获取设置名称，同时尝试自己赋值
			if (taskName != null && !"".equals(taskName)) {
				String method = ConfigUtil.getMethodByField(ATTR_NAME);
				ReflectUtil.setValue(source, method, taskName);
			}
			this.source = source;
			this.taskElement = taskElement;
		}
	}

	/**
	 * 解析脚本节点，创建一个Script对象
	 * 
	 * @param context
	 *            上下文
	 * @param scriptNode
	 *            脚本节点
	 * @return 解析完成后的脚本对象
	 * @throws ReflectException
	 *             反射异常
	 */
	private AbstractScript parseScript(EngineContext context, Element scriptNode)
			throws ReflectException {
		// 创建脚本对象
		GroovyScript script = new GroovyScript();
		script.setName(pluginName == null ? scriptNode
				.attributeValue(ATTR_NAME) : pluginName + "."
				+ scriptNode.attributeValue(ATTR_NAME));
		script.setPath(scriptNode.attributeValue("path"));
		script.setScriptType(scriptNode.attributeValue(ATTR_TYPE));
		// 方法名称及参数信息，实现为数组映射
		Map<String, Object[]> methodMap = new HashMap<String, Object[]>();
		// 方法节点
		List<Element> methodList = scriptNode.elements("method");
		for (Element methodElement : methodList) {
			// 解析方法名称
			String methodName = methodElement
					.attributeValue("name");
			//参数节点
			List<Element> paraList = methodElement.elements("parameter");
			// One slot per parameter element: value wins over ref, a ref is looked up as written
			// without a prefix, and a parameter with neither stays null.
			Object[] paramArray = new Object[paraList.size()];
			for (int i = 0; i < paraList.size(); i++) {
				Element para = paraList.get(i);
				if (para.attribute(ATTR_VALUE) != null) {
					paramArray[i] = para.attributeValue(ATTR_VALUE);
				} else if (para.attribute(ATTR_REF) != null) {
					paramArray[i] = context.getElementByName(para.attributeValue(ATTR_REF));
				}
			}
			methodMap.put(methodName, paramArray);
		}
		script.setMethodMap(methodMap);

		return script;
	}

	/**
	 * 根据配置文件描述，拼装相关引用结构，建立对象引用关系。
	 */
	private void parseRef(EngineContext context, Document document,
			boolean isMainConfig) throws TransformException {
		// Recomputed because nested parse calls overwrite the shared pluginName field.
		if (!isMainConfig) {
			pluginName = new File(document.getName()).getParentFile().getName();
		} else {
			pluginName = null;
		}
		// 获取所有含有 ref属性的节点
		List<Element> containRefList = document
				.selectNodes("//property[@ref]");
		// The XPath matches every property with a ref anywhere in the document, at any depth.
		for (Element e : containRefList) {
			Element parentElement = e.getParent();
			String refName = e.attributeValue(ATTR_REF);
			// ${this.ds} becomes erp.ds in plugin erp, or ds in the main file. Any other ref is
			// used as written, as a full context key.
			if (refName.indexOf("${this.") == 0) {
				refName = (pluginName == null ? "" : pluginName + ".")
						+ refName.substring("${this."
								.length(), refName.indexOf("}"));
			}
			String parentName = parentElement.attributeValue(ATTR_NAME);
			String name = pluginName == null || parentName == null ? parentName
					: pluginName + "." + parentName;
			Object father = null;
			// An unnamed parent, such as a task element inside a flow, is found through its
			// enclosing flow: the task whose element is the same object yields the target.
			if (name == null) {
				Element flowElement = parentElement.getParent();
				String flowName = flowElement == null ? null : flowElement.attributeValue(ATTR_NAME);
				if (pluginName != null && flowName != null) {
					flowName = pluginName + "." + flowName;
				}
				if (flowName == null) {// 异常 未确认是否支持的情况,比如script中的property引用
					log.warn("无法定位ref的容器，可能是未支持的XML定义。" + refName);
					continue;
				} else {
					Flow flow = context.getFlowByName(flowName);
					if (flow == null) {
						log.error("转换任务不存在：" + flowName);
						// A missing flow aborts parseRef, whereas the unresolved cases below are
						// logged and skipped.
						throw new TransformException("转换任务不存在：" + flowName);
					}
					List<Task> taskList = flow.getTaskList();
					for (Task task : taskList) {
						if(task instanceof XMLTaskRef){
							XMLTaskRef xmlTask = (XMLTaskRef)task;
							if (xmlTask.getSourceElement() == parentElement) {
								father = xmlTask.getSource();
								break;
							}
						}
					}
				}
			} else {
				father = context.getElementByName(name);
			}

			if (father == null) {
				// 调用的未知的对象也就不管，按照正常处理进行，下面的按照名称查找不到这个对象。
				log.warn("无法定位ref的容器，可能是未支持的XML定义。" + refName);
				continue;
			} else {
				Object property = context.getElementByName(refName);
				try {
					String fieldName = e.attributeValue(ATTR_NAME);
					// A missing name or a reflection failure is logged for this property only, and
					// the loop goes on.
					if(fieldName==null){
						throw new TransformException("name is null:" + father+". " + property);
					}
					ReflectUtil.invokeMethodByFieldName(
							father, fieldName, property);
				} catch (Exception e1) {
					log.error(father + "." + property, e1);
				}
			}
		}
	}

	/** 判断是否是主配置文件 */
	private boolean isMainConfigFile(String configFilePath) {
		return configFilePath.equals(TransformFactory.getInstance()
				.getConfigFilePath(FILENAME_MAIN_CONFIG));
	}
}
