/*
 * Integer codes 1, 2 and 3 marking a sync record as add, update or delete.
 */
package com.rentedex.apps.uc.util;

public class Constants {
	/** 新增 */
	public static final int SYN_TYPE_ADD = 1;
	/** 修改 */
	public static final int SYN_TYPE_UPDATE = 2;
	/** 删除 */
	public static final int SYN_TYPE_DELETE = 3;

}
