package com.rentedex.ctp.common.permission.manager;

import com.rentedex.ctp.common.permission.bo.Permission;

/** The node permissions (policies) of the flows, by category (an EnumNameEnum name) and name. */
public interface PermissionManager {

	/** The permission, or null. */
	Permission getPermission(String category, String name, Long accountId);
}
