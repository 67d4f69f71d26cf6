/*
 * Contract for other applications to look up bulletin boards by id, group, account or space type,
 * list the boards a member may publish to, check manager and reading rights, page through boards
 * and bulletins, and publish a bulletin. Every method except the four-argument
 * findAccountBulletinTypesCanIssue declares BusinessException.
 */
package com.rentedex.apps.bulletin.api;

import com.rentedex.apps.bulletin.bo.BulDataBO;
import com.rentedex.apps.bulletin.bo.BulTypeBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

/** What other applications ask of the bulletins (bean bulletinApi): boards, publishing, reading rights. */
public interface BulletinApi {
	BulTypeBO getBulletinType(Long id) throws BusinessException;

	List<BulTypeBO> findAllBulletinTypes() throws BusinessException;

	List<BulTypeBO> findAllCustomBulletinTypes() throws BusinessException;

	List<BulTypeBO> findGroupBulletinTypes() throws BusinessException;

	List<BulTypeBO> findAccountBulletinTypes(Long accountId) throws BusinessException;

	List<BulTypeBO> findCustomTypesByAccountId(Long accountId, Integer spaceType) throws BusinessException;

	List<BulTypeBO> findAllBulletinTypesCanIssue(Long memberId) throws BusinessException;

	List<BulTypeBO> findGroupBulletinTypesCanIssue(Long memberId) throws BusinessException;

	List<BulTypeBO> findAccountBulletinTypesCanIssue(Long memberId, Long accountId) throws BusinessException;

	/**
	 * This overload takes the space type as a String, not as an Integer the way
	 * findCustomTypesByAccountId does, and it declares no checked exception.
	 */
	List<BulTypeBO> findAccountBulletinTypesCanIssue(Long memberId, Long accountId, String spaceType);

	boolean isBulTypeManager(Long typeId, Long memberId) throws BusinessException;

	/** Publishes a bulletin at once and tells the members of its scope; answers its id. */
	Long issueBulletinData(BulletinDataParam bulletinDataParam) throws BusinessException;

	boolean checkScope(Long memberId, Long dataId) throws BusinessException;

	/**
	 * fi carries paging; condition, value1 and value2 are passed through as a filter for the
	 * implementation to interpret.
	 */
	List<BulTypeBO> findBulletinTypesByAccountId(FlipInfo fi, Long accountId, String condition, String value1,
			String value2) throws BusinessException;

	List<BulDataBO> findBulletinDatasByTypeId(FlipInfo fi, Long memberId, Long typeId, String condition,
			String value1, String value2) throws BusinessException;
}
