/*
 * Records and queries operation log entries. insertOplog fills an entry from the current session
 * user (ID and remote address), the category's module key and the XML-encoded parameters, then
 * saves it through the inherited base DAO. The list queries build a DetachedCriteria, order it
 * newest first by actionTime and run it through the inherited executeCriteria. Deletes and single
 * lookups by ID go through the injected OperationLogDao instead, so that setter must be called
 * before those methods are used. The account-scoped condition query gets its members from the
 * OrgManagerDirect passed as an argument.
 */
package com.rentedex.v3x.common.operationlog.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.common.operationlog.dao.OperationLogDao;
import com.rentedex.v3x.common.operationlog.domain.OperationLog;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.config.SystemConfig;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.v3x.util.XMLCoder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;

public class OperationlogManagerImpl extends BaseHibernateDao<OperationLog> implements OperationlogManager
{
    private OperationLogDao operationLogDao;
 
    private SystemConfig systemConfig;
    
    private OrgManagerDirect orgManagerDirect;

    public SystemConfig getSystemConfig() {
		return systemConfig;
	}

	public void setSystemConfig(SystemConfig systemConfig) {
		this.systemConfig = systemConfig;
	}

	public void insertOplog(Long objectId,Long subObjectId,ApplicationCategoryEnum category, String operation, String key,
                            Object... param)
    {
        OperationLog olog = new OperationLog();
        // CurrentUser.get() must return a bound user here; it is read twice, once for the member
        // ID and once for the remote address.
        long memberId = CurrentUser.get().getId();

        olog.setIdIfNew();
        olog.setActionTime(new Date());
        olog.setActionType(operation);
        olog.setContentLabel(key);
        olog.setMemberId(memberId);
        olog.setObjectId(objectId);
        olog.setSubObjectId(subObjectId);
        // The category's key becomes moduleId, which is the value that getOperationLogByCat and
        // the category filters later compare against. A null category throws here.
        olog.setModuleId(category.key());
        olog.setRemoteIp(CurrentUser.get().getRemoteAddr());

        // A call with no trailing arguments passes an empty array, not null, so it is still
        // encoded; the parameters stay unset only when null is passed explicitly.
        if (param != null)
        {
            String str = XMLCoder.encoder(param);
            olog.setContentParameters(str);
        }

        super.save(olog);
    }
    
    public void insertOplog(Long objectId,ApplicationCategoryEnum category, String operation, String key,
                            Object... param){
    	// Saves the entry with a null subObjectId; queryBySubObjectIdAndObjectId finds such
    	// entries through its isNull branch.
    	this.insertOplog(objectId, null, category, operation, key, param);
    }

    public void backupLog(String path)
    {

    }
    
    @SuppressWarnings("unchecked")
	public List<OperationLog> getAllOperationLog(List<Long> objectIds, boolean needPagination) {
		List<OperationLog> allList = null;
		// A null or empty ID list returns null rather than an empty list, and it never runs an IN
		// clause with no values.
		if(objectIds!=null && !objectIds.isEmpty()) {
			final DetachedCriteria criteria = DetachedCriteria.forClass(OperationLog.class).add(
					Expression.in("objectId", objectIds));
			criteria.addOrder(org.hibernate.criterion.Order.desc("actionTime"));
			// When needPagination is true, the one-argument executeCriteria is used; otherwise the
			// overload is called with -1 for both extra arguments. The other queries use the same
			// switch.
			if(needPagination)
				allList = super.executeCriteria(criteria);
			else
				allList = super.executeCriteria(criteria, -1, -1);
		}
		return allList;
	}

	@SuppressWarnings("unchecked")
	public List<OperationLog> getAllOperationLog(boolean needPagination)
    {
        final DetachedCriteria criteria = DetachedCriteria.forClass(OperationLog.class);
        criteria.addOrder(org.hibernate.criterion.Order.desc("actionTime"));
        
        if(needPagination)
            return super.executeCriteria(criteria);
        else
            return super.executeCriteria(criteria, -1, -1);
    }

    @SuppressWarnings("unchecked")
    public List<OperationLog> getOperationLogByCat(int catId, boolean needPagination) {
        // catId is matched against moduleId, which insertOplog fills from the category key.
        final DetachedCriteria criteria = DetachedCriteria.forClass(OperationLog.class).add(Expression.eq("moduleId", catId));
        criteria.addOrder(org.hibernate.criterion.Order.desc("actionTime"));
        if(needPagination)
            return super.executeCriteria(criteria);
        else
            return super.executeCriteria(criteria, -1, -1);
    }

