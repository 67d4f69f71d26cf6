/*
 * Reads and writes mobile login settings through the DAO and keeps them in a cache keyed by
 * account id. initialize builds the cache and preloads the group-wide setting, so it must run
 * before save, delete or isMobileLogin. isMobileLogin decides access from the group-wide setting.
 * If the switch is off or no setting exists, access is denied. If scope control is off, every
 * member is allowed. Otherwise the stored scope entries are resolved to members through
 * OrgManager, and the member id is matched against them.
 */
package com.rentedex.v3x.mobile.login.manager;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.mobile.login.dao.MobileLoginDao;
import com.rentedex.v3x.mobile.login.domain.MobileLogin;
import com.rentedex.v3x.mobile.login.domain.MobileLoginScope;

import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MobileLoginManagerImpl extends AbstractSystemInitializer implements MobileLoginManager {

	private static final Log log = LogFactory.getLog(MobileLoginManagerImpl.class);
	/**
	 * Null until initialize assigns it; every method that touches it would throw a
	 * NullPointerException before then.
	 */
	private CacheMap<Long, MobileLogin> MobileLoginCache = null;
	private MobileLoginDao mobileLoginDao;
	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setMobileLoginDao(MobileLoginDao mobileLoginDao) {
		this.mobileLoginDao = mobileLoginDao;
	}

	public void initialize() {
		long start = System.currentTimeMillis();

		CacheAccessable factory = CacheFactory.getInstance(MobileLoginManagerImpl.class);
		MobileLoginCache = factory.createMap("MobileLoginCache");
		// Only the group-wide setting is preloaded; other accounts enter the cache only through
		// saveMobileLogin.
		MobileLogin mobileLogin = getMobileLoginByAccountId(OrgConstants.GROUPID);
		if (mobileLogin != null) {
			MobileLoginCache.put(mobileLogin.getAccountId(), mobileLogin);
		}
		log.info("加载所有短信登录验证设置信息. " + "耗时: " + (System.currentTimeMillis() - start) + " MS");
	}

	/**
	 * 获取本单位的设置
	 * 
	 * @param accountId
	 * @return MobileLogin
	 */
	public MobileLogin getMobileLoginByAccountId(Long accountId) {
		List<MobileLogin> beans = mobileLoginDao.getByAccountId(accountId);
		MobileLogin bean = null;
		// Null or empty results give null. With several rows for one account, only the first is
		// used.
		if (beans != null && beans.size() > 0) {
			bean = beans.get(0);
			// The scope list is loaded and attached only when scope control is on; otherwise the
			// bean keeps whatever list it was loaded with.
			if (bean.getControlScope()) {
				// 获取所有人员的信息
				List<MobileLoginScope> scopes = mobileLoginDao.getScopeBymobileLoginId(bean.getId());
				bean.setMobileLoginScope(scopes);
			}
		}
		return bean;
	}

	/**
	 * 获取本单位手机登录开关是否打开
	 * 
	 * @param accountId
	 * @return boolean
	 */
	public boolean getMobileLoginSwitchByAccountId(Long accountId) {
		MobileLogin mobileLogin = this.getMobileLoginByAccountId(accountId);
		// A missing setting counts as switched off.
		if (mobileLogin != null && mobileLogin.getDefaultOn()) {
			return true;
		}
		return false;
	}

	/**
	 * 保存设置，事务型的。
	 * 
	 * @param mobileLogin
	 * @param mls
	 */
	public void saveMobileLogin(MobileLogin mobileLogin, Set<MobileLoginScope> mls) {
		mobileLoginDao.saveMobileLogin(mobileLogin);
		// Scope rows are written only when the switch and scope control are both on and a set was
		// passed; in every other case only the setting itself is saved.
		if (mobileLogin.getDefaultOn() && mobileLogin.getControlScope()) {
			if (mls != null) {
				mobileLoginDao.saveScope(mls);
			}
		}
		// 缓存最新信息
		MobileLoginCache.put(mobileLogin.getAccountId(), mobileLogin);
	}

	/**
	 * 删除设置，事务型的。
	 * 
	 * @param accountId
	 * @param mobileLoginId
	 */
	public void deleteMobileLogin(Long accountId, Long mobileLoginId) {
		// The two ids are not checked against each other, so the caller must pass the id of the
		// setting that belongs to this account.
		mobileLoginDao.deleteByAccountId(accountId);
		mobileLoginDao.deleteScopeBymobileLoginId(mobileLoginId);
		MobileLoginCache.remove(accountId);
	}

	/**
	 * 判断人员当前账户是否允许手机登录
	 * 
	 * @param memberId
	 * @throws BusinessException
	 */
	public boolean isMobileLogin(Long memberId) throws BusinessException {
		// On a cache miss the setting is read from the database, but the result is not put back
		// into the cache.
		MobileLogin mobileLogin = MobileLoginCache.get(OrgConstants.GROUPID);
		if (mobileLogin == null) {
			mobileLogin = getMobileLoginByAccountId(OrgConstants.GROUPID);
		}

		if (mobileLogin != null && mobileLogin.getDefaultOn()) {
			if (mobileLogin.getControlScope()) {
				// 获取本单位可以使用短信登录的人员
				List<MobileLoginScope> mlScope = mobileLogin.getMobileLoginScope();
				// Builds "type|id" pairs joined by commas. For example, two scopes (A, 5) and (B,
				// 7) give "A|5,B|7,", and the trailing comma is then cut to leave "A|5,B|7". An
				// empty scope list leaves the string empty.
				String entity = "";
				for (MobileLoginScope obj : mlScope) {
					entity += obj.getUserType() + "|" + obj.getUserId() + ",";
				}
				if (!"".equals(entity)) {
					entity = entity.substring(0, entity.length() - 1);
				}
				Set<V3xOrgMember> membersInScope = orgManager.getMembersByTypeAndIds(entity);
				// 判断登录人员是否在可以使用短信登录的范围内。
				if (membersInScope != null && membersInScope.size() > 0 && memberId != null) {
					for (V3xOrgMember ml : membersInScope) {
						if(memberId.equals(ml.getId())){
							return true;
						}
					}
				}
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
}
