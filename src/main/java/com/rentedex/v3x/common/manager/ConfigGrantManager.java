package com.rentedex.v3x.common.manager;

/**
 * 表单授权或撤销
 *
 */
public interface ConfigGrantManager {
	
	/**
	 * 判断是否拥有指定权限
	 * @param resourceId
	 * @param memberId
	 * @param resourceType
	 * @param acl
	 * @return
	 */
	boolean hasConfigGrant(Long resourceId, Long memberId, String resourceType, String acl);
	
}
