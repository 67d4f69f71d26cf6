/*
 * Describes one node of a target row mapping. It records what the target field is (name, type
 * code, length, precision, format, attributes, namespaces) and where its value comes from (source
 * id, name and type, a mapping value or a function name). Nodes nest through the children list,
 * forming the tree that BaseMappingModel stores as one JSON value. The list setters append to
 * lists created at construction instead of replacing them. toString prints a one-line summary that
 * resolves numeric type codes through DataTypeEnum.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.conf;

import com.rentedex.v3x.dee.adapter.mapping.model.ModelType;
import com.rentedex.v3x.dee.enumUtil.DataTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class BaseRowMapping implements RowMapping {

	private static final long serialVersionUID = 1L;

	public static String ATTRIBUTES = "attributes";
	public static String NAMESPACES = "nameSapces";
	public static String CHILDRENS = "childrens";

	private String id;

	/**
	 * Parent node id, held as plain data; no method here compares it with the children list.
	 */
	private String pId;

	private String targetName;

	private String targetDesc;

	// 是原始按照 com.rentedex.v3x.dee.enumUtil.DataTypeEnum中的数值存储
	private String targetType;

	/**
	 * Defaults to 0 when never set, including when the field is absent from parsed JSON.
	 */
	private int targetLength;

	/**
	 * Same default as targetLength: 0 unless set.
	 */
	private int targetPrecision;

	// 这里是日期格式,默认为null
	private String targetFormat;
	// 目标字段是否重复，默认为false
	private boolean isRepeated = false;
	// 目标字段是否可以设置为null,默认为true
	private boolean canSetNull = true;

	//目标属性
	private List<MapppingAttribute> targetAttributes = new ArrayList<MapppingAttribute>();
	//命名空间
	private List<MappingNameSapce> targetNameSapces = new ArrayList<MappingNameSapce>();
	private String targetFunctionName;

	private String mappingValue;

	private String mappingDesc;

	private String sourceName;

	private String sourceID;

	private String prefix;
	
	private String location;
	private boolean xmlVal=false;

	public boolean isXmlVal() {
		return xmlVal;
	}

	public void setXmlVal(boolean xmlVal) {
		this.xmlVal = xmlVal;
	}

	public String getLocation() {
		return location;
	}


	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return the pId
	 */
	public String getpId() {
		return pId;
	}

	/**
	 * @param pId
	 *            the pId to set
	 */
	public void setpId(String pId) {
		this.pId = pId;
	}

	/**
	 * @return the sourceType
	 */
	public int getSourceType() {
		return sourceType;
	}

	/**
	 * @param sourceType
	 *            the sourceType to set
	 */
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * Defaults to the type value of ModelType.none, which is 0, until a source type is assigned.
	 */
	private int sourceType =ModelType.none.getType();

	/**
	 * children starts as an empty list, so this stays false until a child is added through
	 * addChildren or setChildren.
	 */
	public boolean hasChild() {
		if (children != null && children.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Created empty at construction so addChildren and setChildren can append without a null
	 * check.
	 */
	private List<BaseRowMapping> children = new ArrayList<BaseRowMapping>();

	/**
	 * @return the children
	 */
	public List<BaseRowMapping> getChildren() {
		return children;
	}

	/**
	 * @return the targetName
	 */
	public String getTargetName() {
		return targetName;
	}

	/**
	 * @return the targetDesc
	 */
	public String getTargetDesc() {
		return targetDesc;
	}

	/**
	 * @return the targetType
	 */
	public String getTargetType() {
		return targetType;
	}

	/**
	 * @return the targetLength
	 */
	public int getTargetLength() {
		return targetLength;
	}

	/**
	 * @return the targetPrecision
	 */
	public int getTargetPrecision() {
		return targetPrecision;
	}

	/**
	 * @return the targetFormat
	 */
	public String getTargetFormat() {
		return targetFormat;
	}

	/**
	 * @return the isRepeated
	 */
	public boolean isRepeated() {
		return isRepeated;
	}

	/**
	 * @return the canSetNull
	 */
	public boolean isCanSetNull() {
		return canSetNull;
	}

	/**
	 * @return the targetAttributes
	 */
	public List<MapppingAttribute> getTargetAttributes() {
		return targetAttributes;
	}

	/**
	 * @return the targetNameSapces
	 */
	public List<MappingNameSapce> getTargetNameSapces() {
		return targetNameSapces;
	}

	/**
	 * @return the targetFunctionName
	 */
	public String getTargetFunctionName() {
		return targetFunctionName;
	}

	/**
	 * @return the mappingValue
	 */
	public String getMappingValue() {
		return mappingValue;
	}

	/**
	 * @return the mappingDesc
	 */
	public String getMappingDesc() {
		return mappingDesc;
	}

	/**
	 * @return the sourceName
	 */
	public String getSourceName() {
		return sourceName;
	}

	/**
	 * @return the sourceID
	 */
	public String getSourceID() {
		return sourceID;
	}

	/**
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @param prefix
	 *            the prefix to set
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Appends rather than replaces: calling it with [a] and then [b] leaves children as [a, b];
	 * passing null makes ArrayList.addAll throw NullPointerException.
	 */
	public void setChildren(List<BaseRowMapping> childrens) {
		this.children.addAll(childrens);
	}

	public void addChildren(BaseRowMapping children) {
		this.children.add(children);
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public void setTargetDesc(String targetDesc) {
		this.targetDesc = targetDesc;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public void setTargetLength(int targetLength) {
		this.targetLength = targetLength;
	}

	public void setTargetPrecision(int targetPrecision) {
		this.targetPrecision = targetPrecision;
	}

	public void setTargetFormat(String targetFormat) {
		this.targetFormat = targetFormat;
	}

	public void setRepeated(boolean isRepeated) {
		this.isRepeated = isRepeated;
	}

	public void setCanSetNull(boolean canSetNull) {
		this.canSetNull = canSetNull;
	}

	/**
	 * Appends to the existing list like setChildren, so repeated calls accumulate attributes.
	 */
	public void setTargetAttributes(List<MapppingAttribute> targetAttributes) {
		this.targetAttributes.addAll(targetAttributes);
	}

	/**
	 * Appends as well; earlier namespaces stay in the list.
	 */
	public void setTargetNameSapces(List<MappingNameSapce> targetNameSapces) {
		this.targetNameSapces.addAll(targetNameSapces);
	}

	public void addTargetAttribute(MapppingAttribute targetAttribute) {
		this.targetAttributes.add(targetAttribute);
	}

	public void addTargetNameSapce(MappingNameSapce targetNameSapce) {
		this.targetNameSapces.add(targetNameSapce);
	}

	public void setTargetFunctionName(String targetFunctionName) {
		this.targetFunctionName = targetFunctionName;
	}

	public void setMappingValue(String mappingValue) {
		this.mappingValue = mappingValue;
	}

	public void setMappingDesc(String mappingDesc) {
		this.mappingDesc = mappingDesc;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setSourceID(String sourceID) {
		this.sourceID = sourceID;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Fields print in this order: targetName, targetType, targetLength, targetPrecision,
	 * mappingValue, sourceID, sourceName, sourceType. Example: targetName "f", targetType "x", no
	 * other fields set gives
	 * [targetName:f,targetType:x,targetLength:0,targetPrecision:0,mappingValue:null,sourceID:null,sourceName:null,sourceType:0,],
	 * ending in ",]" because each field appends a trailing comma.
	 */
	public String toString() {
		StringBuilder buf = new StringBuilder("[");
		buf.append("targetName:").append(this.getTargetName()).append(",");
		try {
			// A numeric code is shown as its DataTypeEnum text; a null targetType also reaches the
			// catch, since Integer.parseInt(null) throws NumberFormatException, and is printed as
			// null.
			int key = Integer.parseInt(this.getTargetType());
			buf.append("targetType:").append(DataTypeEnum.getText(key)).append(",");
		} catch (Exception e) {
			// 非数值类型时直接输出原值
			buf.append("targetType:").append(this.getTargetType()).append(",");
		}

		buf.append("targetLength:").append(this.getTargetLength()).append(",");
		buf.append("targetPrecision:").append(this.getTargetPrecision()).append(",");
		buf.append("mappingValue:").append(this.getMappingValue()).append(",");
		buf.append("sourceID:").append(this.getSourceID()).append(",");
		buf.append("sourceName:").append(this.getSourceName()).append(",");
		buf.append("sourceType:").append(this.getSourceType()).append(",");
		buf.append("]");
		return buf.toString();
	}
}
