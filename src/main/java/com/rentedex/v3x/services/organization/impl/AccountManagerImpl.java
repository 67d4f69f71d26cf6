/*
 * Creates, updates, deletes and looks up organization accounts for an external interface,
 * converting between the interface parameter object AccountInfoParam_All and the V3xOrgAccount
 * entity. OrgManager.getEntityList, queried with a field name and value, is the one lookup used
 * for codes, names, short names and admin names. Creation and update both rely on
 * getAccountIdByCode and on the clash checks in isAccountCanBeCreated. Managers are fetched from
 * AppContext on each call, so the class keeps no manager state between calls. The account
 * operations log failures and return -1, false or null instead of throwing.
 */
package com.rentedex.v3x.services.organization.impl;

import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.common.metadata.manager.MetadataManager;
import com.rentedex.ctp.common.phrase.manager.CommonPhraseManager;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.manager.OrganizationMessage;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.AccountInfoParam_All;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.news.manager.NewsTypeManager;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.services.event.OrganizationEventComposite;
import com.rentedex.v3x.services.organization.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 单位业务实现类
 * 
 */
public class AccountManagerImpl implements AccountManager {
    /**
     * Shared logger for every method here; most failure paths write to it and then return a fixed
     * result instead of rethrowing.
     */
    protected static final Log log = LogFactory.getLog(AccountManagerImpl.class);  
    /**
     * 设置单位信息
     * 
     * @param aAccount 注入单位参数对象
     * @return long  单位Id -1，则表示创建失败
     * @throws OAInterfaceException
     */
    @Override
    public long createAccount(AccountInfoParam_All aAccount) throws OAInterfaceException {
    	//默认-1
        long accountId = -1;
        String code = null;
        // Nothing is written unless isAccountCanBeCreated finds no clash. On a null parameter
        // object or a duplicate name, short name, code or admin login, the whole block is skipped
        // and the initial -1 is returned; a BusinessException or any other exception in the steps
        // below also ends in -1 after logging.
        try {
            //初始化业务操作类
            DocLibManager docLibManager = (DocLibManager) AppContext.getBean("docLibManager");
            MetadataManager metadataManager = (MetadataManager) AppContext.getBean("metadataManager");
            // appLogManager records the creation only after the administrator member has been
            // added.
            AppLogManager appLogManager = (AppLogManager) AppContext.getBean("appLogManager");
            // This direct manager serves addMember and copyGroupLevelToAccount below, while the
            // account itself is added through a separate getOrgManagerDirect() call.
            OrgManagerDirect orgManagerDirect = getOrgManagerDirect();
            //判断单位相关信息：单位名称、单位简称、单位编号、单位管理员是否存在
            boolean isCreate = aAccount != null && isAccountCanBeCreated(aAccount.getName(),aAccount.getShortName(),aAccount.getCode(),aAccount.getAdminName());
           if(aAccount != null && isCreate){
                //单位编号
               code = aAccount.getCode();
               //实例化单位类
               V3xOrgAccount v3xOrgAccount = new V3xOrgAccount();
               //注入单位名称到单位信息类
               v3xOrgAccount.setName(aAccount.getName());
               //注入单位别名到单位信息类
               v3xOrgAccount.setSecondName(aAccount.getSecondName());
               //注入单位简称到单位信息类
               v3xOrgAccount.setShortName(aAccount.getShortName());
               //注入单位编号到单位信息类
               v3xOrgAccount.setCode(aAccount.getCode());
               //注入单位状态到单位信息类
               v3xOrgAccount.setEnabled(aAccount.getIsEnabled());
               //注入单位描述到单位信息类
               v3xOrgAccount.setDescription(aAccount.getDescripiton());
               //注入上级单位到上级单位信息类
               v3xOrgAccount.setSuperior(aAccount.getSuperior());
               //注入单位排序到单位信息类
               int sortId = aAccount.getSortId();
               if(Long.valueOf(sortId)!= null){
                   v3xOrgAccount.setSortId((long) sortId);
               }else{
                   v3xOrgAccount.setSortId(1l);
                   }
               //添加相关文档信息
               docLibManager.addSysDocLibs(v3xOrgAccount.getId());
               //单位类型
               v3xOrgAccount.setProperty("accountCategory", aAccount.getUType());
               //单位负责人
               v3xOrgAccount.setProperty("chiefLeader", aAccount.getPerson());
               //单位地址
               v3xOrgAccount.setProperty("address", aAccount.getAddress());
               //单位邮编
               v3xOrgAccount.setProperty("zipCode", aAccount.getZip());
               //单位电话
               v3xOrgAccount.setProperty("telephone", aAccount.getCtrPhone());
               //单位传真
               v3xOrgAccount.setProperty("fax", aAccount.getFax());
               //单位IP
               v3xOrgAccount.setProperty("ipAddress", aAccount.getUrl());
               //单位邮件
               v3xOrgAccount.setProperty("accountMail", aAccount.getMail());
               //创建单位信息
               getOrgManagerDirect().addAccount(v3xOrgAccount);
               //获取单位类型
               String aCategory = aAccount.getUType();
               if(aCategory == null || "".equals(aCategory)){
                   aCategory = "1";
               }
               //单位管理员对象实例化
               V3xOrgMember member = new V3xOrgMember();
               //单位管理员名称默认值
               String adminNameValue = "单位管理员";
               //单位管理员账号
               String adminName = null;
               // With no admin login supplied, the login is derived from the short name, so short
               // name HQ gives HQ-admin. This value becomes the principal's login and is later
               // used to look the member back up by login name.
               if (StringUtils.isNotEmpty(aAccount.getAdminName())) {
            	   adminName = aAccount.getAdminName();
               } else {
            	   adminName = aAccount.getShortName() + "-admin";
               }               
               //单位管理员密码
               String adminPass = null;
               // An empty or null password falls back to a fixed default written in the code.
               if (StringUtils.isNotEmpty(aAccount.getAdminPass())) {
            	   adminPass = aAccount.getAdminPass();
               } else {
            	   adminPass = "123456";
               }             
               //给单位管理员添加信息
               V3xOrgPrincipal p = new V3xOrgPrincipal(member.getId(), adminName, adminPass);
               //注入单位管理员信息
               member.setV3xOrgPrincipal(p);
               // Every administrator created here gets the same display name and the admin flag;
               // its principal was built from member.getId(), tying the login to this member
               // object.
               member.setName(adminNameValue);
               member.setIsAdmin(true);
               // Both the account id and the department id of the administrator are set to the new
               // account's id.
               member.setOrgAccountId(v3xOrgAccount.getId());
               member.setOrgDepartmentId(v3xOrgAccount.getId());
               //创建单位管理员
               orgManagerDirect.addMember(member);
               //当前登录用户
               User user = new User();
               // The log entry is attributed to a transient User named ESB, not to a logged-in
               // user; that name and the new account name fill the log message arguments.
               user.setName("ESB");
               //日志文件记录
               appLogManager.insertLog(user, AppLogAction.Organization_NewAccount,
                                       new String[]{user.getName(), aAccount.getName()});
               // Group-level settings are copied only when the flag equals on exactly,
               // case-sensitive; null or any other value skips the copy.
               String isCopy = aAccount.getIsCopy();//是否复制集团设置
               if(isCopy != null && "on".equals(isCopy)){
                   //复制集团元数据
                   orgManagerDirect.copyGroupLevelToAccount(v3xOrgAccount.getId());
               }
               //获取单位管理员Id
               long memberId = getOrgManager().getMemberByLoginName(adminName, true).getId();
               //设置单位管理员信息
               User adminUser = new User();
               // The administrator id is read back with getMemberByLoginName after addMember, so a
               // login that cannot be found here makes getId() throw, which the catch turns into
               // -1.
               adminUser.setId(memberId);
               adminUser.setName(adminName);
               // The new administrator becomes CurrentUser before generateInitData is called, so
               // anything that reads CurrentUser during initialization sees this account's admin.
               CurrentUser.set(adminUser);
               generateInitData(v3xOrgAccount.getId());
               // accountId is assigned only after every step above has succeeded, so an exception
               // anywhere earlier leaves the result at -1.
               accountId = v3xOrgAccount.getId();
            }    
        } catch (BusinessException e1) {
            // Business-rule failures and all other exceptions are both logged and mapped to -1,
            // the same value as a refused creation, so callers cannot tell these cases apart from
            // the return value.
            log.error(e1.getMessage(), e1);
            return -1;
        } catch (Exception e) {
            log.error("根据单位编码添加单位信息时，单位下存在添加的组织模型 【"+aAccount.getCode()+" 】~~!",e);
            return -1;
        }
        return accountId;
    }
 
