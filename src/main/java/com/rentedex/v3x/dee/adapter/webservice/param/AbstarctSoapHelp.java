/*
 * Holds the shared state for building a SOAP message from a SoapElementModel template tree and a
 * bound source Document. initHelp fills in missing parent ids, then indexes every template element
 * by id and gathers all namespace prefix-to-URL pairs in the tree. Subclasses call initHelp before
 * generating. generationSoapMsg returns null here, so a subclass supplies the generation.
 */
package com.rentedex.v3x.dee.adapter.webservice.param;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;

import java.util.HashMap;
import java.util.Map;

public class AbstarctSoapHelp implements soapGenerationInterface {
	protected SoapElementModel root;
	protected Map<Integer , SoapElementModel> elementsIndex;//索引所有模板元素，底层vo调用时直接取对应的modelId;
	protected Map<String, String> allNameSapces;
	protected Document SourceDocument;
	protected org.dom4j.Document targetDocument; 

	public void bind(Document document) {
		this.SourceDocument = document;		
	}

	public org.dom4j.Document generationSoapMsg(SoapElementModel root) throws TransformException {
		return null;
	}
	
	/**
	 * Parent ids are filled in first so later parent lookups by pid work; the index and namespace
	 * map are rebuilt on each call and replace earlier ones.
	 */
	protected void initHelp(SoapElementModel root){
		resultRelationship(root,null);
		this.root = root;
		this.elementsIndex = createElementsList(this.root);
		this.allNameSapces = getAllNameSpace(this.root);		
	}
	
	/**
	 * Sets a pid only where it is still null, so explicitly set pids are kept; the root gets none
	 * because the first call passes null.
	 */
	private void resultRelationship(SoapElementModel root, Integer pid){
		if(pid!=null && root.getPid()==null){//说明pid没有被设置，根据递归中遍历的传入结果请求数中设置pid
			root.setPid(pid);
		}
		if(root.getChildren()!=null){
			for (SoapElementModel m : root.getChildren()) {
				resultRelationship(m, root.getId());
			}
		}
	}
	
	/**
	 * Depth-first walk guided by isHasChild; if two elements share an id, the one visited later
	 * replaces the earlier entry.
	 */
	private Map<Integer , SoapElementModel> createElementsList(SoapElementModel rootEle){
		Map<Integer , SoapElementModel> m = new HashMap<Integer , SoapElementModel>();
		if(rootEle == null){
			return m;
		}
		m.put(rootEle.getId(), rootEle);
		if(rootEle.isHasChild()){
			for (SoapElementModel e: rootEle.getChildren()) {
				m.putAll(createElementsList(e));
			}
		}
		return m;
	}
	
	/**
	 * Child maps are merged after the parent's own entries, so a descendant's URL overrides an
	 * ancestor's for the same prefix.
	 */
	private Map<String, String> getAllNameSpace(SoapElementModel model){		
		Map<String, String> map = new HashMap<String, String>();
		if(model == null){
			return map;
		}
		if(model.getNameSapces()!=null){
			for(DeeNameSapce dee : model.getNameSapces()) {
				map.put(dee.getPrefix(), dee.getUrl());
			}
		}
		if(model.getChildren()!=null){
			for (SoapElementModel m : model.getChildren()) {
				map.putAll(getAllNameSpace(m));
			}
		}
		return map;
	}

}
