/*
 * Hibernate DAO for MtSummaryAuditor rows, identified mostly by businessId plus businessType. It
 * inserts auditors parsed from a selected-people string and, on update, first removes the rows in
 * state 1 before re-inserting. It also changes a row's state, flags rows with isDelete instead of
 * removing them, and queries by receive date, auditor, state, an ext1 marker or an active agent
 * relationship. The HQL-string methods pass named parameters as a map, and the criteria methods
 * build DetachedCriteria.
 */
package com.rentedex.v3x.meetingsummary.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meeting.domain.MtMeetingApp;
import com.rentedex.v3x.meeting.util.Constants;
import com.rentedex.v3x.meetingsummary.domain.MtSummaryAuditor;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;

public class MtSummaryAuditorDao extends BaseHibernateDao<MtSummaryAuditor> {

	public void saveAuditors(Long businessId, int businessType , Date recieveDate,String auditorsStr) {
		List<MtSummaryAuditor> auditors = new ArrayList<MtSummaryAuditor>();
		// Only the second element of each parsed entry is used, parsed as the auditor's member id.
		// A non-numeric value makes Long.parseLong throw before anything is saved.
		String[][] typeAndIds = Strings.getSelectPeopleElements(auditorsStr);
		for(int i=0; i<typeAndIds.length; i++){
			auditors.add(new MtSummaryAuditor(businessId,businessType, recieveDate, Long.parseLong(typeAndIds[i][1]), 1,false));
		}
		savePatchAll(auditors);
	}
	
	/**
	 * Removes every auditor row of the business, in any state, as a single HQL bulk delete.
	 */
	public void deleteAuditors(java.lang.Long businessId, int businessType) {
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		String deleteHql = "DELETE FROM MtSummaryAuditor AS msa WHERE msa.businessId=:businessId AND msa.businessType=:businessType"; 
		parameterMap.put("businessId", businessId);
		parameterMap.put("businessType", businessType);
		this.bulkUpdate(deleteHql, parameterMap, new Object[] {});
	}
	
	/**
	 * Only rows with state 1 are deleted before the new auditors are saved, so rows in any other
	 * state remain alongside the new ones.
	 */
	public void updateAuditors(Long businessId, int businessType, Date recieveDate, String auditorsStr) {
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		List<Integer> mtAuditState = new ArrayList<Integer>(2);
		mtAuditState.add(1);
		String deleteHql = "DELETE FROM MtSummaryAuditor AS msa WHERE msa.businessId=:businessId AND msa.businessType=:businessType AND msa.state in(:mtAuditState)"; 
		parameterMap.put("businessId", businessId);
		parameterMap.put("businessType", businessType);
		parameterMap.put("mtAuditState", mtAuditState);
		this.bulkUpdate(deleteHql, parameterMap, new Object[] {});
		
		saveAuditors(businessId,businessType,recieveDate,auditorsStr);
	}
	
	/**
	 * Filters on the meetingId property, unlike the business methods that use businessId. meet
	 * must not be null.
	 */
	public List<MtSummaryAuditor> getAppMeetingApproves(MtMeetingApp meet){
		DetachedCriteria dc = DetachedCriteria.forClass(MtSummaryAuditor.class);
		dc.add(Restrictions.eq("meetingId", meet.getId()));
		return executeCriteria(dc, -1, -1);
	}
	
	/**
	 * 当代理人查看代理事项时，它所能操作的主要示新表中的审核人是否是被代理人，
	 * 如果是其中的一个就能操作会议
	 */
	public List<MtSummaryAuditor> findByMeetingIdAndUserId(final Long meetingId,final Long userId) {  
		return (List<MtSummaryAuditor>) getHibernateTemplate().execute(    
				new HibernateCallback(){   

					public Object doInHibernate(Session session) throws HibernateException {   
						StringBuffer hql = new StringBuffer(
						"select mr from MtSummaryAuditor mr ,V3xAgent a "  );
						hql.append("where mr.readDate between a.startDate and a.endDate  and a.cancelFlag=false " +
								"and a.agentOption like '%6%' ");
						hql.append("and mr.meetingId= :meetingId and mr.userId=a.agentToId and a.agentId= :agentId ");
						
						Query query = session.createQuery(hql.toString());    
								
						query.setLong("meetingId", meetingId);
						query.setLong("agentId", userId);
						return  query.list();   
		         }   	    
		    }
		);  
	}

	public List<MtSummaryAuditor> findByMeetingIdAndUserId(Long meetingId,
			Long userId, Constants.ReplyType replyType) {
		DetachedCriteria dc = DetachedCriteria.forClass(MtSummaryAuditor.class);
		dc.add(Restrictions.eq("businessId", meetingId));
		dc.add(Restrictions.eq("auditorId", userId));
		// The self case requires ext1 to equal the "agentToData_mark" marker and the agent case
		// requires ext1 equal to "1". Any other reply type leaves ext1 unfiltered, so all rows for
		// the meeting and auditor are returned.
		switch(replyType){
   			case self:
   				dc.add(Restrictions.eq("ext1", "agentToData_mark"));
   				break;
   			case agent:
   				dc.add(Restrictions.eq("ext1", "1"));
   				break;
   			default:
   				break;
   		}
		return executeCriteria(dc, -1, -1);
	}

