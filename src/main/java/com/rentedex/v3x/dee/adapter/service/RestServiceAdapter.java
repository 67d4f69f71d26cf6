/*
 * Calls a configured REST endpoint and turns its reply into data for later steps in the document's
 * context. evalParaBeforeExe must run first, because it is the only place the url field is
 * expanded through the parameters and the log settings are recorded. execute then reads the input
 * DataModelStore kept in the context under adapterId and sorts its values into headers and a body
 * using inParams. sendRequest does the HTTP call, fetching a token first when isA8 is "1". The
 * reply is parsed against the first outParams entry by parseJsonToModel or parseXmlToModel into a
 * new DataModelStore, which replaces the input store under the same adapterId key.
 */
package com.rentedex.v3x.dee.adapter.service;

import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.adapter.InitializingAdapter;
import com.rentedex.v3x.dee.adapter.mapping.model.data.BasicParameter;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModelStore;
import com.rentedex.v3x.dee.adapter.mapping.model.data.InOutDataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.RowDataModel;
import com.rentedex.v3x.dee.enumUtil.ParamTypeEnum;
import com.rentedex.v3x.dee.exception.DeeException;
import com.rentedex.v3x.dee.exception.adapterEnum.SRProcessorEnum;
import com.rentedex.v3x.dee.log.AbstactApdapterLog;
import com.rentedex.v3x.dee.util.DeeExceptionUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

