/*
 * Reads, saves and deletes one account's login settings and answers whether a member may log in by
 * message. Saving takes the scope entries as a separate set, and only isMobileLogin declares
 * BusinessException.
 */
package com.rentedex.v3x.mobile.login.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.mobile.login.domain.MobileLogin;
import com.rentedex.v3x.mobile.login.domain.MobileLoginScope;

import java.util.Set;

/**
 * 短信登录设置
 */
public interface MobileLoginManager {

	public MobileLogin getMobileLoginByAccountId(Long accountId);

	public boolean getMobileLoginSwitchByAccountId(Long accountId);

	public void saveMobileLogin(MobileLogin mobileLogin, Set<MobileLoginScope> mls);

	public void deleteMobileLogin(Long accountId, Long mobileLoginId);

	public boolean isMobileLogin(Long memberId) throws BusinessException;
}
