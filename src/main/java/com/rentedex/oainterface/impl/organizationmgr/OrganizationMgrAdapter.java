/*
 * Serves the organization-management provider interface by forwarding each call to a helper object
 * and returning its result unchanged. Methods keyed by a system id and an update flag go to four
 * per-instance delegates for departments, persons, person types and occupations. Methods keyed by
 * a code skip those delegates and call managers obtained from a factory shared by every instance.
 * Login checks use a separate object that is built only on the first isLogin call. The adapter
 * keeps no data of its own beyond these references, so call order only matters for that lazy login
 * object.
 */
package com.rentedex.oainterface.impl.organizationmgr;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation.OcupationInfoParam_A8_All;
import com.rentedex.oainterface.organizationmgr.IDepartmentInfoParam;
import com.rentedex.oainterface.organizationmgr.IOcupationInfoParam;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;
import com.rentedex.oainterface.organizationmgr.IOtypeInfoParam;
import com.rentedex.oainterface.organizationmgr.IPersonInfoParam;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_All;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.OcupationInfoParam_All;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_All;
import com.rentedex.v3x.services.organization.OrganizationManagerFactory;

import java.util.Iterator;

/**
 * 组织机构管理接口服务适配器。
 *
 * <p>实现了组织机构管理接口服务的提供方接口，并对底层实现进行了封装，通过
 * 委派的方式将组织机构管理接口服务的实现委派给各个子委派处理。
 *
 * @see com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider 组织机构管理接口服务提供方接口。
 */
public class OrganizationMgrAdapter implements IOrganizationMgrProvider {   
	/**
	 * Static, so the bean lookup runs once when the class is initialized, and the application
	 * context must already hold "organizationManagerFactory" by then. Every adapter instance and
	 * every ...ByCode method share this one factory.
	 */
	private static OrganizationManagerFactory orgManFactory = (OrganizationManagerFactory)AppContext.getBean("organizationManagerFactory");
    private OrgDepartmentMgr department = null;
    private OrgPersonMgr person = null;
    private OrgOTypeMgr otype = null;
    private OrgOcupationMgr ocupation = null;
    /**
     * Stays null until isLogin first runs.
     */
    private Login login = null;

    /**
     * 构造器,负责构建并初始化各个子委派
     */
    public OrganizationMgrAdapter(){
        // Each adapter owns its own set of four delegates, created eagerly here, while the login
        // object is left for isLogin to create.
        department = new OrgDepartmentMgr();
        person = new OrgPersonMgr();
        otype = new OrgOTypeMgr();
        ocupation = new OrgOcupationMgr();
    }

    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////下面为提供方接口实现//////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    /**
     * 创建部门信息
     */
    public long createDepartment(long aSystemId, IDepartmentInfoParam aDepartment)
    throws OAInterfaceException{
        // The id returned by the delegate is passed back as is, and any OAInterfaceException it
        // throws propagates to the caller.
        return department.createDepartment(aSystemId, aDepartment);
    }
    /**
     * 创建部门信息（批量版本）
     */
    public long[] createDepartment_List(long aSystemId, Iterator<? extends IDepartmentInfoParam> aDepartmentList)
    throws OAInterfaceException{
        // The iterator is not read here, so the delegate alone consumes it and produces the
        // matching array of ids.
        return department.createDepartment_List(aSystemId, aDepartmentList);
    }
    /**
     * 创建岗位信息
     */
    public long createOcupation(long aSystemId, IOcupationInfoParam aOcupation)
    throws OAInterfaceException{
        return ocupation.createOcupation(aSystemId, aOcupation);
    }
    /**
     * 创建岗位信息（批量版本）
     */
    public long[] createOcupation_List(long aSystemId, Iterator<? extends IOcupationInfoParam> aOcupationList)
    throws OAInterfaceException{
        return ocupation.createOcupation_List(aSystemId, aOcupationList);
    }
    /**
     * 创建人员类别信息
     */
    public long createOtype(long aSystemId, IOtypeInfoParam aOtype)
    throws OAInterfaceException{
        return otype.createOtype(aSystemId, aOtype);
    }
    /**
     * 创建人员类别信息（批量版本）
     */
    public long[] createOtype_List(long aSystemId, Iterator<? extends IOtypeInfoParam> aOtypeList)
    throws OAInterfaceException{
        return otype.createOtype_List(aSystemId, aOtypeList);
    }
    /**
     * 创建人员信息
     */
    public long createPerson(long aSystemId, IPersonInfoParam aPerson)
    throws OAInterfaceException{
        return person.createPerson(aSystemId, aPerson);
    }
    /**
     * 创建人员信息（批量版本）
     */
    public long[] createPerson_List(long aSystemId, Iterator<? extends IPersonInfoParam> aPersonList)
    throws OAInterfaceException{
        return person.createPerson_List(aSystemId, aPersonList);
    }
    /**
     * 删除部门信息
     */
    public boolean deleteDepartment(long aSystemId, IUpdateFlage aFlage)
    throws OAInterfaceException{
        // The flag object is handed on untouched; how it picks the department to remove is decided
        // inside the department delegate.
        return department.deleteDepartment(aSystemId, aFlage);
    }
    /**
     * 删除岗位信息
     */
    public boolean deleteOcupation(long aSystemId, IUpdateFlage aFlage)
    throws OAInterfaceException{
        return ocupation.deleteOcupation(aSystemId, aFlage);
    }
    /**
     * 删除人员类别信息
     */
    public boolean deleteOtype(long aSystemId, IUpdateFlage aFlage)
    throws OAInterfaceException{
        return otype.deleteOtype(aSystemId, aFlage);
    }
    /**
     * 删除人员信息
     */
    public boolean deletePerson(long aSystemId, IUpdateFlage aFlage)
    throws OAInterfaceException{
        return person.deletePerson(aSystemId, aFlage);
    }

