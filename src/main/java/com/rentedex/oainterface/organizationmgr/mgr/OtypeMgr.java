/*
 * Each duty level (职务级别) operation is forwarded to the one IOrganizationMgrProvider passed in at
 * construction. Calls on an existing level first wrap its key in UpdateFlage_ID for an id or
 * UpdateFlage_Name for a name, and the provider picks the lookup from the flag type. Creation
 * passes the level parameters as given and returns the provider's long result unchanged. The
 * boolean results and any OAInterfaceException also come straight from the provider.
 */
package com.rentedex.oainterface.organizationmgr.mgr;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;
import com.rentedex.oainterface.organizationmgr.IOtypeInfoParam;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_ID;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_Name;

/**
 * 职务级别管理：按ID或名称找到职务级别，交给组织机构管理接口
 */
public class OtypeMgr {

	/**
	 * This is the same provider instance the sibling managers receive when OrganizationMgr builds
	 * them.
	 */
	private final IOrganizationMgrProvider provider;

	public OtypeMgr(IOrganizationMgrProvider aProvider) {
		this.provider = aProvider;
	}

	// 创建职务级别
	public long createOtype_All(long aSystemId, IOtypeInfoParam aOtype) throws OAInterfaceException {
		return provider.createOtype(aSystemId, aOtype);
	}

	// 删除职务级别
	public boolean deleteOtype_byID(long aSystemId, long aOtypeId) throws OAInterfaceException {
		// Delete, enable/disable and update each have an id form and a name form; the only
		// difference between them is the flag class built here.
		return provider.deleteOtype(aSystemId, new UpdateFlage_ID(aOtypeId));
	}

	// 按名称删除职务级别
	public boolean deleteOtype_byName(long aSystemId, String aOtypeName) throws OAInterfaceException {
		return provider.deleteOtype(aSystemId, new UpdateFlage_Name(aOtypeName));
	}

	// 启用/停用职务级别
	public boolean setIsAway_byID(long aSystemId, long aOtypeId, boolean aIsAway) throws OAInterfaceException {
		return provider.setOtypeIsAway(aSystemId, new UpdateFlage_ID(aOtypeId), aIsAway);
	}

	// 按名称启用/停用职务级别
	public boolean setIsAway_byName(long aSystemId, String aOtypeName, boolean aIsAway) throws OAInterfaceException {
		return provider.setOtypeIsAway(aSystemId, new UpdateFlage_Name(aOtypeName), aIsAway);
	}

	// 修改职务级别
	public boolean updateOtype_byID(long aSystemId, long aOtypeId, IOtypeInfoParam aOtype) throws OAInterfaceException {
		return provider.updateOtype(aSystemId, new UpdateFlage_ID(aOtypeId), aOtype);
	}

	// 按名称修改职务级别
	public boolean updateOtype_byName(long aSystemId, String aOtypeName, IOtypeInfoParam aOtype) throws OAInterfaceException {
		return provider.updateOtype(aSystemId, new UpdateFlage_Name(aOtypeName), aOtype);
	}
}
