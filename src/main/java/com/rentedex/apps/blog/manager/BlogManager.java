package com.rentedex.apps.blog.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * The blog of the members (bean <code>blogManager</code>). The blog application is not in the
 * tree, so no bean implements it; its caller, the outside interfaces' member creation, goes on
 * without a blog when the bean is absent.
 */
public interface BlogManager {

	/** Opens the blog of a new member of the account. */
	public void createEmployee(Long memberId, Long accountId) throws BusinessException;
}
