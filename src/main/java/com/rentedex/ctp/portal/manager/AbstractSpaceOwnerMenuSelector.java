package com.rentedex.ctp.portal.manager;

import java.util.List;
import java.util.Map;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.bo.MenuBO;

/** The menus that a module adds for the owner (manager) of a portal space. */
public abstract class AbstractSpaceOwnerMenuSelector {

	/** The module's menus for the space whose properties (id, type, …) are given. */
	public abstract List<MenuBO> getSpaceOwnerMenus(Map<String, Object> spaceProperties) throws BusinessException;
}