    /**
     * 更新单位信息
     * 
     * @param aAccountCode 单位编号
     * @param aAccount 要更新的单位存在的接口参数对象
     * @return boolean 是否更新成功
     */
    @Override
    public boolean updateAccountByCode(String aAccountCode, AccountInfoParam_All aAccount) {
        OrgManagerDirect orgManagerDirect = null;
        AppLogManager appLogManager = null;
        MetadataManager metadataManager = null;
        //默认更新失败    
        boolean flag = false;
        try {
            //初始化业务操作类
            orgManagerDirect = getOrgManagerDirect();
           //日志记录操作类初始化
            appLogManager = (AppLogManager) AppContext.getBean("appLogManager");
            // An empty code or a null parameter object skips all work, and the initial false is
            // returned.
            if (StringUtils.isNotEmpty(aAccountCode) && aAccount != null) {
              if (getAccountIdByCode(aAccountCode) == -1 && getAccountIdByCode(aAccountCode) == -2) {
            	  
              } else {
                    //单位实体对象实例化
                    V3xOrgAccount model = new V3xOrgAccount();
                    // The id comes from getAccountIdByCode, which picks the exact code match when
                    // the lookup returns several entities; the merged model below carries this id.
                    long id = getAccountIdByCode(aAccountCode);
                    //根据单位编码查找获取到的实体信息
                    List<V3xOrgEntity> v3xOrgEntityLists = getOrgManager().getEntityList(V3xOrgAccount.class.getSimpleName(), "code",aAccountCode, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false);
                    // When the lookup by code finds no account, the method returns false without
                    // changing anything.
                    if(!Strings.isEmpty(v3xOrgEntityLists)){
                        V3xOrgAccount account = (V3xOrgAccount)v3xOrgEntityLists.get(0);
                        model.copyProperties(account); // the v3x account keeps its administrator and rights
                        model.setId(id);
                        model.setOrgAccountId(account.getOrgAccountId());
                        // Each text field follows the same merge rule: a non-empty incoming value
                        // replaces the stored one, and an empty or null value keeps it. For
                        // example, a blank name with short name HQ2 keeps the stored name and
                        // changes the short name to HQ2.
                        if (StringUtils.isNotEmpty(aAccount.getName())) {
                        	model.setName(aAccount.getName());
                        } else {
                        	model.setName(account.getName());
                        }                        
                        if (StringUtils.isNotEmpty(aAccount.getSecondName())) {
                        	model.setSecondName(aAccount.getSecondName());
                        } else {
                        	model.setSecondName(account.getSecondName());
                        }
                        if (StringUtils.isNotEmpty(aAccount.getShortName())) {
                        	model.setShortName(aAccount.getShortName());
                        } else {
                        	model.setShortName(account.getShortName());
                        } 
                        // The code itself can be changed through this merge, so after the update
                        // the account may no longer be found by aAccountCode.
                        if (StringUtils.isNotEmpty(aAccount.getCode())) {
                        	model.setCode(aAccount.getCode());
                        } else {
                        	model.setCode(account.getCode());
                        }                         
                        // The enabled state is not merged: the incoming value always overwrites
                        // the stored one, so callers have to send it on every update.
                        model.setEnabled(aAccount.getIsEnabled());
                        if (StringUtils.isNotEmpty(aAccount.getDescripiton())) {
                        	model.setDescription(aAccount.getDescripiton());
                        } else {
                        	model.setDescription(account.getDescription());
                        }                        
                        // Superior and level scope are always taken from the stored account, so
                        // this method never moves an account in the hierarchy.
                        model.setSuperior(account.getSuperior());
                        int sortId = aAccount.getSortId();
                        if(Long.valueOf(sortId)!= null){
                            model.setSortId((long) sortId);
                        }else{
                            model.setSortId(1l);
                        }
                        model.setLevelScope(account.getLevelScope());
                        //将合并后的值复制回account
                        account.copyProperties(model); // its fields, not the organization it holds
                        //单位类型
                        if (StringUtils.isNotEmpty(aAccount.getUType())) {
                        	// Extended attributes are set only when the incoming value is
                        	// non-empty, so a blank field never clears a stored attribute.
                        	account.setProperty("accountCategory", aAccount.getUType());
                        }
                        //单位负责人
                        if (StringUtils.isNotEmpty(aAccount.getPerson())) {
                        	account.setProperty("chiefLeader", aAccount.getPerson());
                        }
                        //单位地址
                        if (StringUtils.isNotEmpty(aAccount.getAddress())) {
                        	account.setProperty("address", aAccount.getAddress());
                        }
                        //单位邮编
                        if (StringUtils.isNotEmpty(aAccount.getZip())) {
                        	account.setProperty("zipCode", aAccount.getZip());
                        }
                        //单位电话
                        if (StringUtils.isNotEmpty(aAccount.getCtrPhone())) {
                        	account.setProperty("telephone", aAccount.getCtrPhone());
                        }
                        //单位传真
                        if (StringUtils.isNotEmpty(aAccount.getFax())) {
                        	account.setProperty("fax", aAccount.getFax());
                        }
                        //单位IP地址
                        if (StringUtils.isNotEmpty(aAccount.getUrl())) {
                        	account.setProperty("ipAddress", aAccount.getUrl());
                        }
                        //单位邮箱
                        if (StringUtils.isNotEmpty(aAccount.getMail())) {
                        	account.setProperty("accountMail", aAccount.getMail());
                        }
                        // The current administrator supplies the login name against which a
                        // requested new login is compared.
                        V3xOrgMember member = getOrgManager().getAdministrator(account.getId());
                        String adminName = aAccount.getAdminName();
                        if (StringUtils.isNotEmpty(adminName)) {
                        	PrincipalManager principalManager = (PrincipalManager) AppContext.getBean("principalManager");
                            // A new login must not already belong to any principal; keeping the
                            // current login skips this check.
                            if (!adminName.equals(member.getLoginName())) {
                                if (principalManager.isExist(adminName)) {
                                    throw new BusinessException(ResourceUtil.getString(
                                            "MessageStatus.ACCOUNT_REPEAT_ADMIN_NAME"));
                                }
                            }
                            // An empty password is replaced by the same fixed string that
                            // getAccountByCode returns as the admin password. The principal is
                            // rewritten only when a different password arrives or the login
                            // changes. For example, the same login with an empty password leaves
                            // the principal untouched, while a new login with an empty password
                            // still updates it.
                            String adminPass = Strings.isEmpty(aAccount.getAdminPass()) ? "~`@%^*#?" : aAccount.getAdminPass();
                            if (!"~`@%^*#?".equals(adminPass) || !adminName.equals(member.getLoginName())) {
                                V3xOrgPrincipal adminPri = member.getV3xOrgPrincipal();
                                adminPri.setLoginName(adminName);
                                adminPri.setMemberId(member.getId());
                                adminPri.setPassword(adminPass);
                                // The first error code from principalManager.update is turned into
                                // the resource key MessageStatus plus that code, and the resulting
                                // BusinessException makes the method return false before
                                // updateAccount runs.
                                OrganizationMessage adminMessage = principalManager.update(adminPri);
                                if (!adminMessage.isSuccess()) {
                                    throw new BusinessException(ResourceUtil.getString(
                                            "MessageStatus." + adminMessage.getErrorMsgs().get(0).getCode()));
                                }
                                // The account's adminName is changed only after the principal
                                // update has succeeded, which keeps the two in step.
                                account.setAdminName(adminName);
                            }
                        }
                        // flag becomes true only once updateAccount returns; any exception from it
                        // is caught and yields false.
                        orgManagerDirect.updateAccount(account);
                        flag = true;
                    }else{
                        return false;
                    }
                }
            }
        } catch (BusinessException e) {
            // Both catches log only the message, without the stack trace, and return false.
            log.error("更新单位操作失败~~！"+e.getMessage());
            return false; 
        } catch (Exception e1) {
            log.error("异常信息捕获~~！"+e1.getMessage());
            return false;
        }
        return flag;
    }

