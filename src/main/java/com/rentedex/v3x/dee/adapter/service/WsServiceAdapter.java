/*
 * Calls a SOAP web service over HTTP POST as one adapter step, taking the request envelope from a
 * data model stored in the document context and turning the response into a new data model.
 * evalParaBeforeExe substitutes dynamic parameters into the URL, credentials and method; execute
 * then builds the envelope, optionally adds authentication, posts it and hands the body to the
 * output parser. The context attribute keyed by adapterId is shared state: it supplies the input
 * DataModelStore and is later overwritten with the output store. Output parsing walks the XML tree
 * against a JSON description of the expected nodes, recursing into child elements and into element
 * text that itself holds XML.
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
import com.rentedex.v3x.dee.exception.adapterEnum.WebServiceProcessorEnum;
import com.rentedex.v3x.dee.log.AbstactApdapterLog;
import com.rentedex.v3x.dee.util.DeeExceptionUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WsServiceAdapter extends AbstactApdapterLog implements Adapter,InitializingAdapter {
	

	protected static final Log log = LogFactory.getLog(WsServiceAdapter.class);
	/**
	 * These four strings are the pwdType values that passwordValidateSet recognises; any other
	 * value, including null, matches no branch, so the request goes out with no authentication
	 * added.
	 */
	public static String NOTHING = "NOTHING";
	public static String BASIC = "BASIC";
	public static String WSS4J_TEXT = "WSS4J_TEXT";
	public static String WSS4J_DIGEST = "WSS4J_DIGEST";
	
	protected String adapterId;		//适配器ID（数据接口id）
	protected String id;			//service Id
	protected String name;			//service名称
	protected String model;			//服务模式
	protected String url;			//服务URL
	protected String method;		//服务调用方法
	protected String soapAction;	//SOAPAction值
	/**
	 * conventTimeout reads this as whole seconds, and a null or non-numeric value falls back to 30
	 * seconds.
	 */
	protected String timeOut;		//超时时间（秒）
	protected String isA8;			//是否a8服务
	protected String contentType;	//Http协议Header中的contentType的值
	protected String sysNo;			//数据源Id
	protected String jcoGroup;		//群组标识
	protected String pwdType;		//身份认证类型
	protected String user;			//用户名
	protected String pwd;			//密码
	protected String language;		//字符集编码
	/**
	 * Each map is one parameter: key "type" equal to "1" marks an HTTP header parameter by its
	 * "name", and otherwise a "model" equal to the DATA_MODEL key names the body model through
	 * "modelName".
	 */
	protected List<Map<String, String>> inParams;//服务入参列表
	/**
	 * getOutData uses only the first map, reading "name" and "model", and for a data model also
	 * "modelContent" (a JSON array whose first entry describes the root node), "value" as the
	 * model id, and "modelName".
	 */
	protected List<Map<String, String>> outParams;//服务出参列表
	
	
	private static final long serialVersionUID = -3381942723686549695L;
	/**
	 * execute uses url, user, pwd and method as they are stored, so they carry substituted values
	 * only if this runs first. Each evaluated value is also recorded as a config parameter for the
	 * adapter log.
	 */
	@Override
	public void evalParaBeforeExe(Parameters parameters) throws Exception {
		
		//替换URL、用户名、密码中的动态参数
		url = parameters.evalString(url);
		addConfigParam("serviceurl", this.url);
		addConfigParam("namespace", "");
		user = parameters.evalString(user);
		addConfigParam("username", this.user);
		pwd = parameters.evalString(pwd);
		addConfigParam("password", this.pwd);
		
		//替换方法名 
		method = parameters.evalString(method);
		addConfigParam("method", this.method);
		setType(log_ws);
		//设置转化规则日志配置参数
		setLogInfoInParameters(parameters);

	}

	/**
	 * Steps run in a fixed order: envelope and request headers first, then authentication, which
	 * for the WSS4J modes edits the envelope DOM, and only then serialisation with asXML, so any
	 * added Security header ends up in the posted body. The result is the same Document, with the
	 * outputs placed in its context.
	 */
	@Override
	public Document execute(Document document) throws TransformException {
		
		// 发送请求 
		PostMethod post = new PostMethod(this.url);
		org.dom4j.Document requestDoc = getWsInfo(post, document);//处理入参SOAPHeader 

		HttpClient client = new HttpClient(new HttpClientParams(),
				new SimpleHttpConnectionManager(true));
		//验证用户名密码值
		passwordValidateSet(client,requestDoc);

		//是否设置超时时间
		client.getParams().setSoTimeout(Long.valueOf(conventTimeout()).intValue());
		String request = requestDoc.asXML();
		int status = 0;
		String rs = "";
		try { 
			try {
				// The formatted envelope is only logged as the input message; the raw string is
				// what gets posted, with UTF-8 encoding and a text/xml type.
				this.addInputParam("wsMessage", xmlFormat(request));
				post.setRequestEntity(new StringRequestEntity(request,"text/xml","UTF-8"));
			} catch (UnsupportedEncodingException e) {
				DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.unsupport_encoding,
						"使用编码:UTF-8",e);
			}
			try {
				// HttpException and other I/O failures are both passed to DeeExceptionUtils with
				// the same http_request_error code.
				status = client.executeMethod(post);// 返回码
			} catch (HttpException e) {
				DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_http_request_error,e);
			} catch (IOException e) {
				DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_http_request_error,e);
			}
			// Only status 200 counts as success. For any other code, for example a 500 carrying a
			// SOAP fault, the body is still read and placed in the error message together with the
			// URL, the method and the request.
			if (status == 200) {
				try {
					rs = post.getResponseBodyAsString();
				} catch (IOException e) {
					DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_http_get_response_error,e);
				}
			} else {
				try {
					rs = post.getResponseBodyAsString();
				} catch (IOException e) {
					DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_http_get_response_error,e);
				}
				String errmsg = "调用WS:"+url+",方法:"+method+"" +
						",异常报文："+request+",http 错误码："+status+",msg:"+rs;
				DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_http_get_response_error,errmsg);
			}
		}  finally {
			// This runs on every exit path, including the error branches above, so the connection
			// is always released.
			post.releaseConnection();
		}
		
		//处理结果
		String WSResult = StringEscapeUtils.unescapeXml(rs);
		this.addOutputParam("WSResult", xmlFormat(rs));
		document.getContext().setAttribute("WSResult", WSResult);
		
		//解析结果并执行
		getOutData(rs,document);
		
		// The same Document that came in is returned; the results travel in its context attributes
		// and parameters.
		return document;
	}
	
	/**
	 * 解析xml结果，放入数据模型中
	 * @param xmlData
	 * @param doc
	 * @throws DeeException 
	 */
	private void getOutData(String xmlData,Document doc) throws DeeException{
		
		
		//处理结果
		if(outParams!=null&&outParams.size()>0){
			// Only the first output descriptor is used, and any extra ones are only logged. A null
			// or empty list takes the else branch and is passed on with webservice_no_out_params.
			if(outParams.size()>1){
				log.info("ws服务输出参数有多个，默认取第一个！");
			}
			Map<String,String> outMap = outParams.get(0);
			
			// This new store is later saved under the same adapterId key that getWsInfo read the
			// input store from, replacing it.
			DataModelStore dataModelStore = new DataModelStore(adapterId);
			//基本参数模型
			if(!ParamTypeEnum.DATA_MODEL.getKey().equals(outMap.get("model"))){//结果中只有一个参数
				
				// For a basic parameter the whole response body becomes the value. "model" must be
				// a numeric string, because parseInt throws NumberFormatException otherwise; for
				// example, "1" gives type 1.
				BasicParameter bp = new BasicParameter(outMap.get("name"), xmlData, Integer.parseInt(outMap.get("model")));
				dataModelStore.getBasicParameters().add(bp);
				// The body is also added to the document's parameters under the same name.
				doc.getContext().getParameters().add(outMap.get("name"), xmlData);
				
			}
			//数据模型
			else if(ParamTypeEnum.DATA_MODEL.getKey().equals(outMap.get("model"))){//结果中有多个参数										
				// modelContent is a JSON array. Its first element is parsed again as a map that
				// describes the root node, with the name, children and xmlVal keys that
				// parseXmlToModel reads.
				String content = outMap.get("modelContent");
				org.dom4j.Document xmlDocor = null;
				try {
					xmlDocor = parseXml(xmlData);
				} catch (Exception e) {
					DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_analysis_out_error,e,"解析dom4j出错");
				}
				if(xmlDocor != null){
					// When modelContent is blank, no model is added, but the empty store is still
					// saved to the context below.
					if(StringUtils.isNotBlank(content)){
						List<Object> txtArray = (List<Object>) JSONUtil.parseJSONString(content, List.class);
						Map<String, Object> json = (Map<String, Object>) JSONUtil.parseJSONString(txtArray.get(0).toString(), Map.class); 
						Element dataRoot = xmlDocor.getRootElement();
						// The whole response becomes one row whose tree mirrors the XML, and that
						// row is wrapped in an InOutDataModel with modelType 2.
						RowDataModel rowdata = new RowDataModel();
						parseXmlToModel(dataRoot, rowdata,json);//将xml转化为数据模型
						InOutDataModel xmlModel = new InOutDataModel();
						xmlModel.setId(outMap.get("value"));
						xmlModel.setName(outMap.get("modelName"));
						xmlModel.setModelType(2);
						List<RowDataModel> rs = xmlModel.getRowDataModels();
						rs.add(rowdata);
						dataModelStore.getModels().add(xmlModel);
						
					}
				}else{
					DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_analysis_out_error,"doc结果为null");
				}
				
			
			}
			// This overwrites the input DataModelStore that getWsInfo read earlier under this key.
			doc.getContext().setAttribute(this.adapterId, dataModelStore);
		}else{
			log.info("ws服务未设置输出参数！");
			DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_no_out_params,"ws服务未设置输出参数！");
		}
		
	}
	/**
	 * 将xml转化为数据模型
	 * @param dataRoot 数据根节点
	 * @param rowdata	数据模型
	 * @param jsonMap 数据模型节点结构
	 * @throws DeeException 
	 */
	@SuppressWarnings("unchecked")
	private void parseXmlToModel(Element dataRoot, RowDataModel rowdata,
			Map<String, Object> jsonMap) throws DeeException {
		// jsonMap describes this node. "name" must equal the element name, "children" is a JSON
		// array string of child descriptors, and "xmlVal" set to "true" means the element's text
		// is itself an XML document. A name mismatch is passed on as webservice_error_out_format.
		if(!dataRoot.getName().equals(jsonMap.get("name"))){
			DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_error_out_format,
					"返回结果节点:"+dataRoot.getName()+"节点名称与数据模型节点:"+jsonMap.get("name")+"节点名称不匹配");
		}
		
		String value = null;
		rowdata.setName(dataRoot.getName());
		//判断是否有子节点
		List<Element> l2 = dataRoot.elements();
		// The descriptor list is kept as a string and parsed again wherever it is needed,
		// including once for each child element in the loop below.
		String childJson = jsonMap.get("children").toString();
		//判断结果值是否是XML
		if("true".equals(jsonMap.get("xmlVal"))&&l2.size()==0){
			RowDataModel rattri = new RowDataModel();
			rowdata.getChildrens().add(rattri);
			value = dataRoot.getStringValue();
			org.dom4j.Document xmlDocor = null;
			try {
				xmlDocor = parseXml(value);
			} catch (Exception e) {
				DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_analysis_out_error,e
						,"xmlVal解析dom4j出错");
			}
			if(xmlDocor != null){
				Element dataRoots = xmlDocor.getRootElement();
				String content = jsonMap.get("children").toString();
				List<Object> txtArraya = (List<Object>) JSONUtil.parseJSONString(content, List.class);
				boolean repet = false;
				Map<String, Object> strJso = null;
				// If several descriptors share the matching name, the last one wins. Any
				// descriptor with repet set to "true" turns off the count check that follows.
				for(Object str:txtArraya){
					Map<String, Object> item = (Map<String, Object>) JSONUtil.parseJSONString(str.toString(), Map.class);
					if(dataRoots.getName().equals(item.get("name"))){
						strJso = item;
					}
					if("true".equals(item.get("repet"))){
						repet = true;
					}
				}
				// An embedded document has exactly one root, so the descriptor list must have one
				// entry unless repetition is allowed. For example, two descriptors without repet
				// fail here even when one of them matches.
				if(txtArraya.size()!=1&&!repet){
					DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_error_out_format,
							"返回结果节点，xmlVal解析"+dataRoot.getName()+"子节点与数据模型子节点数量不匹配");
				}
				if(strJso==null){
					DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_error_out_format,
							"返回结果节点，xmlVal解析中"+dataRoots.getName()+"在数据模型中未找到");
				}
				
				parseXmlToModel(dataRoots,rattri,strJso);
			}else{
				DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_analysis_out_error,"xmlVal转化的doc结果为null");
			}
		}else if(l2.size()>0){//有子节点
			
			// Case two handles each child element in document order: it finds the child's
			// descriptor, builds one row for it, and appends that row to rowdata once the row is
			// filled.
			for(Element e2 : l2){
				Map<String, Object> json = null;
				try {
					List<Object> txtArray = (List<Object>) JSONUtil.parseJSONString(childJson, List.class);
					boolean repet = false;
					for(Object str:txtArray){
						Map<String, Object> item = (Map<String, Object>) JSONUtil.parseJSONString(str.toString(), Map.class);
						if(e2.getName().equals(item.get("name"))){
							json = item;
						}
						if("true".equals(item.get("repet"))){
							repet = true;
						}
					}
					// The number of child elements must equal the number of descriptors unless one
					// descriptor is marked repet. For example, descriptors [A, B] against children
					// A, A, B fail, but they pass once B has repet "true".
					if(l2.size()!=txtArray.size()&&!repet){
						DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_error_out_format,
								"返回结果节点:"+dataRoot.getName()+"子节点与数据模型子节点数量不匹配");
					}
				} catch (Exception e) {
					DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_analysis_out_error,
							"返回结果节点:"+dataRoot.getName()+"子节点与数据模型子节点匹配出错");
				}
				// A child element whose name has no descriptor stops the parsing, so the response
				// cannot carry element names that the model does not list.
				if(json==null){
					DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_error_out_format,
							"返回结果节点:"+e2.getName()+"在数据模型中未找到");
				}
				RowDataModel rattri = new RowDataModel();
				List<Element> l3 = e2.elements();
				// Element children take priority: a child that has sub-elements is parsed
				// recursively even if its descriptor sets xmlVal.
				if(l3.size()>0){//有子节点，递归解析
					parseXmlToModel(e2,rattri,json);
				}else if("true".equals(json.get("xmlVal"))&&l3.size()==0){//没有子节点，判断结果值是否是XML
					
					// This is the same embedded-XML handling as case one, one level down: rattri
					// takes the element name, and its extra child row rattr receives the parsed
					// tree.
					rattri.setName(e2.getName());
					RowDataModel rattr = new RowDataModel();
					rattri.getChildrens().add(rattr);
					value = e2.getStringValue();
					org.dom4j.Document xmlDocor = null;
					try {
						xmlDocor = parseXml(value);
					} catch (Exception e) {
						DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_analysis_out_error,e
								,"xmlVal解析dom4j出错");
					}
					if(xmlDocor != null){
						Element dataRoots = xmlDocor.getRootElement();
						String content = json.get("children").toString();
						List<Object> txtArraya = (List<Object>) JSONUtil.parseJSONString(content, List.class);
						boolean repet = false;
						Map<String, Object> strJso = null;
						for(Object str:txtArraya){
							Map<String, Object> item = (Map<String, Object>) JSONUtil.parseJSONString(str.toString(), Map.class);
							if(dataRoots.getName().equals(item.get("name"))){
								strJso = item;
							}
							if("true".equals(item.get("repet"))){
								repet = true;
							}
						}
						if(txtArraya.size()!=1&&!repet){
							DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_error_out_format,
									"返回结果节点，xmlVal解析"+dataRoot.getName()+"子节点与数据模型子节点数量不匹配");
						}
						if(strJso==null){
							DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_error_out_format,
									"返回结果节点，xmlVal解析中"+dataRoots.getName()+"在数据模型中未找到");
						}
						
						parseXmlToModel(dataRoots,rattr,strJso);
					}else{
						DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_analysis_out_error,"xmlVal转化的doc结果为null");
					}
				}else{
					// For a plain leaf, the element's name and text are copied straight into the
					// row.
					rattri.setName(e2.getName());
					rattri.setValue(e2.getStringValue());
				}
				rowdata.getChildrens().add(rattri);
			}
		}else{//没有子节点，直接取节点值
			// Case three is a leaf without xmlVal. Its descriptor's children must stringify to
			// exactly "[]", and any other value is passed on as a mismatch.
			if(childJson!=null&&!"[]".equals(childJson.toString())){
				DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_error_out_format,
						"返回结果节点:"+dataRoot.getName()+"子节点与数据模型子节点不匹配");
			}
			// getStringValue gives the element's text content, which becomes the row value.
			rowdata.setValue(dataRoot.getStringValue());
		}
	}
	

	/**
	 * 解析xml文本（不加载外部实体与外部DTD）
	 */
	private static org.dom4j.Document parseXml(String text) throws DocumentException, SAXException {
		// External general and parameter entities and the loading of external DTDs are switched
		// off, so the reader processes only the given string. Parse errors propagate as
		// DocumentException, and the callers map any exception to webservice_analysis_out_error.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(new InputSource(new StringReader(text)));
	}

	/**
	 * 生成WS调用入参信息（SOAP报文）
	 * @param document 
	 * @throws DeeException 
	 */
	@SuppressWarnings("unchecked")
	private org.dom4j.Document getWsInfo(PostMethod post,Document document) throws DeeException{
		
		
		//入参信息
		if(inParams == null){
			// This needs both inParams and an input DataModelStore under adapterId in the context;
			// if either is missing, it is passed on with its own error code.
			DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_no_in_params);
		}
		DataModelStore dataModelStore = (DataModelStore)document.getContext().getAttribute(adapterId);
		if(dataModelStore==null){
			DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_no_data_model);
		}
		List<BasicParameter> bps = dataModelStore.getBasicParameters();
		
		//区分请求头参数与数据模型参数
		Set<String> agreeParamsSet = new HashSet<String>();
		String modelName = "";
		// The input descriptors are split here. Type "1" names an HTTP header parameter. Any other
		// type whose model is the DATA_MODEL key names the body model, and the last such entry
		// wins; with no such entry, modelName stays empty.
		for(Map<String,String> map :inParams){
			if("1".equals(map.get("type"))){//请求头参数
				agreeParamsSet.add(map.get("name"));
			}else{//数据模型
				if(ParamTypeEnum.DATA_MODEL.getKey().equals(map.get("model"))){
					modelName = map.get("modelName");
				}
			}
		}
		
		//HTTP请求头中的参数
		if(agreeParamsSet.size()>0){
			// Only basic parameters whose names were marked as header parameters become request
			// headers, and their values are cast to String.
			for(BasicParameter p:bps){
				if(agreeParamsSet.contains(p.getName())){
					post.addRequestHeader(p.getName(), (String)p.getValue());
				}
			}
		}
		
		//SOAPBody中的参数
		DataModel xmlModel = dataModelStore.getDataModelByName(modelName);
		// A blank soapAction still sends an empty SOAPAction header.
		post.addRequestHeader("SOAPAction", StringUtils.isBlank(this.soapAction) ? "" : this.soapAction);
		this.addConfigParam("soapAction", this.soapAction);
		post.addRequestHeader("Content-Type", "text/xml;charset=" + "UTF-8");
		return xmlModel.toXml();
	}
	
	/**
	 * 密码验证方式设置
	 * @param client
	 * @param xmlDoc
	 * @throws TransformException 
	 */
	private void passwordValidateSet(HttpClient client ,org.dom4j.Document xmlDoc) throws TransformException{
		//不验证
		if(NOTHING.equals(this.pwdType)){
			// NOTHING adds no credentials at all.
			return ;
		}
		//基本认证
		else if(BASIC.equals(this.pwdType)){
			// Basic authentication is set only when both user and pwd are non-blank; otherwise no
			// credentials are added. The scope is the URL's host and port, and a URL without an
			// explicit port gives -1, which AuthScope treats as any port.
			if(StringUtils.isNotBlank(user) && StringUtils.isNotBlank(pwd)){
				URL wUrl = null;
				try {
					wUrl = new URL(this.url);
				} catch (MalformedURLException e) {
					DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.Protocol_is_unknown,e);
				}
				if (null != wUrl) {
					client.getState().setCredentials(
							new AuthScope(wUrl.getHost(), wUrl.getPort()),
							new UsernamePasswordCredentials(user, pwd));
				}
			}
		}
		// wss4j验证（明文保存）
		else if (WSS4J_TEXT.equals(this.pwdType)) {
			// Both WSS4J modes find the Header child of the envelope root and add a wsse:Security
			// block to the DOM, which execute serialises afterwards.
			Element header = xmlDoc.getRootElement().element("Header");
			createWss4jByText(header);
		}
		//wss4j密文验证
		else if(WSS4J_DIGEST.equals(this.pwdType)){
			Element header = xmlDoc.getRootElement().element("Header");
			createWss4jByDigest(header);
		}
	}
	
	
	/**
	 * Adds a UsernameToken that carries the password in clear text with the PasswordText type,
	 * plus a random UUID as its wsu:Id; the wsu namespace is declared on Security for that
	 * attribute. The local pwd element shadows the field, so the password text must come from
	 * this.pwd.
	 */
	private void createWss4jByText(Element header) throws TransformException {
		if (header == null) {
			DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_soap_header_not_fount);
		}
		else{
			Element security = DocumentFactory.getInstance().createElement(new QName("Security", new Namespace("wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")));
			security.add(new Namespace("wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"));
			Element usernameToken = DocumentFactory.getInstance().createElement(new QName("UsernameToken", new Namespace("wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")));
			usernameToken.addAttribute(new QName("Id", new Namespace("wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")), UUID.randomUUID().toString());
			Element userName = DocumentFactory.getInstance().createElement(new QName("Username", new Namespace("wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")));
			userName.setText(user);
			Element pwd = DocumentFactory.getInstance().createElement(new QName("Password", new Namespace("wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")));
			pwd.addAttribute("Type", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText");
			pwd.setText(this.pwd);
			usernameToken.add(userName);
			usernameToken.add(pwd);
			security.add(usernameToken);
			header.add(security);
		}
	}
	
	/**
	 * 引入nonce，创建时间
	 * @param header
	 * @throws TransformException
	 */
	private void createWss4jByDigest(Element header) throws TransformException{
		// A missing Header throws TransformException here directly, while the text mode passes
		// webservice_soap_header_not_fount to DeeExceptionUtils.
		if (header == null) {
			throw new TransformException("报文header节点获取失败");
		}
		
		Element security = DocumentFactory.getInstance().createElement(
				new QName("Security", new Namespace("wsse",
						"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")));
		security.add(new Namespace("wsu",
				"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"));
		Element usernameToken = DocumentFactory.getInstance().createElement(
				new QName("UsernameToken", new Namespace("wsse",
						"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")));
		Element username = DocumentFactory.getInstance().createElement(
				new QName("Username", new Namespace("wsse",
						"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")));
		username.setText(user);
		
		// 加入Nonce
		Element nonce = DocumentFactory.getInstance().createElement(
				new QName("Nonce", new Namespace("wsse",
						"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")));
		nonce.addAttribute(
				"EncodingType",
				"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary");
		// The nonce is the Base64 form of a SHA-1 hash over the 32 hex characters of a UUID, that
		// is, 20 bytes written as 28 Base64 characters.
		String nonceStr = digestNonce(UUID.randomUUID().toString().replace("-", ""));//获取随机字符串
		nonce.setText(nonceStr);
		
		// 加入Created
		Element created = DocumentFactory.getInstance().createElement(
				new QName("Created", new Namespace("wsu",
						"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")));
		// 指定时区
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// The pattern ends in a literal Z, which is correct only because the zone is forced to
		// UTC; the output is 24 characters long.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC")); //设置时区为UTC
		String now = sdf.format(new Date());//需与服务器时间匹配
		created.setText(now);
		// 加密password
		Element password = DocumentFactory.getInstance().createElement(
				new QName("Password", new Namespace("wsse",
						"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")));
		password.addAttribute(
				"Type",
				"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest");
		try {
			// The digest uses the same nonce string and timestamp that are written into the Nonce
			// and Created elements, so the receiver can recompute it.
			password.setText(this.doPasswordDigest(nonceStr, now,this.pwd.getBytes("UTF-8")));
		} catch (Exception e) {
			DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.unsupport_encoding,"password:******,编码:UTF-8",e);
		}
		
		// The children are appended in this order: Username, Password, Nonce, Created.
		usernameToken.add(username);
		usernameToken.add(password);
		usernameToken.add(nonce);
		usernameToken.add(created);
		security.add(usernameToken);
		header.add(security);
	}
	
	//加密password
	public String doPasswordDigest(String nonce, String created,
			byte[] password) throws TransformException {
		// This computes Base64(SHA-1(nonce bytes + created + password)) following the
		// UsernameToken PasswordDigest scheme. The nonce is Base64-decoded first, so its raw bytes
		// are hashed rather than its text. For example, a 28-character nonce decodes to 20 bytes,
		// the timestamp adds 24 and a 6-byte password adds 6, giving a 50-byte buffer. A null
		// nonce or null created contributes no bytes.
		String passwdDigest = null;

		try {
			byte[] b1 = nonce != null ? Base64.decodeBase64(nonce) : new byte[0];
			byte[] b2 = created != null ? created.getBytes("UTF-8"): new byte[0];
			byte[] b3 = password;
			byte[] b4 = new byte[b1.length + b2.length + b3.length];
			// offset marks where each part starts: 0 for the nonce, then b1.length for the
			// timestamp, then b1.length plus b2.length for the password.
			int offset = 0;
			System.arraycopy(b1, 0, b4, offset, b1.length);
			offset += b1.length;
			System.arraycopy(b2, 0, b4, offset, b2.length);
			offset += b2.length;
			System.arraycopy(b3, 0, b4, offset, b3.length);
			byte[] digest = generateDigest(b4);
			passwdDigest = Base64.encodeBase64String(digest);
		} catch (Exception ex) {
			DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_wsse_encrypt_error,ex);
		}
		return passwdDigest;
	}
	
	//不可逆加密password字节
	public byte[] generateDigest(byte[] input) throws TransformException {
		// SHA-1 always yields 20 bytes, whatever the length of the input.
		try {
			MessageDigest sha = null;
			sha = MessageDigest.getInstance("SHA-1");
			return sha.digest(input);
		} catch (Exception ex) {
			DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_wsse_encrypt_error,ex);
			return input;
		}
	}
	
	//加密nonce
	public String digestNonce(String input) throws TransformException {
		// Hashes the UTF-8 bytes of the input with SHA-1 and returns the 20-byte digest as Base64.
		try {
			MessageDigest sha = null;
			sha = MessageDigest.getInstance("SHA-1");
			return Base64.encodeBase64String(sha.digest(input.getBytes("UTF-8")));
		} catch (Exception ex) {
			DeeExceptionUtils.throwDeeException(WebServiceProcessorEnum.webservice_wsse_encrypt_error,ex);
			return input;
		}
	}
	

	
	/**
	 * Converts timeOut from seconds to milliseconds for the socket timeout. "5" gives 5000, while
	 * null or a non-numeric value such as "abc" keeps the default of 30000, because the
	 * NumberFormatException is swallowed.
	 */
	private long conventTimeout() {
		long tmp = 30000;
		if (timeOut != null) {
			try {
				tmp = Long.parseLong(timeOut) * 1000;
			} catch (NumberFormatException e) { 
			}
		}
		return tmp;
	}

	/**
	 * Plain accessors follow. The setters do no validation, and execute reads the values exactly
	 * as stored.
	 */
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
	 * The list is stored as passed, and getWsInfo reads it on each execute.
	 */
	public void setInParams(List<Map<String, String>> inParams) {
		this.inParams = inParams;
	}

	public List<Map<String, String>> getOutParams() {
		return outParams;
	}
	public void setOutParams(List<Map<String, String>> outParams) {
		// getOutData reads only the first entry of this list.
		this.outParams = outParams;
	}

}
