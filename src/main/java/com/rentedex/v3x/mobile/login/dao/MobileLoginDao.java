/*
 * Declares the data operations for per-account mobile login settings and their scope entries.
 * Settings are found and removed by account id; scope entries are found and removed by the
 * setting's own id.
 */
package com.rentedex.v3x.mobile.login.dao;

import com.rentedex.v3x.mobile.login.domain.MobileLogin;
import com.rentedex.v3x.mobile.login.domain.MobileLoginScope;

import java.util.List;
import java.util.Set;

public interface MobileLoginDao {
	public List<MobileLogin> getByAccountId(Long accountId);

	public void saveMobileLogin(MobileLogin mobilelogin);

	public void deleteByAccountId(Long accountId);

	/**
	 * Scope entries link to a setting through its id, not the account id, so deleting an account's
	 * settings leaves its scope rows until this setting id is also cleared.
	 */
	public List<MobileLoginScope> getScopeBymobileLoginId(Long mobileLoginId);

	public void saveScope(Set<MobileLoginScope> mobileLoginScope);

	public void deleteScopeBymobileLoginId(Long mobileLoginId);

}