	public List<MtSummaryAuditor> getCurrentApproves(Long businessId, int businessType , Date recieveDate, boolean findAll) {
		// The trailing space in this string is what keeps the optional "AND" clause below from
		// running into the previous parameter name.
		String hql = "SELECT perm FROM  MtSummaryAuditor perm WHERE perm.businessId=:businessId AND perm.businessType=:businessType AND perm.recieveDate=:recieveDate ";
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("businessId", businessId);
		parameterMap.put("businessType", businessType);
		parameterMap.put("recieveDate", recieveDate);
		
		// With findAll false, the results are limited to the logged-in user from CurrentUser, so
		// this needs a request that has a current user.
		if(!findAll) {
			hql += "AND perm.auditorId=:auditorId";
			parameterMap.put("auditorId", CurrentUser.get().getId());
		}
		
		hql += " ORDER BY perm.recieveDate DESC";
		return find(hql, parameterMap, new Object[] {});
	}
	
	/**
	 * Same query as getCurrentApproves, but the auditor comes from the userId argument instead of
	 * the logged-in user. A null state adds no state filter.
	 */
	public List<MtSummaryAuditor> getCurrentApprovesOrgent(Long businessId, Long userId, int businessType , Date recieveDate, boolean findAll,Integer state) {
		String hql = "SELECT perm FROM  MtSummaryAuditor perm WHERE perm.businessId=:businessId AND perm.businessType=:businessType AND perm.recieveDate=:recieveDate ";
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("businessId", businessId);
		parameterMap.put("businessType", businessType);
		parameterMap.put("recieveDate", recieveDate);
		
		if(!findAll) {
			hql += "AND perm.auditorId=:auditorId";
			parameterMap.put("auditorId", userId);
		}
		if(state != null){
			hql += " AND perm.state=:state";
			parameterMap.put("state", state);
		}
		hql += " ORDER BY perm.recieveDate DESC";
		return find(hql, parameterMap, new Object[] {});
	}
	
	public void save(MtSummaryAuditor msa){
		super.save(msa);	
	}
	
	
	public void modifyMtSummary(MtSummaryAuditor msa){
		super.update(msa);
	}
	
	/**
	 * This is an HQL update statement, so MtSummaryAuditor objects already loaded in the session
	 * are not changed by it.
	 */
	public void modifyMtSummaryAuditorStateById(Long id,int state){
		Map map =new HashMap();
		map.put("state", state);
		map.put("id", id);
		String hql="update MtSummaryAuditor as msa set msa.state=:state where msa.id=:id";
		super.bulkUpdate(hql, map, new Object[] {});
	}
	
	
	/**
	 * This is a soft delete: the rows stay, and isDelete is set to 1 for that auditor on that
	 * business.
	 */
	public void deleteByAuditorId(java.lang.Long businessId, int businessType, long auditorId){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("businessId", businessId);
		map.put("businessType", businessType);
		map.put("auditorId", auditorId);
		String hql="update MtSummaryAuditor as msa set msa.isDelete= 1 where msa.businessId=:businessId AND msa.businessType=:businessType AND msa.auditorId=:auditorId";
		super.bulkUpdate(hql, map, new Object[] {});
	}
	
	/**
	 * Returns the business's rows in any state except 1, ordered by audit date.
	 */
	public List<MtSummaryAuditor> getMtSummaryAuditorByPams(long businessId, int businessType){
		String hql="SELECT msa FROM MtSummaryAuditor as msa where msa.businessId=:businessId AND msa.businessType=:businessType AND msa.state!=:state ORDER BY msa.auditDate";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("businessId", businessId);
		map.put("businessType", businessType);
		map.put("state", 1);
		return super.find(hql, map, new Object[] {});
	}
	
	/**
	 * A value of -1 for userId or state skips that filter. For example, (recordId, -1, 42) returns
	 * all rows of the record audited by member 42, whatever their state. businessType is not
	 * filtered here.
	 */
	public List<MtSummaryAuditor> getMtSummaryAuditorByPams(Long recordId,int state,long userId){
		Map map = new HashMap();
		StringBuffer hql=new StringBuffer("from MtSummaryAuditor msa where msa.businessId=:businessId");
		map.put("businessId", recordId);
		if(userId!=-1){
			hql.append(" and msa.auditorId=:auditorId");
			map.put("auditorId", userId);
		}
		
		if(state!=-1){
			hql.append(" and msa.state=:state");
			map.put("state", state);
		}
		
		return super.find(hql.toString(),map,new Object[] {});
		
	}
}
