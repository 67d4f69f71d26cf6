/*
 * Declares permission operations: lookup, add, update and delete of Permission records by label
 * and category, plus queries returning action lists, action maps and allowed-action checks; most
 * methods are scoped by an account id.
 */
package com.rentedex.v3x.common.permission.manager;

import com.rentedex.v3x.common.permission.domain.Permission;
import com.rentedex.v3x.config.domain.ConfigItem;

import java.util.List;
import java.util.Map;

public interface PermissionManager {
	List<Permission> getPermissionsByCategory( String category, long accountId);

	void addPermission(Permission permission,long accountId) ;

	void updatePermission(Permission permission, String oldLabel,
			String category, long accountId);

	void deletePermission(String label, String category, long accountId);

	Permission getPermission(String label, String category,long accountId);

	void deletePermission(Long id) ;
	
	Boolean isActionAllowed(Long accountId,String action);

	/**
	 * Overloaded with the three- and four-argument getActionList forms; this one takes a boxed
	 * Long account id and returns a single String rather than a List.
	 */
	String getActionList(Long accountId,String type) ;

	String getActionStringList(String type,String category, String code, long accountId) ;
	
	Map<String,List<String>> getActionMap(String config, String applicationSubCategory, long accountId);

	List<String> getActionList(String category,String subcategory, String code,long accountId);

	List<String> getActionList(String config, String applicationSubCategory,long accountId);

	Boolean updateIsRef(final ConfigItem configItem, String type, String configCategoryKey, Integer flag, long accountId);

	
	/**
	 * Returns primitive boolean, unlike the two-argument form that returns Boolean.
	 */
	boolean isActionAllowed(String category,String subcategory, String code, long accountId);
	
	public List<String> getRequiredOpinionPermissions(String config, Long accountId);

}
