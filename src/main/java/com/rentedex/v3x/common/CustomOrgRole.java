/*
 * Collects horizontal roles that plugins register, each paired with a plugin id, in one shared
 * instance, and writes them to the database. writeData first saves extension roles built from
 * OrgManager role definitions. It then saves the registered roles, marked as type 4, to every
 * account that lacks a role of the same name. Finally it enables or disables each account's
 * existing type-4 roles, depending on whether their name is still registered. writeAccountData
 * adds the registered roles to a single account. Roles must be registered with add or addAll
 * before either write, because isValidRole only sees what has been added so far.
 */
package com.rentedex.v3x.common;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.organization.dao.OrgManageDao;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgRoleDefinition;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 系统自定义（二次开发）的横向角色，在系统启动时写入数据库.
 * 对于库中已存在的横向角色，与本次注册的角色比较，不再需要启用的设置为无效，重新注册的设置为有效.
 */
public class CustomOrgRole {
	
	private static final Log log = LogFactory.getLog(CustomOrgRole.class);
	
    private static CustomOrgRole instance = null;
    
    private CustomOrgRole() { }
    
    /**
     * The instance is created on the first call, and every later caller gets the same object, so
     * they all share one registration list.
     */
    public static CustomOrgRole getInstance() {
        if (instance == null) {
            instance = new CustomOrgRole();
        }
        return instance;
    }
    
    /**
     * Pairs a registered role with the plugin id it came with; the methods here only read the
     * role.
     */
    class CustomOrgRoleModel{
        private V3xOrgRole role;
        private String pluuginId;
        public CustomOrgRoleModel(V3xOrgRole role, String pluuginId) {
            super();
            this.role = role;
            this.pluuginId = pluuginId;
        }
		public String getPluuginId() {
			return pluuginId;
		}
		public void setPluuginId(String pluuginId) {
			this.pluuginId = pluuginId;
		}
		public V3xOrgRole getRole() {
			return role;
		}
		public void setRole(V3xOrgRole role) {
			this.role = role;
		}
    }
    
    /**
     * Holds registrations in insertion order and keeps duplicates; lookups go by role name only.
     */
    private final List<CustomOrgRoleModel> data = new ArrayList<CustomOrgRoleModel>();
    
    /**
     * A null role is ignored, while a null pluginId is stored as is.
     */
    public void add(String pluginId,V3xOrgRole role) {
    	if (role != null) {
            data.add(new CustomOrgRoleModel(role, pluginId));
        }
    }
    
    /**
     * A null or empty collection adds nothing; every element gets the same plugin id.
     */
    public void addAll(String pluginId,Collection<V3xOrgRole> roles) {
        if (roles != null && ! roles.isEmpty()) {
        	for (V3xOrgRole role : roles) {
        		data.add(new CustomOrgRoleModel(role, pluginId));
            }
        }
    }
    
    /**
     * Linear, case-sensitive scan by exact name, e.g. with "Auditor" registered, "Auditor" is
     * valid but "auditor" is not. roleName must be non-null because equals is called on it.
     */
    public boolean isValidRole(String roleName){
        for (CustomOrgRoleModel roleM : data) {
            V3xOrgRole role = roleM.getRole();
            if (roleName.equals(role.getName())) {
                return true;
            }
        }
        return false;
    }

    public void writeData() {
    	initExtensionRoles();
    	List<V3xOrgRole> roles = new ArrayList<V3xOrgRole>();
    	for (CustomOrgRoleModel roleM: data) {
    		V3xOrgRole role = roleM.getRole();
    		// Type 4 is the value the enable/disable pass queries by, so only roles of this type
    		// are ever toggled. The registered role objects themselves are changed here.
    		role.setType(4);
    		roles.add(role);
    	}
        try {
        	saveAbsentRoles(roles); //基本不做修改，仅是将上述注册进去的横向角色保存到数据库中
        	OrgManagerDirect orgManagerDirect = (OrgManagerDirect)ApplicationContextHolder.getBean("OrgManagerDirect");
        	if (orgManagerDirect == null) {
                return;
            }
            List<V3xOrgAccount> allAccounts = orgManagerDirect.getAllAccounts();
            for (V3xOrgAccount account : allAccounts) {
                // Fetches every type-4 role of the account, enabled or not (the false argument),
                // so disabled ones can be re-enabled.
                List<V3xOrgEntity> entList = orgManagerDirect.getEntityList(V3xOrgRole.class.getSimpleName(), "type", 4, account.getId(), false);
                for (V3xOrgEntity role : entList) {
	            	// Example: an enabled "X" that is no longer registered becomes disabled; a
	            	// disabled "Y" that is registered again becomes enabled. Roles already in the
	            	// right state get no updateEntity call.
	            	if (role.getEnabled() && !isValidRole(role.getName())) {  //老库有效但本次注册的横向角色无效
	            		role.setEnabled(false);
	            		orgManagerDirect.updateEntity(role);
	            	} else if (!role.getEnabled() && isValidRole(role.getName())) {  //老库无效但本次注册的横向角色有效
	            		role.setEnabled(true);
	            		orgManagerDirect.updateEntity(role);
	            	}
                }
            }
        } catch (Exception e) {
        	// Any failure, including one from saveAbsentRoles, is only logged and skips the
        	// remaining accounts.
        	log.error("", e);
        }
    }
    