@SuppressWarnings({"rawtypes", "unchecked" })
public class RestServiceAdapter extends AbstactApdapterLog implements Adapter,
		InitializingAdapter {
	
	protected static final Log log = LogFactory.getLog(RestServiceAdapter.class);
	
	// Context attribute key: getRestInfo reads the input DataModelStore under it, and getOutData
	// later overwrites that entry with the output store.
	protected String adapterId;

	protected String id;

	protected String name;

	protected String model;

	protected String url;
	
	protected String method;
	
	protected String soapAction;
	
	// Whole seconds as a digit string; sendRequest parses it and multiplies by 1000 for the
	// connect timeout, so a non-numeric value fails before any request is sent.
	protected String timeOut;
	
	// Only the exact value "1" makes sendRequest request a token before the main call.
	protected String isA8;
	
	protected String contentType;
	
	protected String sysNo;

	protected String jcoGroup;
	
	protected String pwdType;
	
	protected String user;

	protected String pwd;

	protected String language;
	
	// Each entry is a map read by the keys "type", "model", "name", "modelName" and "modelType";
	// getRestInfo classifies entries by these values.
	protected List<Map<String, String>> inParams;
	
	// Only the first entry is used when the reply is parsed.
	protected List<Map<String, String>> outParams;

	private static final long serialVersionUID = -3381942723686549695L;

	private final String ISA8_STATE = "1";
	
	public void evalParaBeforeExe(Parameters parameters) throws Exception {
		// url is overwritten in place, so calling this twice evaluates the already expanded text a
		// second time.
		url = parameters.evalString(url);
		addConfigParam("url" , url);
		addConfigParam("urlType" , this.method);
		addConfigParam("contentType" , this.contentType);
		setType(log_rest);
		setLogInfoInParameters(parameters);
	}
	
	public Document execute(Document document) throws TransformException {
		String result = "";
		Map<String,Object> headers = new HashMap<String,Object>();
		Map<String,Object> bodys = new HashMap<String,Object>();
		
		getRestInfo(document,headers,bodys);
		// The body is logged as JSON before sending, so the log shows what was built even when the
		// call later fails.
		addInputParam("restBody" , JSONUtil.toJSONString(bodys));
		
		try {
			// The content type is passed as JSON text: contentType "application/json" gives
			// {"Content-type":"application/json"}, which sendRequest parses back into a header
			// map.
			result = sendRequest(url,headers,"{\"Content-type\":\""+this.contentType+"\"}",bodys,method);
			this.addOutputParam("RestResult", result);
		} catch (DeeException e) {
			// DeeException is rethrown unchanged so its error code survives; any other failure is
			// wrapped in a TransformException.
			throw e;
		} catch (Exception e) {
			throw new TransformException(e);
		}
		
		// Any reply containing "<errmsg>" anywhere, JSON or XML, counts as an interface error, and
		// nothing is stored in the context.
		if(result.contains("<errmsg>")){
			DeeExceptionUtils.throwDeeException(SRProcessorEnum.interface_result_error);
		}
		
		// The stored copy is trimmed, but output parsing below works on the untrimmed text.
		document.getContext().setAttribute("RestResult", result.trim());	
	
		//paser Output
		getOutData(result, document);	
		
		return document;
	}
	
	// Builds the output store from the first outParams entry. A non data-model entry stores the
	// whole reply as one basic parameter and also as a document parameter. A data-model entry with
	// modelType "3" is parsed as JSON and one with "2" as XML. Any other modelType adds no model,
	// but the empty store still replaces the input store.
	private void getOutData(String result, Document document) throws DeeException {
		
		if(outParams.size()>0){
			
			if(outParams.size()>1){
				log.info("rest服务输出参数有多个，默认取第一个！");
			}
				
			Map<String,String> map = outParams.get(0);
			
			DataModelStore dataModelStore = new DataModelStore(this.adapterId);
			
			if(!ParamTypeEnum.DATA_MODEL.getKey().equals(map.get("model"))){
				// The "model" value must be an integer string, or Integer.parseInt throws here.
				BasicParameter bp = new BasicParameter(map.get("name"), result, Integer.parseInt(map.get("model")));
				dataModelStore.getBasicParameters().add(bp);
				document.getContext().getParameters().add(map.get("name"), result);
			}else if(ParamTypeEnum.DATA_MODEL.getKey().equals(map.get("model"))) {
				
				// modelContent is a JSON array whose first element describes the root node through
				// its "name", "children" and "repet" keys.
				String content = map.get("modelContent");
				// 输出参数为json模型
				if("3".equals(map.get("modelType"))){
					if (StringUtils.isNotBlank(content)) {
						try {
							List<Object> txtArray = JSONUtil.parseJSONString(content,List.class);
							// 数据模型根节点
							Map<String,Object> json = JSONUtil.parseJSONString(txtArray.get(0).toString(), Map.class);
						
							// 解析json结果map
							RowDataModel rowDataModel = new RowDataModel();
							rowDataModel.setName(json.get("name").toString());
							String jsonStr = json.get("children").toString();
							String repet = json.get("repet").toString();
							InOutDataModel iodm = new InOutDataModel();
							iodm.setId(map.get("value"));
							iodm.setName(map.get("modelName"));
							iodm.setModelType(3);
							iodm.getRowDataModels().add(rowDataModel);
							List<Object> jsonArray = JSONUtil.parseJSONString(jsonStr,List.class);
							// With repet "true" the reply must be a JSON array, and each element
							// is matched against the same children list, all under one root row.
							// For example, the reply [{"a":1},{"a":2}] with a single leaf child
							// "a" gives root children a=1 and a=2.
							if("true".equals(repet)) {
								List<Object> resJSONArray = JSONUtil.parseJSONString(result,List.class);
								for (Object obj : resJSONArray) {
									Map<String,Object> jo = JSONUtil.parseJSONString(obj.toString(),Map.class);
									parseJsonToModel(jo, rowDataModel.getChildrens(), jsonArray);
								}
							} else {
								Map<String,Object> resJSONObject = JSONUtil.parseJSONString(result, Map.class);
								parseJsonToModel(resJSONObject, rowDataModel.getChildrens(), jsonArray);
							}
							dataModelStore.getModels().add(iodm);
						} catch (Exception e) {
							// Any failure while mapping, including a model key missing from the
							// root description, becomes rest_error_out_format carrying both the
							// reply and the model text.
							DeeExceptionUtils.throwDeeException(SRProcessorEnum.rest_error_out_format,"rest服务适配器执行结果："+result+"，与数据模型："+content+",匹配出错！",e);
						}
					}
				
				} else if("2".equals(map.get("modelType"))){
					// 输出参数为xml模型
					org.dom4j.Document doc = null;
					try{
						// A reply that is not well-formed XML raises rest_error_xml_out.
						doc = createXmlReader().read(new StringReader(result));
					} catch(Exception e) {
						DeeExceptionUtils.throwDeeException(SRProcessorEnum.rest_error_xml_out);
					}
					// A blank modelContent adds no XML model, and the store is still saved below.
					if(doc != null && StringUtils.isNotBlank(content)) {
						// 数据模型根节点
						List<Object> txtArray = JSONUtil.parseJSONString(content,List.class);
						Map<String,Object> json = JSONUtil.parseJSONString(txtArray.get(0).toString(), Map.class);
						
						Element element = doc.getRootElement();
						
						RowDataModel rowDataModel = new RowDataModel();
						
						// The reply's root element must carry the root model's name, or
						// parseXmlToModel raises an error.
						parseXmlToModel(element,rowDataModel,json);
						
						InOutDataModel iodm = new InOutDataModel();
						iodm.setId(map.get("value"));
						iodm.setName(map.get("modelName"));
						iodm.setModelType(2);
						List<RowDataModel> rowDataModels = iodm.getRowDataModels();
						rowDataModels.add(rowDataModel);
						dataModelStore.getModels().add(iodm);
						
					}
				}
			} 
			
			// From here on, readers of adapterId see the output store, not the inputs built
			// earlier.
			document.getContext().setAttribute(this.adapterId, dataModelStore);
			
		} else {
			log.info("rest服务未设置输出参数！");
		}
	}

	/**
	 * 
	 * @param resJSONObject 执行结果JSONObject对象
	 * @param rowDataModels 解析出的行模型集合
	 * @param jsonArray 输出模型的JSONArray
	 * @throws DeeException
	 */
	private void parseJsonToModel(
			Map<String, Object> resJSONObject,
			List<RowDataModel> rowDataModels, List<Object> jsonArray)
			throws DeeException {
		// Walks each model node against one JSON object and appends rows to rowDataModels. A name
		// missing from the object gives a row with a null value. A node with children recurses
		// into the nested object, or into each array element when repet is "true", and fills the
		// new row's children. A repeated leaf adds one row per array value straight to the current
		// level with no wrapper row. For example, the leaf {"name":"ids","repet":"true"} with
		// {"ids":[1,2]} adds ids=1 and ids=2.
		for (Object json : jsonArray) {
			Map<String,Object> j = JSONUtil.parseJSONString(json.toString(), Map.class);
			
			String repet = j.get("repet").toString();
			RowDataModel rowDataModel = new RowDataModel();
			if(!resJSONObject.keySet().contains(j.get("name").toString())){
				rowDataModel.setName(j.get("name").toString());
				rowDataModel.setValue(null);
				rowDataModels.add(rowDataModel);
				continue;
			} else {
				rowDataModel.setName(j.get("name").toString());
				boolean lastNode = false;
				// A node counts as a leaf when "children" is absent or an empty array.
				if(j.get("children") == null || ((List<Object>)JSONUtil.parseJSONString(j.get("children").toString(),List.class)).size() == 0) {
					lastNode = true;
				}
				
				if(!lastNode) {
					String content = j.get("children").toString();
					List<Object> sonArray = JSONUtil.parseJSONString(content,List.class);
					List<RowDataModel> sonDataModels = rowDataModel.getChildrens();
					if("true".equals(repet)){
						String sonStr = resJSONObject.get(j.get("name").toString()).toString();
						List<Object> sonJSONArray = JSONUtil.parseJSONString(sonStr,List.class);
						for (Object obj : sonJSONArray) {
							Map<String,Object> jo = JSONUtil.parseJSONString(obj.toString(),Map.class);
							parseJsonToModel(jo, sonDataModels, sonArray);
						}
					} else{
						String sonStr = resJSONObject.get(j.get("name").toString()).toString();
						Map<String,Object> sonJSONObject = JSONUtil.parseJSONString(sonStr, Map.class);
						parseJsonToModel(sonJSONObject, sonDataModels, sonArray);
					}
				} else {
					// 最后一级为多个值,实现多个行模型
					if("true".equals(repet)){
						List<Object> array = JSONUtil.parseJSONString(resJSONObject.get(j.get("name").toString()).toString(), List.class);
						for (Object obj : array) {
							RowDataModel valueModel = new RowDataModel();
							valueModel.setName(j.get("name").toString());
							valueModel.setValue(obj);
							rowDataModels.add(valueModel);
						}
						continue;
					} else{
						// A non-repeated leaf keeps the raw parsed value, which may itself be a
						// map or a list.
						rowDataModel.setValue(resJSONObject.get(j.get("name").toString()));
					}
				}
			}

			// The row is appended only after its children are filled, so parents keep the model's
			// order.
			rowDataModels.add(rowDataModel);
		}
	}

	// Turns off external general entities, external parameter entities and external DTD loading,
	// so parsing reads only the given string.
	private SAXReader createXmlReader() throws Exception {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader;
	}

	// Fills rowDataModel from one XML element, checked against its model node. For each child
	// element, the model entry with the same name is looked up, and when names repeat the last
	// match wins. Child elements with sub-elements recurse; leaf children take their text whatever
	// the model says.
	private void parseXmlToModel(Element element,RowDataModel rowDataModel,Map<String,Object> json) throws DeeException{
		
		if(!element.getName().equals(json.get("name"))){
			DeeExceptionUtils.throwDeeException(SRProcessorEnum.rest_error_out_format,"返回结果节点:"+element.getName()+"节点名称与数据模型节点:"+json.get("name")+"节点名称不匹配");
		}
			
		rowDataModel.setName(element.getName());
		List<Element> list = element.elements();
		String content = json.get("children").toString();

		if(list.size()>0){
			for(Element e : list){
				Map<String,Object> j = null;
				try {
					List<Object> txtArray = JSONUtil.parseJSONString(content,List.class);
					
					boolean repet = false;
					for(Object obj : txtArray) {
						Map<String,Object> jo = JSONUtil.parseJSONString(obj.toString(),Map.class);
						if(e.getName().equals((String)jo.get("name"))){
							j = jo;
						}
						if("true".equals((String)jo.get("repet"))){
							repet = true;
						}
					}
					
					// The child count must equal the model's child count unless any model child is
					// marked repet. For example, three child elements against two non-repeated
					// model entries raises rest_error_out_format.
					if(list.size() != txtArray.size() && !repet){
						DeeExceptionUtils.throwDeeException(SRProcessorEnum.rest_error_out_format,"返回结果节点:"+element.getName()+"子节点与数据模型子节点数量不匹配");
					}
				} catch (Exception exc) {
					DeeExceptionUtils.throwDeeException(SRProcessorEnum.rest_analysis_out_error,"返回结果节点:"+element.getName()+"子节点与数据模型子节点匹配出错",e);
				}
				
				RowDataModel edm =new RowDataModel();
				List<Element> es = e.elements();
				if(es.size()>0){
					parseXmlToModel(e,edm,j);
				}else{
					edm.setName(e.getName());
					edm.setValue(e.getStringValue());
				}
				
				rowDataModel.getChildrens().add(edm);
			}
			
		}else{
			// An element without child elements is valid only when its model children are absent
			// or exactly the text "[]".
			if(content != null && !"[]".equals(content.toString())){
				DeeExceptionUtils.throwDeeException(SRProcessorEnum.rest_error_out_format,"返回结果节点:"+element.getName()+"子节点与数据模型子节点不匹配");
			}
			rowDataModel.setValue(element.getStringValue());
		}
	}
	
	// Sorts inParams into header names (type "1"), data-model parameters (modelName to modelType
	// and to name), and plain body names. Basic parameters from the store whose names fall in
	// neither the header nor the body set are dropped.
	private void getRestInfo(Document document , Map<String,Object> headers ,Map<String,Object> bodys) throws TransformException{

		if(inParams == null){
			DeeExceptionUtils.throwDeeException(SRProcessorEnum.rest_no_in_params, "rest服务调用未获取到输入参数");
		}
		
		DataModelStore dataModelStore = (DataModelStore)document.getContext().getAttribute(this.adapterId);
		
		if(dataModelStore == null){
			DeeExceptionUtils.throwDeeException(SRProcessorEnum.rest_no_data_model, "rest服务调用未获取到参数模型");
		}
		
		Set<String> agreeParamsSet = new HashSet<String>();
		Set<String> nomalParamsSet = new HashSet<String>();
		Map<String,String> modelParamsMap = new HashMap<String,String>();
		Map<String,String> modelParamsNameMap = new HashMap<String,String>();
		
		for(Map<String,String> map : inParams){
			if("1".equals(map.get("type"))){
				agreeParamsSet.add(map.get("name"));
			}else if(ParamTypeEnum.DATA_MODEL.getKey().equals(map.get("model"))){
				modelParamsMap.put(map.get("modelName"), map.get("modelType"));
				modelParamsNameMap.put(map.get("modelName"), map.get("name"));
			} else {
				nomalParamsSet.add(map.get("name"));
			}
		}
		
		
		for(BasicParameter p : dataModelStore.getBasicParameters()){
			if(agreeParamsSet.contains(p.getName())){
				// Header values are later cast to String in sendRequest, so a non-string value
				// fails there.
				headers.put(p.getName(), p.getValue());
			} else if(nomalParamsSet.contains(p.getName())){
				bodys.put(p.getName(), p.getValue());
			}
		}
		
		// With one model and no body fields yet, a JSON model becomes the whole body. An array is
		// kept under the key "" so sendRequest sends it bare. For example, toJSON giving [{"x":1}]
		// sends [{"x":1}], while an object is merged in as top-level fields.
		if(modelParamsMap.size() == 1){
			for(Map.Entry<String, String> entry : modelParamsMap.entrySet()){
				DataModel xmlModel = dataModelStore.getDataModelByName(entry.getKey());
				if("3".equals(entry.getValue())){
					String jsonStr = xmlModel.toJSON();
					
					if(bodys.size() == 0){
						if(jsonStr.startsWith("[")){
							bodys.put("", JSONUtil.parseJSONString(jsonStr, List.class));
						}else{
							bodys.putAll(JSONUtil.parseJSONString(jsonStr, Map.class));
						}
					}else{
						// When plain body fields already exist, the JSON model is added as a
						// string under its parameter name instead of being merged.
						bodys.put(modelParamsNameMap.get(entry.getKey()), jsonStr);
					}
					
				} else if("2".equals(entry.getValue())){
					if(bodys.size() == 0 ){
						// An XML model cannot stand alone as the body; it is only allowed beside
						// other body fields.
						DeeExceptionUtils.throwDeeException(SRProcessorEnum.rest_error_xml_model,"rest服务不能将xml模型转化为body");
						continue;
					}else{
						bodys.put(modelParamsNameMap.get(entry.getKey()), xmlModel.toXml().asXML());
					}
				}
			}
		} else if(modelParamsMap.size() > 1){
			// With several models, each is added as JSON or XML text under its parameter name;
			// modelTypes other than "2" and "3" are ignored.
			for(Map.Entry<String, String> entry : modelParamsMap .entrySet()){
				DataModel xmlModel = dataModelStore.getDataModelByName(entry.getKey());
				if("3".equals(entry.getValue())){
					bodys.put(modelParamsNameMap.get(entry.getKey()), xmlModel.toJSON());
				}else if("2".equals(entry.getValue())){
					bodys.put(modelParamsNameMap.get(entry.getKey()), xmlModel.toXml().asXML());
				}
			}
		}
				
	}
	
	private String sendRequest(String url,Map<String,Object> jheader,String cType,Map<String,Object> body,String method) throws Exception{
		String result = "";
		HttpURLConnection conn = null;
		try{
			
			Map jcType = new HashMap();
			
			//获取设置的contentType
			try{
				jcType = (Map) JSONUtil.parseJSONString(cType);
			} catch(Exception e){
				DeeExceptionUtils.throwDeeException(SRProcessorEnum.cast_result_type_error,e);
			}
			
			String token = "";
			try{
				if("1".equals(this.isA8)){
					// 获取a8TokenId
					String getToken = url.substring(0, url.indexOf("rest")) + "rest/token/" + jheader.get("userName") + "/" + jheader.get("passWord");
					conn = (HttpURLConnection) new URL(getToken).openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(Integer.parseInt(timeOut)*1000);
				
					int code = conn.getResponseCode();
					
					String jsonResult = "";
					
					if (code == 200) {
						BufferedReader inStream = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
						try {
							jsonResult = this.getResponseString(inStream);
						} finally {
							inStream.close();
						}
						token = jsonResult;
						// A JSON token reply contributes its "id" field; any other reply text is
						// used as the token whole.
						if (jsonResult.contains("{")) {
							 Map res = (Map) JSONUtil.parseJSONString(jsonResult);
							 token = (String)res.get("id");
						}
						
						jheader.put("token",token);
						
						// The credentials are removed so that only the token is sent as a header
						// on the main request.
						jheader.remove("userName");
						jheader.remove("passWord");
					} else {
						DeeExceptionUtils.throwDeeException(SRProcessorEnum.get_a8token_error, ",："+code);
					}
					conn.disconnect();
					
				}
			}catch(Exception e){
				DeeExceptionUtils.throwDeeException(SRProcessorEnum.get_a8token_error,e);
			}
			
			conn = (HttpURLConnection) new URL(url).openConnection();
			
			// Parameter headers are set first and content-type entries after, so an entry with the
			// same key overrides a parameter header.
			for (Map.Entry<String, Object> entry : jheader.entrySet()) {
				conn.setRequestProperty(entry.getKey(), (String)entry.getValue());
            }
			
			Iterator iter = jcType.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry) iter.next();
				if(entry == null)
					continue;
				
				conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
			
			
			conn.setRequestMethod(method);
			conn.setConnectTimeout(Integer.parseInt(timeOut)*1000);
			conn.setDoOutput(true);
			
			byte[] bypes = null;
			
			// GET requests send no body. Otherwise, a single entry keyed "" sends its value alone,
			// and any other map is sent as one JSON object.
			if(!"GET".equals(method)){
				if(body.size() == 1){
					for (Map.Entry<String, Object> entry : body.entrySet()) {
						if("".equals(entry.getKey())){
							bypes = JSONUtil.toJSONString(entry.getValue()).getBytes("UTF-8");
						} else{
							bypes = JSONUtil.toJSONString(body).getBytes("UTF-8");
						}
					}
				}else{
						bypes = JSONUtil.toJSONString(body).getBytes("UTF-8");
				}
				
				OutputStream out = conn.getOutputStream();
				try {
					out.write(bypes);
				} finally {
					out.close();
				}
			}
			
			int code = conn.getResponseCode();
			
			// Only status 200 is accepted; any other code, including other 2xx codes, raises
			// result_code_error.
			if (code == 200) {
				BufferedReader inStream = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				
				try {
					result = this.getResponseString(inStream);
				} finally {
					inStream.close();
				}
				
			} else{
				log.error("调用rest接口返回错误代码："+code);
				DeeExceptionUtils.throwDeeException(SRProcessorEnum.result_code_error, ",："+code);
			}
			
		} catch(DeeException e) {
			throw e;
		} catch(Exception e) {
			throw e;
		} finally {
			// The connection is closed on every path, including after the token call's failures.
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return result;
	}

	// Lines are joined with no separator, so line breaks in the reply are dropped: "a" and "b" on
	// two lines become "ab".
	private String getResponseString(BufferedReader inStream) throws Exception{
		String result = "";
		String lines = "";
		while ((lines = inStream.readLine()) != null) {
			result += lines;
		}
		
		return result;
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

	// The value is replaced by the result of parameters.evalString when evalParaBeforeExe runs.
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

	// Must be whole seconds as digits; sendRequest parses it on every call.
	public void setTimeOut(String timeOut) {
		this.timeOut = timeOut;
	}

	public String getIsA8() {
		return isA8;
	}

	// Only "1" turns on the token request.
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

	// The list is kept by reference, so later changes to it affect the next getRestInfo call.
	public void setInParams(List<Map<String, String>> inParams) {
		this.inParams = inParams;
	}

	public List<Map<String, String>> getOutParams() {
		return outParams;
	}

	// Only the first entry is read when output is parsed.
	public void setOutParams(List<Map<String, String>> outParams) {
		this.outParams = outParams;
	}

}
