/*
 * Implements the mobile login data operations on the shared Hibernate base class. Each lookup is a
 * one-parameter HQL query run through findVarargs. Each delete is a bulk HQL statement run through
 * bulkUpdate, so no entities are loaded first.
 */
package com.rentedex.v3x.mobile.login.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.mobile.login.domain.MobileLogin;
import com.rentedex.v3x.mobile.login.domain.MobileLoginScope;

import java.util.List;
import java.util.Set;

public class MobileLoginDaoImpl extends BaseHibernateDao<Object> implements MobileLoginDao {

	public MobileLoginDaoImpl() {
	}

	/**
	 * 获取所有满足条件的记录
	 */
	public List<MobileLogin> getByAccountId(Long accountId) {
		// Returns every row for the account; an account with no settings yields an empty result
		// rather than an error.
		String hql = "from MobileLogin as data where data.accountId=? ";
		return findVarargs(hql, accountId);
	}

	/**
	 * @param mobileLogin
	 */
	public void saveMobileLogin(MobileLogin mobileLogin) {
		super.save(mobileLogin);
	}

	/**
	 * @param accountId
	 */
	public void deleteByAccountId(Long accountId) {
		// A bulk HQL delete runs straight in the database and does not cascade to MobileLoginScope
		// rows. Those are cleared separately by deleteScopeBymobileLoginId.
		String sql = "delete from MobileLogin as a where a.accountId=?";
		super.bulkUpdate(sql, null, accountId);
	}

	/**
	 * @param mobileLoginId
	 */
	public List<MobileLoginScope> getScopeBymobileLoginId(Long mobileLoginId) {
		String hql = "from MobileLoginScope as data where data.mobileLoginId=? ";
		return findVarargs(hql, mobileLoginId);
	}

	/**
	 * @param mobileLoginScope
	 */
	public void saveScope(Set<MobileLoginScope> mobileLoginScope) {
		// Hands the whole set to the base class saveAll in one call.
		super.saveAll(mobileLoginScope);
	}

	/**
	 * @param mobileLoginId
	 */
	public void deleteScopeBymobileLoginId(Long mobileLoginId) {
		String sql = "delete from MobileLoginScope as a where a.mobileLoginId=?";
		super.bulkUpdate(sql, null, mobileLoginId);
	}

}