    @SuppressWarnings("unchecked")
    public List<OperationLog> getOperationLogByCondition(String category,String startDate,String endDate,boolean needPagination)throws Exception
    {
        final DetachedCriteria criteria = DetachedCriteria.forClass(OperationLog.class);

        User userInfo = CurrentUser.get();
        
        // The date strings are expected as "yyyy-MM-dd". The start is extended to the first second
        // of its day and the end to the last second of its day, so the inclusive range covers both
        // whole days in the default time zone.
        if(StringUtils.isNotBlank(startDate)){
        	startDate+=" 00:00:00";
        }
        if(StringUtils.isNotBlank(endDate)){
        	endDate+=" 23:59:59";
        }
        
        // A null or empty category skips the module filter; a non-numeric one makes
        // Integer.valueOf throw NumberFormatException.
        if(null!=category&&!"".equals(category)){
        	criteria.add(Expression.eq("moduleId",Integer.valueOf(category)));
        }
        // With both dates the query uses between, which is inclusive at both ends. With only a
        // start it uses ge, and with only an end it uses le. With neither date, no time
        // restriction is added.
        if(null!=startDate&&!"".equals(startDate)&&null!=endDate&&!"".equals(endDate)){
        	criteria.add(Expression.between("actionTime", Datetimes.parse(startDate,TimeZone.getDefault(), "yyyy-MM-dd HH:mm:ss"), 
        			Datetimes.parse(endDate,TimeZone.getDefault(), "yyyy-MM-dd HH:mm:ss")));
        }
        else if(null!=startDate&&!"".equals(startDate)&&(null==endDate||"".equals(endDate))){
        	criteria.add(Expression.ge("actionTime",Datetimes.parse(startDate, TimeZone.getDefault(), "yyyy-MM-dd HH:mm:ss")));
        }else if((null==startDate||"".equals(startDate))&&null!=endDate&&!"".equals(endDate)){
        	criteria.add(Expression.le("actionTime", Datetimes.parse(endDate, TimeZone.getDefault(), "yyyy-MM-dd HH:mm:ss")));
        }
        
        criteria.addOrder(org.hibernate.criterion.Order.desc("actionTime"));
        
        if(needPagination)
            return super.executeCriteria(criteria);
        else
            return super.executeCriteria(criteria, -1, -1);
    }

    @SuppressWarnings("unchecked")
    public List<OperationLog> getOperationLogByCondition(Long accountId, String category,String startDate,String endDate,boolean needPagination,OrgManagerDirect orgManagerDirect)throws Exception
    {
    	List<OperationLog> allList = null;
        final DetachedCriteria criteria = DetachedCriteria.forClass(OperationLog.class);

        User userInfo = CurrentUser.get();
        
        // Applies the same whole-day expansion as the other overload.
        if(StringUtils.isNotBlank(startDate)){
        	startDate+=" 00:00:00";
        }
        if(StringUtils.isNotBlank(endDate)){
        	endDate+=" 23:59:59";
        }
        
        if(null!=category&&!"".equals(category)){
        	criteria.add(Expression.eq("moduleId",Integer.valueOf(category)));
        }
        if(null!=startDate&&!"".equals(startDate)&&null!=endDate&&!"".equals(endDate)){
        	criteria.add(Expression.between("actionTime", Datetimes.parse(startDate,TimeZone.getDefault(), "yyyy-MM-dd HH:mm:ss"), 
        			Datetimes.parse(endDate,TimeZone.getDefault(), "yyyy-MM-dd HH:mm:ss")));
        }
        else if(null!=startDate&&!"".equals(startDate)&&(null==endDate||"".equals(endDate))){
        	criteria.add(Expression.ge("actionTime",Datetimes.parse(startDate, TimeZone.getDefault(), "yyyy-MM-dd HH:mm:ss")));
        }else if((null==startDate||"".equals(startDate))&&null!=endDate&&!"".equals(endDate)){
        	criteria.add(Expression.le("actionTime", Datetimes.parse(endDate, TimeZone.getDefault(), "yyyy-MM-dd HH:mm:ss")));
        }
            // The members come from the current user's account, read from the session, through the
            // OrgManagerDirect argument.
            List<V3xOrgMember> members = orgManagerDirect.getAllMembers(Long.valueOf(userInfo.getAccountId()), false);
            List<Long> memberIds = new ArrayList();
            for(V3xOrgMember v3xOrgMember:members){
            	memberIds.add(v3xOrgMember.getId());
            }
            //当该单位人员为空时不查询
            if(null!=memberIds&&memberIds.size()!=0){
            	// Restricts entries to those written by members of that account; the ordering is
            	// added only on this path.
            	criteria.add(Expression.in("memberId", memberIds));
            	criteria.addOrder(org.hibernate.criterion.Order.desc("actionTime"));
                if(needPagination)
                    allList = super.executeCriteria(criteria);
                else
                	allList = super.executeCriteria(criteria, -1, -1);
                
            }else{
            	// When the account has no members, no query runs: the row count is set to zero for
            	// paging and the method returns null.
            	Pagination.setRowCount(0);
            }
        return allList;
    }
    
    /**
     * 依据objectId来获取日志
     * @param objectId
     * @param needPagination
     * @return
     */
    @SuppressWarnings("unchecked")
    public List<OperationLog> queryByObjectId(Long objectId, boolean needPagination)
    {
        final DetachedCriteria criteria = DetachedCriteria.forClass(OperationLog.class).add(Expression.eq("objectId", objectId));
        criteria.addOrder(org.hibernate.criterion.Order.desc("actionTime"));
        if(needPagination)
            return super.executeCriteria(criteria);
        else
            return super.executeCriteria(criteria, -1, -1);
    }
    