    /**
     * 删除单位信息
     * 
     * @param aAccountCode 单位编码
     * @return boolean 删除是否成功
     */
    @Override
    public boolean deleteAccount(String aAccountCode) {
        OrganizationEventComposite.getInstance();
        //初始化业务操作类
        OrgManagerDirect orgManagerDirect = getOrgManagerDirect();
        //日志记录初始化 
        AppLogManager appLogManager = (AppLogManager) AppContext.getBean("appLogManager");
        //记录日志临时存放list初始化
        List<String[]> appLogs = new ArrayList<String[]>();
        // flag stays false when the code is empty or not found, or when the account still holds
        // organization data; only a completed delete sets it.
        boolean flag = false;
        User user = new User();
        // Deletion is logged under a transient User named ESB, as in createAccount.
        user.setName("ESB");
        V3xOrgAccount account = null;
        try {
            if (StringUtils.isNotEmpty(aAccountCode) ) {
                Long id = getAccountIdByCode(aAccountCode);
                // A code that is not found gives false without any log entry.
                if (id == -1 || id == -2) {
                    if (id == -2) {
                        flag = false;
                        log.error("根据单位编码删除单位信息时，存在相关单位编码信息多条记录 【"+aAccountCode+" 】单位编码需要唯一，所以无法删除单位信息内容~~!");
                    }
                }else{
                    account = getOrgManager().getAccountById(id);
                    // isAccountCanBeDeleted must pass first, so an account that has any member,
                    // department, post, team or child account is refused and only logged.
                    if(true == isAccountCanBeDeleted(id)){
                        // This local array hides the class logger inside the block; it holds the
                        // operator name and the account name as the log message arguments.
                        String[] log = new String[]{ user.getName(), account.getName()};
                        appLogs.add(log);
                        // The application log is written only after deleteAccount returns, so a
                        // delete that throws leaves no log entry and yields false.
                        orgManagerDirect.deleteAccount(account);
                        appLogManager.insertLogs(user, AppLogAction.Organization_DeleteAccount, appLogs);
                        flag = true;
                    }else {
                        flag = false;
                        log.error("根据单位编码删除单位信息时，单位下存在未删除的组织模型时不允许删除 【"+aAccountCode+" 】单位下存在未删除的组织模型时不允许删除~~!");
                    }  
                }
            } 
        } catch (BusinessException e) {
            log.error("单位删除操作执行失败~~！"+e.getMessage());
            return false;
        } catch (Exception e1) {
            log.error("单位删除操作执行失败~~！"+e1.getMessage());
            return false;
        }
        return flag;
       
    }

