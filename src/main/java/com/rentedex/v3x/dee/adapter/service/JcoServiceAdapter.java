/*
 * Calls a remote function over SAP JCo and maps its inputs and outputs to and from data models
 * kept in the document context. evalParaBeforeExe resolves the connection settings first, and
 * execute then opens the destination and looks up the function. setParams fills the function's
 * imports from the DataModelStore stored under adapterId, and after the call setReturnParam builds
 * a fresh store from its exports and tables, which replaces the input store. Functions whose names
 * start with "BAPI_" run inside a stateful JCo session and are followed by a commit call before
 * that session ends.
 */
package com.rentedex.v3x.dee.adapter.service;

import com.sap.conn.jco.ConversionException;
import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Document.Element;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.adapter.InitializingAdapter;
import com.rentedex.v3x.dee.adapter.mapping.model.data.BasicParameter;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModelStore;
import com.rentedex.v3x.dee.adapter.mapping.model.data.InOutDataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.RowDataModel;
import com.rentedex.v3x.dee.adapter.sap.jco.plugin.DeeSapJco;
import com.rentedex.v3x.dee.datasource.XMLDataSource;
import com.rentedex.v3x.dee.enumUtil.ParamTypeEnum;
import com.rentedex.v3x.dee.exception.adapterEnum.SapJcoProcessorEnum;
import com.rentedex.v3x.dee.log.AbstactApdapterLog;
import com.rentedex.v3x.dee.util.DeeExceptionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentException;

