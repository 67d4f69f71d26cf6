/*
 * Holds one debug log entry for an adapter bean run: name, state, execution time, data and
 * parameters, interface data, error text, and the data and parameters from before the run. The
 * constructors fill it either from ready-made strings or from a Document, with FlowLogUtil
 * extracting the parameter map, interface information and document text; the before-values and
 * mapInterface are set only through setters.
 */
package com.rentedex.v3x.dee.debug;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.util.FlowLogUtil;

import java.util.Map;

public class AdapterBeanLog {
	/**
	 * adapterbean名称
	 */
	private String name;
	/**
	 * 执行操作状态，
	 */
	private int state; 
	/**
	 * Document content as text, either produced from the Document by FlowLogUtil or passed in
	 * directly.
	 */
	private String data;
	/**
	 * 操作参数
	 */
	private String parms;
	/**
	 * 执行时间
	 */
	private String executeTime;
	/**
	 * 参数信息，map封装list
	 */
	private Map<String,Object> mapParams;
	/**
	 * 接口数据
	 */
	private String interfaceData;
	/**
	 * 接口数据map 
	 */
	private Map<String,Object> mapInterface;
	/**
	 * 异常具体信息
	 */
	private String errorMessage;
	
	/**
	 * 执行之前的数据
	 */
	private String beforeData;
	/**
	 * 执行之前的参数
	 */
	private String beforeParms;
	
	private Map<String,Object> beforeMapParams;
	public AdapterBeanLog() {}
	/**
	 * Builds the entry from ready strings; parms is converted into mapParams, and the parms field
	 * itself stays unset.
	 */
	public AdapterBeanLog(String name, int state, String data, String parms, String executeTime,String errorMessage) {
		this.name = name;
		this.state = state;
		this.data = data;
		this.mapParams = FlowLogUtil.getMapParams(parms);
		this.executeTime = executeTime;
		// A null error message is stored as an empty string, so getErrorMessage returns null only
		// after setErrorMessage(null) or with the no-argument constructor.
		if (errorMessage != null) {
			this.errorMessage = errorMessage;
		} else {
			this.errorMessage = "";
		}
	}	
	/**
	 * 算法之后的数据模型
	 * @param name
	 * @param state
	 * @param document
	 * @param executeTime
	 * @param e
	 */
    public AdapterBeanLog(String name, int state, Document document, String executeTime,Exception e) {
		this.name = name;
		this.state = state;
		this.mapParams = FlowLogUtil.getParamsMap(document);
		this.interfaceData =FlowLogUtil.getInterfaceInfo(document);
		this.data =FlowLogUtil.getDocumentStr(document);
		this.executeTime = executeTime;
		// When an exception is given, its full stack trace text from FlowLogUtil becomes the error
		// message.
		if (e != null) {
			this.errorMessage = FlowLogUtil.getExStackTrace(e);
		} else {
			this.errorMessage = "";
		}
	}
    
    /**
     * Same as the previous constructor, except that data is taken from docStr, so getDocumentStr
     * is not called for it.
     */
    public AdapterBeanLog(String name, int state, Document document, String executeTime,Exception e,String docStr) {
		this.name = name;
		this.state = state;
		this.mapParams = FlowLogUtil.getParamsMap(document);
		this.interfaceData =FlowLogUtil.getInterfaceInfo(document);
		this.data =docStr;
		this.executeTime = executeTime;
		if (e != null) {
			this.errorMessage = FlowLogUtil.getExStackTrace(e);
		} else {
			this.errorMessage = "";
		}
	}
	public Map<String,Object> getBeforeMapParams() {
		return beforeMapParams;
	}
	public void setBeforeMapParams(Map<String,Object> beforeMapParams) {
		this.beforeMapParams = beforeMapParams;
	}
	
	public Map<String,Object> getMapInterface() {
		return mapInterface;
	}
	public void setMapInterface(Map<String,Object> mapInterface) {
		this.mapInterface = mapInterface;
	}
	public String getBeforeData() {
		return beforeData;
	}
	public void setBeforeData(String beforeData) {
		this.beforeData = beforeData;
	}
	public String getBeforeParms() {
		return beforeParms;
	}
	public void setBeforeParms(String beforeParms) {
		this.beforeParms = beforeParms;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getParms() {
		return parms;
	}
	public void setParms(String parms) {
		this.parms = parms;
	}
	public String getExecuteTime() {
		return executeTime;
	}
	public void setExecuteTime(String executeTime) {
		this.executeTime = executeTime;
	}
	public Map<String, Object> getMapParams() {
		return mapParams;
	}
	public void setMapParams(Map<String, Object> mapParams) {
		this.mapParams = mapParams;
	}
	public String getInterfaceData() {
		return interfaceData;
	}
	public void setInterfaceData(String interfaceData) {
		this.interfaceData = interfaceData;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
