/*
 * Creates, updates, deletes and reads departments identified by their department code, delegating
 * writes to OrgDepartmentUtils and lookups to the orgManager bean from AppContext. The update,
 * delete and read methods first fetch candidates through getV3xOrgEntitysbyDepCode, then compare
 * each candidate's code exactly before acting on its id. Failures are logged and turned into
 * sentinel results (-1, false or null) instead of exceptions. The static aSystemId is shared by
 * every OrgDepartmentUtils call.
 */
package com.rentedex.v3x.services.organization.impl;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.organizationmgr.utils.OrgDepartmentUtils;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_All;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_ID;
import com.rentedex.v3x.services.organization.DepartmentManager;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DepartmentManagerImpl implements DepartmentManager {

    private static final Log log = LogFactory.getLog(DepartmentManagerImpl.class);

    /**
     * Passed unchanged as the system id argument to every OrgDepartmentUtils call in this class;
     * nothing here modifies it.
     */
    private static int aSystemId = 0;

    public long createDepartment(DepartmentInfoParam_All aDepartment) throws OAInterfaceException, BusinessException {
        long depId = -1l;
        try {
            OrgDepartmentUtils orgDepartmentUtils = new OrgDepartmentUtils();
            depId = orgDepartmentUtils.createDeptAll(aSystemId, aDepartment);
            // A returned id of 0 is treated as failure, so callers see either a nonzero id or -1;
            // for example createDeptAll returning 0 yields -1.
            if (depId != 0) {
                return depId;
            } else {
                return -1l;
            }
        } catch (Exception e) {
            // 没有创建部成功
            log.error("创建部门信息时，编码为：" + aDepartment.getDepartmentNumber() +
                    " 出现异常，无法正确创建");
            // Any Exception, including the declared OAInterfaceException, is logged with the
            // department number and swallowed here, so this method reports failure only as -1.
            return -1l;
        }
    }

    public boolean updateDepartmentByCode(String aDepartmentCode, DepartmentInfoParam_All aDepartment) {
        try {
            OrgDepartmentUtils orgDepartmentUtils = new OrgDepartmentUtils();
            //根据部门编码查询部门列表
            List<V3xOrgEntity> orgList = getV3xOrgEntitysbyDepCode(aDepartmentCode);
            V3xOrgDepartment depart = new V3xOrgDepartment();
            // A null list is what getV3xOrgEntitysbyDepCode returns when its lookup throws, so
            // lookup errors and an empty result both end as false.
            if (null == orgList || orgList.size() <= 0) {
                // 数量为零，不用处理直接返回
                log.error("根据部门编码：" + aDepartmentCode + " 未找到将要修改的部门信息");
                return false;
            } else if (orgList.size() == 1) {
                // 仅存一个，直接将获取的部门信息，以id来更新部门信息
                depart = (V3xOrgDepartment) orgList.get(0);
                // 为防止查询数据库信息时出现错误，将取出的数据进行比较
                if (aDepartmentCode.equals(depart.getCode())) {
                    try {
                        // The update targets the entity by its id through UpdateFlage_ID, and only
                        // after its code matched the requested code exactly.
                        return orgDepartmentUtils.updateDept(aSystemId, new UpdateFlage_ID(depart.getId()), aDepartment);
                    } catch (OAInterfaceException e) {
                        log.error("根据部门编码：" + aDepartmentCode + " 修改部门信息时错误：" + e);
                        return false;
                    }
                } else {
                    // 编码无法匹配，返回信息
                    log.error("根据部门编码：" + aDepartmentCode + " 未找到将要修改的部门信息");
                    return false;
                }
            } else if (orgList.size() > 1) {
                // With several candidates, the first in list order whose code equals
                // aDepartmentCode is updated and the rest are ignored; if none matches exactly,
                // nothing is updated.
                for (Iterator iterator = orgList.iterator(); iterator.hasNext();) {
                    V3xOrgEntity org = (V3xOrgEntity) iterator.next();
                    // A non-department entity in the list would throw ClassCastException here,
                    // which the outer catch turns into false.
                    depart = (V3xOrgDepartment) org;
                    // An OAInterfaceException from updateDept in this branch is not caught
                    // locally; it reaches the outer catch, which logs it with its stack trace
                    // before the method returns false.
                    if (aDepartmentCode.equals(depart.getCode())) {
                        // 找到内容一致的部门
                        return orgDepartmentUtils.updateDept(aSystemId, new UpdateFlage_ID(depart.getId()), aDepartment);
                    }
                }
                log.error("根据部门编码：" + aDepartmentCode + " 未找到将要修改的部门信息");
                return false;
            } else {
                log.error("根据部门编码：" + aDepartmentCode + " 未找到将要修改的部门信息");
                return false;
            }
        } catch (Exception e) {
            log.error("根据部门编码：" + aDepartmentCode + " 更新部门报出异常信息", e);
            e.getStackTrace();
        }
        return false;
    }

    /**
     * Unlike update, deletion refuses when the code matches more than one entity. With exactly one
     * match, it deletes by id only when the code matches exactly.
     */
    public boolean deleteDepartment(String aDepartmentCode) {
        try {
            OrgDepartmentUtils orgDepartmentUtils = new OrgDepartmentUtils();
            //根据部门编码查询部门列表
            List<V3xOrgEntity> orgList = getV3xOrgEntitysbyDepCode(aDepartmentCode);
            V3xOrgDepartment depart = new V3xOrgDepartment();

            if (null == orgList || orgList.size() <= 0) {
                // 数量为零，不用处理直接返回
                log.error("根据部门编码：" + aDepartmentCode + " 未找到将要删除的部门信息");
                return false;
            } else if (orgList.size() == 1) {
                // 仅存一个，直接将获取的部门信息，以id来删除部门信息
                depart = (V3xOrgDepartment) orgList.get(0);
                if (!aDepartmentCode.equals(depart.getCode())) {
                    log.error("根据部门编码：" + aDepartmentCode + " 未找到将要删除的部门信息");
                    return false;
                }
                try {
                    return orgDepartmentUtils.deleteDept(aSystemId, new UpdateFlage_ID(depart.getId()));
                } catch (OAInterfaceException e) {
                    log.error("根据部门编码：" + aDepartmentCode + " 删除部门信息时错误：" + e);
                    return false;
                }
            } else if (orgList.size() > 1) {
                // 编码存在多个，无法删除
                log.error("删除部门时，编码为：" + aDepartmentCode + " 的部门在A8系统中存在多个，所以无法删除部门信息");
                // Several candidates are refused outright, even when exactly one of them has the
                // exact code, so no candidate is deleted.
                return false;
            } else {
                log.error("根据部门编码：" + aDepartmentCode + " 未找到将要删除的部门信息");
                return false;
            }
        } catch (Exception e) {
            // Any other exception, such as a ClassCastException from the cast, ends in false;
            // unlike update, the exception itself is not passed to the log.
            log.error("根据部门编码：" + aDepartmentCode + " 删除部门报出异常信息");
            return false;
        }
    }

    /**
     * Builds a DepartmentInfoParam_All from the department whose code matches exactly, or returns
     * null on no match, lookup failure or any exception.
     */
    public DepartmentInfoParam_All getDepartmentByCode(String aDepartmentCode) {
        try {
            OrgDepartmentUtils orgDepartmentUtils = new OrgDepartmentUtils();
            //根据部门编码查询部门列表
            List<V3xOrgEntity> orgList = getV3xOrgEntitysbyDepCode(aDepartmentCode);
            V3xOrgDepartment depart = new V3xOrgDepartment();
            if (null == orgList || orgList.size() <= 0) {
                // 数量为零，不用处理直接返回
                log.error("根据部门编码：" + aDepartmentCode + " 未查找到符合条件的部门信息");
                return null;
            } else if (orgList.size() > 1) {
                // The several-candidates case is handled before the single one; either way only an
                // exact code match is converted, the first found in list order.
                for (Iterator iterator = orgList.iterator();
                     iterator.hasNext();) {
                    V3xOrgEntity org = (V3xOrgEntity) iterator.next();
                    depart = (V3xOrgDepartment) org;
                    // 为防止查询数据库信息时出现错误，将取出的数据进行比较
                    if (aDepartmentCode.equals(depart.getCode())) {
                        // 找到内容一致的部门
                        DepartmentInfoParam_All aDepartment = new DepartmentInfoParam_All();
                        aDepartment.setAccountId(depart.getOrgAccountId());
                        // getSortId() is dereferenced directly; a null sort id throws, and the
                        // outer catch turns that into null.
                        aDepartment.setDep_sort(depart.getSortId().toString());

                        try {
                            // The name field is filled from getDepartmentURL for the department
                            // id, not from the entity itself; if that call fails the whole result
                            // is null rather than a partly filled object.
                            aDepartment.setDepartmentName(orgDepartmentUtils.getDepartmentURL(depart.getId()));
                        } catch (OAInterfaceException e) {
                            log.error(e);
                            return null;
                        }

                        aDepartment.setDepartmentNumber(depart.getCode());
                        aDepartment.setDiscursion(depart.getDescription());

                        return aDepartment;
                    }
                }
                log.error("根据部门编码：" + aDepartmentCode + " 未找到符合条件的部门信息");
                return null;
            } else if (orgList.size() == 1) {
                depart = (V3xOrgDepartment) orgList.get(0);
                // 为防止查询数据库信息时出现错误，将取出的数据进行比较
                if (aDepartmentCode.equals(depart.getCode())) {
                    // 找到内容一致的部门
                    DepartmentInfoParam_All aDepartment = new DepartmentInfoParam_All();
                    aDepartment.setAccountId(depart.getOrgAccountId());
                    aDepartment.setDep_sort(depart.getSortId().toString());
                    try {
                        aDepartment.setDepartmentName(orgDepartmentUtils.getDepartmentURL(depart.getId()));
                    } catch (OAInterfaceException e) {
                        log.error(e);
                        return null;
                    }
                    aDepartment.setDepartmentNumber(depart.getCode());
                    aDepartment.setDiscursion(depart.getDescription());
                    return aDepartment;
                } else {
                    // 编码无法匹配，返回信息
                    log.error("根据部门编码：" + aDepartmentCode + " 未找到符合条件的部门信息");
                    return null;
                }
            } else {
                log.error("根据部门编码：" + aDepartmentCode + " 未找到符合条件的部门信息");
                return null;
            }
        } catch (Exception e) {
            log.error("根据部门编码：" + aDepartmentCode + " 未查找到符合条件的部门信息");
            return null;
        }
    }

    /**
     * Asks orgManager for V3xOrgDepartment entities whose code field equals the given value,
     * passing V3xOrgEntity.VIRTUAL_ACCOUNT_ID and false; any exception, including one from the
     * bean lookup, is logged and becomes null, which the callers treat like an empty result.
     */
    public List<V3xOrgEntity> getV3xOrgEntitysbyDepCode(String aDepartmentCode) {
        List<V3xOrgEntity> orgList = null;
        try {
            OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
            orgList = orgManager.getEntityList(V3xOrgDepartment.class.getSimpleName(), "code", aDepartmentCode, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false);
            return orgList;
        } catch (Exception e) {
            log.error("根据部门编码：" + aDepartmentCode + " 未查找到符合条件的部门信息");
            return null;
        }
    }

    /**
     * 根据传入的部门编码查找部门（如取不到，则返回-1L）
     */
    public long getDepartmentIdByCode(String aDepartmentCode) {
        long departmentId = -1l;
        try {
            OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
            List<V3xOrgEntity> memberList = orgManager.getEntityList(V3xOrgDepartment.class.getSimpleName(), "code", aDepartmentCode, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false);
            // A null list gives -1, and an empty list falls through to the final else, also -1, so
            // the caller sees the same value for not found and failed.
            if (null == memberList) {
                return departmentId;
            } else if (memberList.size() == 1) {
                // Unlike the other lookups, the single result's code is not compared again; its id
                // is returned as is.
                V3xOrgDepartment v3xOrgDepartment = (V3xOrgDepartment) memberList.get(0);
                departmentId = v3xOrgDepartment.getId();
                return departmentId;
            } else if (memberList.size() > 1) {
                log.error("根据部门编码查找部门信息时，存在多个部门使用 " + aDepartmentCode + " 编号，所以无法返回该部门信息");
                // Duplicate codes give -1 rather than picking one, for example two departments
                // sharing one code.
                return -1L;
            } else {
                return departmentId;
            }
        } catch (Exception e) {
            log.error("根据部门编码查找部门ID信息抛错：" + e.getMessage());
            // Any exception, such as a ClassCastException from the cast, is logged with its
            // message only and returned as -1.
            return -1L;
        }
    }
}