    /**
     * 系统升级或者初始化注册扩展角色（默认为单位和部门角色），保存到数据库
     */
    private void initExtensionRoles() {
    	OrgManager orgManager = (OrgManager)ApplicationContextHolder.getBean("OrgManager");
    	Map<String, V3xOrgRoleDefinition> defMap = orgManager.getRoleDefinitions();
    	List<V3xOrgRole> roles = new ArrayList<V3xOrgRole>();
    	for(Map.Entry<String, V3xOrgRoleDefinition> entry : defMap.entrySet()) {
    		V3xOrgRoleDefinition def = entry.getValue();
    		// Per the warning text, only bind types 1 (account) and 2 (department) become roles;
    		// any other definition is skipped with a warning.
    		if (def.getBindType() == 1) {
    			roles.add(entry.getValue().toRole());
    		} else if (def.getBindType() == 2) {
    			roles.add(entry.getValue().toRole());
    		} else {
    			log.warn("目前只支持单位（1）和部门（2）两种绑定类型，请检查您的扩展角色定义" + def.getId());
    		}
    	}
    	// A failure here is logged but not rethrown, so writeData still goes on to save the
    	// registered roles.
    	try {
			saveAbsentRoles(roles);
		} catch (Exception e) {
			log.error("初始化扩展角色数据失败。" + e.getMessage(), e);
		}
    }

    /**
     * 将系统自定义（二次开发）的横向角色保存到数据库，对于不需要修改的不执行
     * @param roles
     * @throws BusinessException 
     */
    public void saveAbsentRoles(List<V3xOrgRole> roles) throws BusinessException {
        OrgManagerDirect orgManagerDirect = (OrgManagerDirect)ApplicationContextHolder.getBean("OrgManagerDirect");
        OrgManageDao orgManageDao = (OrgManageDao)ApplicationContextHolder.getBean("orgManageDao");
        // Without OrgManagerDirect nothing is saved, and the method returns silently.
        if (orgManagerDirect == null) {
            return;
        }
        List<V3xOrgAccount> allAccounts = orgManagerDirect.getAllAccounts();
        Set<V3xOrgAccount> accountOfAddRole = new HashSet<V3xOrgAccount>();
        // The same role instance gets a new id, account and sort number before each add, and each
        // account is given a copy of it, so the accounts do not share one role object.
        for (V3xOrgRole role : roles) {
            for (V3xOrgAccount account : allAccounts) {
                // 判断同名的角色是否存在
                List<V3xOrgEntity> existingRoles = orgManageDao.findEntity(V3xOrgRole.class.getSimpleName(), "name", role.getName(), account.getId());
                if (existingRoles == null || existingRoles.isEmpty()) {
                    // The passed-in role is changed in place, so after the loops it carries the
                    // id, account and sort number of the last account it was added to.
                    role.setId(UUIDLong.longUUID());
                    // The sort number is read again for every insert, e.g. a current maximum of 12
                    // gives the new role 13.
                    Integer maxSortId = orgManagerDirect.getMaxSortNum(V3xOrgRole.class.getSimpleName(), account.getId()); // 增加的角色取排序号<sort>的最大值+1
                    role.setOrgAccountId(account.getId());
                    role.setSortId(maxSortId.intValue() + 1);
                    orgManagerDirect.addRole(new V3xOrgRole(role));
                    accountOfAddRole.add(account);
                    log.info( "写系统自定义(二次开发)的角色[" + account.getName() + " - " + role.getName() + "]");
                }
            }
        }
    }
      
    /**
     * 为指定单位写入系统自定义（二次开发）的横向角色
     * @param accountId
     */
    public void writeAccountData(Long accountId) {
    	OrgManagerDirect orgManagerDirect = (OrgManagerDirect)ApplicationContextHolder.getBean("OrgManagerDirect");
        try {
            V3xOrgAccount account = orgManagerDirect.getAccountById(accountId);
            Set<V3xOrgAccount> accountOfAddRole = new HashSet<V3xOrgAccount>();

            for (CustomOrgRoleModel roleM : data) {
                V3xOrgRole role = roleM.getRole();
                // 判断同名的角色是否存在
                V3xOrgRole existingRole = orgManagerDirect.getRoleByName(role.getName(), account.getId());
                if (existingRole == null) {
                    // Builds a new role that copies only bond, description and name from the
                    // registered one; the copied type is overwritten with 4 below.
                    V3xOrgRole orgRole = new V3xOrgRole();
                    orgRole.setBond(role.getBond());
                    orgRole.setDescription(role.getDescription());
                    orgRole.setName(role.getName());
                    orgRole.setType(role.getType());
                    Integer maxSortId = orgManagerDirect.getMaxSortNum(V3xOrgRole.class.getSimpleName(), account.getId()); // 增加的角色取排序号<sort>的最大值+1
                    orgRole.setOrgAccountId(account.getId());
                    orgRole.setSortId(maxSortId.intValue() + 1);
                    orgRole.setType(4);
                    orgManagerDirect.addRole(orgRole);
                    accountOfAddRole.add(account);
                    log.info("写系统自定义(二次开发)的角色[" + account.getName()+ " - " +  role.getName() + "]");
                }
            }
        } catch (Exception e) {
        	// An error is logged and the remaining registered roles are not processed for this
        	// account.
        	log.error("写系统自定义(二次开发)的角色发生错误！", e);
        }
    }
    
}
