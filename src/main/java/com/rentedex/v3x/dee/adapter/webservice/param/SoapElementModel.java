/*
 * One node of a SOAP template tree: element name, optional prefix, declared namespaces, a default
 * namespace, an attribute string and a value. soapHelp treats a value starting with "/" as a
 * source path and anything else as literal text. Children and pid link the nodes, and initHelp can
 * fill in pid later.
 */
package com.rentedex.v3x.dee.adapter.webservice.param;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SoapElementModel {
	/** <element><xx/><xx/></element> 对应[{xx},{xx}] **/
	private int id;
	private String name;// 字符串名字
	private List<DeeNameSapce> nameSapces;//命名空间
	private String nameSapcePrefix;// 命名空间前缀
	private String value;// value是一模板元素的全表达式(xpath)
	private boolean hasChild;// 是否有子节点
	private List<SoapElementModel> children = new ArrayList<SoapElementModel>();
	/**
	 * Parsed by soapHelp as "key=value" pairs separated by ";", where a key may carry a "prefix:"
	 * part.
	 */
	private String attributes;//节点属性
	private Integer pid;//上级节点id
	private String defineNs;//节点本身自定义命名空间
	
	/**
	 * For example, prefix "soap" and name "Body" give "soap:Body"; a blank prefix gives just
	 * "Body".
	 */
	public String getPrefixName() {
		return StringUtils.isBlank(getNameSapcePrefix())?getName():getNameSapcePrefix()+":"+getName();
	}
	/**  
	 * @return attributes  
	 */
	public String getAttributes() {
		return attributes;
	}
	/**
	 * @param attributes the attributes to set
	 */
	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}
	public Integer getPid() {
		return pid;
	}
	public void setPid(Integer pid) {
		this.pid = pid;
	}
	
	/**  
	 * @return defineNs  
	 */
	public String getDefineNs() {
		return defineNs;
	}
	/**
	 * @param defineNs the defineNs to set
	 */
	public void setDefineNs(String defineNs) {
		this.defineNs = defineNs;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public List<DeeNameSapce> getNameSapces() {
		return nameSapces;
	}
	public String getNameSapcePrefix() {
		return nameSapcePrefix;
	}
	public String getValue() {
		return value;
	}
	/**
	 * True when the flag is set or the list is non-empty. A flagged element with an empty list
	 * still counts as a parent, so soapHelp emits it empty, with no CDATA.
	 */
	public boolean isHasChild() {
		if(hasChild){
			return hasChild;
		}else if(children.size()>0){
			return true;
		}
		return hasChild;
	}
	public List<SoapElementModel> getChildren() {
		return children;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNameSapces(List<DeeNameSapce> nameSapces) {
		this.nameSapces = nameSapces;
	}
	public void setNameSapcePrefix(String nameSapcePrefix) {
		this.nameSapcePrefix = nameSapcePrefix;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}
	/**
	 * Does not touch the flag; isHasChild still reports true when the new list is non-empty.
	 */
	public void setChildren(List<SoapElementModel> children) {
		this.children = children;
	}
	
	/**
	 * Does not set the child's pid; initHelp fills it from this element's id later.
	 */
	public void addChild(SoapElementModel child){
		setHasChild(true);
		this.children.add(child);
	}
	
}
