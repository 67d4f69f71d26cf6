/*
 * Batch creation of departments, positions, OTypes and persons. Each create*_List method drains
 * its iterator into a list and throws OAInterfaceException with code -1 on the first null element,
 * before anything is created. It then hands the list to the matching add* method, which builds a
 * new Org*Utils helper and creates the items one by one. The returned id array has one slot per
 * input item, in input order, and an empty iterator yields an empty array.
 */
package com.rentedex.oainterface.impl.organizationmgr.utils;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationmgr.IDepartmentInfoParam;
import com.rentedex.oainterface.organizationmgr.IOcupationInfoParam;
import com.rentedex.oainterface.organizationmgr.IOtypeInfoParam;
import com.rentedex.oainterface.organizationmgr.IPersonInfoParam;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_All;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_Use;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CreateListUtils {
    public CreateListUtils() {
    }

    /**
     * 批量创建部门信息
     * @param aSystemId  long：调用方的系统代码
     * @param aDepartmentList  Iterator<? extends IDepartmentInfoParam>：存放部门信息对象的集合，集合的对象是部门信息对象 ( 必须实现IDepartmentInfoParam接口)。
     * @return long[] - 部门ID数组（对应入参的部门信息数据次序）
     * @throws OAInterfaceException
     */
    public long[] createDepartment_List(long aSystemId,Iterator<? extends IDepartmentInfoParam> aDepartmentList) throws OAInterfaceException {
        // The list is filled completely before creation starts, so the null check covers the whole
        // input first. For example, [a, null, b] throws without creating a.
        List<IDepartmentInfoParam> deptList = new ArrayList<IDepartmentInfoParam>(0);
        while(aDepartmentList.hasNext()){
            IDepartmentInfoParam idept = aDepartmentList.next();
            if(idept==null){
                throw new OAInterfaceException(-1, "批量创建部门时信息不能为空");
            }
            deptList.add(idept);
        }
        // By this point every element is non-null, which addDept relies on when it calls
        // getDepartmentType.
        return addDept(aSystemId,deptList);
    }

    /**
     * 批量创建岗位信息
     * @param aSystemId  long：调用方的系统代码
     * @param aOcupationList  Iterator<? extends IOcupationInfoParam>：存放岗位信息对象的集合，集合的对象是岗位信息对象 ( 必须实现IOcupationInfoParam接口)。
     * @return long[] - 岗位ID数组（对应入参的岗位信息数据次序）
     * @throws OAInterfaceException
     */
    public long[] createOcupation_List(long aSystemId,Iterator<? extends IOcupationInfoParam> aOcupationList) throws OAInterfaceException {
        // Same pattern as departments: collect everything, reject nulls, then create.
        List<IOcupationInfoParam> ocupList = new ArrayList<IOcupationInfoParam>(0);
        while(aOcupationList.hasNext()){
            IOcupationInfoParam iocup = aOcupationList.next();
            if(iocup==null){
                throw new OAInterfaceException(-1, "批量创建岗位时信息不能为空");
            }
            ocupList.add(iocup);
        }
        return addOcupation(aSystemId,ocupList);
    }

    /**
     * 批量创建职务信息
     * @param aSystemId  long：调用方的系统代码
     * @param aOtypeList  Iterator<? extends IOtypeInfoParam>：存放职务信息对象的集合，集合的对象是职务信息对象 ( 必须实现IOtypeInfoParam接口)。
     * @return long[] - 职务ID数组（对应入参的职务信息数据次序）
     * @throws OAInterfaceException
     */
    public long[] createOtype_List(long aSystemId,Iterator<? extends IOtypeInfoParam> aOtypeList) throws OAInterfaceException {
        // Collects OTypes the same way and rejects a null element before any OType is created.
        List<IOtypeInfoParam> otypeList = new ArrayList<IOtypeInfoParam>(0);
        while(aOtypeList.hasNext()){
            IOtypeInfoParam iotype = aOtypeList.next();
            if(iotype==null){
                throw new OAInterfaceException(-1, "批量创建职务时信息不能为空");
            }
            otypeList.add(iotype);
        }
        return addOtype(aSystemId,otypeList);
    }

    /**
     * 批量创建人员信息
     * @param aSystemId  long：调用方的系统代码
     * @param aPersonList  Iterator<? extends IPersonInfoParam>：存放人员信息对象的集合，集合的对象是人员信息对象 ( 必须实现IPersonInfoParam接口)。
     * @return long[] - 人员ID数组（对应入参的人员信息数据次序）
     * @throws OAInterfaceException
     */
    public long[] createPerson_List(long aSystemId,Iterator<? extends IPersonInfoParam> aPersonList) throws OAInterfaceException {
        // Collects persons the same way and rejects a null element before any person is created.
        List<IPersonInfoParam> personList = new ArrayList<IPersonInfoParam>(0);
        while(aPersonList.hasNext()){
            IPersonInfoParam iperson = aPersonList.next();
            if(iperson==null){
                throw new OAInterfaceException(-1, "批量创建人员时信息不能为空");
            }
            personList.add(iperson);
        }
        return addPerson(aSystemId,personList);
    }
    
    public long[] addDept(long aSystemId,List<IDepartmentInfoParam> deptList) throws OAInterfaceException{
        OrgDepartmentUtils deptUtils = new OrgDepartmentUtils();
        // The array is sized to the list, so deptId[i] is the id for the i-th department. For
        // example, types [1, 3, 2] give [idUse, 0, idAll].
        long[] deptId = new long[deptList.size()];
        int i=0;
        for (IDepartmentInfoParam dept : deptList) {
            // unknown department types leave the id at 0
            long depId = 0;
            // Type 1 is cast to DepartmentInfoParam_Use and type 2 to DepartmentInfoParam_All. An
            // object whose class does not match its type fails the cast with ClassCastException.
            switch (dept.getDepartmentType()) {
            case 1: depId = deptUtils.createDeptUse(aSystemId, (DepartmentInfoParam_Use)dept);
                                            break;
            case 2: depId = deptUtils.createDeptAll(aSystemId, (DepartmentInfoParam_All)dept);
                                            break;
            default:                        break;
            }
            // The index advances on every element, including skipped types, which keeps the ids
            // aligned with the input positions.
            deptId[i] = depId;
            i++;
        }
        return deptId;
    }

    public long[] addOcupation(long aSystemId,List<IOcupationInfoParam> ocupList) throws OAInterfaceException{
        OrgOcupationUtils ocupationUtils = new OrgOcupationUtils();
        long[] ocupationId = new long[ocupList.size()];
        long ocupId = 0;
        int i=0;
        for (IOcupationInfoParam ocupation : ocupList) {
           // If a creation throws, the items before it are already created and no array is
           // returned for them.
           ocupId =  ocupationUtils.createOcupation(aSystemId, ocupation);
           ocupationId[i] = ocupId;
           i++;
        }
        return ocupationId;
    }

    public long[] addOtype(long aSystemId,List<IOtypeInfoParam> otypeList) throws OAInterfaceException{
        OrgOtypeUtils otypeUtils = new OrgOtypeUtils();
        long[] otypeId = new long[otypeList.size()];
        long ocupId = 0;
        int i=0;
        for (IOtypeInfoParam otype : otypeList) {
           // Each OType id lands at the same index as its input. A failure part-way leaves the
           // earlier OTypes created.
           ocupId =  otypeUtils.createOtype(aSystemId, otype);
           otypeId[i] = ocupId;
           i++;
        }
        return otypeId;
    }

    public long[] addPerson(long aSystemId,List<IPersonInfoParam> personList) throws OAInterfaceException{
        OrgPersonUtils personUtils = new OrgPersonUtils();
        long[] personId = new long[personList.size()];
        int i=0;
        long pId = 0;
        for (IPersonInfoParam person : personList) {
           // Each person id is stored at its input position. An exception from createPerson ends
           // the batch without returning the ids created so far.
           pId =  personUtils.createPerson(aSystemId, person);
           personId[i] = pId;
           i++;
        }
        return personId;
    }
}
