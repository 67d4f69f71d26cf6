/*
 * Thin front for department operations on an IOrganizationMgrProvider. Each method wraps its
 * lookup arguments in an update-flag object and returns the provider's result unchanged.
 * UpdateFlage_ID is used for a numeric ID, and UpdateFlage_Department for a name, a
 * parent-and-name pair, or a path. The system ID is passed on in every call except the three
 * code-based ones, which also do not declare OAInterfaceException. No method checks its input, and
 * provider exceptions pass straight to the caller.
 */
package com.rentedex.oainterface.organizationmgr.mgr;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationmgr.IDepartmentInfoParam;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_All;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_Department;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_ID;

/**
 * 部门管理：按ID、名称、上级部门与名称或部门路径找到部门，交给组织机构管理接口
 */
public class DepartmentMgr {

	/**
	 * Set once by the constructor; every method forwards to this provider.
	 */
	private final IOrganizationMgrProvider provider;

	public DepartmentMgr(IOrganizationMgrProvider aProvider) {
		this.provider = aProvider;
	}

	// 创建部门
	public long createDepartment_All(long aSystemId, DepartmentInfoParam_All aDepartment) throws OAInterfaceException {
		// Creation takes only the full variant, while the update methods accept any
		// IDepartmentInfoParam.
		return provider.createDepartment(aSystemId, aDepartment);
	}

	// 删除部门
	public boolean deleteDepartment_byID(long aSystemId, long aDepartmentId) throws OAInterfaceException {
		return provider.deleteDepartment(aSystemId, new UpdateFlage_ID(aDepartmentId));
	}

	// 删除单位下的部门
	public boolean deleteDepartment_byName(long aSystemId, String aDepartmentName) throws OAInterfaceException {
		// A bare name goes to the single-String flag constructor, with no parent given.
		return provider.deleteDepartment(aSystemId, new UpdateFlage_Department(aDepartmentName));
	}

	// 删除上级部门下的部门
	public boolean deleteDepartment_byName(long aSystemId, String aDepartmentName, String aParentDepartmentName) throws OAInterfaceException {
		// Argument order swaps here: the method takes the department name first, but
		// UpdateFlage_Department receives the parent first and then the name. The three-argument
		// setIsAway_byName does the same.
		return provider.deleteDepartment(aSystemId, new UpdateFlage_Department(aParentDepartmentName, aDepartmentName));
	}

	// 按部门路径删除部门
	public boolean deleteDepartment_byNameArray(long aSystemId, String[] aDepartmentName) throws OAInterfaceException {
		// This is the String[] overload of UpdateFlage_Department, distinct from the single-name
		// form. A one-element path such as {"Sales"} therefore goes through the path form, not
		// through deleteDepartment_byName.
		return provider.deleteDepartment(aSystemId, new UpdateFlage_Department(aDepartmentName));
	}

	// 移动部门
	public boolean moveDepartment_byID(long aSystemId, long aDepartmentId, long aTargetDepartmentId) throws OAInterfaceException {
		// Both the moved department and the target are given as IDs, each wrapped in its own flag.
		return provider.moveDepartment(aSystemId, new UpdateFlage_ID(aDepartmentId), new UpdateFlage_ID(aTargetDepartmentId));
	}

	// 按名称移动部门
	public boolean moveDepartment_byName(long aSystemId, String aDepartmentName, String aTargetDepartmentName) throws OAInterfaceException {
		// Both ends are looked up by bare name.
		return provider.moveDepartment(aSystemId, new UpdateFlage_Department(aDepartmentName), new UpdateFlage_Department(aTargetDepartmentName));
	}

	// 按部门路径移动部门
	public boolean moveDepartment_byName(long aSystemId, String[] aDepartmentName, String[] aTargetDepartmentName) throws OAInterfaceException {
		// Overloads the String version by parameter type: string arguments select the name form,
		// and arrays select the path form.
		return provider.moveDepartment(aSystemId, new UpdateFlage_Department(aDepartmentName), new UpdateFlage_Department(aTargetDepartmentName));
	}

	// 启用/停用部门
	public boolean setIsAway_byID(long aSystemId, long aDepartmentId, boolean aIsAway) throws OAInterfaceException {
		// The flag is handed on unchanged; this class does not interpret true or false.
		return provider.setDepartmentIsAway(aSystemId, new UpdateFlage_ID(aDepartmentId), aIsAway);
	}

	// 启用/停用单位下的部门
	public boolean setIsAway_byName(long aSystemId, String aDepartmentName, boolean aIsAway) throws OAInterfaceException {
		return provider.setDepartmentIsAway(aSystemId, new UpdateFlage_Department(aDepartmentName), aIsAway);
	}

	// 启用/停用上级部门下的部门
	public boolean setIsAway_byName(long aSystemId, String aDepartmentName, String aParentDepartmentName, boolean aIsAway) throws OAInterfaceException {
		// Parent is passed first to the flag, as in the three-argument delete.
		return provider.setDepartmentIsAway(aSystemId, new UpdateFlage_Department(aParentDepartmentName, aDepartmentName), aIsAway);
	}

	// 按部门路径启用/停用部门
	public boolean setIsAway_byNameArray(long aSystemId, String[] aDepartmentName, boolean aIsAway) throws OAInterfaceException {
		return provider.setDepartmentIsAway(aSystemId, new UpdateFlage_Department(aDepartmentName), aIsAway);
	}

	// 修改部门
	public boolean updateDepartment_byID(long aSystemId, long aDepartmentId, IDepartmentInfoParam aDepartment) throws OAInterfaceException {
		// Accepts any IDepartmentInfoParam, so either the common or the full variant can be
		// passed.
		return provider.updateDepartment(aSystemId, new UpdateFlage_ID(aDepartmentId), aDepartment);
	}

	// 按部门路径修改部门
	public boolean updateDepartment_byNameArray(long aSystemId, String[] aDepartmentName, IDepartmentInfoParam aDepartment) throws OAInterfaceException {
		return provider.updateDepartment(aSystemId, new UpdateFlage_Department(aDepartmentName), aDepartment);
	}

	// 按编码修改部门
	public boolean updateDepartmentByCode(String aCode, DepartmentInfoParam_All aDepartment) {
		// Finds the department by code alone, with no system ID, and takes only the full variant.
		return provider.updateDepartmentByCode(aCode, aDepartment);
	}

	// 按编码取部门
	public DepartmentInfoParam_All getDepartmentByCode(String aCode) {
		// Returns the provider's result as is, with no check on it.
		return provider.getDepartmentByCode(aCode);
	}

	// 按编码删除部门
	public boolean deleteDepartmentByCode(String aCode) {
		// Like the other code-based calls, this takes no system ID and declares no checked
		// exception.
		return provider.deleteDepartmentByCode(aCode);
	}
}
