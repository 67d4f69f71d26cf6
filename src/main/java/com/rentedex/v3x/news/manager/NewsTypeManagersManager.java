/*
 * Declares operations to read all news type manager records and to save a type's view and review
 * access settings.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.domain.NewsTypeManagers;

import java.util.List;

public interface NewsTypeManagersManager {

	public List<NewsTypeManagers> getAllNewsTypeManagers();
	
	public void saveAclByType(NewsType type , String[][] viewAcl, String reviewAcl);
	
	public void saveAclByTypeManager(NewsType type , String[] viewAcl, String reviewAcl);
}