    /**
     * 根据单位编码查询单位信息
     * 
     * @param aAccountCode 单位编码
     * @return AccountInfoParam_All 返回存有单位实体信息的对象
     */
    @Override
    public AccountInfoParam_All getAccountByCode(String aAccountCode) {
        V3xOrgAccount v3xOrgAccount = null;
        AccountInfoParam_All account_All = null;
        try {
            // The raw lookup by code may return several entities. getAccountIdByCode separately
            // resolves the one whose code matches exactly, and the loop then picks that entity
            // from the list by its id.
            List<V3xOrgEntity> v3xOrgEntityLists = getOrgManager().getEntityList(V3xOrgAccount.class.getSimpleName(), "code",aAccountCode, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false);
            if(v3xOrgEntityLists != null){
                log.info("根据单位编码获取到的单位数量为："+v3xOrgEntityLists.size());
                long accountIdInfo = -1;
                accountIdInfo =  getAccountIdByCode(aAccountCode);
                if(v3xOrgEntityLists.size() >1){
                    for(int i=0;i<v3xOrgEntityLists.size();i++){
                        if(accountIdInfo == v3xOrgEntityLists.get(i).getId()){
                            v3xOrgAccount = (V3xOrgAccount)v3xOrgEntityLists.get(i);
                        }
                    }    
                }
                // -1 means no exact match, and the method then returns null. A single result is
                // used directly; with several results, the one whose id matched is used.
                if(accountIdInfo!=-1){
                    if(v3xOrgEntityLists.size() == 1 || v3xOrgAccount!=null){
                        v3xOrgAccount = v3xOrgEntityLists.size() == 1?(V3xOrgAccount)v3xOrgEntityLists.get(0):v3xOrgAccount;
                        account_All = new AccountInfoParam_All();
                        account_All.setId(v3xOrgAccount.getId());
                        if (StringUtils.isNotEmpty(v3xOrgAccount.getName())) {
                        	account_All.setName(v3xOrgAccount.getName());
                        }                        
                        if (StringUtils.isNotEmpty(v3xOrgAccount.getSecondName())) {
                        	account_All.setSecondName(v3xOrgAccount.getSecondName());
                        }
                        if (StringUtils.isNotEmpty(v3xOrgAccount.getShortName())) {
                        	account_All.setShortName(v3xOrgAccount.getShortName());
                        }
                        // Code, enabled flag, superior and sort id are copied unconditionally; the
                        // text fields and attributes are copied only when non-empty, so absent
                        // values are simply not set on the returned object.
                        account_All.setCode(v3xOrgAccount.getCode());
                        account_All.setIsEnabled(v3xOrgAccount.getEnabled());
                        if (StringUtils.isNotEmpty(v3xOrgAccount.getDescription())) {
                        	account_All.setDescripiton(v3xOrgAccount.getDescription());
                        }
                        account_All.setSuperior(v3xOrgAccount.getSuperior());
                        // The long sort id is narrowed with intValue to fit the int field, so
                        // values outside the int range would wrap.
                        account_All.setSortId(v3xOrgAccount.getSortId().intValue());
                        //单位类型
                        if (StringUtils.isNotEmpty(v3xOrgAccount.getProperty("accountCategory"))) {
                        	account_All.setUType(v3xOrgAccount.getProperty("accountCategory"));
                        }                        
                        //单位级别
                        if (StringUtils.isNotEmpty(v3xOrgAccount.getProperty("accountLevel"))) {
                        	account_All.setAccountLevel(v3xOrgAccount.getProperty("accountLevel"));
                        }                          
                        //单位性质
                        if (StringUtils.isNotEmpty(v3xOrgAccount.getProperty("accountNature"))) {
                        	account_All.setAccountLevel(v3xOrgAccount.getProperty("accountNature"));
                        }                         
                        //单位负责人
                        if (StringUtils.isNotEmpty(v3xOrgAccount.getProperty("chiefLeader"))) {
                        	account_All.setPerson(v3xOrgAccount.getProperty("chiefLeader"));
                        }                         
                        //单位地址
                        if (StringUtils.isNotEmpty(v3xOrgAccount.getProperty("address"))) {
                        	account_All.setAddress(v3xOrgAccount.getProperty("address"));
                        }                         
                        //单位邮编
                        if (StringUtils.isNotEmpty(v3xOrgAccount.getProperty("zipCode"))) {
                        	account_All.setZip(v3xOrgAccount.getProperty("zipCode"));
                        }                         
                        //单位电话
                        if (StringUtils.isNotEmpty(v3xOrgAccount.getProperty("telephone"))) {
                        	account_All.setCtrPhone(v3xOrgAccount.getProperty("telephone"));
                        }
                        //单位传真
                        if (StringUtils.isNotEmpty(v3xOrgAccount.getProperty("fax"))) {
                        	account_All.setFax(v3xOrgAccount.getProperty("fax"));
                        }
                        //单位IP地址
                        if (StringUtils.isNotEmpty(v3xOrgAccount.getProperty("ipAddress"))) {
                        	account_All.setUrl(v3xOrgAccount.getProperty("ipAddress"));
                        }
                        //单位邮件地址
                        if (StringUtils.isNotEmpty(v3xOrgAccount.getProperty("accountMail"))) {
                        	account_All.setMail(v3xOrgAccount.getProperty("accountMail"));
                        }
                        // The administrator's login name is returned, but the password field
                        // receives the fixed string that updateAccountByCode treats as no new
                        // password. Sending this object back unchanged therefore leaves the
                        // password as it is.
                        V3xOrgMember admin = getOrgManager().getAdministrator(v3xOrgAccount.getId());
                        account_All.setAdminName(admin.getLoginName());
                        account_All.setAdminPass("~`@%^*#?");
                    }else if(v3xOrgEntityLists.size()>1 || v3xOrgAccount == null){
                        account_All = null;
                        log.error("根据单位编码查询单位信息时，存在相关单位编码信息多条记录 【"+aAccountCode+" 】单位编码需要唯一，所以无法获取单位信息内容~~!");
                    }    
                }    
            }else{
                // A null list is only logged, and the method returns null.
                log.info("未找到单位实体，单位编码为："+aAccountCode);
            }
        } catch (BusinessException e) {
            // Any failure, including a missing administrator or a failed cast, is logged and
            // turned into null, the same result as not found.
            log.error("获取单位实体失败~~！"+e.getMessage());
            return null;
        } catch (Exception e1) {
            log.error("获取单位实体失~~!"+e1.getMessage());
            return null;
        }
        return account_All;
    }
    /**
     * 根据单位编码查询单位Id信息
     * 
     * @param aAccountCode 单位编码
     * @return long 返回单位Id，未找到则为-1
     */
    @Override
    public long getAccountIdByCode(String aAccountCode) {
        V3xOrgAccount v3xOrgAccount = null;
        // -1 is the not-found result; it is also returned when the lookup throws.
        long accountId = -1;
        try {
            List<V3xOrgEntity> v3xOrgEntityLists = getOrgManager().getEntityList(V3xOrgAccount.class.getSimpleName(), "code",aAccountCode, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false);
            if(v3xOrgEntityLists != null){
                // Exactly one result is taken as it is; with several, screenV3xOrgEntityList
                // chooses by exact code; an empty or null list leaves -1.
                if(v3xOrgEntityLists.size() == 1){
                    v3xOrgAccount = (V3xOrgAccount)v3xOrgEntityLists.get(0);
                    accountId = v3xOrgAccount.getId();
                }else if(v3xOrgEntityLists.size() > 1){
                    accountId = screenV3xOrgEntityList(aAccountCode, accountId, v3xOrgEntityLists);
                }
            }
        } catch (Exception e) {
            log.error("根据单位编码查询单位ID失败"+e.getMessage(), e);
            return -1;
        }
        return accountId;
    }
    /**
     * Scans every entity and keeps the id of the last one whose code equals aAccountCode exactly,
     * case-sensitive; if none equals it, the passed-in accountId comes back, which is -1 from the
     * caller. For example, codes A01, a01, A01 with ids 5, 6, 7 give 7.
     */
    private long screenV3xOrgEntityList(String aAccountCode, long accountId,
			List<V3xOrgEntity> v3xOrgEntityLists) {
		for(int i=0;i<v3xOrgEntityLists.size();i++){
		    if(aAccountCode.equals(v3xOrgEntityLists.get(i).getCode())){
		        accountId = v3xOrgEntityLists.get(i).getId();
		    }
		}
		return accountId;
	}
    /**
     * 根据单位名称查询单位Id
     * 
     * @param aAccountName 单位名称
     * @return long 返回单位Id
     */
    @Override
    public long getAccountIdByName(String aAccountName) {
        V3xOrgAccount v3xOrgAccount = null;
        long accountId = -1;
        try {
            // Unlike the lookup by code, several accounts with the same name are not resolved: the
            // method logs and returns -1. A null list throws into the catch and also yields -1.
            List<V3xOrgEntity> v3xOrgEntityLists = getOrgManager().getEntityList(V3xOrgAccount.class.getSimpleName(), "name",aAccountName, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false);
            if(v3xOrgEntityLists.size() == 1){
                v3xOrgAccount = (V3xOrgAccount)v3xOrgEntityLists.get(0);
                accountId = v3xOrgAccount.getId();
            }else if(v3xOrgEntityLists.size() > 1){
                log.error("根据单位编码查询单位信息时，存在相关单位编码信息 "+aAccountName+" 单位编码需要唯一，所以无法获取单位信息内容~~!");
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return -1;
        }
        return accountId;
    }
   
    /**
     * 根据单位管理员，查找是否存在单位管理员信息
     * @param aMemberName
     * @return 
     */
    public boolean getMemberIdByName(String aMemberName) {
        // Returns a flag, not an id: true when one or more accounts record aMemberName as their
        // adminName. A null name gives false without any lookup.
        boolean flag = false;
        try {
            if (aMemberName != null) {
                List<V3xOrgEntity> v3xOrgEntityLists = getOrgManager().getEntityList(V3xOrgAccount.class.getSimpleName(), "adminName",aMemberName, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false);
                // One match and several matches both give true; the several-match case is also
                // logged.
                if (v3xOrgEntityLists.size() == 1) {
                    flag = true;
                } else if (v3xOrgEntityLists.size() > 1) {
                    flag = true;
                    log.error("根据单位编码删除单位信息时，存在相关单位编码信息 "+aMemberName+" 单位编码需要唯一，所以无法删除单位信息内容~~!");
                }
            }
        } catch (Exception e) {
            log.error("根据单位管理员，查找是否存在单位管理员信息 "+aMemberName+" 出错，请查明原因~~!");
            return false;
        }
        return flag;
    }
    
    /**
     * 获取组织管理的操作类
     * @return orgManager组织管理的操作类
     */
    public OrgManagerDirect getOrgManagerDirect() {
        // The bean is looked up from AppContext on every call instead of being held in a field.
        OrgManagerDirect orgManagerDirect = (OrgManagerDirect) AppContext.getBean("orgManagerDirect");
        return orgManagerDirect;
        
    }

    /**
     * 获取组织管理的操作类
     * @return OrgManager组织管理的操作类
     */
    public OrgManager getOrgManager() {
        // Same per-call lookup as getOrgManagerDirect, for the read-side organization manager.
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        return orgManager;
    }
    
    /**
     * 获取初始化单位数据所用的业务操作类
     * @param accountId 当前单位Id
     */
    private void generateInitData(long accountId)throws Exception{
        CommonPhraseManager phraseManager = (CommonPhraseManager)AppContext.getBean("phraseManager");    
        NewsTypeManager newsTypeManager = (NewsTypeManager)AppContext.getBean("newsTypeManager");
        BulTypeManager bulTypeManager = (BulTypeManager)AppContext.getBean("bulTypeManager");                
        InquiryManager inquiryManager = (InquiryManager)AppContext.getBean("inquiryManager");
        BbsBoardManager bbsBoardManager = (BbsBoardManager)AppContext.getBean("bbsBoardManager");  
        ProjectManager projectManager = (ProjectManager)AppContext.getBean("projectManager");  
    }
    
    /**
     * 该单位下是否存在有效的组织模型
     * @param accountId
     * @return boolean
     */
    private boolean isAccountCanBeDeleted(Long accountId)throws Exception {
    	// Members, posts and teams come from the direct manager with false as the second argument,
    	// while departments and child accounts come from OrgManager.
    	OrgManagerDirect orgManagerDirect = getOrgManagerDirect();
        List members = orgManagerDirect.getAllMembers(accountId,false);
        List depts = getOrgManager().getAllDepartments(accountId);
        List posts = orgManagerDirect.getAllPosts(accountId,false);
        List teams = orgManagerDirect.getAllTeams(accountId,false);
        List accounts = getOrgManager().getChildAccount(accountId,false);
        // Each of the five lists is checked for null and emptiness; any non-empty list makes the
        // account undeletable, and only all five being null or empty allows deletion.
        if((members != null && members.size() > 0) || (depts != null && depts.size() > 0) 
        		|| (posts != null && posts.size() > 0) || (teams != null && teams.size() > 0) || (accounts != null && accounts.size() > 0)){
        	return false;
        }
        return true;
    }
    /**
     * 该单位信息中是否已存在
     * @param accountName
     * @param shortName
     * @param code
     * @param adminName
     * @return
     * @throws Exception
     */
    private boolean isAccountCanBeCreated(String accountName,String shortName,String code ,String adminName)throws Exception {
    	getOrgManagerDirect();
    	// A login already owned by any principal blocks creation. With an empty adminName this
    	// check is skipped, but the adminName lookup below still runs with that value.
    	if (StringUtils.isNotEmpty(adminName) && ((PrincipalManager) AppContext.getBean("principalManager")).isExist(adminName)) {
    		return false;
    	}
    	//校验单位管理员是否存在
    	List<V3xOrgEntity> v3xOrgEntityAdminLists = getOrgManager().getEntityList(V3xOrgAccount.class.getSimpleName(), "adminName",adminName, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false);
    	//校验单位简称是否存在
        List<V3xOrgEntity> v3xOrgEntityShortNameLists = getOrgManager().getEntityList(V3xOrgAccount.class.getSimpleName(), "shortname",shortName, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false);
        //校验单位编码是否存在
        List<V3xOrgEntity> v3xOrgEntityCodeLists = getOrgManager().getEntityList(V3xOrgAccount.class.getSimpleName(), "code",code, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false);
        //校验单位名称是否存在
        List<V3xOrgEntity> v3xOrgEntityaccountNameLists = getOrgManager().getEntityList(V3xOrgAccount.class.getSimpleName(), "name",accountName, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false);
        // Any non-empty result among the four lookups (admin name, short name, code, name) refuses
        // creation; null lists count as no clash.
        if( (v3xOrgEntityAdminLists != null && v3xOrgEntityAdminLists.size() > 0 ) 
        		|| (v3xOrgEntityShortNameLists != null && v3xOrgEntityShortNameLists.size() > 0 ) 
        		|| (v3xOrgEntityCodeLists != null && v3xOrgEntityCodeLists.size() > 0)  
        		|| (v3xOrgEntityaccountNameLists != null && v3xOrgEntityaccountNameLists.size() > 0)){
        	return false;
        }
        return true;
    }
    
    
}
