package com.rentedex.v3x.common.thirdparty;

/**
 * 同A8系统的LoginName映射
 * 
 */
public interface ThirdpartyLoginNameMapper {
	/**
	 * 得到目标系统的LoginName
	 * @param a8LoginName A8系统的loginName
	 * @return
	 */
	public String getThirdpartyLoginName(String a8LoginName);
}
