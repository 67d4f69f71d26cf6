/*
 * Runs a database stored procedure as one step of a document-processing flow and merges its result
 * into the flow's document. evalParaBeforeExe resolves the procedure name and the input and output
 * parameter values against the flow Parameters, writes them back into the fields, and records them
 * for the adapter log. execute turns the string-keyed inMap and outMap into integer-keyed maps and
 * calls ProcedureUtil.exeProcedure on the configured data source. It then copies the returned
 * "proceduresOutParms" value onto the incoming document and returns the merge of both documents.
 */
package com.rentedex.v3x.dee.adapter.procedure;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.adapter.InitializingAdapter;
import com.rentedex.v3x.dee.exception.DeeException;
import com.rentedex.v3x.dee.log.AbstactApdapterLog;
import com.rentedex.v3x.dee.resource.DbDataSource;
import com.rentedex.v3x.dee.util.DocumentUtil;
import com.rentedex.v3x.dee.util.FlowLogUtil;
import com.rentedex.v3x.dee.util.ProcedureUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcedureProcessor extends AbstactApdapterLog implements Adapter, InitializingAdapter {

	//日志记录器
	private static final Log log = LogFactory.getLog(ProcedureProcessor.class);
	
	//存储过程名
	private String procedureName;
		
	//数据源
	private DbDataSource dataSource;
	
	//输入参数
	private Map<String, Object> inMap;
	
	//参数名字的映射
	private Map<String, Object> nameMap;
	
	//返回值参数名字
	private Map<String, Object> outMap;

	/**
	 * Values are replaced in place, so a later call evaluates the already resolved strings rather
	 * than the configured expressions.
	 */
	@SuppressWarnings("unchecked")
	public void evalParaBeforeExe(Parameters paras) throws Exception {		
		//解析变量
		procedureName = paras.evalString(procedureName);
		this.addConfigParam("procedureName", procedureName);
		//输入参数
		if(inMap != null && inMap.size() >0)	{
			Map<String, Object> nMap = new HashMap<String, Object>();
			for(Map.Entry<String, Object> entry :inMap.entrySet()){
				// Only existing keys are overwritten during the loop, so the entry set is not
				// structurally changed while it is iterated.
				inMap.put(entry.getKey(), paras.evalString(entry.getValue().toString()));
				//为保证日志中输出的 inMap 参数和 nameMap中所定义的相同，这里对nMap做个处理
				nMap.put((String)nameMap.get(entry.getKey()),entry.getValue());
			}
			// The logged input map is keyed by the nameMap name for each inMap key, so position
			// key "1" mapped to "userId" in nameMap is logged under userId.
			this.addInputParam("inMap", nMap);
		}
		//返回参数
		if(outMap != null && outMap.size() >0)	{
			for(Map.Entry<String, Object> entry :outMap.entrySet()){
				outMap.put(entry.getKey(), paras.evalString(entry.getValue().toString()));
			}
			// Unlike the inputs, output parameters are logged under their original position keys.
			this.addInputParam("outMap", outMap);
		}
		this.setType(log_procedure);
		super.setLogInfoInParameters(paras);
	}

	@SuppressWarnings("unchecked")
	public Document execute(Document document) throws TransformException {
		try {
			// inMap or outMap may be null here; changeMap then yields an empty map.
			Document doc = ProcedureUtil.exeProcedure(dataSource, procedureName, changeMap(inMap),changeMap(outMap));
			// The out parameters are copied onto the incoming document's parameters under the same
			// name before the two documents are merged.
			document.getContext().getParameters().add("proceduresOutParms", doc.getContext().getParameters().getValue("proceduresOutParms"));
			//日志开始
			//doc输出日志
			this.addOutputParam("procedureResult", FlowLogUtil.getDocumentStr(doc));
			//输出参数写入日志
			this.addOutputParam("outParms", doc.getContext().getParameters().getValue("proceduresOutParms"));
			
			return DocumentUtil.merge(document, doc);
		} catch (DeeException e) {
			// DeeException passes through unchanged, while any other exception, such as a
			// NumberFormatException from a non-numeric parameter key, is wrapped in
			// TransformException.
			throw e;
		}catch (Exception e) {
			throw new TransformException(e);
		}
	}
	
	/**
	 * 把文档中 form/row 下的字段写入输出表日志
	 * @param doc
	 */
	@SuppressWarnings("unchecked")
	private void handOutTableInLog(Document doc){
		if(doc == null){
			return;
		}
		if(doc.getRootElement() == null){
			return;
		}
		Document.Element form = doc.getRootElement().getChild("form");
		if(form == null){
			return;
		}
		List<Document.Element> rows = form.getChildren("row");
		if(rows != null && rows.size() > 0){
			// The index counts only non-null rows, so rows [r0, null, r1] log their fields at
			// indexes 0 and 1.
			int index = 0;
			for(Document.Element row :rows){
				if(row != null){
					List<Document.Element> fileds = row.getChildren();
					for(Document.Element filed :fileds){
						// Each child element of a row becomes one cell of output table "form",
						// named by the element name.
						if(filed != null){
							//处理输出表的数据
							this.addOutputTable(
									"form",
									index, 
									filed.getName(), 
									filed.getValue());
						}
					}
					index ++;
				}
			}
		}
	}
	
	//将字符串键转换为整数位置，保持原有顺序
	@SuppressWarnings("unchecked")
	private Map<Integer, String> changeMap(Map<String, Object> map){
		Map<Integer, String> newMap = new LinkedHashMap<Integer, String>();
		// A null map yields an empty map rather than null, so exeProcedure always receives a map.
		if(map == null){
			return newMap;
		}
		for(Map.Entry<String, Object> entry : map.entrySet()){
			// Keys must be decimal integers, e.g. {"1":"abc","3":"x"} becomes {1:"abc",3:"x"}; a
			// key such as "a" throws NumberFormatException, and values are stored as their
			// toString form.
			newMap.put(Integer.parseInt(entry.getKey()), entry.getValue().toString());
		}
		return newMap;
	}
	
	public String getProcedureName() {
		return procedureName;
	}

	public void setProcedureName(String procedureName) {
		this.procedureName = procedureName;
	}

	public DbDataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DbDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public Map<String, Object> getInMap() {
		return inMap;
	}

	/**
	 * The given map is kept as is, and evalParaBeforeExe later rewrites its values in place.
	 */
	public void setInMap(Map<String, Object> inMap) {
		this.inMap = inMap;
	}

	public Map<String, Object> getNameMap() {
		return nameMap;
	}

	public void setNameMap(Map<String, Object> nameMap) {
		this.nameMap = nameMap;
	}

	public Map<String, Object> getOutMap() {
		return outMap;
	}

	public void setOutMap(Map<String, Object> outMap) {
		this.outMap = outMap;
	}


}
