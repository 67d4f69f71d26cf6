/*
 * Adapter that takes the data model named by its first input parameter from a store kept in the
 * document's context under adapterId. It then merges that model's document into the incoming one.
 * The other string fields are configuration properties filled through the setters; execute reads
 * only adapterId and inParams.
 */
package com.rentedex.v3x.dee.adapter.service;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.adapter.InitializingAdapter;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModelStore;
import com.rentedex.v3x.dee.exception.adapterEnum.DocumentServiceEnum;
import com.rentedex.v3x.dee.log.AbstactApdapterLog;
import com.rentedex.v3x.dee.util.DeeExceptionUtils;
import com.rentedex.v3x.dee.util.DocumentUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocumentServiceAdapter extends AbstactApdapterLog implements Adapter,InitializingAdapter{
	protected static final Log log = LogFactory.getLog(DocumentServiceAdapter.class);
	/*** 以下是初始化xml节点参数***/
    protected String adapterId;
    protected String id;
    protected String name;
    protected String model;
    protected String url;
    protected String method;
    protected String soapAction;
    protected String timeOut;
    protected String isA8;
    protected String contentType;
    //sap jco 登陆参数
    protected String sysNo;
    protected String jcoGroup;
    protected String pwdType;
    protected String user;
    protected String pwd;
    protected String language;
    /**
     * Each map describes one input; execute reads only the modelName entry of the first map and
     * ignores the rest.
     */
    protected List<Map<String,String>> inParams;
    protected List<Map<String,String>> outParams;
    private static final long serialVersionUID = -3381942723686549695L;
    
	/**
	 * No-op: nothing is prepared from the parameters before execute.
	 */
	@Override
	public void evalParaBeforeExe(Parameters parameters) throws Exception {

	}
	
	@Override
	public Document execute(Document document) throws TransformException {
		/**
		 * A8文档库组件
		 * 解析输入参数，从交互区取出对应的值，再进行解析
		 */
		if(inParams == null){
			// A missing input list or model store is reported through DeeExceptionUtils with a
			// DocumentServiceEnum code and a message.
			DeeExceptionUtils.throwDeeException(DocumentServiceEnum.document_no_in_params, "document服务调用未获取到输入参数");
		}
		// The store is looked up under this adapter's id, so an earlier step must have put it into
		// the context under the same key.
		DataModelStore dataModelStore = (DataModelStore) document.getContext().getAttribute(adapterId);
		if(dataModelStore == null){
			DeeExceptionUtils.throwDeeException(DocumentServiceEnum.document_no_data_model, "document服务调用未获取到参数模型");
		}
		// Extra inputs are only logged; the first entry is used.
		if(inParams.size()>1){
			log.info("document服务输入参数有多个，默认取第一个！");
		}
		String modelName = inParams.get(0).get("modelName");
		// The model is found by name, and its Dee document becomes the second argument to merge.
		DataModel xmlModel = dataModelStore.getDataModelByName(modelName);
    	Document newDoc = xmlModel.getDeeDocument();
    	
    	/**
		 * 把文档合并成一个新文档
		 */
    	document = DocumentUtil.merge(document,newDoc);
		// The returned document is the result of DocumentUtil.merge, not necessarily the object
		// that was passed in.
		return document;
	}
	
	
	public String getAdapterId() {
		return adapterId;
	}

	/**
	 * Also the context key that execute uses to find the DataModelStore.
	 */
	public void setAdapterId(String adapterId) {
		this.adapterId = adapterId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getSoapAction() {
		return soapAction;
	}

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	public String getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(String timeOut) {
		this.timeOut = timeOut;
	}

	public String getIsA8() {
		return isA8;
	}

	public void setIsA8(String isA8) {
		this.isA8 = isA8;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getSysNo() {
		return sysNo;
	}

	public void setSysNo(String sysNo) {
		this.sysNo = sysNo;
	}

	public String getJcoGroup() {
		return jcoGroup;
	}

	public void setJcoGroup(String jcoGroup) {
		this.jcoGroup = jcoGroup;
	}

	public String getPwdType() {
		return pwdType;
	}

	public void setPwdType(String pwdType) {
		this.pwdType = pwdType;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public List<Map<String, String>> getInParams() {
		return inParams;
	}

	/**
	 * execute reads only the first element's modelName; a null list makes execute report a
	 * missing-parameter error.
	 */
	public void setInParams(List<Map<String, String>> inParams) {
		this.inParams = inParams;
	}

	public List<Map<String, String>> getOutParams() {
		return outParams;
	}

	public void setOutParams(List<Map<String, String>> outParams) {
		this.outParams = outParams;
	}

}
