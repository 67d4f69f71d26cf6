/*
 * Shared metadata codes: type and item-category numbers, integer pairs for the reference, enable
 * and system flags, input/output switch strings, and the kinds and display forms of metadata.
 */
package com.rentedex.v3x.common.metadata;

public class Constants {

	/**
	 * 元数据类型
	 */
	public static final Integer METADATATYPE = 0;

	/**
	 * 元数据Item类别
	 */
	public static final Integer METADATAITEMTYPE = 1;

	/**
	 * 元数据是否被关联
	 */
	public static final Integer METADATATIEM_ISREF_YES = 0;

	public static final Integer METADATAITEM_ISREF_NO = 1;

	/**
	 * 元数据是否启用
	 */
	public static final int METADATAITEM_SWITCH_ENABLE = 1;

	public static final int METADATAITEM_SWITCH_DISABLE = 0;

	/**
	 * 是否系统级
	 */
	public static final int METADATAITEM_ISSYSTEM_YES = 1;

	public static final int METADATAITEM_ISSYSTEM_NO = 0;

	/**
	 * 接收
	 */
	public static final String METADATAITEM_SWITCHTYPE_INPUT = "input";

	/**
	 * 发送
	 */
	public static final String METADATAITEM_SWITCHTYPE_OUTPUT = "output";

	/**
	 * Declaration order sets each constant's ordinal: TEXT is 0 and ENUMERATION is 1.
	 */
	public enum METADATA_TYPE {
		TEXT, ENUMERATION
	}

	public enum METADATA_SHOW_TYPE {
		option, checkbox, radio
	}
}
