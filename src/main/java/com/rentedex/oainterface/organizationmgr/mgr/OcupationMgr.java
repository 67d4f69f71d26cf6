/*
 * Each position (岗位) operation is forwarded to the one IOrganizationMgrProvider given at
 * construction, and the provider's result comes back unchanged. Methods that target an existing
 * position first wrap the key in an update flag: UpdateFlage_ID for a numeric id, UpdateFlage_Name
 * for a name. One provider method per operation can then tell from the flag's type how to find the
 * position. The code-based methods pass the code string directly, take no system id and declare no
 * OAInterfaceException. No state is kept apart from the provider reference.
 */
package com.rentedex.oainterface.organizationmgr.mgr;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationmgr.IOcupationInfoParam;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.OcupationInfoParam_All;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_ID;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_Name;

/**
 * 岗位管理：按ID或名称找到岗位，交给组织机构管理接口
 */
public class OcupationMgr {

	/**
	 * This is the provider that OrganizationMgr also hands to its other managers, so every manager
	 * works against the same back end. It is never reassigned.
	 */
	private final IOrganizationMgrProvider provider;

	public OcupationMgr(IOrganizationMgrProvider aProvider) {
		this.provider = aProvider;
	}

	// 创建岗位
	public long createOcupation_All(long aSystemId, OcupationInfoParam_All aOcupation) throws OAInterfaceException {
		return provider.createOcupation(aSystemId, aOcupation);
	}

	// 删除岗位
	public boolean deleteOcupation_byID(long aSystemId, long aOcupationId) throws OAInterfaceException {
		// The id goes into an UpdateFlage_ID, so the provider's single deleteOcupation entry
		// selects by id. The byName variant below differs only in the flag type it builds.
		return provider.deleteOcupation(aSystemId, new UpdateFlage_ID(aOcupationId));
	}

	// 按名称删除岗位
	public boolean deleteOcupation_byName(long aSystemId, String aOcupationName) throws OAInterfaceException {
		return provider.deleteOcupation(aSystemId, new UpdateFlage_Name(aOcupationName));
	}

	// 启用/停用岗位
	public boolean setIsAway_byID(long aSystemId, long aOcupationId, boolean aIsAway) throws OAInterfaceException {
		// aIsAway is passed through untouched, and the same flag pattern applies as for delete and
		// update.
		return provider.setOcupationIsAway(aSystemId, new UpdateFlage_ID(aOcupationId), aIsAway);
	}

	// 按名称启用/停用岗位
	public boolean setIsAway_byName(long aSystemId, String aOcupationName, boolean aIsAway) throws OAInterfaceException {
		return provider.setOcupationIsAway(aSystemId, new UpdateFlage_Name(aOcupationName), aIsAway);
	}

	// 修改岗位
	public boolean updateOcupation_byID(long aSystemId, long aOcupationId, IOcupationInfoParam aOcupation) throws OAInterfaceException {
		return provider.updateOcupation(aSystemId, new UpdateFlage_ID(aOcupationId), aOcupation);
	}

	// 按名称修改岗位
	public boolean updateOcupation_byName(long aSystemId, String aOcupationName, IOcupationInfoParam aOcupation) throws OAInterfaceException {
		return provider.updateOcupation(aSystemId, new UpdateFlage_Name(aOcupationName), aOcupation);
	}

	// 按编码修改岗位
	public boolean updateOcupationByCode(String aCode, OcupationInfoParam_All aOcupation) {
		return provider.updateOcupationByCode(aCode, aOcupation);
	}

	// 按编码取岗位
	public OcupationInfoParam_All getOcupationByCode(String aCode) {
		return provider.getOcupationByCode(aCode);
	}

	// 按编码删除岗位
	public boolean deleteOcupationByCode(String aCode) {
		return provider.deleteOcupationByCode(aCode);
	}
}
