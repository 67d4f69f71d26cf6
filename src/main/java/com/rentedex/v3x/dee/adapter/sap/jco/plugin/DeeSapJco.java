/*
 * Calls an SAP function module over JCo, filling its inputs from a Document and writing chosen
 * results back into that Document and its context. getInstance registers one shared destination
 * data provider for the process, hands it the connection fields, and returns an instance whose
 * server url is the comma-joined connection string. getSAPJCOData uses that string as the
 * destination name and clears the repository cache before fetching the function. It then fills
 * scalar imports (setBaseParam), import structures (setStructureParam) and table parameters
 * (setTableParam), executes the call, and copies the selected exports and tables back with
 * setReturnParam. Names starting with BAPI_ run in a stateful context and are followed by a
 * commit, and the log data gathered through the inherited add methods is stored into the
 * document's context parameters at the end.
 */
package com.rentedex.v3x.dee.adapter.sap.jco.plugin;

import com.sap.conn.jco.ConversionException;
import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.conn.jco.ext.Environment;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Document.Element;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.datasource.XMLDataSource;
import com.rentedex.v3x.dee.exception.adapterEnum.SapJcoProcessorEnum;
import com.rentedex.v3x.dee.log.AbstactApdapterLog;
import com.rentedex.v3x.dee.util.DeeExceptionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentException;

public class DeeSapJco extends AbstactApdapterLog {

	private static Log log = LogFactory.getLog(DeeSapJco.class);
	
	/**
	 * Shared by every instance and set only after the JCo environment accepted its registration;
	 * volatile so a thread that sees it non-null outside the lock also sees the fully built
	 * provider.
	 */
	private static volatile SapDestinationDataProvider provider = null;

	/**
	 * Comma-joined host,sysnr,client,user,pwd,lang string built by getInstance; getSAPJCOData
	 * passes it unchanged to JCoDestinationManager as the destination name.
	 */
	private String serverUrl;

	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * The destination name for messages: host,sysnr,client,user,pwd,lang with the password masked.
	 */
	public String getMaskedServerUrl() {
		// The first four fields and the last one are kept and everything between them is replaced,
		// e.g. h,00,800,u,secret,ZH becomes h,00,800,u,******,ZH; with fewer than six fields the
		// pattern does not match and the string comes back unchanged.
		return serverUrl == null ? null : serverUrl.replaceFirst("^((?:[^,]*,){4}).*(,[^,]*)$", "$1******$2");
	}

	public void setServerUrl(String serverUrl) {
		try {
			// A comma-separated url is split by position into host, sysnr, client, user and pwd
			// for the log, the password only as a mask. A sixth part (language) is not logged.
			// serverUrl is stored below whether or not parsing succeeds.
			if (serverUrl.indexOf(",") != -1) {
				// With fewer than four parts, configs[3] throws ArrayIndexOutOfBoundsException,
				// which the empty catch swallows, so setType is skipped as well; a null url fails
				// at indexOf the same way.
				String configs[] = serverUrl.split(",");
					addConfigParam("host", configs[0]);
					addConfigParam("sysnr", configs[1]);
					addConfigParam("client", configs[2]);
					addConfigParam("user", configs[3]);
					addConfigParam("pwd", "******");
			}
			setType(log_jco);
		} catch (Exception e) {
		}
		this.serverUrl = serverUrl;
	}

	/**
	 * 获取JCO对象
	 * @param host
	 * @param sysnr
	 * @param client
	 * @param usr
	 * @param pwd
	 * @return
	 * @throws TransformException
	 */
	public static DeeSapJco getInstance(String host, String sysnr, String client, String usr, String pwd) throws TransformException {
		// Delegates with the language fixed to ZH.
		return getInstance(host, sysnr, client, usr, pwd, "ZH");
	}

