/*
 * Reads the parameter metadata of a named SAP function through JCo and turns it into a flat list
 * of tree nodes for a checkbox tree, each node a map with id, pId, name and checked. getJcoParams
 * looks up the function and runs getJcoTableTree over its import, export and table parameter
 * lists. One running id counter passes through every call, so each generated node gets a unique
 * number above the fixed ids 0–8. createDefaultNode supplies those fixed group nodes, which the
 * generated nodes hang under. The static CHECKED_DEFULT flag is set by getJcoParams and copied
 * into every node created afterward, including nodes from the public createStructure*Node helpers.
 */
package com.rentedex.v3x.dee.adapter.sap.jco.plugin;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoListMetaData;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRecordMetaData;
import com.sap.conn.jco.JCoRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JcoFunctionSearch {
	//input output common
	public static String INPUT = "input";
	public static String OUTPUT = "output";
	public static String COMMON = "parameter";
	public static String STRUCTURE = "structure";
	public static String TABLE = "table";
	public static String SAP_PARAM = "sapParameters";
	
	//id
	private static int IN_OUT_ID = 0;
	private static int IN_ID = 1;
	private static int IN_COMMON_ID = 2;
	private static int IN_STRUC_ID = 3;
	private static int IN_TABLE_ID = 4;
	private static int OUT_ID = 5;
	private static int OUT_COMMON_ID = 6;
	private static int OUT_STRUC_ID = 7;
	private static int OUT_TABLE_ID = 8;
	
	/**
	 * Category selectors passed to getJcoTableTree to choose which metadata entries it keeps.
	 */
	public static String COMMON_INPUT = "commonInput";
	public static String COMMON_OUTPUT = "commonOutput";
	public static String STRUCTURE_INPUT = "structureInput";
	public static String STRUCTURE_OUTPUT = "structureOutput";
	
	/**
	 * Initial checked state written into every node; it is overwritten on each getJcoParams call
	 * and read by createNode, so the structure-node helpers reflect the last call's flag.
	 */
	private static boolean CHECKED_DEFULT = true;
	
	/**
	 * 获取sapFunction结构树
	 */
	public static synchronized Map<String, Object> getJcoParams(String host, String sysnr, String client, String userName,
			String password, String functionName, String language, boolean checked) throws Exception {
		// The JCo destination is looked up by this instance's getServerUrl value, so that name
		// must be known to JCo's destination provider; a function missing from the repository
		// raises an exception.
		DeeSapJco sapInstance = DeeSapJco.getInstance(host, sysnr, client, userName, password, language);
		JCoRepository repository = null;
        JCoDestination dest = null;
        JCoFunction function = null;
        dest = JCoDestinationManager.getDestination(sapInstance.getServerUrl());
        repository = dest.getRepository();
        function = repository.getFunction(functionName);
        if (null == function) {
        	throw new Exception("SAP function not found: " + functionName);
        }
        
        
        JCoListMetaData tableMetas = null;
        // Running id counter; each getJcoTableTree call returns the last id it handed out, and the
        // next call continues from it, so the first generated node is 11.
        int id = 10;
        List<Object> conmmonInputList = new ArrayList<Object>();
        List<Object> conmmonOutList = new ArrayList<Object>();
        List<Object> structureList = new ArrayList<Object>();
        List<Object> structureInputList = new ArrayList<Object>();
        List<Object> structureOutputList = new ArrayList<Object>();
        List<Object> tableListIn = new ArrayList<Object>();
        List<Object> tableListOut = new ArrayList<Object>();
        // Set before any node is built, so every node of this call gets the same checked value;
        // the method being synchronized keeps concurrent calls from interleaving here.
        CHECKED_DEFULT = checked;
        
        JCoParameterList paramList  = function.getImportParameterList();
        if(null != paramList){
        	tableMetas = paramList.getListMetaData();
        	if(null != tableMetas && tableMetas.getFieldCount()>0){
        		// The same import metadata is scanned twice: once for non-structure imports under
        		// the input parameter group (2), once for import structures under the input
        		// structure group (3).
        		id = getJcoTableTree(COMMON_INPUT,id,IN_COMMON_ID,conmmonInputList,tableMetas);
        		id = getJcoTableTree(STRUCTURE_INPUT,id,IN_STRUC_ID,structureInputList,tableMetas);
        	}
        }
        paramList  = function.getExportParameterList();  
        if(null != paramList){
        	tableMetas = paramList.getListMetaData();
        	if(null != tableMetas && tableMetas.getFieldCount()>0){
        		id = getJcoTableTree(COMMON_OUTPUT,id,OUT_COMMON_ID,conmmonOutList,tableMetas);
        		id = getJcoTableTree(STRUCTURE_OUTPUT,id,OUT_STRUC_ID,structureOutputList,tableMetas);
        	}
        }
        paramList  = function.getTableParameterList();
        if(null != paramList){
        	tableMetas = paramList.getListMetaData();
        	if(null != tableMetas && tableMetas.getFieldCount()>0){
                // Table parameters are emitted twice with fresh ids, once under the input table
                // group (4) and once under the output table group (8), so each table appears on
                // both sides.
                id = getJcoTableTree(TABLE,id,IN_TABLE_ID,tableListIn,tableMetas);
                id = getJcoTableTree(TABLE,id,OUT_TABLE_ID,tableListOut,tableMetas);
        	}
        }
        
        // Tree order is the eight fixed group nodes first, then input parameters, input structures
        // and input tables, then the output counterparts.
        List<Object> resultList = createDefaultNode();
        Map<String, Object> result = new HashMap<String, Object>();
        
        //结构
        structureList.addAll(structureInputList);
        structureList.addAll(structureOutputList);
        
        //sap result
        resultList.addAll(conmmonInputList);
        resultList.addAll(structureInputList);
        resultList.addAll(tableListIn);
        resultList.addAll(conmmonOutList);
        resultList.addAll(structureOutputList);
        resultList.addAll(tableListOut);
        
        // Besides the full tree under sapParameters, callers get the structures of both directions
        // and only the input copy of the tables.
        result.put(STRUCTURE,structureList);
        result.put(TABLE,tableListIn);
        result.put(SAP_PARAM, resultList);
        
        return result;

	}
	
	/**
	 * Appends to tableList one node for each metadata entry that matches tableType, parented to
	 * parentId, followed by one child node for each field of that entry's record metadata, and
	 * returns the last id used. Example: with id 10 and one matching structure of two fields, the
	 * structure gets 11, the fields get 12 and 13, and 13 is returned; with no match the id comes
	 * back unchanged.
	 */
	private static int getJcoTableTree(String tableType,int id,int parentId,List<Object> tableList,JCoListMetaData tableMetas) {
		int pid = parentId;
		Map<String, Object> tableMap = null;
		Map<String, Object> fieldMap = null;
		int metaFieldCount = tableMetas.getFieldCount();
		boolean toMatch = false;
		for (int i = 0; i < metaFieldCount; i++) {
			// For TABLE, non-table entries are dropped here; table entries fall through to the
			// last branch, which keeps them unless they are also structures.
			if(TABLE.equals(tableType) && !tableMetas.isTable(i)){
				toMatch = false;
			//结构
			}else if(STRUCTURE_INPUT.equals(tableType) || STRUCTURE_OUTPUT.equals(tableType)){
				toMatch = tableMetas.isStructure(i)?true:false;
				if(STRUCTURE_INPUT.equals(tableType)){
					toMatch = tableMetas.isImport(i)?toMatch:false;
				}
				if(STRUCTURE_OUTPUT.equals(tableType)){
					toMatch = tableMetas.isExport(i)?toMatch:false;
				}				
			}else{
				// plain parameters and tables: everything that is not a structure
				toMatch = tableMetas.isStructure(i)?false:true;
				// For commonInput and commonOutput the entry must also be an import or an export;
				// for TABLE no direction filter applies.
				if(COMMON_INPUT.equals(tableType)){
					toMatch = tableMetas.isImport(i)?toMatch:false;
				}
				if(COMMON_OUTPUT.equals(tableType)){
					toMatch = tableMetas.isExport(i)?toMatch:false;
				}
			}
			if(toMatch){
				tableMap = new HashMap<String, Object>();
				tableMap.put("pId", pid);
				tableMap.put("id", ++id);
				tableMap.put("name", tableMetas.getName(i));
				tableMap.put("checked", CHECKED_DEFULT);
				tableList.add(tableMap);
				
				// Entries without record metadata get no children; the others get one child for
				// each field, carrying its byte length and description.
				JCoRecordMetaData records = tableMetas.getRecordMetaData(i);
				if(null != records){
					int k = records.getFieldCount();
					for (int j = 0; j < k; j++) {
						fieldMap = new HashMap<String, Object>();
						fieldMap.put("nocheck", "false");
						fieldMap.put("checked", CHECKED_DEFULT);
						// Each field points at its parent's id, which is read before the counter
						// moves on.
						fieldMap.put("pId", tableMap.get("id"));
						fieldMap.put("id", ++id);
						fieldMap.put("name", records.getName(j));
						fieldMap.put("length", records.getByteLength(j));
						fieldMap.put("description", records.getDescription(j));
						tableList.add(fieldMap);
					}
				}
			}
			toMatch = false;
		}
		return id;
	}
	
	/**
	 * Builds the eight fixed group nodes: input (1) and output (5) under root 0, each with
	 * parameter, structure and table children (2–4 and 6–8).
	 */
	private static List<Object> createDefaultNode(){
		List<Object> list = new ArrayList<Object>();
		
		Map<String,Object> inputNode = createNode(IN_OUT_ID,IN_ID,INPUT);
		Map<String,Object> inputCommon = createNode(IN_ID,IN_COMMON_ID,COMMON);
		Map<String,Object> inputStructure = createNode(IN_ID,IN_STRUC_ID,STRUCTURE);
		Map<String,Object> inputTable = createNode(IN_ID,IN_TABLE_ID,TABLE);
		Map<String,Object> outputNode = createNode(IN_OUT_ID,OUT_ID,OUTPUT);
		Map<String,Object> outputCommon = createNode(OUT_ID,OUT_COMMON_ID,COMMON);
		Map<String,Object> outputStructure = createNode(OUT_ID,OUT_STRUC_ID,STRUCTURE);
		Map<String,Object> outputTable = createNode(OUT_ID,OUT_TABLE_ID,TABLE);
		
		list.add(inputNode);
		list.add(inputCommon);
		list.add(inputStructure);
		list.add(inputTable);
		list.add(outputNode);
		list.add(outputCommon);
		list.add(outputStructure);
		list.add(outputTable);
		return list;
	}
	
	/**
	 * Standalone input node that reuses the input structure group's id (3) under root 0; its
	 * checked value is whatever CHECKED_DEFULT holds at the time of the call.
	 */
	public static Map<String,Object> createStructureInputNode(){
		return createNode(IN_OUT_ID,IN_STRUC_ID,INPUT);
	}
	
	public static Map<String,Object> createStructureOutputNode(){
		return createNode(IN_OUT_ID,OUT_STRUC_ID,OUTPUT);
	}

	/**
	 * otherName starts as a copy of name.
	 */
	private static Map<String,Object> createNode(int pid,int id,String nodeName){
		Map<String,Object> node = new HashMap<String,Object>();
		node.put("pId", pid);
		node.put("id", id);
		node.put("name", nodeName);
		node.put("otherName", nodeName);
		node.put("checked", CHECKED_DEFULT);
		return node;
	}
}
