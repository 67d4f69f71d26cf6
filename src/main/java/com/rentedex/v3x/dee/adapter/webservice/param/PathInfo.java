/*
 * A tree node that pairs a path name, a model id and an index with child nodes grouped by name in
 * insertion order, plus a growing list of string values.
 */
package com.rentedex.v3x.dee.adapter.webservice.param;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PathInfo {
	private Map<String,List<PathInfo>> childs;
	private String pathName;
	private int modelId;
	private List<String> value = new ArrayList<String>();
	private int index;//节点坐标
	public PathInfo(){
		childs = new LinkedHashMap<String,List<PathInfo>>();
	}
	
	/**
	 * Returns null, not an empty list, when no children are grouped under this name.
	 */
	public List<PathInfo> getPathInfos(String name) {
		if(childs.containsKey(name)){
			return childs.get(name);
		}
		return null;
		
	}
	
	/**
	 * Returns the live map, so changes to it change this node's children.
	 */
	public Map<String, List<PathInfo>> getPathInfos() {
		return childs;
	}
	
	public String getPathName() {
		return pathName;
	}
	public int getModelId() {
		return modelId;
	}
	
	public List<String> getValue() {
		return value;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setPathName(String pathName) {
		this.pathName = pathName;
	}
	public void setModelId(int modelId) {
		this.modelId = modelId;
	}
	
	/**
	 * Appends rather than replaces, so repeated calls collect values in call order.
	 */
	public void setValue(String value) {
		this.value.add(value);
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

}
