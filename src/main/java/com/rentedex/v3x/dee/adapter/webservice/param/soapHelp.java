/*
 * Builds a dom4j SOAP document by walking the template tree depth first and matching each
 * element's path inside the bound source document. A leaf whose value starts with "/" gets the
 * text of its first source match as CDATA. Other non-blank leaf values are used as literal text,
 * and "$"-prefixed text is evaluated through the source context's parameters. bind must be called
 * before generationSoapMsg, because the walk starts at the source root.
 */
package com.rentedex.v3x.dee.adapter.webservice.param;

import com.rentedex.v3x.dee.TransformException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.CDATA;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class soapHelp extends AbstarctSoapHelp {

	@Override
	public Document generationSoapMsg(SoapElementModel root) throws TransformException {
		// initHelp must run first so that elementsIndex, pids and allNameSapces exist for path
		// building and prefix lookup. The target document is kept across calls.
		initHelp(root);
		createTargetDocument(root, null, this.SourceDocument.getRootElement());
		return this.targetDocument;
	}

	/**
	 * sourceParentElement is the source node matched for the parent, and this element's paths are
	 * searched beneath it.
	 */
	private void createTargetDocument(SoapElementModel model,Element targetParentElement,com.rentedex.v3x.dee.Document.Element sourceParentElement) throws TransformException{
		Element newElement = null;
		String value = model.getValue();
		if(this.targetDocument == null){
			this.targetDocument = DocumentHelper.createDocument();
		}
		newElement = createNewElement(model);
		if(targetParentElement==null){
			this.targetDocument.add(newElement);
		}else{
			targetParentElement.add(newElement);
		}		
		// Leaf case: a path value is expanded with ancestor paths and only the first match
		// supplies text. With no match, the element stays empty.
		if(!model.isHasChild()){//插入CDATA赋值
			if(StringUtils.isNotBlank(value)){
				if(value.startsWith("/")){
					String xpath = generateTargetXpath(model);
					List<com.rentedex.v3x.dee.Document.Element> eles = getElementByXpath(sourceParentElement,xpath);
					if(eles!=null&&eles.size()>0){
						CDATA c = DocumentFactory.getInstance().createCDATA(coverValue(eles.get(0).getValue()));//新增cdata节点
						newElement.add(c);
					}
				}else{
					CDATA c = DocumentFactory.getInstance().createCDATA(coverValue(value));//新增cdata节点
					newElement.add(c);			
				}
			}
		}else{
			List<SoapElementModel> modes = model.getChildren();
			// For each child, every source match creates its own copy of the child bound to that
			// match, so three matches give three siblings. With no match, the child is still
			// created once and searches under the current source node.
			for (SoapElementModel m : modes) {
				String xpath = generateTargetXpath(m);
				List<com.rentedex.v3x.dee.Document.Element> eles = getElementByXpath(sourceParentElement,xpath);
				if(eles!=null&&eles.size()>0){
					for (com.rentedex.v3x.dee.Document.Element e : eles) {
						createTargetDocument(m,newElement,e);//递归把所有路径节点对应的源节点都赋值。
					}
				}else{
					createTargetDocument(m,newElement,sourceParentElement);//赋值取上次的节点拼接
				}
				
			}
		}
	
	}	
	
	/**
	 * For example, root value "soap" → child "/order" → grandchild "/id" gives "/order/id". The
	 * root adds nothing because its value lacks "/". The target's own value is appended even
	 * without a leading "/", and a pid of 0 means no parent.
	 */
	public String generateTargetXpath(SoapElementModel target) throws TransformException {
		StringBuilder targetXpath = new StringBuilder(); 
		Integer pid = target.getPid();
		if(pid!=null && pid!=0){
			SoapElementModel parentModel = elementsIndex.get(pid);
			if(parentModel == null){
				throw new TransformException("上级节点获取失败,当前节点id["+target.getId()+"],名称["+target.getName()+"],pid["+pid+"]");
			}
			targetXpath.append(createTargetParentPath(parentModel));
		}
		targetXpath.append(target.getValue());
		return targetXpath.toString();		
	}
	
	/**
	 * Recurses to the top first, so segments come out root-first; ancestors with blank or literal
	 * values add nothing.
	 */
	public String createTargetParentPath(SoapElementModel lowElement) throws TransformException {
		StringBuilder targetXpath = new StringBuilder(); 
		Integer pid = lowElement.getPid();
		if(pid!=null && pid!=0){//pid=0时为顶层元素，顶层元素value为创建soap节点，无意义
			SoapElementModel parentModel = elementsIndex.get(pid);
			if(parentModel == null){
				throw new TransformException("上级节点获取失败,当前节点id["+lowElement.getId()+"],名称["+lowElement.getName()+"],pid["+pid+"]");
			}
			targetXpath.append(createTargetParentPath(parentModel));
		}
		String value = lowElement.getValue();
		if(StringUtils.isNotBlank(value)&&value.startsWith("/")){
			targetXpath.append(lowElement.getValue());
		}		
		return targetXpath.toString();		
	}
	
	/**
	 * 根据xpath查找节点
	 * @param document
	 * @param xpath
	 * @return
	 */
	private List<com.rentedex.v3x.dee.Document.Element> getElementByXpath(com.rentedex.v3x.dee.Document.Element document,String xpath){
		List<com.rentedex.v3x.dee.Document.Element> ls = new ArrayList<com.rentedex.v3x.dee.Document.Element>();
		String[] tokens = xpath.split("/");
		com.rentedex.v3x.dee.Document.Element Current = document;
		for(int i=0;i<tokens.length;i++){			
			String token = tokens[i];
			if(StringUtils.isBlank(token)){
				continue;
			}
			List<com.rentedex.v3x.dee.Document.Element> eles = getElementByName(Current,token);
			if (eles!=null && eles.size()>0) {
				if(i == (tokens.length - 1)){
					ls.addAll(eles);
				}
			}else{
				continue;
			}
			
			
		}
		return ls;
	}
	
	/**
	 * Returns the start element alone if its name matches; otherwise it collects matches from all
	 * descendants in document order and does not search below a matched element.
	 */
	private List<com.rentedex.v3x.dee.Document.Element> getElementByName(com.rentedex.v3x.dee.Document.Element e,String name){
		List<com.rentedex.v3x.dee.Document.Element> ls = new ArrayList<com.rentedex.v3x.dee.Document.Element>();
		String e_name = e.getName();
		if(name.equals(e_name)){
			ls.add(e);
			return ls;
		}
		List<com.rentedex.v3x.dee.Document.Element> list = e.getChildren();
		if(list!=null && list.size()>0){
			for(com.rentedex.v3x.dee.Document.Element ele : list){
				List<com.rentedex.v3x.dee.Document.Element> eles = getElementByName(ele, name);
				if(eles!=null && eles.size()>0){
					ls.addAll(eles);
					
				}
			}

		}
		return ls;
	}

	/**
	 * The element's own prefix is resolved through the namespace map gathered from the whole tree.
	 * Declared namespaces and the default namespace are added after the element is created.
	 */
	private Element createNewElement(SoapElementModel needModel){
		Element ele = null;
		if (StringUtils.isBlank(needModel.getNameSapcePrefix())) {
			ele = DocumentFactory.getInstance().createElement(needModel.getName());
		} else {
			Namespace nsp = new Namespace(needModel.getNameSapcePrefix(), this.allNameSapces.get(needModel.getNameSapcePrefix()));// 节点命名空间
			ele = DocumentFactory.getInstance().createElement(new QName(needModel.getName(), nsp));
		}
		if(needModel.getNameSapces()!=null){
			for (DeeNameSapce dee : needModel.getNameSapces()) {
				ele.add(new Namespace(dee.getPrefix(), dee.getUrl()));//添加当前节点所有的命名空间
			}
		}
		
		if(StringUtils.isNotBlank(needModel.getDefineNs())){
			ele.add(new Namespace("", needModel.getDefineNs()));//添加当前节点的自定义ns命名空间, prefix="" 
		}
		
		String as = needModel.getAttributes();//节点属性
		if(StringUtils.isNotBlank(as)){
			// Without ";" the whole string is treated as one attribute.
			if(as.indexOf(";")!=-1){
				String[] asStrs = as.split(";");
			for (String attribute : asStrs) {
				createAttibute(attribute,ele);
			}
			}else{
				createAttibute(as,ele);			
			}
		}
		return 	ele;
	}
	
	/**
	 * "id=5" adds a plain attribute. "xsi:type=x" adds "type" in the "xsi" namespace with the URL
	 * taken from the tree's map. Limit -1 keeps an empty value ("a=" gives ""), and in "a=b=c"
	 * only "b" is used. Text without "=" is ignored.
	 */
	public void createAttibute(String attString,Element ele){
		if(attString.indexOf("=")!=-1){
			String[] att = attString.split("=", -1);
			String key = att[0];
			String value = att[1];
			if(key.indexOf(":")!=-1){
				String[] names = key.split(":");
				ele.addAttribute(new QName(names[1], new Namespace(names[0], this.allNameSapces.get(names[0]))),value);
			}else{
				ele.addAttribute(key, value);
			}
		}
		
	}
	
	/**
	 * null becomes "". A value starting with "$" is replaced by the source context's parameter
	 * evaluation, and any other value is returned as its toString.
	 */
	public String coverValue(Object value) throws TransformException {
		String v = value!=null?value.toString():"";	
		if(v.startsWith("$")){ 
			return this.SourceDocument.getContext().getParameters().evalString(v);//参数字符串替换
		}
		return v;
	}


}
