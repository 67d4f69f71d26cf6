package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

/** Gives roles to the people of the organization and takes them back (entities as "Member|id"). */
public interface RoleManager {

	/** Gives the role to the entities in the accounts they belong to. */
	public void batchRole2EntityToEntAccount(Long roleId, String entities) throws BusinessException;

	/** Gives the role (by name) to the members (ids "1,2"). */
	public void batchRole2Member(String roleName, String memberIds) throws BusinessException;

	/** Takes the role (by name) from the entities. */
	public void delRole2Entity(String roleName, String entities) throws BusinessException;
}
