package com.rentedex.v3x.common.thirdparty;

/**
 * 第三方接口可用状态的动态检查
 */
public interface ThirdpartyAccessCheck {
	
	/**
	 * 检查用户是否可用
	 * @param memberId
	 * @return
	 */
	boolean check(long memberId);
}
