/*
 * Declares lookups of organization records. It fetches the current user, single accounts,
 * departments, posts, levels and members by id, and a member by login name. It also lists all
 * accounts, or an account's departments, levels, members and posts. Every method except
 * getCurrentUser declares BusinessException.
 */
package com.rentedex.v3x.services.organization;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;

import java.util.List;

public interface OrganizationFactory {

	public User getCurrentUser();

	public V3xOrgAccount getAccountById(Long id) throws BusinessException;

	public V3xOrgDepartment getDepartmentById(Long id) throws BusinessException;

	public V3xOrgPost getPostById(Long id) throws BusinessException;

	public V3xOrgLevel getLevelById(Long id) throws BusinessException;

	public V3xOrgMember getMemberById(Long id) throws BusinessException;

	public V3xOrgMember getMemberByLoginName(String loginName) throws BusinessException;

	/**
	 * This is the only list method with no account id. The other four take the account whose
	 * records they list.
	 */
	public List<V3xOrgAccount> getAllAccounts() throws BusinessException;

	public List<V3xOrgDepartment> getAllDepartments(Long AccountId) throws BusinessException;

	public List<V3xOrgLevel> getAllLevels(Long AccountId) throws BusinessException;

	public List<V3xOrgMember> getAllMembers(Long AccountId) throws BusinessException;

	public List<V3xOrgPost> getAllPosts(Long AccountId) throws BusinessException;

}
