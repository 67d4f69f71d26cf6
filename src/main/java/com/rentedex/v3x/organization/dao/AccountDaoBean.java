/*
 * Fills an account entity with its posts, departments, levels, relationships, teams, roles and
 * members, each read through the injected OrgCommonDao by the account id. The loads run in a fixed
 * order while holding the account object's monitor, so concurrent calls for the same account
 * object run one after another. A runtime failure in any step is rethrown as BusinessException
 * naming that step. The remaining steps are then skipped, while the setters already applied stay
 * in place.
 */
package com.rentedex.v3x.organization.dao;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AccountDaoBean implements AccountDao {
    
    private static final Log logger = LogFactory.getLog(AccountDaoBean.class);

    /**
     * Must be injected through setDao before loadAccountData runs; it supplies every query.
     */
    private OrgCommonDao dao;
    
    public void setDao(OrgCommonDao dao) {
        this.dao = dao;
    }
    public OrgCommonDao getDao() {
        return this.dao;
    }
    
    public void loadAccountData(V3xOrgAccount account) throws BusinessException  {
        logger.info("正在载入单位: " + account.getName());
        // Locks on the account itself, so any other code synchronizing on this object waits until
        // all seven lists are set.
        synchronized(account) {
            try {
                account.setPosts(this.dao.findAllPosts(account.getId()));
            }
            catch(RuntimeException e) {
                throw new BusinessException("获取岗位列表失败。单位：" + account.getName() + ";" + e.getMessage());
            }
            try {
                account.setDepartments(this.dao.findAllDepartments(account.getId()));
            }
            catch(RuntimeException e) {
                throw new BusinessException("获取部门列表失败。单位：" + account.getName() + ";" + e.getMessage());
            }
            try {
                account.setLevels(this.dao.findAllLevels(account.getId()));
            }
            catch(RuntimeException e) {
                throw new BusinessException("获取级别列表失败。单位：" + account.getName() + ";" + e.getMessage());
            }
            try {
                account.setRelationships(this.dao.findAllOrgrelationships(account.getId()));
            }
            catch(RuntimeException e) {
                throw new BusinessException("获取关系列表失败。单位：" + account.getName() + ";" + e.getMessage());
            }
            try {
                account.setTeams(this.dao.findAllTeams(account.getId()));
            }
            catch(RuntimeException e) {
                throw new BusinessException("获取组列表失败。单位：" + account.getName() + ";" + e.getMessage());
            }
            try {
                account.setRoles(this.dao.findAllRoles(account.getId()));
            }
            catch(RuntimeException e) {
                throw new BusinessException("获取角色列表失败。单位：" + account.getName() + ";" + e.getMessage());
            }
            try {
                // Members come back as a map keyed by id, the return type of
                // findAllMembersLoginNameSet.
                account.setMembers(this.dao.findAllMembersLoginNameSet(account.getId()));
            }
            catch(RuntimeException e) {
                // Unlike the other six messages, this one does not include the account name.
                throw new BusinessException("获取人员列表失败。" + e.getMessage());
            }
        }
    }
}
