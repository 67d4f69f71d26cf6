/*
 * Declares two save operations for a NewsType, one taking a two-dimensional string array with an
 * ACL type and one taking a manager list.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.v3x.news.domain.NewsType;

public interface NewsTypeManagersManager {
	
	public void saveAclByType(NewsType newsType, final String[][] typeAcls, final String aclType);
	
	public void saveAclByTypeManager(NewsType type, final String[] typeManagers, final String typeAdminsPower);
}
