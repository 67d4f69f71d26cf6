/*
 * Holds shared constant codes for metadata records: type codes for a metadata versus an item,
 * reference flags, enable and system flags, switch direction strings, and two enums for category
 * and display style.
 */
package com.rentedex.v3x.common.metadata;

/**
 * 常量定义
 *
 */
public class Constants {
	// ///metadata.type
	/** 元数据 */
	public static final Integer METADATATYPE = 0;
	/** 元数据项 */
	public static final Integer METADATAITEMTYPE = 1;
	
	// ///引用
	public static final Integer METADATATIEM_ISREF_YES = 0;
	/** 非外部引用 */
	public static final Integer METADATAITEM_ISREF_NO = 1;
	// 类别
	public static enum METADATA_TYPE {
		/**
		 * Category of a metadata entry: free text or a fixed set of enumerated items.
		 */
		TEXT, ENUMERATION
	};
	// 展现类型
	public static enum METADATA_SHOW_TYPE {
		option, checkbox, radio
	};
	// ///////////////////枚举类metadata.item/////////////////////
	// 开关
	/** 可用 */
	public static final int METADATAITEM_SWITCH_ENABLE = 1;
	/** 不可用 */
	public static final int METADATAITEM_SWITCH_DISABLE = 0;
	/** 系统元素 */
	public static final int METADATAITEM_ISSYSTEM_YES = 1;
	/** 非系统元素 */
	public static final int METADATAITEM_ISSYSTEM_NO = 0;
	// 类型
	public static final String METADATAITEM_SWITCHTYPE_INPUT = "input";// 输入
	public static final String METADATAITEM_SWITCHTYPE_OUTPUT = "output";// 输出

}