	/**
	 * 获取JCO对象
	 * @param host
	 * @param sysnr
	 * @param client
	 * @param usr
	 * @param pwd
	 * @param lang
	 * @return
	 * @throws TransformException
	 */
	public static DeeSapJco getInstance(String host, String sysnr, String client, String usr, String pwd, String lang) throws TransformException {

		// The check is repeated inside the class lock so that concurrent first callers create and
		// register only one provider.
		if (provider == null) {
			synchronized (DeeSapJco.class) {
				if (provider == null) {
					SapDestinationDataProvider newProvider = new SapDestinationDataProvider();
					try {
						Environment.registerDestinationDataProvider(newProvider);
						// Assigned only after registration returns, so a failed registration
						// leaves provider null and a later call tries again.
						provider = newProvider;
					} catch (Throwable e) {
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jco_init_error, e);
					}
				}
			}
		}
		DeeSapJco jco = new DeeSapJco();
		//lang默认中文
		lang = lang == null ? "ZH" : lang;
		// Example: host h, sysnr 00, client 800, user u, pwd p and a null lang give
		// h,00,800,u,p,ZH, which becomes this instance's destination name.
		String url = host + "," + sysnr + "," + client + "," + usr + "," + pwd + "," + lang;
		// Each call hands the connection fields to the shared provider; setServerUrl then parses
		// the same string only for logging.
		provider.addDestinationProperties(host, sysnr, client, usr, pwd, lang);
		jco.setServerUrl(url);
		return jco;
	}


	/**
	 * document 中的BASE节点 转换到  JCO<br>
	 * document 中的STRUCTURE节点 转换到JCO<br>
	 * document 中的TABLE节点 转换到JCO<br>
	 * JCO 流程处理后，把返回结果转换到 document（JCO的返回信息 转换到 document 中） 
	 * 
	 * @param input         //需要转换的document 
	 * @param func          //方法. 
	 * @param map           //map 1  key: SAP_ABAP页面所配置的xml节点  value：SAP_ABAP基本参数   (可为空，当为空时不处理此节点)
	 * @param jcoReturnMap	//JCO数据执行结果返回参数列表（需要通过document传递给下一批路径的参数）    ( 可为空，当为空时不处理此节点) <br>(例：map 3  key：sap_abap人员信息配置页面返回表格的参数名) <br>
	 * @param StructureMapping	//document 中的STRUCTURE节点  到 JCO结构的映射  ( 可为空，当为空时不处理此节点) ,	例map 2  <br>
	 * 		key:SAP_ABAP人员信息配置页面STRUCTURE相关内容  (SAP结构变量名称、SAP结构字段中文名称)<br>
	 * 		value:XML 标签名<br>
	 * @param TableMapping   //document 中的TABLE节点 到 JCO表的映射  ( 可为空，当为空时不处理此节点) ,例map5   <br>
	 * 		key:SAP_ABAP页面TABLE相关内容  (SAP表变量名称、SAP表字段中文名称)<br>
	 * 		value:XML 标签名<br>
	 * @return
	 * @throws TransformException
	 */
	public Document getSAPJCOData(Document input, String func, Map<String, String> map, Map<String, String> jcoReturnMap, Map<String, String> StructureMapping, Map<String, String> TableMapping) throws TransformException {
		JCoRepository mRepository = null;
		JCoDestination dest = null;
		try {
			dest = JCoDestinationManager.getDestination(this.getServerUrl());
		} catch (JCoException e1) {
			// Log data gathered so far is stored into the context before the error is raised, so
			// the failed call still leaves its log entries.
			this.setLogInfoInParameters(input.getContext().getParameters());
			DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jcoDestination_create_error, e1, "url:%s", this.getMaskedServerUrl());
    	} 
		JCoFunction function = null;
		if (null != dest) {
			// BAPI_ calls run inside a stateful JCoContext so the call and the
			// BAPI_TRANSACTION_COMMIT below go over one session; the finally block ends it under
			// the same BAPI_ test so begin and end always pair.
			if (func.startsWith("BAPI_")) {
				JCoContext.begin(dest);
			}
			try {
				try{
					// Recorded before the metadata lookup so the method name is in the log even if
					// that lookup fails.
					addConfigParam("method", func);
					mRepository = dest.getRepository();
					// Dropping cached metadata makes getFunction read the function's current
					// interface from the system.
					clearCache(mRepository, func);
					function = mRepository.getFunction(func);
				}catch (Exception e){
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jco_method_get_error, e, "url:%s,function:%s", this.getMaskedServerUrl(), func);
				}
			
				// Inputs are all set before execute and results read only after it; setReturnParam
				// depends on the export and table lists the call filled.
				if (null != function) {
					
					//处理BASE节点开始
					this.setBaseParam(map, function);
					//处理BASE 节点结束
					
					//处理STRUCTURE节点  开始
					this.setStructureParam(StructureMapping, function, input);
					//处理STRUCTURE节点   结束
					
					//处理TABLE节点  开始
					this.setTableParam(TableMapping, function, input);
					//处理TABLE节点   结束
					
					try {
						function.execute(dest);
					} catch (JCoException e) {
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jco_execute_error, e, "url:%s,function:%s", this.getMaskedServerUrl(), func);
					}
					
					//处理JCO return返回消息列表
					this.setReturnParam(jcoReturnMap, function, input);


					// The commit reuses the repository and destination of the BAPI call; WAIT set
					// to X makes the commit wait for the update before it returns.
					if (func.startsWith("BAPI_")) {
						try {
							function = mRepository.getFunction("BAPI_TRANSACTION_COMMIT");
							function.getImportParameterList().setValue("WAIT", "X");
							function.execute(dest);
						} catch (JCoException e) {
							DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jco_transaction_error, e, "url:%s,function:%s,parameter:%s,value:%s", this.getMaskedServerUrl(), "BAPI_TRANSACTION_COMMIT", "WAIT", "X");
						}
					}
				}
			} finally {
				// Ends the stateful context on every path, including failures; an error from
				// ending it is only logged so it cannot replace an exception already in flight.
				if (func.startsWith("BAPI_")) {
					try {
						JCoContext.end(dest);
					} catch (JCoException e) {
						log.error("jco事务结束异常", e);
					}
				}
				this.setLogInfoInParameters(input.getContext().getParameters());
			}
		}
		return input;
	}
	
	//清除仓库缓存,忽略清除时的异常
	private void clearCache(JCoRepository mRepository,String functionName) {
        try { 
            // Any Throwable is swallowed, so a failed clear leaves the older cached metadata in
            // use.
            mRepository.clear();
        }catch (Throwable e) {
        }
	}
	
	/**
	 * document 中的BASE节点 转换到  JCO<br>
	 * @param map
	 * @param function
	 * @throws TransformException
	 */
	public void setBaseParam(Map<String, String> map, JCoFunction function) throws TransformException{
		// A null or empty map leaves the import list untouched. Example: entry BUKRS=1000 sets
		// import parameter BUKRS to 1000 and logs it, while an entry with a blank key is skipped.
		if (map != null && map.size() > 0) {
			Set<Map.Entry<String,String>> set = map.entrySet();
			for (Iterator<java.util.Map.Entry<String,String>> it = set.iterator(); it.hasNext();) {
		        java.util.Map.Entry<String, String> entry = it.next();
		        if(StringUtils.isBlank(entry.getKey())){
		    		continue ;
		    	}
		        try {
		        	function.getImportParameterList().setValue(entry.getKey(), entry.getValue());
		        	addInputParam(entry.getKey(), entry.getValue());
				} catch (ConversionException e) {
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.source_data_error, e, "key:%s,value:%s", entry.getKey(), entry.getValue());
				} catch (RuntimeException e) {
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.base_parameter_is_not_exist, e, "key:%s,value:%s", entry.getKey(), entry.getValue());
				}
		    }
		}
	}

	/**
	 * document 中的STRUCTURE节点 转换到JCO结构<br>
	 * @param StructureMapping
	 * @param function
	 * @param input
	 * @throws TransformException
	 */
	public void setStructureParam(Map<String, String> StructureMapping, JCoFunction function, Document input) throws TransformException{
		// Keys read sapStructure,field and values docNode,docChild, each with exactly one comma.
		// Example: IS_HEADER,BUKRS mapped to header,company puts the company child of the header
		// node's first row into field BUKRS of import structure IS_HEADER.
		if (StructureMapping != null && StructureMapping.size() > 0) {
			List<jcoData> structureMappingList = new ArrayList<jcoData>();
			Map<String, JCoStructure> StructureIn = new HashMap<String, JCoStructure>();
			String StructureName = "";
			Set<Map.Entry<String, String>> set = StructureMapping.entrySet();
			
			for (Iterator<java.util.Map.Entry< String, String>> it = set.iterator(); it.hasNext();) {
				java.util.Map.Entry<String, String> entry = it.next();
				if(entry == null){
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jco_structure_mapping_is_null);
					continue;
				}
				// Only a key and value that are both blank are reported here; an entry with one
				// blank side falls through to the comma check below.
				if(StringUtils.isBlank(entry.getKey()) && StringUtils.isBlank(entry.getValue())){
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jco_structure_mapping_is_null);
				}
				if (entry.getKey().indexOf(",") != -1 && entry.getValue().indexOf(",") != -1) {
					String struc[] = entry.getKey().split(",");
					String doc[] = entry.getValue().split(",");
					// split drops trailing empty strings, so A,B yields two parts but A, yields
					// one and A,B,C three, and both of those are reported as mapping errors.
					if (struc.length == 2 && doc.length == 2) {
						jcoData jd = new jcoData(struc[0], struc[1], doc[0], doc[1]);
						structureMappingList.add(jd);
					} else {
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.structure_mapping_data_error, "key:%s,value:%s", entry.getKey(), entry.getValue());
					}
				}else{
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.structure_mapping_data_error, "key:%s,value:%s", entry.getKey(), entry.getValue());
				}
			}
			// After sorting, a structure is looked up only when its name differs from the previous
			// entry's, so adjacent entries for one structure share one lookup; StructureIn holds
			// one structure per name either way.
			ComparatorJCoData comparator = new ComparatorJCoData();
			Collections.sort(structureMappingList, comparator);
			for (jcoData jd : structureMappingList) {
				if (!StructureName.equals(jd.getJcoName())) {
					JCoStructure jst = null;
					try {
						jst = function.getImportParameterList().getStructure(jd.getJcoName());
					} catch (RuntimeException e) {
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.structure_parameter_is_not_exist, e, "sap参数名称:%s", jd.getJcoName());
					}
					// A null result from getStructure is reported the same way as a thrown lookup
					// error.
					if(jst == null){
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.structure_parameter_is_not_exist, "sap参数名称:%s", jd.getJcoName());
					}
					StructureIn.put(jd.getJcoName(), jst);
					StructureName = jd.getJcoName();
				}
			}
			for (Map.Entry<String, JCoStructure> entry : StructureIn.entrySet()) {
				JCoStructure jcoStruct = entry.getValue();

				List<jcoData> oneStructMapping = new ArrayList<jcoData>();
				for (jcoData jd : structureMappingList) {
					if (jd.getJcoName().equals(entry.getKey()))
						oneStructMapping.add(jd);
				}
				// Only the first entry's document node name is used for the whole structure, so
				// every entry for one SAP structure is expected to name the same node.
				Element docTable = input.getRootElement().getChild(oneStructMapping.get(0).getDocName());
				if (docTable == null) {
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.document_not_fount_parameter, "document中不存在：%s 表节点！", oneStructMapping.get(0).getDocName());
					continue;
				}
				List<Element> rowList = docTable.getChildren();
				if (rowList == null || rowList.size() < 1) {
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.document_parameter_no_data, "document中  %s 表节节点下没有子节点！", oneStructMapping.get(0).getDocName());
					//for 循环不再走
				}
				// count never changes here: a structure is a single row and is logged as row 0.
				int count = 0;
				for (jcoData jd : oneStructMapping) {
					if (rowList == null || rowList.size() < 1) {
						break;
					}
					// Only the node's first child row fills the structure and further rows are
					// ignored; a missing child element leaves that field unset.
					Element col = rowList.get(0).getChild(jd.getDocValue());
					if (col != null) {
						Object value = col.getValue();
						try {
							// A null element value is sent as an empty string.
							jcoStruct.setValue(jd.getJcoValue(), value == null ? "" : value.toString());
							addInputTable(jd.getJcoName()+"(structure)", count, jd.getJcoValue(), value);
						} catch (Exception e) {
							DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.source_data_error, e, "jcoStructure:%s,key:%s,value:%s", jd.getJcoName(), jd.getJcoValue(),value == null ? "" : value.toString() );
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * document 中的TABLE节点 转换到JCO表<br>
	 * @param TableMapping
	 * @param function
	 * @param input
	 * @throws TransformException
	 */
	public void setTableParam(Map<String, String> TableMapping, JCoFunction function, Document input) throws TransformException{
		// Mapping entries use the same two-part format and grouping as setStructureParam, but
		// names are looked up among the function's table parameters and every document row is
		// copied.
		if (TableMapping != null && TableMapping.size() > 0) {
			List<jcoData> tableMappingList = new ArrayList<jcoData>();
			Map<String, JCoTable> tableIn = new HashMap<String, JCoTable>();
			String TableName = "";
			Set<Map.Entry<String, String>> set = TableMapping.entrySet();
			
			for (Iterator<java.util.Map.Entry< String, String>> it = set.iterator(); it.hasNext();) {
				java.util.Map.Entry<String, String> entry = it.next();
				if(entry == null){
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jco_table_mapping_is_null);
					continue;
				}
				if(StringUtils.isBlank(entry.getKey()) && StringUtils.isBlank(entry.getValue())){
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.jco_table_mapping_is_null);
				}
				if (entry.getKey().indexOf(",") != -1 && entry.getValue().indexOf(",") != -1) {
					String struc[] = entry.getKey().split(",");
					String doc[] = entry.getValue().split(",");
					if (struc.length == 2 && doc.length == 2) {
						jcoData jd = new jcoData(struc[0], struc[1], doc[0], doc[1]);
						tableMappingList.add(jd);
					} else {
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.table_mapping_data_error, "key:%s,value:%s", entry.getKey(), entry.getValue());
					}
				}else{
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.table_mapping_data_error, "key:%s,value:%s", entry.getKey(), entry.getValue());
				}
			}
			
			ComparatorJCoData comparator = new ComparatorJCoData();
			Collections.sort(tableMappingList, comparator);
			for (jcoData jd : tableMappingList) {
				if (!TableName.equals(jd.getJcoName())) {
					JCoTable jt = null;
					try {
						jt = function.getTableParameterList().getTable(jd.getJcoName());
					} catch (Exception e) {
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.table_parameter_is_not_exist, e, "sap参数名称:%s", jd.getJcoName());
					}
					if(jt == null){
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.table_parameter_is_not_exist, "sap参数名称:%s", jd.getJcoName());
					}
					tableIn.put(jd.getJcoName(), jt);
					TableName = jd.getJcoName();
				}
			}
			//table 数组
			for (Map.Entry<String, JCoTable> entry : tableIn.entrySet()) {
				JCoTable jcoTable = entry.getValue();

				List<jcoData> oneTableMapping = new ArrayList<jcoData>();
				for (jcoData jd : tableMappingList) {
					if (jd.getJcoName().equals(entry.getKey()))
						oneTableMapping.add(jd);
				}
				// As with structures, the first mapping entry's document node name is used for the
				// whole table.
				Element docTable = input.getRootElement().getChild(oneTableMapping.get(0).getDocName());
				if (docTable == null) {
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.document_not_fount_parameter, "document中不存在：%s 表节点！", oneTableMapping.get(0).getDocName());
					continue;
				}
				List<Element> rowList = docTable.getChildren();
				if (rowList == null || rowList.size() < 1) {
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.document_parameter_no_data, "document中  %s 表节节点下没有子节点！", oneTableMapping.get(0).getDocName());
				}
				int count = 0;
				// Each child of the document node becomes one appended table row; appendRow moves
				// the table's cursor to the new row, so the setValue calls below fill it. Example:
				// two children give JCo rows logged as 0 and 1.
				for (Element row : rowList) {
					jcoTable.appendRow();
					for (jcoData jd : oneTableMapping) {
						Element col = row.getChild(jd.getDocValue());
						if (col != null) {
							Object value = col.getValue();
							try {
								jcoTable.setValue(jd.getJcoValue(), value == null ? "" : value.toString());
								addInputTable(jd.getJcoName()+"(table)", count, jd.getJcoValue(), value);
							} catch (Exception e) {
								DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.source_data_error, e, "jcoTable:%s,key:%s,value:%s", jd.getJcoName(), jd.getJcoValue(),value == null ? "" : value.toString() );
							}
						}
					}
					// Advances once per document row, not per field, so the logged index matches
					// the JCo row number.
					count ++;
				}
			}

		}
	}
	
	
	/**
	 * JCO 流程处理后，把返回结果转换到 document（JCO的返回信息 转换到 document 中）<br>
	 * @param jcoReturnMap
	 * @param function
	 * @param input
	 * @throws TransformException
	 */
	public void setReturnParam(Map<String, String> jcoReturnMap, JCoFunction function, Document input) throws TransformException{
		// Works in two passes: first every requested result is read from the function, then each
		// kind is written into the document.
		Map<String, String> retStrMap = new HashMap<String, String>();
		Map<String, JCoStructure> jcoStructureMap = new HashMap<String, JCoStructure>();
		Map<String, JCoTable> jcoTableMap = new HashMap<String, JCoTable>();
		if(jcoReturnMap != null){
			Set<Map.Entry<String, String>> set = jcoReturnMap.entrySet();
			for (Iterator<java.util.Map.Entry<String, String>> it = set.iterator(); it.hasNext();) {
				java.util.Map.Entry<String, String> entry = it.next();
				if(entry == null){
					continue ;
				}
				// The map value names the result kind: String and JCoStructure are read from the
				// export list, JCoTable from the table list; any other value is ignored.
				if ("String".equals(entry.getValue())) {
					try {
						retStrMap.put(entry.getKey(), function.getExportParameterList().getString(entry.getKey()));
						addOutputParam(entry.getKey(), retStrMap.get(entry.getKey()));
					} catch (RuntimeException e) {
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.return_parameter_is_not_exist, e, "key:%s,type:%s", entry.getKey(), "String");
					}
				} else if ("JCoStructure".equals(entry.getValue())) {
					try {
						jcoStructureMap.put(entry.getKey(), function.getExportParameterList().getStructure(entry.getKey()));
					} catch (RuntimeException e) {
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.return_parameter_is_not_exist, e, "key:%s,type:%s", entry.getKey(), "JCoStructure");
					}
				} else if ("JCoTable".equals(entry.getValue())) {
					try {
						jcoTableMap.put(entry.getKey(), function.getTableParameterList().getTable(entry.getKey()));
					} catch (RuntimeException e) {
						DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.return_parameter_is_not_exist, e, "key:%s,type:%s", entry.getKey(), "JCoTable");
					}
				}
			}
		}
		
		if(retStrMap != null){
			Set<Map.Entry<String, String>> set = retStrMap.entrySet();
			for (Iterator<java.util.Map.Entry<String, String>> it = set.iterator(); it.hasNext();) {
				java.util.Map.Entry<String, String> entry = it.next();
				if(StringUtils.isBlank(entry.getKey())){
		    		continue ;
		    	}
				// Each string result is set as a context attribute and also added to the context
				// parameters so later steps can read it.
				input.getContext().setAttribute(entry.getKey(), entry.getValue());
				input.getContext().getParameters().add(entry.getKey(), entry.getValue());
				addOutputParam(entry.getKey(), entry.getValue());
			}
		}
		
		if(jcoStructureMap != null){
			Set<Map.Entry<String, JCoStructure>> set = jcoStructureMap.entrySet();
			for (Iterator<java.util.Map.Entry<String, JCoStructure>> it = set.iterator(); it.hasNext();) {
				java.util.Map.Entry<String, JCoStructure> entry = it.next();
				if(StringUtils.isBlank(entry.getKey())){
		    		continue ;
		    	}
				String StructureXml = entry.getValue().toXML();
				Document newDoc = null;
				try {
					newDoc = new XMLDataSource(StructureXml).parse();
				} catch (DocumentException e) {
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.document_create_error, e, "XML:%s", StructureXml);
				}
				if (null != newDoc) {
					List<Element> listEle = newDoc.getRootElement().getChildren();
					// The structure's parsed field elements go into a new row under a root child
					// named after the parameter; the node is created if absent, and a node that
					// already has rows keeps them and gains one more.
					if (input.getRootElement().getChild(entry.getKey()) == null) {
						input.getRootElement().addChild(entry.getKey());
					}
					Element row = input.getRootElement().getChild(entry.getKey()).addChild("row");
					int index = 0;
					for (Element ele : listEle) {
						row.addChild(ele);
					}
					// index stays 0 because a structure contributes a single row.
					handLogOutTable(entry.getKey()+"(structure)",index,row);
					Element structure = input.getRootElement().getChild(entry.getKey());
					// totalCount and count both hold the number of rows now under the node,
					// including any that were there before this call.
					int count = structure.getChildren().size();
					structure.setAttribute("totalCount", count);
	        		structure.setAttribute("count", count);
				}
			}
		}
		
		if(jcoTableMap != null){
			Set<Map.Entry<String, JCoTable>> set = jcoTableMap.entrySet();
			for (Iterator<java.util.Map.Entry<String, JCoTable>> it = set.iterator(); it.hasNext();) {
				java.util.Map.Entry<String, JCoTable> entry = it.next();
				// Unlike the other sections, only an exactly empty name is skipped here; a
				// whitespace-only name is still processed.
				if("".equals(entry.getKey())){
					continue ;
				}
				String tableXml = entry.getValue().toXML();
				// Renaming every item element to row gives result tables the same row element name
				// that the structure section writes.
				tableXml = tableXml.replace("<item>", "<row>");
				tableXml = tableXml.replace("</item>", "</row>");
				Document newInput = null;
				try {
					newInput = new XMLDataSource(tableXml).parse();
				} catch (DocumentException e) {
					DeeExceptionUtils.throwDeeException(SapJcoProcessorEnum.document_create_error, e, "XML:%s", tableXml);
				}
				
				if (null != newInput) {
					// The children of the parsed root are the table lines; each is appended to the
					// node and logged under its running index.
					List<Element> listEle = newInput.getRootElement().getChildren();
					if (input.getRootElement().getChild(entry.getKey()) == null) {
						input.getRootElement().addChild(entry.getKey());
					}
					Element table = input.getRootElement().getChild(entry.getKey());
					int index = 0;
					for (Element ele : listEle) {
						table.addChild(ele);
						handLogOutTable(entry.getKey()+"(table)",index,ele);
						index++;
					}
					// Counts every row under the node, including rows already present before this
					// call.
					int count = table.getChildren().size();
					table.setAttribute("totalCount", count);
	        		table.setAttribute("count", count);
				}
				
			}
		}
				
	}
	
	private void handLogOutTable(String tableName,int index, Element row){
		// A row with no child elements logs nothing; otherwise each field is logged with its name
		// and value under the given table name and row index.
		if(row != null && row.getChildren() != null && row.getChildren().size() > 0){
			for(Element field:row.getChildren()){
				addOutputTable(tableName,index,field.getName(), field.getValue());
			}
		}
	}
}