    /**
     * Unlike createOtype, this takes both the data and an update flag and reports success as a
     * boolean instead of returning a new id.
     */
    public boolean insertOtype(long aSystemId, IOtypeInfoParam aOtype, IUpdateFlage aFlage)
    throws OAInterfaceException{
        return otype.insertOtype(aSystemId, aOtype, aFlage);
    }
	public boolean isLogin(String loginName, String password)
			throws OAInterfaceException {
		// Made here, not in the constructor: Login is itself an adapter.
		if (login == null) login = new Login();
		// The boolean comes straight from the login object's own check of the name and password.
		return login.isLogin(loginName, password);
	}

    /**
     * Both flags are forwarded in the same order they arrive, aFlage first and bFlage second, so
     * swapping them at a call site changes the request.
     */
    public boolean moveDepartment(long aSystemId, IUpdateFlage aFlage, IUpdateFlage bFlage)
    throws OAInterfaceException{
        return department.moveDepartment(aSystemId, aFlage, bFlage);
    }
    /**
     * 设置部门启用/停用状态
     */
    public boolean setDepartmentIsAway(long aSystemId, IUpdateFlage aFlage, boolean aIsAway)
    throws OAInterfaceException{
        return department.setDepartmentIsAway(aSystemId, aFlage, aIsAway);
    }
    /**
     * 设置部门排序
     */
    public boolean setDepartmentSort(long aSystemId, IUpdateFlage aFlage, long Number)
    throws OAInterfaceException{
        // The sort number is passed on as a long without any range check here.
        return department.setDepartmentSort(aSystemId, aFlage, Number);
    }
    /**
     * 设置岗位启用/停用状态
     */
    public boolean setOcupationIsAway(long aSystemId, IUpdateFlage aFlage, boolean aIsAway)
    throws OAInterfaceException{
    	return ocupation.setOcupationIsAway(aSystemId, aFlage, aIsAway);
    }
    /**
     * 设置人员类别启用/停用状态
     */
    public boolean setOtypeIsAway(long aSystemId, IUpdateFlage aFlage, boolean aIsAway)
    throws OAInterfaceException{
        return otype.setOtypeIsAway(aSystemId, aFlage, aIsAway);
    }
    /**
     * 设置人员启用/停用状态
     */
    public boolean setPersonIsAway(long aSystemId, IUpdateFlage aFlage, boolean aIsAway)
    throws OAInterfaceException{
        return person.setPersonIsAway(aSystemId, aFlage, aIsAway);
    }
    /**
     * 设置人员密码
     */
    public boolean setPersonPassword(long aSystemId, IUpdateFlage aFlage, String aPassword)
    throws OAInterfaceException{
        // The password string is forwarded as received; any encoding or checking happens in the
        // person delegate.
        return person.setPersonPassword(aSystemId, aFlage, aPassword);
    }
    /**
     * 设置人员排序
     */
    public boolean setPersonSort(long aSystemId, IUpdateFlage aFlage, long Number)
    throws OAInterfaceException{
        return person.setPersonSort(aSystemId, aFlage, Number);
    }
    /**
     * 更新部门信息
     */
    public boolean updateDepartment(long aSystemId, IUpdateFlage aFlage, IDepartmentInfoParam aDepartment)
    throws OAInterfaceException{
        return department.updateDepartment(aSystemId, aFlage, aDepartment);
    }
    /**
     * 更新岗位信息
     */
    public boolean updateOcupation(long aSystemId, IUpdateFlage aFlage, IOcupationInfoParam aOcupation)
    throws OAInterfaceException{
        return ocupation.updateOcupation(aSystemId, aFlage, aOcupation);
    }
    /**
     * 更新人员类别信息
     */
    public boolean updateOtype(long aSystemId, IUpdateFlage aFlage, IOtypeInfoParam aOtype)
    throws OAInterfaceException{
        return otype.updateOtype(aSystemId, aFlage, aOtype);
    }
    /**
     * 更新人员信息
     */
    public boolean updatePerson(long aSystemId, IUpdateFlage aFlage, IPersonInfoParam aPerson)
    throws OAInterfaceException{
        return person.updatePerson(aSystemId, aFlage, aPerson);
    }
    
