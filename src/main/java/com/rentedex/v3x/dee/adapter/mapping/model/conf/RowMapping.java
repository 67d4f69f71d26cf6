package com.rentedex.v3x.dee.adapter.mapping.model.conf;

import java.io.Serializable;
import java.util.List;

/**
 * 映射项信息
 * <p/>
 * 包含以下信息:
 * 目标字段的信息:
 * 包括字段名称、数据类型、字段长度、字段精度、是否允许为空 
 * 源映射项的信息:
 * 包括字段名称、字段ID(比如column ID、xml节点路径)、字段数据存储类型、映射脚本内容或映射关系、映射脚本的描述
 * 
 */
public interface RowMapping extends Serializable{
    
	/**
	 * XML标签名
	 */
	public static String XML_TAG = "row";
	
	/**
     * 目标字段名称
     */
    String getTargetName() ;

    /**
     * 目标字段描述
     */
    String getTargetDesc() ;

    /**
     * 目标字段类型
     */
    String getTargetType() ;

    /**
     * 目标字段长度
     */
    int getTargetLength() ;

    /**
     * 目标字段精度
     */
    int getTargetPrecision() ;
    
    /**
     * 目标字段类型格式化
     */
    String getTargetFormat() ;

    /**
     * 目标节点是否可重复
     */
    boolean isRepeated() ;
    
    /**
     * 目标字段是否允许为空
     */
    boolean isCanSetNull();
    
    /**
     * 该节点属性对象队列
     * @return
     */
    List<MapppingAttribute> getTargetAttributes();
    
    /**
     * 该节点命名空间对象队列
     * @return
     */
    List<MappingNameSapce> getTargetNameSapces();

    /**
     * 目标节点对应的函数名称
     */
    String getTargetFunctionName() ;
    
    /**
     * 映射脚本内容
     */
    String getMappingValue();

    /**
     * 映射脚本的描述
     */
    String getMappingDesc() ;
    
    /**
     * 源字段名称
     */
    String getSourceName();
    
    /**
     * 源字段对应叶子元素节点ID
     */
    String getSourceID();
    
    /**
     * 此节点是否有子节点
     */
    boolean hasChild() ;
    
    /**
     * 获取命名空间的前缀
     * @return
     */
    String getPrefix();
    
    /**
     * 子节点对象队列
     */
    List<BaseRowMapping> getChildren();

    /**
     * 源字段数据存储类型
     * @see com.rentedex.v3x.dee.adapter.mapping.model.ModelType
     */
    int getSourceType() ;
    
    /**
     * 获取根据类型目标类别而定义的节点ID
     * @return
     */
    String getId();
    
    /**
     * 获取父节点ID
     * @return
     */
    String getpId();

    /**
     * 设置父节点ID
     * @param pId
     */
    void setpId(String pId) ;

    /**
     * 设置源字段ID
     * @param sourceID
     */
    void setSourceID(String sourceID);

    /**
     * 设置源字段数据类型
     * @param sourceType
     */
    void setSourceType(int sourceType);

    /**
     * 设置目标字段函数名
     * @param targetFunctionName
     */
    void setTargetFunctionName(String targetFunctionName);

    /**
     * 设置映射脚本内容
     * @param mappingValue
     */
    void setMappingValue(String mappingValue);

    /**
     * 设置映射脚本描述
     * @param mappingDesc
     */
    void setMappingDesc(String mappingDesc);
    
    /**
     * 设置源字段名称
     * @param sourceName
     */
    void setSourceName(String sourceName);
    
    /**
     * 此映射项是否是属性
     * @return
     */
    boolean isXmlVal();

    /**
     * 设置是否是属性
     * @param xmlVal
     */
    public void setXmlVal(boolean xmlVal);

}
