package com.rentedex.v3x.plugin.gccp.accountview.domain;

/**
 * 单位数据可见范围，GCCPOrgAccount 以列表携带；代码中未引用具体取值.
 */
public enum GCCPViewEnum {
}
