/*
 * Holds the settings for mapping one source field onto one target field: the target's name,
 * description, type, length, precision, format, null rule and function name, the mapping script
 * and its description, and the source field's name, ID and storage type. Every field is read and
 * written through plain getters and setters with no checks. toString builds a one-line summary and
 * turns a numeric target type into its DataTypeEnum text.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.conf;

import com.rentedex.v3x.dee.adapter.mapping.model.ModelType;
import com.rentedex.v3x.dee.enumUtil.DataTypeEnum;

import java.io.Serializable;

/**
 * 公共映射参数
 * @see RowMapping
 */
public class BasicParameterRowMapping implements Serializable {
	
	/**
	 * Kept fixed so that serialized instances stay readable by this class; changing it makes Java
	 * serialization reject streams written with the old value.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 目标字段名称
	 */
	private String targetName;
	
	/**
	 * 目标字段描述
	 */
	private String targetDesc;
	
	/**
	 * 目标字段类型
	 */
	private String targetType;
	
	/**
	 * 目标字段的长度
	 */
	private int targetLength;
	
	/**
	 * 目标字段的精度
	 */
	private int targetPrecision;
	
	/**
	 * 目标字段的类型格式化
	 */
	private String targetFormat;
	
	/**
	 * 目标字段是否允许为空
	 */
	private boolean canSetNull = true;
	
    /**
     * 目标节点对应的函数名称
     */
	private String targetFunctionName;
	
	/**
	 * 映射脚本内容
	 */
	private String mappingValue;

	/**
	 * 映射脚本的描述
	 */
	private String mappingDesc;
	
	/**
	 * 源字段名称--叶子元素名
	 */
	private String sourceName;
	
	/**
	 * 源字段对应叶子元素节点ID--比如column ID、xml节点路径
	 */
	private String sourceID;
	
	/**
	 * 源字段数据存储类型
	 * @see com.rentedex.v3x.dee.adapter.mapping.model.ModelType
	 */
	private int sourceType = ModelType.none.getType();

	/**
	 * 目标地址类型
	 */
	private int targetProtocolType;

	/**
	 * Starts as ModelType.none.getType(), so a row whose source type was never set reports the
	 * none type rather than 0.
	 */
	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * Has no explicit default, so it reads 0 until set, and toString leaves it out.
	 */
	public int getTargetProtocolType() {
		return targetProtocolType;
	}

	public void setTargetProtocolType(int targetProtocolType) {
		this.targetProtocolType = targetProtocolType;
	}

	public String getTargetName() {
		return targetName;
	}

	public String getTargetDesc() {
		return targetDesc;
	}

	public String getTargetType() {
		return targetType;
	}

	public int getTargetLength() {
		return targetLength;
	}

	public int getTargetPrecision() {
		return targetPrecision;
	}

	public String getTargetFormat() {
		return targetFormat;
	}

	/**
	 * Returns true unless setCanSetNull(false) was called, because the field starts as true.
	 */
	public boolean isCanSetNull() {
		return canSetNull;
	}

	public String getTargetFunctionName() {
		return targetFunctionName;
	}

	public String getMappingValue() {
		return mappingValue;
	}

	public String getMappingDesc() {
		return mappingDesc;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getSourceID() {
		return sourceID;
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

	public void setCanSetNull(boolean canSetNull) {
		this.canSetNull = canSetNull;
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
	
	@Override
	public String toString()
	{
		
		// Fields are appended in a fixed order, each followed by a comma, so the text closes with
		// ",]"; description, format, null rule, function name, mapping description and protocol
		// type are not included.
		StringBuilder buf = new StringBuilder("[");
		buf.append("targetName:").append(this.getTargetName()).append(",");
		try{
			// A numeric target type is shown by its DataTypeEnum text, e.g. "12" goes to
			// DataTypeEnum.getText(12); a null or non-numeric value such as "VARCHAR" makes
			// parseInt throw, and the catch prints the raw string instead, giving
			// "targetType:VARCHAR,".
			int key = Integer.parseInt(this.getTargetType());
			buf.append("targetType:").append(DataTypeEnum.getText(key)).append(",");
		}catch (Exception e) {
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
