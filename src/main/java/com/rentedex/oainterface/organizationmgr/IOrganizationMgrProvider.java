/*
 * Declares the operations an OA organization backend provides for people, departments, occupations
 * and occupation levels within an account. Most calls take an account ID plus an IUpdateFlage that
 * picks the target record by ID, by name or by department path. The nested flag interfaces each
 * expose the key for one of those modes. Batch creators consume an iterator and return an array of
 * the new IDs. A separate group of code-keyed methods reads, updates and deletes records through
 * the concrete *_All parameter classes without an account ID.
 */
package com.rentedex.oainterface.organizationmgr;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_All;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.OcupationInfoParam_All;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_All;

import java.util.Iterator;

/**
 * OA组织结构管理接口
 */
public interface IOrganizationMgrProvider
{
    // 更新标志
    static final public int C_iUpdateFlage_ID         = 1;    // 通过ID获取信息
    /**
     * These values name the lookup modes. An implementation compares them with
     * IUpdateFlage.getType to decide which subinterface the flag is and which key to read.
     */
    static final public int C_iUpdateFlage_NAME       = 2;    // 通过名称获取信息
    static final public int C_iUpdateFlage_DEPARTMENT = 3;       // 通过部门获取信息

    // 判断用户是否存在
    // aLoginName     : 用户名称
    // aPassWord      : 用户密码
    // 返回 true:存在
    boolean isLogin(String aLoginName, String aPassWord) throws OAInterfaceException;

    // 创建业务用户,并返回用户ID
    // aAccountId   : 帐户ID
    // aPersonInfo:用户信息
    // 返回用户ID
    public long createPerson(long aAccountId, IPersonInfoParam aPersonInfo) throws OAInterfaceException;

    // 批量创建业务用户
    // aAccountId    : 帐户ID
    // aList         : 用户信息 IPersonInfoParam迭代器
    // 返回用户ID[]
    public long[] createPerson_List(long aAccountId, Iterator<? extends IPersonInfoParam> aList) throws OAInterfaceException;

    // 更新用户属性
    // aAccountId    : 帐户ID
    // aUpdateFlage  : 更新标示
    // aPersonInfo   : 用户信息
    public boolean updatePerson(long aAccountId, IUpdateFlage aUpdateFlage, IPersonInfoParam aPersonInfo) throws OAInterfaceException;

    // 删除用户
    // aAccountId    : 用户所属帐户ID
    // aUpdateFlage  : 更新标示
    public boolean deletePerson(long aAccountId, IUpdateFlage aUpdateFlage) throws OAInterfaceException;

    // 修改用户口令
    public boolean setPersonPassword(long aAccountId, IUpdateFlage aUpdateFlage, String aPassword) throws OAInterfaceException;

    // 修改用户顺序号
    public boolean setPersonSort(long aAccountId, IUpdateFlage aUpdateFlage, long aSort) throws OAInterfaceException;

    // 修改用户状态(激活/离岗)
    public boolean setPersonIsAway(long aAccountId, IUpdateFlage aUpdateFlage, boolean aIsAway) throws OAInterfaceException;

    /** 部门管理 **/

    // 创建部门,返回部门ID
    public long createDepartment(long aAccountId, IDepartmentInfoParam aDepartmentInfo) throws OAInterfaceException;

    // 批量创建部门
    // aAccountId    : 帐户ID
    // aList         : 部门信息 IDepartmentInfoParam迭代器
    // 返回部门ID[]
    public long[] createDepartment_List(long aAccountId, Iterator<? extends IDepartmentInfoParam> aList) throws OAInterfaceException;

    // 更新部门属性
    public boolean updateDepartment(long aAccountId, IUpdateFlage aUpdateFlage, IDepartmentInfoParam aPersonInfo) throws OAInterfaceException;

    // 删除部门
    // aAccountId    : 部门所属帐户ID
    // aUpdateFlage  : 更新标示
    public boolean deleteDepartment(long aAccountId, IUpdateFlage aUpdateFlage) throws OAInterfaceException;

    // 修改部门顺序号
    public boolean setDepartmentSort(long aAccountId, IUpdateFlage aUpdateFlage, long aSort) throws OAInterfaceException;

    // 移动部门
    public boolean moveDepartment(long aAccountId, IUpdateFlage aUpdateFlage, IUpdateFlage aNewParentFlage) throws OAInterfaceException;

