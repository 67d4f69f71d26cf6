/*
 * Turns adapter run records of a flow into per-system properties files and builds trimmed
 * snapshots of parameters, connector settings and documents for those records. flowAdapterLog
 * hands a record list to writeDownLog either at once or on a new thread. writeDownLog is
 * synchronized on the class, so concurrent writers in one JVM read, merge and rewrite a file one
 * at a time. isInterrupt checks the interrupt flag on the document's context, appends a closing
 * record and triggers the write. The other methods are standalone helpers that reduce parameters,
 * connector config, documents and exceptions to log-friendly values.
 */
package com.rentedex.v3x.dee.util;

import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameter;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformContext;
import com.rentedex.v3x.dee.TransformFactory;
import com.rentedex.v3x.dee.context.AdapterKeyName;
import com.rentedex.v3x.dee.debug.AdapterBeanLog;
import com.rentedex.v3x.dee.debug.AdapterDebug;
import com.rentedex.v3x.dee.dictionary.Dictionary;
import com.rentedex.v3x.dee.log.ConfigInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FlowLogUtil {

	/**
	 * Shared logger; inside the loop of writeDownLog a loop variable of the same name hides it.
	 */
	private static Log log = LogFactory.getLog(FlowLogUtil.class);
	/**
	 * 记录流程运行记录
	 * 
	 * @param adapterLog
	 *            记录基本信息
	 * @param sysId
	 * @param flowId
	 * @param index
	 * @param debugMark
	 *            为1时同步记录，否则在新线程中记录
	 */
	public static void flowAdapterLog(final List<AdapterBeanLog> adapterLog,final String sysId, 
			final String flowId, final Integer index, Integer debugMark) {
		// The catch only covers the direct call and thread start; failures inside the write are
		// handled by writeDownLog's own catch, also on the background thread.
		try {
			//调试模式下同步记录日志
			if(debugMark != null && debugMark == 1){
				writeDownLog(adapterLog, sysId, flowId, index);
			} else {
				Thread thread = new Thread(new Runnable() {
					public void run() {
						writeDownLog(adapterLog, sysId, flowId, index);
					}
				});
				thread.start();
			}
		} catch (Exception e) {
			log.error("日志记录出错：" + e);
		}

	}

	/**
	 * Appends records to deeHome/flowLogs/<flow map value>_<flowId>/<sysId>.properties; for
	 * deeHome "/opt/dee/", flowId "f1" and map value "A" the directory is /opt/dee/flowLogs/A_f1/,
	 * and a missing map entry gives "null_f1".
	 */
	private static synchronized void writeDownLog(List<AdapterBeanLog> adapterLog,
			String sysId, String flowId, Integer index) {
		AdapterKeyName adapterKeyName = AdapterKeyName.getInstance();
		String path = adapterKeyName.getDeeHome() + "flowLogs" + File.separator
				+ (String) adapterKeyName.getFlowMap().get(flowId) + "_" + flowId
				+ File.separator;

		// Existing keys are loaded first so that new records merge with earlier ones; a key
		// written again replaces its old value.
		Properties prop = new Properties();
		InputStream fis = null;
		OutputStream fos = null;
		BufferedWriter bw = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}

			// One file per sysId inside the flow's directory; an empty file is created so the load
			// below has something to read.
			path += sysId + ".properties";
			file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			fis = new FileInputStream(file);
			BufferedReader bf = new BufferedReader(new InputStreamReader(fis,
					"UTF-8"));
			// Loading must come before the FileOutputStream below is opened, because opening it
			// truncates the file and any unread contents would be lost.
			prop.load(bf);

			fos = new FileOutputStream(path);
			bw = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
			// With no index, numbering starts at 1; otherwise it is chosen so the last adapter
			// record gets the number index.
			int i = 1;
			if (index != null) {
				// Example: index 5 with 3 records gives i = 1 + (5 - 3) = 3, so adapter records
				// are numbered 3, 4, 5; startData and endData entries count in size but do not
				// advance i.
				i = i + (index - adapterLog.size()); // 按传入序号推算起始编号
			}
			for (AdapterBeanLog log : adapterLog) {
				// Start and end records use fixed keys, so each write replaces the previous start
				// or end data of that sysId.
				if ("startData".equals(log.getName())) {
					prop.setProperty("startData.data", log.getData());
					prop.setProperty("startData.parm",
							JSONUtil.toJSONString(log.getMapParams()));
					continue;
				}
				if ("endData".equals(log.getName())) {
					prop.setProperty("endData.data", log.getData());
					prop.setProperty("endData.parm",
							JSONUtil.toJSONString(log.getMapParams()));
					continue;
				}
				// Adapter keys take the form adapter_<i>,<name>.<field>, for example
				// adapter_3,Foo.state; the name comes from the adapter map, keyed by the record's
				// name.
				String adaperName = (String) adapterKeyName.getAdapterMap().get(log.getName());
				prop.setProperty("adapter_" + i + "," + adaperName + ".state",
						Integer.toString(log.getState()));
				prop.setProperty("adapter_" + i + "," + adaperName + ".data",
						log.getData());
				prop.setProperty("adapter_" + i + "," + adaperName + ".parm",JSONUtil.toJSONString(log.getMapParams()));
				// Properties rejects null values with a NullPointerException, which goes to the
				// catch below and skips the store step.
				prop.setProperty("adapter_" + i + "," + adaperName + ".errorMessage",log.getErrorMessage());
				prop.setProperty("adapter_" + i + "," + adaperName + ".executeTime",log.getExecuteTime());
				prop.setProperty("adapter_" + i + "," + adaperName + ".interfaceData",log.getInterfaceData());
				// Before-data and before-parameters are written only when present and non-empty,
				// so their keys may be absent for some adapters.
				if(log.getBeforeData() != null && !"".equals(log.getBeforeData())){
					prop.setProperty("adapter_" + i + "," + adaperName + ".beforeData",log.getBeforeData());
				}
				if(log.getBeforeMapParams() != null && !"".equals(log.getBeforeMapParams())){
					prop.setProperty("adapter_" + i + "," + adaperName + ".beforeParms",JSONUtil.toJSONString(log.getBeforeMapParams()));
				}
				i++;
			}
			// Writes every key, old and new, under the header comment "FlowLog".
			prop.store(bw, "FlowLog");

		} catch (Exception e) {
			log.error("任务监控记录日志异常：" + e);
		} finally {
			// Each stream is closed in its own try so one failed close does not stop the others.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					log.error("任务监控关闭文件流异常：" + e);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					log.error("任务监控关闭文件流异常：" + e);
				}
			}
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					log.error("任务监控关闭文件流异常：" + e);
				}
			}
		}

	}

	/**
	 * Returns true and logs the run so far when the context parameter isInterruptTask equals
	 * exactly "true_1"; any other value, including null, returns false and changes nothing. A
	 * non-null adapterIds both adds the document's string form to the end record and makes the
	 * write synchronous (debug mark 1); adapterDes, when given, is passed on to AdapterDebug.
	 */
	public static boolean isInterrupt(Document document, List<AdapterBeanLog> adapterLog,
			TransformContext context, Map<String, String> adapterDes, Integer index,
			Set<String> adapterIds){
		String isInterruptTask = (String) document.getContext().getParameters().getValue("isInterruptTask");
		if (isInterruptTask != null && "true_1".equals(isInterruptTask)) {
			if(adapterIds != null)
				adapterLog.add(new AdapterBeanLog("endData", -1, document, "0", null, document.toString()));
			else
				adapterLog.add(new AdapterBeanLog("endData", -1, document, "0", null));
			String flowId = context.getParameters().get("flowId").getValue().toString();
			if(adapterIds != null)
				FlowLogUtil.flowAdapterLog(adapterLog, context.getId(), flowId, index, 1);
			else
				FlowLogUtil.flowAdapterLog(adapterLog, context.getId(), flowId, index, null);
			if(adapterDes != null)
				AdapterDebug.getInstance().setAdapterMap(adapterDes);
			return true;
		}
		return false;
	}
	
	/**
	 * Parses a parameter text into a map in one of three ways: a text starting with "[" is read as
	 * a list of bracketed entries, a text with the execution-time marker yields null, and anything
	 * else is parsed as a JSON object. A null text throws at the first check.
	 */
	public static Map<String, Object> getMapParams(String parms) {
		if(parms.startsWith("[")){
			Map<String, Object> mapParams = new HashMap<String, Object>();
			String str = parms.substring(1, parms.length()-2);
			// Entries are separated by "],[" ; in each, the key follows the full-width colon and
			// quote, and the value lies between " value:'" and "', script:null". A later entry
			// with the same key replaces an earlier one.
			String[] ss = str.split("],\\[");
			String[] strings = null;
			String key = "";
			String value = "";
			for(String s : ss){
				strings = s.split("',");
				key = strings[0].split("：'")[1];
				value = strings[1].split("', script\\:null")[0].replace(" value:'", "");
				mapParams.put(key, value);
			}
			return mapParams;
		} else if(parms.contains("执行耗时")){
			return null;
		}
		Map<String, Object> mapParams = JSONUtil.parseJSONString(parms,
				Map.class);
		return mapParams;
	}

	/**
	 * 按连接器类型获得接口地址及参数等配置详情
	 * 
	 * @param configInfo
	 * @return
	 */
	public static Map getInterfaceDetail(ConfigInfo configInfo) {
		// Builds a summary of a connector's address and parameters for the types rest, ws, jco and
		// procedure, filling missing values with "" so each type's keys are always present.
		// Another type yields a map holding no entries; a null config yields null.
		if (configInfo != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			if ("rest".equals(configInfo.getType())) {
				map.put("type", "rest");
				if (configInfo.getConfigInfo() != null) {
					String url = configInfo.getConfigInfo().get("url");
					map.put("url", (url == null) ? "" : url);
					String urlType = configInfo.getConfigInfo().get("urlType");
					map.put("urlType", (urlType == null) ? "" : urlType);
					String contentType = configInfo.getConfigInfo().get(
							"contentType");
					map.put("contentType",
							(contentType == null) ? "" : contentType);
				} else {
					map.put("url", "");
					map.put("urlType", "");
					map.put("contentType", "");
				}
				if (configInfo.getInParams() != null) {
					Object restBody = configInfo.getInParams().get("restBody");
					map.put("restBody", (restBody == null) ? "" : restBody);
				} else {
					map.put("restBody", "");
				}
				if (configInfo.getOutParams() != null) {
					Object restResult = configInfo.getOutParams().get(
							"RestResult");
					map.put("RestResult",
							(restResult == null) ? "" : restResult);
				} else {
					map.put("RestResult", "");
				}
			} else if ("ws".equals(configInfo.getType())) {
				map.put("type", "ws");
				if (configInfo.getConfigInfo() != null) {
					String serviceurl = configInfo.getConfigInfo().get(
							"serviceurl");
					map.put("serviceurl", (serviceurl == null) ? ""
							: serviceurl);
					String method = configInfo.getConfigInfo().get("method");
					map.put("method", (method == null) ? "" : method);
					String namespace = configInfo.getConfigInfo().get(
							"namespace");
					map.put("namespace", (namespace == null) ? "" : namespace);
					String soapAction = configInfo.getConfigInfo().get(
							"soapAction");
					map.put("soapAction", (soapAction == null) ? ""
							: soapAction);
					String username = configInfo.getConfigInfo().get(
							"username");
					map.put("username", (username == null) ? "" : username);
					// The configured password is never read; a fixed mask is stored when settings
					// exist, and "" otherwise.
					map.put("password", "******");
				} else {
					map.put("serviceurl", "");
					map.put("method", "");
					map.put("namespace", "");
					map.put("soapAction", "");
					map.put("username", "");
					map.put("password", "");
				}
				if (configInfo.getInParams() != null) {
					Object wsMessage = configInfo.getInParams().get("wsMessage");
					map.put("wsMessage", (wsMessage == null) ? "" : wsMessage);
				} else {
					map.put("wsMessage", "");
				}
				if (configInfo.getOutParams() != null) {
					Object wSResult = configInfo.getOutParams().get("WSResult");
					map.put("WSResult", (wSResult == null) ? "" : wSResult);
				} else {
					map.put("WSResult", "");
				}
			} else if ("jco".equals(configInfo.getType())) {
				map.put("type", "jco");
				if (configInfo.getConfigInfo() != null) {
					String host = configInfo.getConfigInfo().get("host");
					map.put("host", (host == null) ? "" : host);
					String method = configInfo.getConfigInfo().get("method");
					map.put("method", (method == null) ? "" : method);
					String sysnr = configInfo.getConfigInfo().get("sysnr");
					map.put("sysnr", (sysnr == null) ? "" : sysnr);
					String client = configInfo.getConfigInfo().get("client");
					map.put("client", (client == null) ? "" : client);
					String user = configInfo.getConfigInfo().get("user");
					map.put("user", (user == null) ? "" : user);
					map.put("pwd", "******");
				} else {
					map.put("host", "");
					map.put("method", "");
					map.put("sysnr", "");
					map.put("client", "");
					map.put("user", "");
					map.put("pwd", "");
				}
				if (configInfo.getInParams() != null) {
					// Plain jco parameters are stored as they are, while each table parameter is
					// turned into a JSON string per key; LinkedHashMap keeps the source's
					// iteration order.
					map.put("inParamsMap", configInfo.getInParams());
				} else {
					map.put("inParamsMap", null);
				}
				if (configInfo.getInObjectParams() != null) {
					Map<String,String> inTableMap = new LinkedHashMap<String,String>();
					for(Map.Entry<String, List<Map<String, Object>>> str : configInfo.getInObjectParams().entrySet()){
						inTableMap.put(str.getKey(), JSONUtil.toJSONString(str.getValue()));
					}
					map.put("inTableMap", inTableMap);
				} else {
					map.put("inTableMap", null);
				}
				if (configInfo.getOutParams() != null) {
					map.put("outParamsMap",configInfo.getOutParams());
				} else {
					map.put("outParamsMap", null);
				}
				if (configInfo.getOutObjectParams() != null) {
					Map<String,String> outTableMap = new LinkedHashMap<String,String>();
					for(Map.Entry<String, List<Map<String, Object>>> str : configInfo.getOutObjectParams().entrySet()){
						outTableMap.put(str.getKey(), JSONUtil.toJSONString(str.getValue()));
					}
					map.put("outTableMap", outTableMap);
				} else {
					map.put("outTableMap", null);
				}
			} else if ("procedure".equals(configInfo.getType())) {
				map.put("type", "procedure");
				if (configInfo.getConfigInfo() != null) {
					String procedureName = configInfo.getConfigInfo().get(
							"procedureName");
					map.put("procedureName",
							(procedureName == null) ? "" : procedureName);
				} else {
					map.put("procedureName", "");
				}
				// Unlike the string fields, inMap and outMap are stored as found and may be null.
				if (configInfo.getInParams() != null) {
					Object inMap = configInfo.getInParams().get("inMap");
					map.put("inMap", inMap);
					Object outMap = configInfo.getInParams().get("outMap");
					map.put("outMap", outMap);
				} else {
					map.put("inMap", null);
					map.put("outMap", null);
				}
				if (configInfo.getOutParams() != null) {
					Object procedureResult = configInfo.getOutParams().get(
							"procedureResult");
					map.put("procedureResult",
							(procedureResult == null) ? "" : procedureResult);
					Object outParms = configInfo.getOutParams().get("outParms");
					map.put("outParms", outParms);
				} else {
					// When there are no out params, only procedureResult is set and the outParms
					// key is absent.
					map.put("procedureResult", "");
				}
			}
			return map;
		}
		return null;
	}

	/**
	 * 获得流程中调用连接器用到的地址等信息
	 * 
	 * @param document
	 * @return
	 */
	public static String getInterfaceInfo(Document document) {
		// Returns the connector config of the document's context as JSON and removes it from the
		// parameters, so a second call returns "" until a new config is set; a missing parameter
		// or null value also gives "".
		Parameter param = document.getContext().getParameters().get(ConfigInfo.NAME);
		if (param != null) {
			ConfigInfo configInfo = (ConfigInfo) param.getValue();
			if (configInfo != null) {
				document.getContext().getParameters().remove(ConfigInfo.NAME); // 取得连接器参数信息后将configInfo数据清除
				return JSONUtil.toJSONString(configInfo);
			}
		}
		return "";
	}

	/**
	 * Renders the full stack trace, including causes, into a string.
	 */
	public static String getExStackTrace(Exception exception) {
		StringWriter sw = new StringWriter();// 返回字符串的形式
		try {
			exception.printStackTrace(new PrintWriter(sw));
		} finally {
			try {
				sw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sw.getBuffer().toString();
	}
	
	/**
	 * Copies the context parameters into a map, leaving out the fixed internal names and any
	 * Dictionary value; left-out names are logged at info level. Unlike getParamsStr,
	 * proceduresOutParms is also left out.
	 */
	public static Map<String,Object> getParamsMap(Document document) {
		Parameters params = document.getContext().getParameters();
		Map<String,Object> map = new HashMap<String,Object>();
		for (Parameter p : params) {
			if(!"formFlow_Data".equals(p.getName()) && !"flowStartTime".equals(p.getName()) 
					&& !"FormData".equals(p.getName()) && !"flow".equals(p.getName()) && !ConfigInfo.NAME.equals(p.getName())
					&& !"isInterruptTask".equals(p.getName()) && !"doc".equals(p.getName()) && !"proceduresOutParms".equals(p.getName())){
				Object o = p.getValue();
				if(o != null && o instanceof Dictionary){
					continue;
				}
				map.put(p.getName(), p.getValue());
			} else {
				log.info("日志参数过滤，参数名："+p.getName());
			}
		}
		return map;
	}
	
	/**
	 * 获取参数内容
	 * @param params
	 * @return
	 */
	public static String getParamsStr(Parameters params) {
		// Applies the same filter as getParamsMap except that proceduresOutParms is kept, and
		// returns the string form of the resulting Parameters.
		Parameters newParm = new Parameters();
		for (Parameter p : params) {
			if(!"formFlow_Data".equals(p.getName()) && !"flowStartTime".equals(p.getName()) 
					&& !"FormData".equals(p.getName()) && !"flow".equals(p.getName()) && !ConfigInfo.NAME.equals(p.getName())
					&& !"isInterruptTask".equals(p.getName()) && !"doc".equals(p.getName())){
				Object o = p.getValue();
				if(o != null && o instanceof Dictionary){
					continue;
				}
				newParm.add(p.getName(), p.getValue());
			} else {
				log.info("日志参数过滤，参数名："+p.getName());
			}
		}
		return newParm.toString();
	}
	
	/**
	 * Builds a reduced copy of a document for logging in which each repeated row set keeps only
	 * its first row, marked count 1, with totalCount holding the original row count. formExport
	 * and forms roots get this treatment for values and subForms, while other roots have each
	 * child table cut down.
	 */
	public static String getDocumentStr(Document document) {
		Document doc = null;
		Document.Element tables = document.getRootElement();
		if("formExport".equals(tables.getName())){
			doc = TransformFactory.getInstance().newDocument("formExport");
			Document.Element root = doc.getRootElement();
			int values = 0;
			for(Document.Element row : tables.getChildren()){
				if("values".equals(row.getName())){
					// The flag makes only the first values child trigger the reduction; later
					// values children are skipped because getChildren("values") already counted
					// them.
					if(values == 0){
						values = 1;
						List<Document.Element> rows = tables.getChildren("values");
						if(rows.size() >0){
							Document.Element newTable = root.addChild("values");
							newTable.setAttribute("count", 1);
							newTable.setAttribute("totalCount", rows.size());
							newTable.addChild(rows.get(0));
						} else {
							root.addChild("values");
						}
					}
				} else if("subForms".equals(row.getName())){
					Document.Element newSubForms = root.addChild("subForms");
					Document.Element subForms = tables.getChild("subForms");
					for (Document.Element sub : subForms.getChildren()) {
						Document.Element newSub = newSubForms.addChild(sub.getName());
						// Each sub form is copied under its own element name with its name
						// attribute; an element without that attribute throws here.
						newSub.setAttribute("name", sub.getAttribute("name").getValue());
						int subForm = 0;
						for (Document.Element childRow : sub.getChildren()) {
							if("values".equals(childRow.getName())){
								if(subForm == 0){
									subForm = 1;
									List<Document.Element> rows = sub.getChildren("values");
									if(rows.size() >0){
										Document.Element newTable = newSub.addChild(rows.get(0));
										newTable.setAttribute("count", 1);
										newTable.setAttribute("totalCount", rows.size());
									} else {
										root.addChild("values");
									}
								}
							} else {
								newSub.addChild(childRow);
							}
						}
					}
				} else {
					root.addChild(row);
				}
			}
		} else if("forms".equals(tables.getName())){
			doc = TransformFactory.getInstance().newDocument("forms");
			Document.Element root = doc.getRootElement();
			Document.Element formExport = root.addChild("formExport");
			// Only the first child of a forms root is copied, into a formExport element; an empty
			// forms root yields an empty formExport.
			if(tables.getChildren().size() > 0){
				Document.Element table = tables.getChildren().get(0);
				int values = 0;
				for(Document.Element row : table.getChildren()){
					if("values".equals(row.getName())){
						if(values == 0){
							values = 1;
							List<Document.Element> rows = table.getChildren("values");
							if(rows.size() >0){
								Document.Element newTable = formExport.addChild(rows.get(0));
								newTable.setAttribute("count", 1);
								newTable.setAttribute("totalCount", rows.size());
							} else {
								formExport.addChild("values");
							}
						}
					} else if("subForms".equals(row.getName())){
						Document.Element newSubForms = formExport.addChild("subForms");
						Document.Element subForms = table.getChild("subForms");
						for (Document.Element sub : subForms.getChildren()) {
							Document.Element newSub = newSubForms.addChild(sub.getName());
							newSub.setAttribute("name", sub.getAttribute("name").getValue());
							int subForm = 0;
							for (Document.Element childRow : sub.getChildren()) {
								if("values".equals(childRow.getName())){
									if(subForm == 0){
										subForm = 1;
										List<Document.Element> rows = sub.getChildren("values");
										if(rows.size() >0){
											Document.Element newTable = newSub.addChild(rows.get(0));
											newTable.setAttribute("count", 1);
											newTable.setAttribute("totalCount", rows.size());
										} else {
											root.addChild("values");
										}
									}
								} else {
									newSub.addChild(childRow);
								}
							}
						}
					} else {
						formExport.addChild(row);
					}
				}
			}
		} else {
			doc = TransformFactory.getInstance().newDocument("root");
			Document.Element root = doc.getRootElement();
			for(Document.Element table : tables.getChildren()){
				// A table with more than one child keeps only the first; for 50 rows and no
				// totalCount attribute the copy has one row, count 1, totalCount 50. Tables with
				// zero or one child are copied whole.
				if(table.getChildren().size() > 1){
					Document.Element newTable = root.addChild(table.getName());
					newTable.addChild(table.getChildren().get(0));
					newTable.setAttribute("count", 1);
					newTable.setAttribute("totalCount", table.getAttribute("totalCount") != null ? table.getAttribute("totalCount").getValue() : table.getChildren().size());
				} else {
					root.addChild(table);
				}
			}
		}
		
		// The caller receives the reduced copy's string form; the input document is not changed by
		// the reduction.
		return doc.toString();
	}
}
