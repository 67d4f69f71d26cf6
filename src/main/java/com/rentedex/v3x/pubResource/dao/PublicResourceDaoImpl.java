/*
 * HQL reads of PublicResource, ordered by type and then name. Most are limited to the login
 * account, which is read from CurrentUser at each call, so those need a current user. Delete, get
 * and update pass straight through to the base DAO.
 */
package com.rentedex.v3x.pubResource.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.pubResource.domain.PublicResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The public resources (entity PublicResource). */
public class PublicResourceDaoImpl extends BaseHibernateDao<PublicResource> implements PublicResourceDao {

	public List list() {
		// Not limited to any account: it returns the resources of every account.
		return find("from PublicResource r order by r.type, r.name", -1, -1, null, new Object[0]);
	}

	/** The resources of the current member's login account. */
	public List listByDomainId() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", CurrentUser.get().getLoginAccount());
		return find("from PublicResource r where r.accountId=:accountId order by r.type, r.name", -1, -1, params, new Object[0]);
	}

	/** One page (the current pagination) of the resources of the login account. */
	public List listForPage() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", CurrentUser.get().getLoginAccount());
		return find("from PublicResource r where r.accountId=:accountId order by r.type, r.name", params, new Object[0]);
	}

	/**
	 * Deletes one id at a time. A null element throws NullPointerException at longValue, after the
	 * earlier ids have been deleted.
	 */
	public void delete(Long[] ids) {
		for (Long id : ids) {
			delete(id.longValue());
		}
	}

	public PublicResource findByPrimaryKey(Long pk) {
		return get(pk);
	}

	public void update(PublicResource resource) {
		super.update(resource);
	}

	/** The resources of the type in the login account. */
	public List findByType(String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("accountId", CurrentUser.get().getLoginAccount());
		// Ordered by name only, since every row shares the given type.
		return find("from PublicResource r where r.type=:type and r.accountId=:accountId order by r.name", -1, -1, params, new Object[0]);
	}
}