public class JcoServiceAdapter extends AbstactApdapterLog implements Adapter,
		InitializingAdapter {
	protected static final Log log = LogFactory.getLog(JcoServiceAdapter.class);

	/**
	 * Key of the DataModelStore context attribute: setParams reads the input store under it and
	 * execute overwrites it with the output store, so both sides must use the same value.
	 */
	protected String adapterId;
	// adapterId:适配器Id,当前组件Id号
	protected String id; // 当前组件Id号
	protected String name; // 组件名称
	
	protected String model;//适配器编号
	protected String url;// 服务地址
	protected String method;// 调用方法名

	protected String soapAction;
	protected String timeOut;
	protected String isA8;
	protected String contentType;

	protected String sysNo;
	protected String jcoGroup;
	protected String pwdType;// 用户密码类型
	protected String user;
	/**
	 * Raw password handed to DeeSapJco; only a masked placeholder is ever written into the logged
	 * configuration.
	 */
	protected String pwd;

	protected String language;

	/**
	 * Each map describes one input: "model" equal to the DATA_MODEL key marks a parameter model,
	 * using "modelName", "modelType" and "modelContent"; any other value marks a plain import
	 * named by "name".
	 */
	protected List<Map<String, String>> inParams; // 输入参数对象
	/**
	 * Same layout as inParams, plus "value" as the output model id; it must be non-null because
	 * setReturnParam calls size() on it.
	 */
	protected List<Map<String, String>> outParams;// 输出参数对象

	private static final long serialVersionUID = -3381942723686549695L;

	/**
	 * Resolves expressions in the connection fields against the run parameters and records them
	 * for the log; sysNo, jcoGroup, user, pwd and method are trimmed, so each must resolve to a
	 * non-null string.
	 */
	@Override
	public void evalParaBeforeExe(Parameters parameters) throws Exception {
		url = parameters.evalString(url);
		sysNo = parameters.evalString(sysNo).trim();
		jcoGroup = parameters.evalString(jcoGroup).trim();
		user = parameters.evalString(user).trim();
		pwd = parameters.evalString(pwd).trim();
		method=parameters.evalString(method).trim();
		addConfigParam("host", url);
		addConfigParam("sysnr", sysNo);
		addConfigParam("client", jcoGroup);
		addConfigParam("user", user);
		addConfigParam("pwd", "******");
		setType(log_jco);
	}

	@Override
	public Document execute(Document document) throws TransformException {
		// Builds the connection holder from the resolved fields; its server URL serves as the JCo
		// destination name.
		DeeSapJco deeSapJco = DeeSapJco.getInstance(url, sysNo, jcoGroup, user,pwd, language);
		JCoRepository mRepository = null;
		JCoDestination dest = null;
		try {
			// If the error helper returns instead of throwing, dest stays null and the document is
			// returned without any call.
			dest = JCoDestinationManager.getDestination(deeSapJco.getServerUrl());
		} catch (JCoException e) {
			setLogInfoInParameters(document.getContext().getParameters());
			DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jcoDestination_create_error,e, "url:%s", deeSapJco.getMaskedServerUrl());
		}
		JCoFunction function = null;
		if (null != dest) {
			// Starting a JCo context keeps the function call and the later commit on the same
			// session, so the commit applies to this call's work.
			if(method.startsWith("BAPI_")){//JCO事务
				JCoContext.begin(dest);
			}
			try {
				try {
					addConfigParam("method", method);
					mRepository = dest.getRepository();
					// Clearing the repository cache makes the function metadata be fetched fresh
					// on each run.
					mRepository.clear();
					function = mRepository.getFunction(method);
				} catch (Exception e) {	
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jco_method_get_error,e, "url:%s,function:%s",deeSapJco.getMaskedServerUrl(),method);
				}
				// A null function means nothing is executed and no output store is put into the
				// context.
				if (null != function) {
					setParams(function, document);
					try {
						function.execute(dest);
					} catch (JCoException e) {	
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jco_execute_error,e, "url:%s,function:%s", deeSapJco.getMaskedServerUrl(),method);						
					}
					// The output store replaces the input store under the same key, so later steps
					// see only the returned values.
					DataModelStore dataModelStore = new DataModelStore(adapterId);
					setReturnParam(function, document, dataModelStore);
					document.getContext().setAttribute(adapterId,dataModelStore);
					if(method.startsWith("BAPI_")){//JCO事务提交
						try {
							// The commit runs after the outputs are read, with WAIT set to "X" so
							// it waits for the update to finish; only a JCoException here is
							// wrapped.
							function = mRepository.getFunction("BAPI_TRANSACTION_COMMIT");
							function.getImportParameterList().setValue("WAIT", "X");
							function.execute(dest);
						} catch (JCoException e) {	
							DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jco_transaction_error,e, "url:%s,function:%s,parameter:%s,value:%s",deeSapJco.getMaskedServerUrl(),"BAPI_TRANSACTION_COMMIT","WAIT","X");
						}		
					}
				}
			} finally {
				// Runs on success and on failure, so a started context is always ended; an end
				// failure is only logged so it cannot hide an earlier exception.
				if(method.startsWith("BAPI_")){					
					try {
						JCoContext.end(dest);
					} catch (JCoException e) {
						log.error("jco事务结束异常",e);
					}					
				}
				// Writes the collected log details into the run parameters whether the call worked
				// or threw.
				setLogInfoInParameters(document.getContext().getParameters());
			}
		}
		return document;
	}

	/**
	 * 日志打印
	 */	
	private void handLogOutTable(String tableName, int index,	Document.Element row) {
		// A row that is null or has no child fields logs nothing; otherwise each field is logged
		// under the given table name and row index.
		if(row!=null&&row.getChildren()!=null&&row.getChildren().size()>0){
			for(Document.Element field:row.getChildren()){
				addOutputTable(tableName, index, field.getName(), field.getValue());
			}
			
		}
	}

	/**
	 * Reads the function's outputs as listed in outParams and stores them in dataModelStore; plain
	 * exports also go to the output log and to the run parameters by name.
	 */
	@SuppressWarnings("unchecked")
	public void setReturnParam(JCoFunction function, Document document,	DataModelStore dataModelStore) throws TransformException {	
		if (outParams.size() > 0) {
			for (Map<String, String> map : outParams) {
				if(!ParamTypeEnum.DATA_MODEL.getKey().equals(map.get("model"))){
					Object obj = function.getExportParameterList().getValue(map.get("name"));
					// The "model" value is parsed as an int, so a non-numeric value fails with
					// NumberFormatException.
					BasicParameter bp = new BasicParameter(map.get("name"), obj, Integer.parseInt(map.get("model")));
					dataModelStore.getBasicParameters().add(bp);
					addOutputParam(map.get("name"), obj);
					document.getContext().getParameters().add(map.get("name"), obj);
				}else{
					if(ParamTypeEnum.DATA_MODEL.getKey().equals(map.get("model"))){
						String content = map.get("modelContent");
						String pName = "";
						if(StringUtils.isNotBlank(content)){
							// modelContent holds a JSON array and only the first element's "name"
							// is used as the SAP parameter name, e.g. [{"name":"X"},{"name":"Y"}]
							// gives pName "X"; an empty array fails on get(0).
							List<java.lang.Object> txtArray = (List<java.lang.Object>)JSONUtil.parseJSONString(content, List.class);//modelContent存入的是每个复选框的json串
							@SuppressWarnings({ "unused", "rawtypes" })
							Map<String,java.lang.Object> json=JSONUtil.parseJSONString(txtArray.get(0).toString(), Map.class);
					        pName = json.get("name").toString();
						}else{
							DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.model_param_error);
						}
						// modelType "4" reads an export structure and "5" reads a table; any other
						// type adds nothing to the store.
						if("4".equals(map.get("modelType"))){
							JCoStructure jst = null ;
							try{
								jst = function.getExportParameterList().getStructure(pName);
							}catch (RuntimeException e){
								DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.return_parameter_is_not_exist,e, "key:%s,type:%s",pName,"JCoStructure");
							}
							if(jst != null){
								// The structure is turned into XML and parsed back so its fields
								// can be walked as the root's child elements.
								String StructureXml = jst.toXML();
								Document newDoc = null;
						        try {
									newDoc = new XMLDataSource(StructureXml).parse();
						        } catch (DocumentException e) {
						        	DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.document_create_error,e, "XML:%s",StructureXml);	
						        }
						        if(null !=newDoc ){
									Element root = newDoc.getRootElement();
									List<Element> listEle = root.getChildren();
									// A structure becomes one row holding one name/value child per
									// field, logged as row 0 of the "(structure)" table.
									RowDataModel rdm = new RowDataModel();
									rdm.setName(pName);
									for(Element ele : listEle){
										addOutputTable(pName + "(structure)", 0, ele.getName(), ele.getValue());
										RowDataModel r = new RowDataModel();
										r.setName(ele.getName());
										r.setValue(ele.getValue());										
										rdm.getChildrens().add(r);
									}
									InOutDataModel iodm = new InOutDataModel();
									iodm.setId(map.get("value"));
									iodm.setName(map.get("modelName"));
									iodm.setModelType(4);
									iodm.getRowDataModels().add(rdm);
									dataModelStore.getModels().add(iodm);
						        }
							}else{
								DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.return_parameter_is_not_exist,"key:%s,type:%s",pName,"JCoStructure");	
							}
						}else if("5".equals(map.get("modelType"))){
							JCoTable jt = null;
							try{
								jt = function.getTableParameterList().getTable(pName);
							}catch (RuntimeException e){
								DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.return_parameter_is_not_exist,e, "key:%s,type:%s",pName,"JCoTable");
							}
							if(jt != null){
								String tableXml = jt.toXML();
								// Each row element of the table XML is renamed from item to row
								// before parsing; the code below treats every child of the root as
								// one row.
								tableXml = tableXml.replace("<item>","<row>");
								tableXml = tableXml.replace("</item>","</row>");
								Document newDoc = null;
						        try {
						        	newDoc = new XMLDataSource(tableXml).parse();
						        } catch (DocumentException e) {
						        	DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.document_create_error,e, "XML:%s",tableXml);	
						        }
						        if(null !=newDoc ){
									Element root = newDoc.getRootElement();
									List<Element> listEle = root.getChildren();
									// Rows are numbered from 0 in the log, e.g. a three-row table
									// logs indexes 0, 1 and 2.
									int index = 0;
									for(Element ele : listEle){
										handLogOutTable(pName + "(table)", index, ele);
										index ++ ;
									}
									InOutDataModel iodm = new InOutDataModel();
									iodm.setId(map.get("value"));
									iodm.setName(map.get("modelName"));
									iodm.setModelType(5);
									// Second pass over the same rows: each row becomes one
									// RowDataModel named after the table, holding its fields as
									// children.
									for(Element ele : listEle){
										RowDataModel rdm = new RowDataModel();
										rdm.setName(pName);
										for(Element e : ele.getChildren()){
											RowDataModel r = new RowDataModel();
											r.setName(e.getName());
											r.setValue(e.getValue());
											rdm.getChildrens().add(r);
										}
										iodm.getRowDataModels().add(rdm);
									}
									dataModelStore.getModels().add(iodm);
						        }
							}else{
								DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.return_parameter_is_not_exist,"key:%s,type:%s",pName,"JCoTable");	
							}
						}								
					}
				}				
			}
		}else{
			// With no outputs configured, the store stays empty but is still put into the context
			// by execute.
			log.info("jco服务未设置输出参数！");
		}
	}

	/**
	 * Fills the function's imports from the DataModelStore that an earlier step must have put into
	 * the context under adapterId; plain values come from its basic parameters and structures and
	 * tables from its data models.
	 */
	@SuppressWarnings("unchecked")
	public void setParams(JCoFunction function, Document document)	throws TransformException {	
		if(inParams == null){//jco服务调用到这一步，不可能为null，若为null，说明属性未获取到。
			DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jco_no_in_params, "jco服务调用未获取到输入参数");
		}
		DataModelStore dataModelStore = (DataModelStore) document.getContext().getAttribute(adapterId);
		if(dataModelStore == null){
			DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jco_no_data_model, "jco服务调用未获取到参数模型");
		}
		List<BasicParameter> bps= dataModelStore.getBasicParameters();//获取普通节点输入参数
		Set<String> nomalParamsSet = new HashSet<String>();//普通参数名称
		Map<String,String> modelParamsMap = new HashMap<String,String>();//参数模型参数名称
		Map<String,String> modelParamsNameMap = new HashMap<String,String>();//参数模型名称与sap参数名称map
		//获取jco服务预设输入参数，分为普通参数和参数模型参数
		for (Map<String, String> map : inParams) {
			if(ParamTypeEnum.DATA_MODEL.getKey().equals(map.get("model"))){
				// Keyed by modelName, so two inputs with the same modelName collapse into one
				// entry, and the later one wins.
				modelParamsMap.put(map.get("modelName"),map.get("modelType"));
				String content = map.get("modelContent");
				if(StringUtils.isNotBlank(content)){
					@SuppressWarnings("rawtypes")
					List<java.lang.Object> txtArray = JSONUtil.parseJSONString(content, List.class);//modelContent存入的是每个复选框的json串
					@SuppressWarnings({ "rawtypes", "unchecked" })
					Map<String,java.lang.Object> json=JSONUtil.parseJSONString(txtArray.get(0).toString(), Map.class);
					modelParamsNameMap.put(map.get("modelName"), json.get("name").toString());
				}else{
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.model_param_error);
				}
			}else{
				// Only basic parameters whose names appear here are sent; other stored basic
				// parameters are skipped.
				nomalParamsSet.add(map.get("name"));
			}
		}
		//遍历输入普通参数
		for(BasicParameter p:bps){
			if(nomalParamsSet.contains(p.getName())){
				// ConversionException is a RuntimeException, so it must be caught first to report
				// bad data separately from a missing import name.
				try {
					function.getImportParameterList().setValue(p.getName(),p.getValue());
					addInputParam(p.getName(), p.getValue());
				} catch (ConversionException e) {
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.source_data_error,e, "key:%s,value:%s",p.getName(),p.getValue());	
				} catch (RuntimeException e) {
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.base_parameter_is_not_exist,e, "key:%s,value:%s",p.getName(),p.getValue());	
				}	
			}
		}
		//遍历输入参数模型参数
		if(modelParamsMap.size() > 0){
			for(Map.Entry<String, String> entry:modelParamsMap.entrySet()){
				// The store must hold a data model with this name, because its structure map or
				// row list is read below.
				DataModel xmlModel = dataModelStore.getDataModelByName(entry.getKey());	
				if("4".equals(entry.getValue())){
					JCoStructure jst = null ;
					try{
						jst = function.getImportParameterList().getStructure(modelParamsNameMap.get(entry.getKey()));	
					}catch (RuntimeException e){
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.structure_parameter_is_not_exist,e, "sap参数名称:%s",modelParamsNameMap.get(entry.getKey()));
					}
					if(jst == null){
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.structure_parameter_is_not_exist,"sap参数名称:%s",modelParamsNameMap.get(entry.getKey()));
					}
					// Each map key is a structure field name and each value is written to that
					// field.
					for(Map.Entry<String, Object> e:xmlModel.getJcoStructure().entrySet()){
						jst.setValue(e.getKey(), e.getValue());
					}
				}else if("5".equals(entry.getValue())){
					JCoTable jt = null;
					try {
						jt = function.getTableParameterList().getTable(modelParamsNameMap.get(entry.getKey()));	
					} catch (Exception e) {
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.table_parameter_is_not_exist,e, "sap参数名称:%s",modelParamsNameMap.get(entry.getKey()));
					}
					if(jt == null){
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.table_parameter_is_not_exist,"sap参数名称:%s",modelParamsNameMap.get(entry.getKey()));
					}
					// 每行数据用appendRow()追加到表的最后一行之后再赋值
					for(Map<String,Object> map:xmlModel.getJcoTable()){
						// appendRow adds a row at the end and moves the cursor onto it, so the
						// setValue calls that follow fill that row; e.g. two maps add two rows
						// after any existing ones.
						jt.appendRow();
						for(Map.Entry<String, Object> e:map.entrySet()){
							jt.setValue(e.getKey(), e.getValue());
						}  
					}	
				}
			}
		}
	}
	public String getAdapterId() {
		return adapterId;
	}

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

	/**
	 * May hold an expression; evalParaBeforeExe replaces it with the resolved host.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	/**
	 * Function name; a "BAPI_" prefix turns on the session and commit handling in execute.
	 */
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
	 * Must be set before execute, since setParams throws when no input list is present.
	 */
	public void setInParams(List<Map<String, String>> inParams) {
		this.inParams = inParams;
	}

	public List<Map<String, String>> getOutParams() {
		return outParams;
	}

	/**
	 * Must be set before execute, because setReturnParam reads its size without a null check.
	 */
	public void setOutParams(List<Map<String, String>> outParams) {
		this.outParams = outParams;
	}


}