    /**根据subObjectId获取日志list
     * @param subObjectId
     * @param needPagination
     * @return
     */
    @SuppressWarnings("unchecked")
    public List<OperationLog> queryBySubObjectId(Long subObjectId, boolean needPagination) 
    {
        // Matches on subObjectId alone, whatever objectId the entry has.
        final DetachedCriteria criteria = DetachedCriteria.forClass(OperationLog.class).add(Expression.eq("subObjectId", subObjectId));
        criteria.addOrder(org.hibernate.criterion.Order.desc("actionTime"));
        if(needPagination)
            return super.executeCriteria(criteria);
        else
            return super.executeCriteria(criteria, -1, -1);
    }
    
    /**根据OjbectId和subOjbectId获取日志
     * @param objectId
     * @param subObjectId
     * @param needPagination
     * @return
     */
    @SuppressWarnings("unchecked")
    public List<OperationLog> queryBySubObjectIdAndObjectId(Long objectId, Long subObjectId,boolean needPagination) 
    {
        final DetachedCriteria criteria = DetachedCriteria.forClass(OperationLog.class);
        criteria.add(Expression.eq("objectId", objectId));
        // A null subObjectId is tested with isNull, so this matches entries written by the
        // two-argument insertOplog. An SQL equality test against null would not match NULL
        // columns.
        if(subObjectId == null) {
        	criteria.add(Expression.isNull("subObjectId"));
        }else {
        	criteria.add(Expression.eq("subObjectId", subObjectId));
        }
        criteria.addOrder(org.hibernate.criterion.Order.desc("actionTime"));
        if(needPagination)
            return super.executeCriteria(criteria);
        else
            return super.executeCriteria(criteria, -1, -1);
    }
    

    
    /**根据OjbectId或subOjbectId获取日志
     * @param objectId
     * @param subObjectId
     * @param needPagination
     * @return
     */
    @SuppressWarnings("unchecked")
    public List<OperationLog> queryBySubObjectIdOrObjectId(Long objectId, Long subObjectId, boolean needPagination) {
    	Criterion subObjectIdExpression = null;
    	// With a null subObjectId, the OR matches only the object's entries.
    	if(subObjectId == null) {
    		subObjectIdExpression = Expression.eq("objectId", objectId);
    	}else {
    		// With a subObjectId given, the result is a union. For objectId 10 and subObjectId 3,
    		// it returns entries of object 10 plus entries with sub-object 3 under any object.
    		subObjectIdExpression = Expression.eq("subObjectId", subObjectId);
    	}
    	final DetachedCriteria criteria = DetachedCriteria.forClass(OperationLog.class).add(
		Expression.or(
    		Expression.eq("objectId", objectId),
    		subObjectIdExpression
		)	
    	);
        criteria.addOrder(org.hibernate.criterion.Order.desc("actionTime"));
        if(needPagination)
            return super.executeCriteria(criteria);
        else
            return super.executeCriteria(criteria, -1, -1);
    }
    
    public void deleteLogById(String id)throws Exception{
    	// For "5,,7", entries 5 and 7 are deleted and the empty piece is skipped; split also drops
    	// trailing empty pieces. A non-numeric piece throws NumberFormatException after the
    	// earlier pieces have already been deleted.
    	String[] ids = id.split(",");
    	for(String s:ids){
    		if(null!=s&&!"".equals(s)){
    			operationLogDao.deleteById(Long.valueOf(s));
    		}
    	}
    }
    
    public void deleteLogById(Long id) {
    	// Loads the entity first and deletes the loaded instance, whereas the String overload
    	// deletes by key through deleteById.
    	operationLogDao.deleteObject(operationLogDao.get(id));
    }

	public OperationLogDao getOperationLogDao() {
		return operationLogDao;
	}

	public void setOperationLogDao(OperationLogDao operationLogDao) {
		this.operationLogDao = operationLogDao;
	}

    public OrgManagerDirect getOrgManagerDirect()
    {
        return orgManagerDirect;
    }

    public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect)
    {
        this.orgManagerDirect = orgManagerDirect;
    }

	public void deleteLogByObjectId(List<OperationLog> logList){
		// Deletes each given entity one at a time through the injected DAO; an empty list deletes
		// nothing.
		for(int i=0;i<logList.size();i++){
			operationLogDao.deleteObject(logList.get(i));
		}
	}
	
	public OperationLog getOperationLogById(Long id) {
		// Looks up the entry by primary key through the injected DAO rather than the inherited
		// methods.
		return operationLogDao.get(id);
			
		
	}
	public OperationLog getOperationLogByDocHistoryBodyId(Long id){
		OperationLog log =new OperationLog();
		// Returns the single entry found by the inherited findUniqueBy on the property
		// "docBodyId".
		log =this.findUniqueBy("docBodyId", id);
		return log;
		
	}
    
}
