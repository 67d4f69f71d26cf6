/*
 * Gathers everything recorded during one synchronisation run into a single ConfigInfo held in
 * logInfo. That covers the target type, config entries, and input and output values.
 * setLogInfoInParameters then adds it to a Parameters object under ConfigInfo.NAME. Scalar values
 * go into insertion-ordered maps keyed by name, created lazily on first use. Table values go into
 * a map from table name to a list of rows, each row a column-to-value map. Missing row slots are
 * padded with null so a row can be written at any index. Subclasses also get xmlFormat for
 * pretty-printing XML text before recording it.
 */
package com.rentedex.v3x.dee.log;

import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.util.XMLFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstactApdapterLog implements ApdapterLogInterface {
	private static final Log log = LogFactory.getLog(AbstactApdapterLog.class);
	/**
	 * One ConfigInfo per instance; every add method mutates it, and getLogInfo returns this same
	 * object, so later adds still show through a reference obtained earlier.
	 */
	ConfigInfo logInfo = new ConfigInfo();
	
	//实现类型集合，这里手动添加就可以了
	protected static String log_jco = "jco";
	protected static String log_procedure = "procedure";
	protected static String log_rest = "rest";
	protected static String log_ws = "ws";
	
	/**
	 * 设置想要同步的目标系统的实现类型
	 */
	@Override
	public void setType(String type){
		logInfo.setType(type);
	}
	
	/**
	 * 设置配置文件中的对某个基类的配置信息，可在设置实现类型时一并设置进去
	 */
	@Override
	public void addConfigParam(String name, String value){
		// Blank or null names are dropped silently; a repeated name overwrites the earlier value
		// but keeps its original position in the LinkedHashMap.
		if(StringUtils.isBlank(name))
			return;
		Map<String, String> configs = logInfo.getConfigInfo();
		if(configs == null){
			configs = new LinkedHashMap<String, String>();
			logInfo.setConfigInfo(configs);
		}
		configs.put(name, value);
	}
	
	/**
	 * 一次同步过程中记录某一入参的内容，仅保存基类信息
	 */
	@Override
	public void addInputParam(String name, Object value){
		if(StringUtils.isBlank(name))
			return;
		Map<String, Object> params = logInfo.getInParams();
		if(params == null){
			params = new LinkedHashMap<String, Object>();
			logInfo.setInParams(params);
		}
		params.put(name, value);
	}
	
	/**
	 * 一次同步过程中记录某一入参的内容，保存表信息
	 */
	@Override
	public void addInputTable(String tableName, int index, String colName, Object value){
		// Any exception here is logged and swallowed rather than thrown. For example, a negative
		// index is rejected by get or remove, and any padding already added stays in the table.
		try{
			Map<String, List<Map<String, Object>>> tables = logInfo.getInObjectParams();
			if(tables == null){
				tables = new LinkedHashMap<String, List<Map<String, Object>>>();
				logInfo.setInObjectParams(tables);
			}
			
			if(tables.containsKey(tableName)){
				//如果表已经存在，就只改变内容
				List<Map<String, Object>> table = tables.get(tableName);
				
				int table_size = table.size();
				// Pads with nulls until index is valid: size 2 and index 4 give len 3, adding
				// slots 2, 3 and 4 for a size of 5.
				if(index + 1 > table_size){
		            int len = index + 1 - table_size ;
		            for (int i = 0; i < len; i++) {
		               table.add(table_size + i, null);
		            }
		         }
				// A null slot, from padding or never written, gets a fresh row; remove then add at
				// the same index replaces it without shifting later rows.
				Map<String, Object> row = table.get(index);
				if(row == null){
					row = new LinkedHashMap<String, Object>();
					row.put(colName, value);
					table.remove(index);
					table.add(index, row);
				}else{
					// An existing row keeps its other columns; only colName is set or overwritten.
					row.put(colName, value);
				}
			}else{
				//如果表不存在，就需要加上表的key
				List<Map<String, Object>> table = new ArrayList<Map<String, Object>>();
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put(colName, value);
				
				// The list is new, so size is 0 and padding adds index+1 nulls; index 2 gives
				// [null, null, null] before slot 2 is replaced by the row.
				int table_size = table.size();
				if(index + 1 > table_size){
		            int len = index + 1 - table_size ;
		            for (int i = 0; i < len; i++) {
		               table.add(table_size + i, null);
		            }
		         }
				
				table.remove(index);
				table.add(index, row);
				
				// The table is registered only after its row is in place, so a failure above
				// leaves no entry for tableName.
				tables.put(tableName, table);

			}
		}catch(Exception e){
			log.error("日志参数添加失败" + e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * 一次同步过程中记录某一出参的内容，保存基类的信息（业务系统调用文件失败，则此值可为空）
	 */
	@Override
	public void addOutputParam(String name, Object value){
		if(StringUtils.isBlank(name))
			return;
		Map<String, Object> params = logInfo.getOutParams();
		if(params == null){
			params = new LinkedHashMap<String, Object>();
			logInfo.setOutParams(params);
		}
		params.put(name, value);
	}
	
	/**
	 * 一次同步过程中记录某一出参的内容，保存表信息（业务系统调用文件失败，则此值可为空）
	 */
	@Override
	public void addOutputTable(String tableName, int index, String colName, Object value){
		// Same row layout and padding as addInputTable, but writes into the output table map; keep
		// the two in step if the layout changes.
		try{
			Map<String, List<Map<String, Object>>> tables = logInfo.getOutObjectParams();
			if(tables == null){
				tables = new LinkedHashMap<String, List<Map<String, Object>>>();
				logInfo.setOutObjectParams(tables);
			}
			
			if(tables.containsKey(tableName)){
				//如果表已经存在，就只改变内容
				List<Map<String, Object>> table = tables.get(tableName);
				
				int table_size = table.size();
				if(index + 1 > table_size){
		            int len = index + 1 - table_size ;
		            for (int i = 0; i < len; i++) {
		               table.add(table_size + i, null);
		            }
		         }
				Map<String, Object> row = table.get(index);
				if(row == null){
					row = new LinkedHashMap<String, Object>();
					row.put(colName, value);
					table.remove(index);
					table.add(index, row);
				}else{
					row.put(colName, value);
				}
			}else{
				//如果表不存在，就需要加上表的key
				List<Map<String, Object>> table = new ArrayList<Map<String, Object>>();
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put(colName, value);
				
				int table_size = table.size();
				if(index + 1 > table_size){
		            int len = index + 1 - table_size ;
		            for (int i = 0; i < len; i++) {
		               table.add(table_size + i, null);
		            }
		         }
				
				table.remove(index);
				table.add(index, row);
				
				tables.put(tableName, table);

			}
		}catch(Exception e){
			log.error("日志参数添加失败" + e.getLocalizedMessage(), e);
		}
	}
	
	/*
	 * 用于返回此同步过程中保存的信息
	 */
	@Override
	public ConfigInfo getLogInfo(){
		return logInfo;
	}
	
	/*
	 * 将日志信息设置到参数中
	 */
	@Override
	public void setLogInfoInParameters(Parameters params){
		// Null parameters are ignored instead of raising an error.
		if (params == null) {
			return;
		}
		params.add(ConfigInfo.NAME, logInfo);
	}

	/**
	 * 格式化xml报文.
	 * 
	 * @param xml
	 *            原始xml字符串
	 * @return 已格式化的xml字符串
	 */
	protected String xmlFormat(String xml) {
		if (StringUtils.isBlank(xml)) {
			return xml;
		}
        
		try {
			// Tabs and line breaks are stripped first so XMLFormat works on single-line text;
			// spaces are kept.
			String regEx = "\t|\r|\n";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(xml);
			xml = m.replaceAll("");
			
			XMLFormat f = new XMLFormat(xml);
			return f.format();
		} catch (Throwable e) {
			return xml;
		}
	}
}