	/**
	 * The cast requires the caller to pass an OcupationInfoParam_A8_All instance; any other
	 * subclass of OcupationInfoParam_All fails with ClassCastException here, while null passes the
	 * cast and reaches the manager.
	 */
	public boolean updateOcupationByCode(String ocupationCode,
			OcupationInfoParam_All ocupation) {
		return orgManFactory.getOcupationManager().updateOcupationByCode(ocupationCode, (OcupationInfoParam_A8_All)ocupation);
	}
	/**
	 * The ...ByCode methods take no system id and declare no OAInterfaceException, and they use
	 * the shared factory's managers rather than the per-instance delegates.
	 */
	public boolean deleteOcupationByCode(String ocupationCode) {
		return orgManFactory.getOcupationManager().deleteOcupation(ocupationCode);
	}
	public OcupationInfoParam_All getOcupationByCode(String ocupationCode) {
		// The result is whatever the occupation manager returns, exposed through the wider
		// OcupationInfoParam_All type.
		return orgManFactory.getOcupationManager().getOcupationByCode(ocupationCode);
	}
	public boolean updateDepartmentByCode(String departmentCode,
			DepartmentInfoParam_All department) {
		// Unlike the occupation version, the department object goes to the manager without a cast.
		return orgManFactory.getDepartmentManager().updateDepartmentByCode(departmentCode,department);
	}
	public DepartmentInfoParam_All getDepartmentByCode(String departmentCode) {
		return orgManFactory.getDepartmentManager().getDepartmentByCode(departmentCode);
	}
	public boolean deleteDepartmentByCode(String departmentCode) {
		return orgManFactory.getDepartmentManager().deleteDepartment(departmentCode);
	}
	public boolean updatePersonByCode(String personCode,
			PersonInfoParam_All person) {
		return orgManFactory.getPersonManager().updatePersonByCode(personCode,person);
	}
	public boolean deletePersonByode(String personCode) {
		// Deletion by code goes through the person manager's deletePerson, and its boolean result
		// is returned directly.
		return orgManFactory.getPersonManager().deletePerson(personCode);
	}
	public PersonInfoParam_All getPersonByCode(String personCode) {
		return orgManFactory.getPersonManager().getPersonByCode(personCode);
	}
}