    // 修改部门状态(激活/离岗)
    public boolean setDepartmentIsAway(long aAccountId, IUpdateFlage aUpdateFlage, boolean aIsAway) throws OAInterfaceException;

    /** 职位管理 **/
    // 创建职务,返回职务ID
    public long createOcupation(long aAccountId, IOcupationInfoParam aOcupationInfo) throws OAInterfaceException;

    // 批量创建职务
    // aAccountId    : 帐户ID
    // aList         : 职务信息 IOcupationInfoParam迭代器
    // 返回职务ID[]
    public long[] createOcupation_List(long aAccountId, Iterator<? extends IOcupationInfoParam> aList) throws OAInterfaceException;

    // 更新职务属性
    public boolean updateOcupation(long aAccountId, IUpdateFlage aUpdateFlage, IOcupationInfoParam aOcupationInfo) throws OAInterfaceException;

    // 删除职务
    // aAccountId    : 职务所属帐户ID
    // aUpdateFlage  : 更新标示
    public boolean deleteOcupation(long aAccountId, IUpdateFlage aUpdateFlage) throws OAInterfaceException;

    // 修改职务状态(激活/离岗)
    public boolean setOcupationIsAway(long aAccountId, IUpdateFlage aUpdateFlage, boolean aIsAway) throws OAInterfaceException;

    /** 职务级别管理 **/
    // 创建职务级别,返回职务级别ID
    public long createOtype(long aAccountId, IOtypeInfoParam aOtypeInfo) throws OAInterfaceException;

    // 批量创建职务级别
    // aAccountId    : 帐户ID
    // aList         : 职务级别信息 IOtypeInfoParam迭代器
    // 返回职务级别ID[]
    public long[] createOtype_List(long aAccountId, Iterator<? extends IOtypeInfoParam> aList) throws OAInterfaceException;

    // 更新职务级别属性
    public boolean updateOtype(long aAccountId, IUpdateFlage aUpdateFlage, IOtypeInfoParam aOtypeInfo) throws OAInterfaceException;

    // 删除职务级别
    // aAccountId    : 职务级别所属帐户ID
    // aUpdateFlage  : 更新标示
    public boolean deleteOtype(long aAccountId, IUpdateFlage aUpdateFlage) throws OAInterfaceException;

    // 修改职务级别状态(激活/离岗)
    public boolean setOtypeIsAway(long aAccountId, IUpdateFlage aUpdateFlage, boolean aIsAway) throws OAInterfaceException;

    // 插入职务级别
    public boolean insertOtype(long aAccountId, IOtypeInfoParam aOtypeInfo, IUpdateFlage aCompareFlage) throws OAInterfaceException;

    /**
     * Code-keyed methods take no account ID and declare no OAInterfaceException, so
     * implementations can report failure only through the boolean or returned object, or through
     * unchecked exceptions.
     */
    public boolean updateOcupationByCode(String code,OcupationInfoParam_All v_ocpInfoAll);

    public boolean deleteOcupationByCode(String code);

    /**
     * Returns the concrete PersonInfoParam_All-style class rather than an interface, so callers
     * get every field and its setters directly.
     */
    public OcupationInfoParam_All getOcupationByCode(String code);

    public boolean updateDepartmentByCode(String code,DepartmentInfoParam_All v_deptInfoAll);

    public DepartmentInfoParam_All getDepartmentByCode(String code);

    public boolean deleteDepartmentByCode(String code);

    public boolean updatePersonByCode(String code,PersonInfoParam_All v_personInfoAll);

    /**
     * Implementations must override this exact name, deletePersonByode, or they will not satisfy
     * the interface.
     */
    public boolean deletePersonByode(String code);

    public PersonInfoParam_All getPersonByCode(String code);


    // 更新标识
    public interface IUpdateFlage
    {
        // 返回类型
        public int getType();
    }

    // 通过ID进行更新
    public interface IUpdateFlage_ID extends IUpdateFlage
    {
        /**
         * Key used when the flag selects a record by numeric ID.
         */
        public long getID();
    }

    // 通过名字进行更新
    public interface IUpdateFlage_Name extends IUpdateFlage
    {
        public String getName();
    }

    // 通过部门进行更新
    public interface IUpdateFlage_Department extends IUpdateFlage
    {
        /**
         * Department mode can carry a single name, its parent's name, or the whole name path as an
         * array. A path is the same String[] shape that getFullName joins with "-".
         */
        public String getDepartmentName();
        public String getParentDepartmentName();
        public String[] getDepartmentNameArray();
    }
}
