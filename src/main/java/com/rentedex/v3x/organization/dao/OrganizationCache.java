/*
 * Declares the contract for a cached organisation model: loading and reloading it through the
 * injected OrgCommonDao, lookups of accounts, members, relationships and generic entities by class
 * or entity name, id and property, change tracking by timestamp, and adding, updating and removing
 * entities. Most lookups are scoped by an accountId, while getAllAccounts, getGlobalEntity and
 * getRootAccount take none. lock and unlock are declared for callers that need exclusive access to
 * the cached data.
 */
package com.rentedex.v3x.organization.dao;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface OrganizationCache  {
    /**
     * 从数据库中加载单位，部门人员等配置信息
     */
    public void loadOrganizationModel() throws BusinessException;
    
    /**
     * 重新加载单位，部门人员等配置信息
     */
    public void reloadOrganizationModel() throws BusinessException;
    
    /**
     * Reads the flag that setLoadData writes.
     */
    public boolean isLoadData();
    
    public void setLoadData(boolean loadData);
    
    /**
     * 注入数据读取接口类
     * @param dao
     */
    public void setDao(OrgCommonDao dao);
    
    /**
     * 取得数据读取接口类，该接口主要用于直接读取数据信息
     * @return
     */
    public OrgCommonDao getDao();
    
    /**
     * 通过单位Id查询自身的单位对象
     * @param accountId 单位id
     * @return
     * @throws BusinessException
     */
    public V3xOrgAccount getAccountById(Long accountId)throws BusinessException;
	
	 /*org_account 表中的name单位名字 */
    public V3xOrgAccount getAccountByName(String name) throws BusinessException ;

    /*按登录名查询单位 */
    public V3xOrgAccount getAccountByLoginName(String loginName) throws BusinessException ;   
    
    
    /**
     * 获取所有单位对象
     * @return
     * @throws BusinessException
     */
    public List<V3xOrgAccount> getAllAccounts()throws BusinessException;
    
    /**
     * 获取下级单位对象 
     * @param accountId 上级单位id
     * @return
     * @throws BusinessException
     */
    public List<V3xOrgAccount> getChildAccount(Long accountId)throws BusinessException;
    
    /**
     * 获取所有下级单位对象 
     * @param accountId 上级单位id
     * @return
     * @throws BusinessException
     */
    public List<V3xOrgAccount> getChildAccount(Long accountId,boolean all,List<V3xOrgAccount> allChildAccount)throws BusinessException;
    
    /**
     * 根据子单位id获取父单位对象
     * @param childId 子单位id
     * @return
     * @throws BusinessException
     */
    public V3xOrgAccount getFatherAccount(Long childId)throws BusinessException;
    
    /**
     * Returns nothing, so any loaded properties can only appear on the entity passed in.
     */
    public void loadEntityProperty(V3xOrgEntity e)throws BusinessException;
    
    /**
     * Returns an entity as well as taking one; addEntity, updateEntity and removeEntity make up
     * the write path, and only removeEntity returns nothing.
     */
    public V3xOrgEntity addEntity(V3xOrgEntity entity)throws BusinessException;

    /**
     * Class-based counterpart of the entity-name overload, both returning entities keyed by their
     * Long id within one account.
     */
    public Map<Long,V3xOrgEntity> getAllEntity(Class type,Long accountId)throws BusinessException;

    /**
     * Class-based counterpart of the entity-name lookup by id, scoped by account.
     */
    public V3xOrgEntity getEntityById(Class type, Long id,Long accountId)throws BusinessException;
       
    public Map<Long,V3xOrgEntity> getAllEntity(String entityName,Long accountId)throws BusinessException;

    public V3xOrgEntity getEntityById(String entityName, Long id,Long accountId)throws BusinessException;
    /**
     * Unlike getEntityById, takes no accountId.
     */
    public V3xOrgEntity getGlobalEntity(String entityName, Long id)throws BusinessException;
    
    /**
     * The value here is a String, while getEntity accepts any Object.
     */
    public List<V3xOrgEntity> getEntityByProperty(String entityName,String property,String value,Long accountId)throws BusinessException;
    
    /**
     * 获得类名为className的缓存数据是否被修改过
     * @param className
     * @return
     */
    public boolean isModified(String className,Date timestamp,Long accountId)throws BusinessException;
    
    /**
     * 获得对象的最后变更日期
     * @param className
     * @return
     */
    public Date getModifiedTimeStamp(String className,Long accountId)throws BusinessException;
    
    /**
     * 获得该类中的外部属性名称
     * @param entityType
     * @param accountAlias
     * @return
     */
    public List<String> extPropertyNames(String entityType,String accountAlias)throws BusinessException;
    
    /**
     * 通知单位的实体数据有改动.
     */
    public void notifyOrgUpdate(Long accountId);
    
    public V3xOrgEntity updateEntity(V3xOrgEntity entity)throws BusinessException;
    
    public void removeEntity(V3xOrgEntity entity) throws BusinessException;

    /**
     * Account-scoped counterpart of reloadOrganizationModel.
     */
    public void reloadAccountData(Long accountId)throws BusinessException;
    
    /**
     * 获得该单位所有的兼职单位
     * @param memberId
     * @return
     * @throws BusinessException
     */
    public List<V3xOrgAccount> getConcurrentAccounts(Long memberId)throws BusinessException;
    
    //根据属性查询V3xOrgEntity
    public List<V3xOrgEntity> getEntity(String entityName, String propertyName,Object propertyValue,Long accountId)throws BusinessException;
    
    
    /**缓存锁定与解锁方法*/
    public void lock();
    /**
     * Pair each lock() call with unlock(), for example in a finally block, so an exception between
     * them does not leave the cache locked.
     */
    public void unlock();

    /**
     * Selects one account's relationships by a type string, and, unlike getRelationships, declares
     * BusinessException.
     */
    public List<V3xOrgRelationship> getRelsByType(Long accountId, String type)
            throws BusinessException;
    
    /**
     * 获得符合条件的关系对象集
     * @param keyAndValue
     * @return
     */
    public List<V3xOrgRelationship> getRelationships(Object... keyAndValue);
    
    /**
     * Declares no BusinessException, unlike most lookups in this interface.
     */
    public V3xOrgMember getMemberByLoginName(String loginName);

    /**
     * Takes no account id and declares no BusinessException, unlike getAccountById.
     */
    public V3xOrgAccount getRootAccount();
}
