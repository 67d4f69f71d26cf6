/*
 * Converts SOAP XML into a tree of SoapElementModel nodes, then uses a target model to build a
 * filled target document. In that model, leaf values point into a source document or hold
 * parameter expressions. The static methods parse XML into a model with depth-first ids, parent
 * ids, declared namespaces and an encoded attribute string. An instance links children to parents
 * and indexes every model by id. generatePathInfo then builds each leaf's target and source paths
 * from its ancestors' values, expands array markers against the source document, resolves the
 * values and merges all paths into one PathInfo tree. createTargetDocument turns that tree back
 * into dom4j elements using the indexed models.
 */
package com.rentedex.v3x.dee.adapter.webservice.param;

import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.CDATA;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class SoapUtils {

	private static final Log log = LogFactory.getLog(SoapUtils.class);
	
	/**
	 * Root of the target model; name lookups for PathInfo model ids search from here.
	 */
	private SoapElementModel root;
	
	/**
	 * 目标文档的所有元素
	 * 主要是为了构造父节点的xpath
	 */
	private Map<Integer, SoapElementModel> elementsIndex;
	
	/**
	 * 所有的命名空间
	 * 主要用于生成新的文档
	 */
	private Map<String, String> allNameSapces;
	
	/**
	 * Placeholder for a ";" inside an attribute value, so the ";"-separated attribute string can
	 * be split safely and restored later by restoreValue.
	 */
	public static final String attributeSplit = "@_@";

	/**
	 * The order matters: parent ids must be filled before the path builders read elementsIndex
	 * through getPid. The id index and namespace map are built once here and never refreshed, so
	 * later changes to the model are not seen.
	 */
	public SoapUtils(SoapElementModel root) {
		//目标模型 需要设置子节点到父节点的关系
		resultRelationship(root, null);
		//根节点
		this.root = root;
		//目标模型的节点索引 只是元素，不包括属性文本等
		elementsIndex = createElementsList(root);
		//所有的命名空间
		allNameSapces = getAllNameSpace(root);
	}

	
	/**
	 * 给目标模型设置层级关系
	 * @param root
	 * @param pid
	 */
	public void resultRelationship(SoapElementModel root, Integer pid){
		//非根节点且尚未设置父节点时才设置
		if((null != pid) && (null == root.getPid())){
			// An existing pid is kept, so models built by resultElement, which already carry pids,
			// are left untouched; the root receives a null pid and keeps whatever pid it had.
			root.setPid(pid);
		}
		//子节点循环
		if(null != root.getChildren()){
			for(SoapElementModel m : root.getChildren()){
				resultRelationship(m, root.getId());
			}
		}
	}
	
	/**
	 * 获取所有的命名空间
	 * @param model
	 * @return
	 */
	private Map<String , String> getAllNameSpace(SoapElementModel model){
		// Keyed by prefix; when the same prefix is declared in several places, a later child's URL
		// replaces an earlier one, because putAll runs in child order after the parent's own
		// entries.
		Map<String , String> map = new HashMap<String, String>();
		if(null == model){
			return map;
		}
		//当前元素的命名空间
		if(null != model.getNameSapces()){
			for(DeeNameSapce dee : model.getNameSapces()){
				map.put(dee.getPrefix(), dee.getUrl());
			}
		}
		//子元素
		if(null != model.getChildren()){
			for(SoapElementModel m : model.getChildren()){
				map.putAll(getAllNameSpace(m));
			}
		}
		return map;
	}
	
	/**
	 * 把源soap实体转换成目标模型
	 * @param xml
	 * @return
	 * @throws DocumentException 
	 */
	public static SoapElementModel createSoapModel(String xml) throws DocumentException{
		// The reader built below stops external entities and external DTDs from being loaded, so
		// only the string's own content is parsed.
		Document doc = createReader().read(new StringReader(xml));
	    return createSoapModel(doc);
	}
	
	private static SAXReader createReader() throws DocumentException{
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// A SAXException from a parser that rejects a feature is rethrown as
			// DocumentException, so callers handle only one checked type.
			throw new DocumentException(e.getMessage(), e);
		}
		return reader;
	}
	
	/**
	 * 把源soap实体转换成目标模型
	 * @param doc
	 * @return
	 */
	public static SoapElementModel createSoapModel(Document doc){
		//初始索引
		Integer index = 1;
		Element rootElement = doc.getRootElement();
        SoapElementModel root = new SoapElementModel();
        // The root always gets id 1; children continue the count in resultElement.
        root.setId(index);
        root.setName(rootElement.getName());
        root.setNameSapcePrefix(rootElement.getNamespacePrefix());
        root.setNameSapces(getNameSapcesByElement(rootElement));
        root.setAttributes(getElementAttributesStr(rootElement));
		resultElement(rootElement, root, index);
		return root;
	}
	
	/**
	 * 递归创建元素结构
	 * @param parentElement 父元素
	 * @param parentModel 父元素对象
	 * @param index 元素索引
	 * @return
	 */
	public static int resultElement(Element parentElement, SoapElementModel parentModel, Integer index){
		// Ids are handed out in depth-first preorder, and the returned value is the last id used,
		// so the next sibling keeps counting from there. For example: root 1, its first child 2,
		// that child's child 3, then the root's second child 4.
		List<Element> childs = parentElement.elements();
		if((null == childs) || (childs.size() == 0)){
			return index;
		}
		for(Element ele : childs){
			index ++;
			SoapElementModel model = new SoapElementModel();
			//初始id
	        model.setId(index);
	        model.setName(ele.getName());
	        model.setNameSapcePrefix(ele.getNamespacePrefix());
	        model.setNameSapces(getNameSapcesByElement(ele));
	        model.setPid(parentModel.getId());
	        model.setAttributes(getElementAttributesStr(ele));
	        //添加孩子
	        parentModel.addChild(model);
	        // The Integer argument is only a local copy, so the recursion's result must be
	        // assigned back or sibling ids would repeat.
	        index = resultElement(ele, model, index);
		}
		return index;
	}
	
	public static List<DeeNameSapce> getNameSapcesByElement(Element ele){
		List<DeeNameSapce> ns = new ArrayList<DeeNameSapce>();
        // Only namespaces declared on this element are collected, not those in scope from
        // ancestors; createNewElement re-declares exactly these.
        List<Namespace> Nps = ele.declaredNamespaces ();
        for(Namespace n : Nps){
        	DeeNameSapce e = new DeeNameSapce();
        	e.setUrl(n.getURI());
        	e.setPrefix(n.getPrefix());
        	ns.add(e);
        }
        return ns;
	}
	
	/**
	 * 解析节点属性
	 * @param ele
	 * @return key=value;key=value;key=value
	 */
	public static String getElementAttributesStr(Element ele){
		// Output looks like "p:a=1;b=x@_@y". An attribute b with value "x;y" has its semicolon
		// replaced by attributeSplit, so splitting on ";" later yields whole pairs.
		StringBuilder str = new StringBuilder();
		List<Attribute> as = ele.attributes();
		if(null == as){
			return "";
		}
		for(int i = 0 ; i < as.size() ; i ++){
			String prefix = "";
			Attribute a = as.get(i);
			// The prefix is written only when it is non-blank, giving "p:name"; unprefixed
			// attributes appear as bare names.
			if(StringUtils.isNotBlank(a.getNamespacePrefix())){
				prefix = a.getNamespacePrefix();
			}
			String attrVal = a.getText();
			if(StringUtils.isNotBlank(attrVal)){
				attrVal = attrVal.replace(";", attributeSplit);
			}
			// The last pair gets no trailing ";"; an element without attributes yields "".
			if(i==(as.size()-1)){
				str.append(StringUtils.isNotBlank(prefix) ? (prefix+":") : "").append(a.getName()).append("=").append(attrVal);
			}
			else{
				str.append(StringUtils.isNotBlank(prefix) ? (prefix+":") : "").append(a.getName()).append("=").append(attrVal).append(";");
			}
		}
		return str.toString();
	}
	
	/**
	 * 创建目标元素节点列表
	 * @param rootEle 包括所有子节点
	 * @return
	 */
	private Map<Integer, SoapElementModel> createElementsList(SoapElementModel rootEle) {
		// Keyed by model id; if two models shared an id, the later one in depth-first order would
		// replace the earlier.
		Map<Integer, SoapElementModel> m = new HashMap<Integer, SoapElementModel>();
		if (null == rootEle) {
			return m;
		}
		m.put(rootEle.getId(), rootEle);
		if (rootEle.isHasChild()) {
			for (SoapElementModel e : rootEle.getChildren()) {
				m.putAll(createElementsList(e));
			}
			return m;
		} else {
			return m;
		}
	}
	
	/**
	 * 生成目标文档路径节点描述信息
	 * @param sourceDocument 源文档
	 * @param parameters 选项
	 * @param isSyn 是否异步
	 * @param threadNum 线程数 为空或为0时默认为5
	 * @throws TransformException 
	 */
	public PathInfo generatePathInfo(Document sourceDocument, Parameters parameters, boolean isSyn, Integer threadNum) throws TransformException {
		// Stays null when the model has no leaves, so callers can receive null.
		PathInfo path = null;
		//获取所有的子节点
		List<SoapElementModel> models = getNoChildsElement(root);
		if(isSyn){
			SoapFinisher finish = null;
			// A thread count of null or 0 falls back to 5.
			if(threadNum != null && threadNum != 0){
				finish = new SoapFinisher(threadNum);
			}
			else{
				finish = new SoapFinisher(5);
			}
			ThreadResult rs = null;
			List<ThreadResult> rss = new ArrayList<ThreadResult>();
			//添加工作线程
			for(SoapElementModel m : models){
				// Each leaf gets its own ThreadResult, so workers never write to a shared map;
				// merging happens below on this thread, after await returns.
				rs = new ThreadResult();
				rss.add(rs);
				finish.addWorker(finish.new SoapWork(m, this, sourceDocument, parameters, rs));
			}
			//启动
			try {
				finish.start();
				//等待执行完成
				finish.await();
				//清空工作线程
				finish.clearWorker();
			} catch (Exception e) {
				// Workers are cleared on failure as well, so the finisher does not keep the queued
				// work.
				finish.clearWorker();
				throw new TransformException(e.getMessage(), e);
			}
			// Results are merged in leaf order; the first failed result aborts the whole
			// conversion with that worker's message, discarding entries already merged.
			for(ThreadResult r : rss){
				if(r.isState()){
					Iterator<Entry<String, String>> iter = r.getMp().entrySet().iterator();
					while (iter.hasNext()) {
						Entry entry = iter.next();
						path = createPathInfo(entry.getKey().toString(), (entry.getValue() != null ? entry.getValue().toString() : ""), path);
			        }
				}
				else{
					throw new TransformException(r.getMsg());
				}
			}
		}
		else{
			// Same merge as the threaded branch, but each leaf is resolved in turn, and the first
			// TransformException stops the loop.
			for(SoapElementModel m : models){
				Map<String,String> mapping = generateXpathsByModel(m, sourceDocument, parameters);
				Iterator<Entry<String, String>> iter = mapping.entrySet().iterator();
				while (iter.hasNext()) {
					Entry entry = iter.next();
					path = createPathInfo(entry.getKey().toString(), (entry.getValue() != null ? entry.getValue().toString() : ""), path);
		        }
			}
		}
		return path;
	}
	
	/**
	 * 根据xpath创建PathInfo集合
	 * @param targetXpath
	 * @param value
	 * @param path
	 * @return
	 */
	public PathInfo createPathInfo(String targetXpath, String value, PathInfo path){
		// For example, "/s:Envelope/s:Body/n:Row[2]/n:Id" gives the tokens [s:Envelope, s:Body,
		// n:Row[2], n:Id]; blank pieces from the leading "/" are dropped.
		String [] tokens =  targetXpath.split("/");
		List<String> tokensList = new ArrayList<String>();
		for (String token : tokens) {
			boolean logic = (token != null) & (!"".equals(token.trim()));
			if (logic) {
				tokensList.add(token.trim());
			}
		}
		//第一次进入创建跟节点
		if(path == null){
			String nodeName = tokensList.get(0);
			path = new PathInfo();
			path.setPathName(nodeName);
			path.setIndex(1);
			// The model id is the first model, searched depth-first from the root, whose prefixed
			// name equals the token.
			path.setModelId(getModelByNameAndModel(nodeName).getId());
		}
		// The first token is removed on every call, so later paths are assumed to share the root
		// created by the first call.
		tokensList.remove(0);
		createSonPathInfo(tokensList, path, value);
		return path;
	}
	
	/**
	 * 递归创建PathInfo
	 * @param tokensList 当前节点分割后的xpath列表
	 * @param parent 父节点
	 * @param value 当前节点
	 */
	public void createSonPathInfo(List<String> tokensList, PathInfo parent, String value){
		if(tokensList.size() == 0){
			return;
		}
		String nodeName = tokensList.get(0);
		// A token such as "n:Row[2]" is split into the name "n:Row" and the 1-based position 2,
		// stored zero-based as 1; the child list under that name is indexed by this position.
		if (nodeName.indexOf("[") != -1) {
			String neededName = nodeName.split("\\[")[0];
			String indexStr = nodeName.split("\\[")[1].split("\\]")[0];
			int index = Integer.valueOf(indexStr) - 1;
			List<PathInfo> ps = parent.getPathInfos(neededName);
			PathInfo p = null;
			if(ps != null){
				if(index < ps.size()){
					// An existing entry at that position is reused, so paths that differ only
					// below this level share one PathInfo branch.
					p = ps.get(index);
				}
				if(p == null){
					p = new PathInfo();
					p.setIndex(index);
					p.setPathName(neededName);
					p.setModelId(getModelByNameAndModel(neededName).getId());
					ps.add(index, p);
				}
			}
			else{
				ps = new ArrayList<PathInfo>();
				p = new PathInfo();
				p.setIndex(index);
				p.setPathName(neededName);
				p.setModelId(getModelByNameAndModel(neededName).getId());
				ps.add(index, p);
				// A new list is registered under the bare name, without the bracket, so later
				// paths with other positions add to the same list.
				parent.getPathInfos().put(neededName, ps);
			}
			tokensList.remove(0);
			createSonPathInfo(tokensList, p, value);
		}
		else{
			List<PathInfo> ps = parent.getPathInfos(nodeName);
			PathInfo p = null;
			if(ps != null){
				// Unbracketed names always use slot 0 of their list, so repeated paths to the same
				// plain element reuse one node.
				p = ps.get(0);
				if(p == null){
					p = new PathInfo();
					p.setIndex(0);
					p.setPathName(nodeName);
					p.setModelId(getModelByNameAndModel(nodeName).getId());
					// The value is attached only when this token is the last in the path;
					// intermediate nodes stay value-free.
					if(tokensList.size() == 1){
						p.setValue(value);
					}
					ps.add(0,p);
				}
				else{
					if(tokensList.size() == 1){
						p.setValue(value);
					}
				}
			}
			else{
				p = new PathInfo();
				p.setIndex(0);
				p.setPathName(nodeName);
				p.setModelId(getModelByNameAndModel(nodeName).getId());
				if(tokensList.size() == 1){
					p.setValue(value);
				}
				ps = new ArrayList<PathInfo>();
				ps.add(p);
				parent.getPathInfos().put(nodeName, ps);
			}
			tokensList.remove(0);
			createSonPathInfo(tokensList, p, value);
		}
		
	}
	
	/**
	 * 生成目标模型节点路径 可以是同级多个 比如:/a/b[index_1]和/a/b[index_2]
	 * @param target 目标模型子节点 存放数据
	 * @param sourceDocument 源文档 主要是获取子节点数组数
	 * @param parameters 选项
	 * @return
	 * @throws TransformException 
	 */
	public Map<String,String> generateXpathsByModel(SoapElementModel target, Document sourceDocument, Parameters parameters) throws TransformException {
		// Holds a single entry for plain paths; array paths return the map built by getArrayXPaths
		// instead.
		Map<String,String> map = new HashMap<String, String>();
		
		//获取目标模型节点路径
		String targetXpath = generateTargetXpath(target);
		//如果目标节点路径带有[index_?]说明是数组。则获取此节点对应的源文档的子节点个数
		if(targetXpath.indexOf("[") != -1){
			// A "[" in the target path can only come from createTargetParentPath adding
			// "[index_...]" for an ancestor whose value contains "/", so the leaf must be repeated
			// once per matching source row.
			String sourceXpath = generateSourceXpath(target);
			//返回多个目标节点路径和原始值
			return this.getArrayXPaths(targetXpath, sourceXpath, sourceDocument ,parameters);
		}
		else{
			//没有带index_?的节点 说明可以直接取值
			String sourceValue = target.getValue() != null ? target.getValue().trim() : "";
			// A value starting with "/" is looked up in the source document at that path.
			// Values starting with "$" are parameter expressions, and anything else is copied
			// literally.
			if(sourceValue.startsWith("/")){
				// getElementValue can return null when the path matches no element, so the stored
				// value may be null.
				sourceValue = getElementValue(sourceValue, sourceDocument);
			}
			else if(sourceValue.startsWith("$")){
				sourceValue = parameters.evalString(sourceValue);
			}
			map.put(targetXpath, sourceValue);
			return map;
		}
	}
	
	/**
	 * 根据目标xpath和源xpath获取目标节点路径和源节点路径对应关系
	 * @param targetXpath 目标带有数组
	 * @param sourceXpath 源文档带有数组
	 * @param parameters 
	 * @return
	 * @throws TransformException 
	 */
	private Map<String,String> getArrayXPaths(String targetXpath, String sourceXpath, Document doc, Parameters parameters) throws TransformException{
		
		// LinkedHashMap keeps the output in row order, first row first.
		Map<String,String> subMap = new LinkedHashMap<String, String>();
		
		// A target array path whose source path has no bracket yields an empty map, so that leaf
		// produces no output.
		if(sourceXpath.contains("[")){
			String[] tokens = sourceXpath.split("/");
			List<String> tokensList = new ArrayList<String>();
			for(String token : tokens){
				if(token != null && !"".equals(token.trim()) && token.trim().contains("[")){
					// Collects marker text such as "index_ROW" from each bracketed token, in order
					// from the outermost ancestor to the innermost.
					tokensList.add(token.trim().substring(token.trim().indexOf("[")+1,token.trim().indexOf("]")));
				}
			}
			//用于存放中间结果
			Map<String,String> map = new LinkedHashMap<String, String>();
			// Starts with one template pair. Each marker pass below replaces it with one pair per
			// source row. Outer markers therefore become concrete numbers before inner markers are
			// counted, and inner counts are taken per outer row.
			map.put(targetXpath, sourceXpath);
			for(String rowIndex : tokensList){
				Map<String,String> mapping = new LinkedHashMap<String, String>();
				for(String finalTargetXpath :map.keySet()){
					String finalSourceXpath = map.get(finalTargetXpath);
					
					//目标路径替换原始路径
					String xpath = finalSourceXpath.split("\\[" + rowIndex + "\\]")[0];
					List<Node> nodeList = getNodeList(xpath, doc);
					if(nodeList != null){
						for(int i=1; i <= nodeList.size(); i++){
							// The same marker text is replaced in both target and source, because
							// both were derived from the same ancestor's value in the parent-path
							// builders.
							mapping.put(finalTargetXpath.replace("[" + rowIndex + "]", "[" + i + "]"), finalSourceXpath.replace("[" + rowIndex + "]", "[" + i + "]"));
						}
					}
				}
				// A template whose node list is null or empty produces no pairs, so that branch of
				// rows disappears from the output.
				map.clear();
				map.putAll(mapping);
			}
			for(String finalTargetXpath :map.keySet()){
				String finalSourceXpath = map.get(finalTargetXpath);
				if(finalSourceXpath.indexOf("/#param#") != -1){
					//这是配置类型
					String realValue = finalSourceXpath.substring(finalSourceXpath.indexOf("/#param#") + 8);
					subMap.put(finalTargetXpath, parameters.evalString(realValue));
				}
				else{
					String sourceValue = getElementValue(finalSourceXpath, doc);
					subMap.put(finalTargetXpath, (sourceValue != null ? sourceValue : ""));
				}
			}
			map.clear();
		}
		return subMap;
	}
	
	/**
	 * 根据子节点获取上级节点source关系
	 * @param lowElement 节点
	 * @return 
	 * @throws TransformException 
	 */
	private String generateSourceXpath(SoapElementModel lowElement) throws TransformException {
		// Builds the path used to read source data: ancestor values with "[index_name]" markers,
		// then the leaf's own value.
		StringBuilder sourceXpath = new StringBuilder();
		Integer pid = lowElement.getPid();
		//如果有父节点 循环遍历
		if((pid != null) && (pid != 0)){
			SoapElementModel parentModel = elementsIndex.get(pid);
			//有父节点无效
			if(null == parentModel){
				throw new TransformException("上级节点获取失败,当前节点id[" + lowElement.getId() + "],名称[" + lowElement.getName() + "],pid[" + pid + "]");
			}
			sourceXpath.append(createSourceParentPath(parentModel));
		}
		//加上当前节点
		String value = lowElement.getValue();
		if(StringUtils.isNotBlank(value)){
			// A value starting with "/" is joined directly after the ancestors' paths, for example
			// ".../ROW[index_ROW]" plus "/STATE".
			if(value.startsWith("/")){
				sourceXpath.append(lowElement.getValue());
			}
			else{
				// Any other value, including a blank one, is marked with "/#param#", so
				// getArrayXPaths evaluates it as a parameter expression instead of reading the
				// document.
				sourceXpath.append("/").append("#param#").append(lowElement.getValue());
			}
		}
		else{
			sourceXpath.append("/").append("#param#").append(lowElement.getValue());
		}
		return sourceXpath.toString();
	}
	
	/**
	 * 根据子节点获取上级节点target关系
	 * @param target 最低层子节点
	 * @return
	 * @throws TransformException 
	 */
	private String generateTargetXpath(SoapElementModel target) throws TransformException {
		StringBuilder targetXpath = new StringBuilder();
		Integer pid = target.getPid();
		//如果有父节点 循环遍历
		if((pid != null) && (pid != 0)){
			SoapElementModel parentModel = elementsIndex.get(pid);
			//有父节点无效
			if(null == parentModel){
				throw new TransformException("上级节点获取失败,当前节点id[" + target.getId() + "],名称[" + target.getName() + "],pid[" + pid + "]");
			}
			targetXpath.append(createTargetParentPath(parentModel));
		}
		//追加当前节点
		targetXpath.append("/").append(target.getPrefixName());
		return targetXpath.toString();
	}
	
	/**
	 * 父节点路径
	 * @param lowElement
	 * @return
	 * @throws TransformException 
	 */
	private String createTargetParentPath(SoapElementModel lowElement) throws TransformException{
		StringBuilder targetXpath = new StringBuilder();
		Integer pid = lowElement.getPid();
		//如果有父节点 循环遍历
		if((pid != null) && (pid != 0)){
			SoapElementModel parentModel = elementsIndex.get(pid);
			//有父节点无效
			if(null == parentModel){
				throw new TransformException("上级节点获取失败,当前节点id[" + lowElement.getId() + "],名称[" + lowElement.getName() + "],pid[" + pid + "]");
			}
			targetXpath.append(createTargetParentPath(parentModel));
		}
		//加上当前节点
		String value = lowElement.getValue();
		// Only an ancestor value containing "/" marks an array. For example, "ROWS/ROW" yields
		// "/n:Rows[index_ROW]", while "ROW" or a blank value adds just the plain name.
		if(StringUtils.isNotBlank(value)){
			//子节点的值是路径有两种例子:
			//ROW/STATE或者STATE  有包含符/的说明是数组
			if(value.indexOf("/") != -1){
				//获取行名称
				String rowName = value.substring(value.lastIndexOf("/")+1);
				targetXpath.append("/" + lowElement.getPrefixName() + "[index_" + rowName + "]");
			}
			//没有/的说明只是普通的字符串 不是数组 
			else{
				targetXpath.append("/" + lowElement.getPrefixName());
			}
		}
		//如果子节点没有值，直接拼接上去
		else{
			targetXpath.append("/" + lowElement.getPrefixName());
		}
		return targetXpath.toString();
	}
	
	/**
	 * 父节点路径
	 * @param lowElement
	 * @return
	 * @throws TransformException 
	 */
	private String createSourceParentPath(SoapElementModel lowElement) throws TransformException{
		StringBuilder sourceXpath = new StringBuilder();
		Integer pid = lowElement.getPid();
		//如果有父节点 循环遍历
		if((pid != null) && (pid != 0)){
			SoapElementModel parentModel = elementsIndex.get(pid);
			//有父节点无效
			if(null == parentModel){
				throw new TransformException("上级节点获取失败,当前节点id[" + lowElement.getId() + "],名称[" + lowElement.getName() + "],pid[" + pid + "]");
			}
			sourceXpath.append(createSourceParentPath(parentModel));
		}
		//加上当前节点
		String value = lowElement.getValue();
		// Blank-valued ancestors add nothing to the source path, so only ancestors mapped to
		// source rows appear there.
		if(StringUtils.isNotBlank(value)){
			//子节点的值是路径，例如ROW/STATE或者STATE，取最后一段作为行名称
			String rowName = value;
			if(value.indexOf("/") != -1){
				//获取行名称
				rowName = value.substring(value.lastIndexOf("/")+1);
			}
			// No "/" is added before the value, so an ancestor value needs its own leading "/" to
			// form a valid absolute path. The rowName here matches the one used in
			// createTargetParentPath for the same value.
			sourceXpath.append(value + "[index_" + rowName + "]");
		}
		return sourceXpath.toString();
	}
	
	/**
	 * 获取模型所有的没有子节点的节点列表
	 * @param model
	 * @return
	 */
	public List<SoapElementModel> getNoChildsElement(SoapElementModel model){
		// Leaves are collected in depth-first document order, and this order sets the order of
		// PathInfo merging.
		List<SoapElementModel> ls = new ArrayList<SoapElementModel>();
		if(null == model){
			return ls;
		}
		if(model.isHasChild()){
			for(SoapElementModel m : model.getChildren()){
				ls.addAll(getNoChildsElement(m));
			}
		}
		else{
			ls.add(model);
		}
		return ls;
	}
	
	/**
	 * 解析源模板文档，并取值，目前只支持源模板文档节点路径key值解析
	 * @param sourceXpath
	 * @return
	 * @throws TransformException 
	 */
	@SuppressWarnings("unchecked")
	private String getElementValue(String sourceXpath, Document doc) throws TransformException {
		String value = null;
		
		// The first non-blank token is treated as the root and dropped without checking its name;
		// the rest are searched from the document's root element.
		String [] tokens = sourceXpath.split("/");
		List<String> tokensList1 = new ArrayList<String>();
		for(String token : tokens){
			if(StringUtils.isNotBlank(token)){
				tokensList1.add(token);
			}
		}
		tokensList1.remove(0);
		Node n1 = searchNode(doc.getRootElement(), tokensList1);
		// Returns null when any step finds no element, so callers turn this into "" or store null.
		value = n1 != null ? n1.getText() : null;
		
		return value;
	}
	
	@SuppressWarnings("unchecked")
	private Element searchNode(Element parent, List<String> tokensList1){
		String name = tokensList1.get(0);
		Element ele = null;
		if (name.indexOf("[") != -1) {
			String neededName = name.split("\\[")[0];
			String indexStr = name.split("\\[")[1].split("\\]")[0];
			// The bracketed position is 1-based, so "ROW[2]" selects the second ROW child; a
			// position past the number of matches makes List.get throw.
			ele = (Element)parent.elements(neededName).get(Integer.valueOf(indexStr) - 1);
		}
		else{
			ele = parent.element(name);
		}
		tokensList1.remove(0);
		// The search stops early when a step finds nothing; the null is returned instead of
		// descending further.
		if(tokensList1.size() > 0 && ele != null){
			return searchNode(ele, tokensList1);
		}
		return ele;
	}
	
	@SuppressWarnings("unchecked")
	private List<Node> getNodeList(String currentXpath, Document document) throws TransformException{
		List<Node> nodeList = null;
		List<String> tokensList1 = new ArrayList<String>();
		try{
			String [] tokens = currentXpath.split("/");
			for(String token : tokens){
				if(StringUtils.isNotBlank(token)){
					tokensList1.add(token);
				}
			}
			Element current = null;
			for(int i = 0; i < tokensList1.size(); i++){
				// A single-token path returns the root element alone, without checking its name.
				if(i == 0 && tokensList1.size() == 1){
					nodeList = new ArrayList<Node>();
					nodeList.add(document.getRootElement());
				}else if(i == 0){
					// The first token always stands for the root element, and only the tokens
					// after it are matched by name.
					current = document.getRootElement();
				}else if(i == tokensList1.size()-1){
					if(current != null){							
						// The last token returns every child with that name, so its count is the
						// number of rows for an array marker.
						nodeList = current.elements(tokensList1.get(i));
					}else{
						log.error("添加日志：current is null");
					}
				}else{
					String name = tokensList1.get(i);
					if (name.indexOf("[") != -1) {
						String neededName = name.split("\\[")[0];
						String indexStr = name.split("\\[")[1].split("\\]")[0];
						if(current != null){							
							// Middle tokens may carry a 1-based position, as in searchNode,
							// because earlier marker passes have already replaced outer markers
							// with numbers.
							current = (Element)current.elements(neededName).get(Integer.valueOf(indexStr) - 1);
						}else{
							log.error("添加日志：current is null");
						}
					}else{
						if(current != null){
							current = current.element(name);
						}else{
							log.error("添加日志：current is null");
						}
					}
				}
			}
		}catch(Exception e){
			// Any runtime failure, such as a position past the matching children, is reported with
			// the path that caused it.
			throw new TransformException("根据xpath["+currentXpath+"]获取节点集合失败", e);
		}
		return nodeList;
	}
	
	/**
	 * 根据名称获取节点实体
	 * @param name 节点名 包含命名空间的前缀
	 * @return
	 */
	public SoapElementModel getModelByNameAndModel(String name){
		if(root == null){
			return null;
		}
		// Names are compared as "prefix:name" when the model has a prefix, so callers must pass
		// prefixed tokens exactly as they appear in the generated paths.
		String realName = root.getName();
		//命名空间前缀不为空 加上前缀
		if(StringUtils.isNotBlank(root.getNameSapcePrefix())){
			realName = root.getNameSapcePrefix() + ":" + root.getName();
		}
		//根节点为所求节点
		if(name.equals(realName)){
			return root;
		}
		//递归查询
		for(SoapElementModel m : root.getChildren()){
			SoapElementModel cm = getModelByNameAndModel(m, name);
			if(cm != null){
				return cm;
			}
		}
		return null;
	}
	
	/**
	 * 根据名称获取节点实体
	 * @param model 源头
	 * @param name 节点名 包含命名空间
	 * @return
	 */
	private SoapElementModel getModelByNameAndModel(SoapElementModel model, String name){
		if(model == null){
			return null;
		}
		String realName = model.getName();
		//命名空间前缀不为空 加上前缀
		if(StringUtils.isNotBlank(model.getNameSapcePrefix())){
			realName = model.getNameSapcePrefix() + ":" + model.getName();
		}
		//匹配上了
		if(name.equals(realName)){
			return model;
		}
		//递归查询
		for(SoapElementModel m : model.getChildren()){
			SoapElementModel cm = getModelByNameAndModel(m, name);
			if(cm != null){
				return cm;
			}
		}
		return null;
	}
	
	/**
	 * 根据最终值对象的集合生成目标文档
	 * @param pathInfo 值对象集合的根节点对象
	 * @return
	 * @throws Exception
	 */
	public Document createTargetDocument(PathInfo pathInfo) throws Exception{
		Document document = DocumentHelper.createDocument();
		//这里只有一个根节点SOAP-ENV:Envelope
		Element rootEle = createNewElement(elementsIndex.get(pathInfo.getModelId()));
		//判断节点包含子节点
		if(pathInfo.getPathInfos() != null && pathInfo.getPathInfos().size() > 0){
			//取出子根节点包含的子节点
			for(List<PathInfo> sons : pathInfo.getPathInfos().values()){
				//循环创建
				for(PathInfo currentInfo : sons){
					createElement(currentInfo, rootEle);
				}
			}
		}
		document.add(rootEle);
		return document;
	}
	
	/**
	 * 递归创建目标元素
	 * @param currentInfo 当前创建的节点对象
	 * @param parentElement 父节点
	 */
	private void createElement(PathInfo currentInfo, Element parentElement){
		// Each PathInfo becomes one element, and its children are attached beneath it below.
		Element currentElement = createNewElement(elementsIndex.get(currentInfo.getModelId()));
		//添加子节点到父节点
		parentElement.add(currentElement);
		//判读当前节点是普通元素还是拥有子节点
		//有子节点递归创建
		if(currentInfo.getPathInfos() != null && currentInfo.getPathInfos().size() > 0){
			for(List<PathInfo> sons : currentInfo.getPathInfos().values()){
				for(PathInfo son : sons) {
					//就是叶子节点
					if(son.getPathInfos() == null || son.getPathInfos().size()  <= 0){
				        List<String> values = son.getValue();
					    for(String value : values){
						    //标签首标签符和尾标签会被DOM默认编码成gt;和&lt;，现在想让他原样输出不编码
						    CDATA c = DocumentFactory.getInstance().createCDATA(value);
						    Element e = createNewElement(elementsIndex.get(son.getModelId()));
						    //Header不需要赋值
						    if(!"Header".equals(e.getName())){
							    e.add(c);
						    }
					        currentElement.add(e);
					    }
				    }
				    else{
				        createElement(son, currentElement);
				    }
				}
			}
		}
		else{
			// Used when createTargetDocument passes a leaf directly under the root; all its values
			// are added as CDATA to this one element.
			List<String> values = currentInfo.getValue();
			for(String value : values){
				//标签首标签符和尾标签会被DOM默认编码成gt;和&lt;，现在想让他原样输出不编码
				CDATA c = DocumentFactory.getInstance().createCDATA(value);
				//Header不需要赋值
				if(!"Header".equals(currentElement.getName())){					
					currentElement.add(c);//添加当前节点值
				}
			}
		}
	}
	
	/**
	 * 根据结构模型生成元素
	 * @param needModel
	 * @return
	 */
	private Element createNewElement(SoapElementModel needModel){
		Element ele = null;
		if(StringUtils.isBlank(needModel.getNameSapcePrefix())){
			ele = DocumentFactory.getInstance().createElement(needModel.getName());
		}
		else{
			// The namespace URI comes from the map collected over the whole model, so a prefix
			// declared on an ancestor still resolves here.
			Namespace nsp = new Namespace(needModel.getNameSapcePrefix(), allNameSapces.get(needModel.getNameSapcePrefix()));
			ele = DocumentFactory.getInstance().createElement(new QName(needModel.getName(), nsp));
		}
		
		//添加所有的命名空间
		if(null != needModel.getNameSapces()){
			// Re-declares the namespaces recorded on this model, reproducing the declarations from
			// the parsed document.
			for(DeeNameSapce dee : needModel.getNameSapces()){
				ele.add(new Namespace(dee.getPrefix(), dee.getUrl()));
			}
		}
		//有自己定义的命名空间
		if(StringUtils.isNotBlank(needModel.getDefineNs())){
			//添加
			ele.add(new Namespace("", needModel.getDefineNs()));
		}
		//有自己的属性
		String as = needModel.getAttributes();
		if(StringUtils.isNotBlank(as)){
			//多个属性
			if(as.indexOf(";") != -1){
				// Splitting on ";" is safe for values because getElementAttributesStr replaced
				// semicolons inside values with attributeSplit.
				String [] asStrs = as.split(";");
				for(String a : asStrs){
					createAttibute(a, ele);
				}
			}
			//单个属性
			else{
				createAttibute(as, ele);
			}
		}
		
		return ele;
	}
	
	private String restoreValue(String value){
		if(StringUtils.isNotBlank(value)){
			// Undoes the replacement made in getElementAttributesStr, turning "@_@" back into ";".
			value = value.replace(attributeSplit, ";");
		}
		return value;
	}
	
	public void createAttibute(String attString, Element ele){
		if(StringUtils.isNotBlank(attString)){
			attString = restoreValue(attString);
			if(attString.indexOf("=") != -1){
				// Only the first "=" separates key from value, so a value such as "a=b" stays
				// whole.
				int startIndex = attString.indexOf("=");
				String key = attString.substring(0, startIndex);
				String value = attString.substring(startIndex + 1);
				//加上命名空间前缀的
				if(key.indexOf(":") != -1){
					String [] names = key.split(":");
					// A prefixed key such as "xsi:type" becomes a qualified attribute whose URI is
					// looked up by prefix in the collected namespaces.
					ele.addAttribute(new QName(names[1], new Namespace(names[0], allNameSapces.get(names[0]))), value);
				}
				else{
					//元素属性不能加上前缀
					ele.addAttribute(key, value);
				}
			}
		}
	}
}
