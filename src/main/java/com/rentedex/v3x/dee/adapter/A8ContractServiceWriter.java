/*
 * Posts a document to a SOAP service and fails unless the reply's return element reads true.
 * execute derives the endpoint and token from context attributes and puts two entries into
 * paraMap: the document's XML wrapped as CDATA and the orderIds attribute. callA8BPMLauch then
 * fills the envelope template through getRequestXML, posts it and reads the UTF-8 reply. paraMap
 * and a8ServicesUrl are rewritten on every call.
 */
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.Writer;
import com.rentedex.v3x.dee.log.DeeLog;
import com.rentedex.v3x.dee.log.DeeLogFactory;
import com.rentedex.v3x.dee.util.DocumentUtil;
import com.rentedex.v3x.dee.util.ParaMapToXMLUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class A8ContractServiceWriter implements Writer {

	private static final Log log = LogFactory.getLog(A8ContractServiceWriter.class);

	private static final DeeLog deelog = DeeLogFactory.getInstance().getDeeLog();
    
    
    private String a8ServicesUrl;
    
    //webService接口的名称
	private String interfaceName;
	//接口进行的处理的方法名
	private String methodName;
	//命名空间
	private String xmlns;
	//单据参数
	private Map<String,String> paraMap;
	
	//请求模板中的占位符
	private final String TEMP_INTERFACE = "#interface#";
	/**
	 * The placeholders are used as regular expressions by replaceAll; they contain no regex
	 * metacharacters, so they match literally.
	 */
	private final String TEMP_XMLNS = "#xmlns#";
	private final String TEMP_TOKEN = "#a8token#";
	private final String TEMP_PARA = "#para#";
	
	public Document execute(Document output) throws TransformException{
		
		
		// The configured a8ServicesUrl is replaced on each call by A8URL + "/rentedex/services/" +
		// the evaluated interface name.
		String interfaceName = output.getContext().getParameters().evalString(this.interfaceName);
		//自动拼接url
		a8ServicesUrl = (String)output.getContext().getAttribute("A8URL")+"/rentedex/services/"+interfaceName;
		//获取token
		String a8WSToken = (String)output.getContext().getAttribute("A8WSToken");
		
        //构建SOAP请求，发起请求，返回信息
		paraMap.put("xml", this.wrapCDATA(output));
		// Each call overwrites the xml and orderIds entries of the shared paraMap, which
		// getRequestXML turns into the body parameters.
		String orderIds = (String) output.getContext().getAttribute("orderIds");
		paraMap.put("orderIds", orderIds);
		log.info("A8ContractServiceWriter发起SOAP请求结束");
		String result = this.callA8BPMLauch(paraMap,a8WSToken,output);
		log.info("A8ContractServiceWriter发起SOAP请求结束");
		if(log.isDebugEnabled()){
			log.debug("发起SOAP请求返回的全部报文信息" + result);
			deelog.debug("Flow["+output.getContext().getId() + "]---执行A8ContractServiceWriter，返回报文信息："+result);
		}
		
		//从<ns:return></ns:return>标签中获取返回参数
		result = result.substring(result.indexOf("<ns:return>")+11,result.indexOf("</ns:return>"));
		// result now holds only the text between <ns:return> and </ns:return>, the 11 skipping the
		// opening tag's characters; anything other than exactly true, false included, is logged
		// and raises TransformException.
		if("true".equals(result)){
			if(log.isDebugEnabled()){
				log.debug("StartConstractFlow success ! ");
				deelog.debug("Flow["+output.getContext().getId() + "]---执行A8ContractServiceWriter成功");
			}
		}else{
			log.error("StartConstractFlow fail ! ");
			deelog.error("Flow["+output.getContext().getId() + "]---执行A8ContractServiceWriter异常，返回信息："+result);
			throw new TransformException("A8ContractServiceWriter Fail");
		}
		return output;
	}
	
	/**
	 * Placeholders are replaced in head plus body before the end is appended. methodName, xmlns
	 * and the token pass through replaceAll, where $ and backslash in the replacement are special
	 * and a null value throws NullPointerException; para goes through literal replace, so its XML
	 * is inserted as is.
	 */
	private String getRequestXML(String requestXML_head, String requestXML_body, String requestXML_end, 
			Map<String,String> paraMap, String a8WSToken, Document output) throws TransformException{
		String para = ParaMapToXMLUtil.paraMapToXML(paraMap,output);
		String requestXML = requestXML_head+requestXML_body;
		
		requestXML = requestXML.replaceAll(TEMP_INTERFACE, methodName);
		requestXML = requestXML.replaceAll(TEMP_XMLNS, xmlns);
		requestXML = requestXML.replaceAll(TEMP_TOKEN, a8WSToken);
		requestXML = requestXML.replace(TEMP_PARA, para);
		
		requestXML = requestXML+requestXML_end;
		return requestXML;
	}

	private String callA8BPMLauch(Map<String,String> paraMap, String a8WSToken, Document output) throws TransformException {
	
		// The template puts the method element in the service namespace, with a token child
		// followed by the parameter fragment.
		String requestXML_head = "<soap:Envelope xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		String requestXML_body = "<soap:Header/><soap:Body><"+TEMP_INTERFACE+" xmlns=\""+TEMP_XMLNS+"\"><token>"+TEMP_TOKEN+"</token>"+TEMP_PARA+"</"+TEMP_INTERFACE+"></soap:Body>";
		String requestXML_end = "</soap:Envelope>";

		try {
			// Despite its name, para holds the whole SOAP envelope, which is logged with the token
			// masked and then posted.
			String para = this.getRequestXML(requestXML_head, requestXML_body, requestXML_end,paraMap,a8WSToken, output);
			//日志中隐藏token
			log.debug(para.replace("<token>" + a8WSToken + "</token>", "<token>***</token>"));
			URL url = new URL(a8ServicesUrl);
			
			URLConnection conn = url.openConnection();
			//返回结果设置为禁止缓存
			conn.setUseCaches(false);
			conn.setDoInput(true);
			// setDoOutput must be true before getOutputStream, which otherwise throws; for an HTTP
			// URL this sends the envelope as a POST body.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Length", Integer
					.toString(para.length()));
			//注意这里的字符集一定要和写入到输出流的字符集一致
			conn.setRequestProperty("Content-Type",
					"text/xml; charset=utf-8");
			//设置SOAPAction
			conn.setRequestProperty("SOAPAction", a8ServicesUrl);
			//向输出流中写入调用webservice的请求XML
			OutputStream os = conn.getOutputStream();
			//字符集与Content-Type中的一致
			OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
			// Closing the writer in finally also closes the connection's output stream before the
			// reply is read.
			try {
				osw.write(para);
				osw.flush();//将所有的内容刷新到对应的流中
			} finally {
				osw.close();
			}
			//获取返回信息
			InputStream is = conn.getInputStream();
			// Reads the reply in 4096-byte chunks until read returns -1, then decodes the
			// collected bytes as UTF-8.
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = is.read(b)) != -1;) {
					out.write(b, 0, n);
				}
				
				return out.toString("UTF-8");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			log.error("Launch A8 BPM FormCol fail in callA8BPMLauch()");
			throw new TransformException("Launch A8 BPM FormCol Exception"
					+ e.getMessage() + e.getLocalizedMessage() + e);
		}
	}
	
    /**
	 * <p>
	 * 将文档转为xml字符串并包装为CDATA
	 * </p>
	 * 
	 * @param document
	 * @return CDATA包装后的xml字符串
	 */
	private String wrapCDATA(Document document) {
		return "<![CDATA[" + DocumentUtil.escapeCDATA(DocumentUtil.toXML(document)) + "]]>";
	}


	public String getA8ServicesUrl() {
		return a8ServicesUrl;
	}
	
	public void setA8ServicesUrl(String a8ServicesUrl) {
		this.a8ServicesUrl = a8ServicesUrl;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getXmlns() {
		return xmlns;
	}

	public void setXmlns(String xmlns) {
		this.xmlns = xmlns;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public Map<String, String> getParaMap() {
		return paraMap;
	}

	/**
	 * The map must be set and mutable before execute, which puts xml and orderIds into it; a null
	 * map fails with NullPointerException.
	 */
	public void setParaMap(Map<String, String> paraMap) {
		this.paraMap = paraMap;
	}

}
