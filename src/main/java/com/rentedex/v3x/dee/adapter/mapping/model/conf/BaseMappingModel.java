/*
 * Describes one mapping model, made of an id, a name, an integer model type and a root
 * BaseRowMapping tree. toXML writes the three scalars as child tags and the row mapping as escaped
 * JSON inside a rowMapping tag. loadXML reads the same tags back and rebuilds the tree by parsing
 * that JSON into a BaseRowMapping. MappingConfig calls both methods once for each model in its
 * list.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.conf;

import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.dee.exception.DeeException;
import com.rentedex.v3x.dee.util.SpecialKeyUtil;
import com.rentedex.v3x.dee.util.XMLHandler;

import org.dom4j.Element;

/**
 * <pre>
 * 这里是对转换模型得基本定义<br/>
 * </pre>
 */
public class BaseMappingModel implements MappingModel{
	private static final long serialVersionUID = 1L;
	/**
	 * Tag name that MappingConfig.loadXML also uses to find each model element under
	 * mappingModels.
	 */
	public static String XML_TAG="Model";
	public static String ROW_MAPPING="rowMapping";
	
	private String id;
	private String modelName;
	
	private int modelType;
	
	
	/**
	 * Root of the row-mapping tree; nested rows hang off its children list, so the whole tree is
	 * written as one JSON value.
	 */
	private BaseRowMapping rowMapping;
	
	
	public BaseMappingModel() {
		
	}
	
	public BaseMappingModel(String id,String name,int modeType,BaseRowMapping rowMapping) {
		this.id=id;
		this.modelName=name;
		this.modelType=modeType;
		this.rowMapping=rowMapping;
		
	}
	
	/**
	 * Leaves rowMapping null, so toXML writes an empty rowMapping tag until setRowMapping is
	 * called.
	 */
	public BaseMappingModel(String id,String name,int modeType) {
		this.id=id;
		this.modelName=name;
		this.modelType=modeType;
		
	}
	
	/**
	 * Returns the same object as getBaseRowMapping, typed as the RowMapping interface;
	 * getBaseRowMapping exposes the concrete class with its setters.
	 */
	public RowMapping getRowMapping() {
		return rowMapping;
	}
	
	public BaseRowMapping getBaseRowMapping() {
		return rowMapping;
	}

	public int getModelType() {
		return modelType;
	}

	public String getModelName() {
		
		return modelName;
	}
	
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	
	public void setModelType(int modelType) {
		this.modelType = modelType;
	}
	
	public void setRowMapping(BaseRowMapping rowMapping) {
		this.rowMapping = rowMapping;
	}
	
	
	public String getId(){
		return id;
	}
	
	public void setId(String id){
		this.id=id;
	}

	@Override
	public String toXML() {
		StringBuilder retval = new StringBuilder();
        retval.append("<").append(XML_TAG).append(">");
        retval.append(XMLHandler.addTagValue("id", this.getId()));
        retval.append(XMLHandler.addTagValue("modelName", this.getModelName()));
        retval.append(XMLHandler.addTagValue("modelType", this.getModelType()));
        retval.append("<").append(ROW_MAPPING).append(">");
        // A null row mapping produces <rowMapping></rowMapping> with no text.
        if(this.getRowMapping()!=null){
        	retval.append(SpecialKeyUtil.escape(JSONUtil.toJSONString(this.getRowMapping())));
        }
        
        retval.append("</").append(ROW_MAPPING).append(">");
        retval.append("</").append(XML_TAG).append(">");
        return retval.toString();
	}

	@Override
	public void loadXML(Element node) throws DeeException {
		XMLHandler.checkNull(node);
        String modelName=XMLHandler.getNodeValue(XMLHandler.getChildNode(node, "modelName"));
        String type=XMLHandler.getNodeValue(XMLHandler.getChildNode(node, "modelType"));
        String id=XMLHandler.getNodeValue(XMLHandler.getChildNode(node, "id"));
        this.setId(id);
        this.setModelName(modelName);
        // modelType must be decimal text; otherwise Integer.parseInt throws NumberFormatException
        // after id and name were already set.
        this.setModelType(Integer.parseInt(type));
        Element rows=XMLHandler.getChildNode(node, ROW_MAPPING);
        String str = XMLHandler.getNodeValue(rows);
        // The parsed object replaces any earlier row mapping held by this model.
        this.rowMapping=JSONUtil.parseJSONString(str,BaseRowMapping.class);
	}
}
