package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

/** Gives and takes the roles of the current account (by role name) to and from members. */
public interface RoleManager {

	/** Gives the role to the members (ids separated by commas); those who hold it keep it. */
	void batchRole2Member(String roleName, String memberIds) throws BusinessException;

	/** Takes the role from the entity ("Member|id"). */
	void delRole2Entity(String roleName, String entity) throws BusinessException;
}
