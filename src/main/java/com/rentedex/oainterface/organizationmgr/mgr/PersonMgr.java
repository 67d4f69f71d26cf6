/*
 * Each person operation is forwarded to the IOrganizationMgrProvider received at construction. An
 * existing person is located either by numeric id, wrapped as UpdateFlage_ID, or by login name,
 * wrapped as UpdateFlage_Name, so the provider can choose the lookup from the flag type. Create,
 * delete, enable/disable, password change and update all follow this pattern and return the
 * provider's result as is. The code-based methods at the end skip the system id and the flag, and
 * declare no checked exception.
 */
package com.rentedex.oainterface.organizationmgr.mgr;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;
import com.rentedex.oainterface.organizationmgr.IPersonInfoParam;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_All;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_ID;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_Name;

/**
 * 人员管理：按ID或登录名找到人员，交给组织机构管理接口
 */
public class PersonMgr {

	/**
	 * This provider is shared with the other managers created by OrganizationMgr.
	 */
	private final IOrganizationMgrProvider provider;

	public PersonMgr(IOrganizationMgrProvider aProvider) {
		this.provider = aProvider;
	}

	// 创建人员
	public long createPerson_All(long aSystemId, PersonInfoParam_All aPerson) throws OAInterfaceException {
		return provider.createPerson(aSystemId, aPerson);
	}

	// 删除人员
	public boolean deletePerson_byID(long aSystemId, long aPersonId) throws OAInterfaceException {
		return provider.deletePerson(aSystemId, new UpdateFlage_ID(aPersonId));
	}

	// 按登录名删除人员
	public boolean deletePerson_byLoginName(long aSystemId, String aLoginName) throws OAInterfaceException {
		// The login name travels in the same UpdateFlage_Name class that other managers use for
		// plain names, so the provider reads it from getName.
		return provider.deletePerson(aSystemId, new UpdateFlage_Name(aLoginName));
	}

	// 启用/停用人员
	public boolean setPersonIsAway_byID(long aSystemId, long aPersonId, boolean aIsAway) throws OAInterfaceException {
		return provider.setPersonIsAway(aSystemId, new UpdateFlage_ID(aPersonId), aIsAway);
	}

	// 按登录名启用/停用人员
	public boolean setPersonIsAway_byLoginName(long aSystemId, String aLoginName, boolean aIsAway) throws OAInterfaceException {
		return provider.setPersonIsAway(aSystemId, new UpdateFlage_Name(aLoginName), aIsAway);
	}

	// 修改人员口令
	public boolean setPersonPassword_byID(long aSystemId, long aPersonId, String aPassword) throws OAInterfaceException {
		// The password string is handed to the provider exactly as received. No check or
		// transformation happens in this class.
		return provider.setPersonPassword(aSystemId, new UpdateFlage_ID(aPersonId), aPassword);
	}

	// 按登录名修改人员口令
	public boolean setPersonPassword_byLoginName(long aSystemId, String aLoginName, String aPassword) throws OAInterfaceException {
		return provider.setPersonPassword(aSystemId, new UpdateFlage_Name(aLoginName), aPassword);
	}

	// 修改人员
	public boolean updatePerson_byID(long aSystemId, long aPersonId, IPersonInfoParam aPerson) throws OAInterfaceException {
		return provider.updatePerson(aSystemId, new UpdateFlage_ID(aPersonId), aPerson);
	}

	// 按登录名修改人员
	public boolean updatePerson_byLoginName(long aSystemId, String aLoginName, IPersonInfoParam aPerson) throws OAInterfaceException {
		return provider.updatePerson(aSystemId, new UpdateFlage_Name(aLoginName), aPerson);
	}

	// 按编码修改人员
	public boolean updatePersonByCode(String aCode, PersonInfoParam_All aPerson) {
		return provider.updatePersonByCode(aCode, aPerson);
	}

	// 按编码取人员
	public PersonInfoParam_All getPersonByCode(String aCode) {
		return provider.getPersonByCode(aCode);
	}

	// 按编码删除人员
	public boolean deletePerson(String aCode) {
		// This deletes by code through the provider method deletePersonByode. Unlike its
		// neighbours, this method's name carries no ByCode suffix.
		return provider.deletePersonByode(aCode);
	}
}
