/*
 * Keeps backup copies of affairs in a history table. save copies each Affair into a new HisAffair
 * and stores the whole batch at once. Most reads build a Hibernate criteria on HisAffair by object
 * id, state or activity id and copy each match into a new Affair. Only getById also looks up the
 * sender through orgManager, so that field must be injected before getById is called.
 */
package com.rentedex.v3x.affair.his.manager;

import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.domain.Affair;
import com.rentedex.v3x.affair.his.domain.HisAffair;
import com.rentedex.v3x.common.dao.BaseDao;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;

/**
 * 事项历史包。
 */
public class HisAffairManagerImpl extends BaseDao<HisAffair> implements HisAffairManager{
	private OrgManager orgManager;
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	@Override
	public void save(List<Affair> affairs) {
		// The list is sized to the input. A null affairs list throws here, before anything is
		// saved.
		List<HisAffair> hisAffairs = new ArrayList<HisAffair>(affairs.size());
		for(Affair affair : affairs){
			HisAffair hisAffair = new HisAffair();
			BeanUtils.convert(hisAffair, affair);
			hisAffairs.add(hisAffair);
		}
		super.savePatchAll(hisAffairs);
	}
	
	/**
    * 按照 事项ID，获取事项信息，并装入发起人。
    * 
    * @param id
    * @return
    */
   public Affair getById(Long id) {
	   HisAffair hisAffair = get(id);
	   if(hisAffair == null)
		   return null;
	   Affair affair = new Affair();
	   BeanUtils.convert(affair, hisAffair);
       // A failed member lookup is swallowed. The affair is still returned, just without a sender
       // set.
       try {
        V3xOrgMember member = orgManager.getEntityById(V3xOrgMember.class,affair.getSenderId());
        affair.setSender(member);
      } catch (Exception e) {}
      return affair;
   }
	@SuppressWarnings("unchecked")
	@Override
	public List<Affair> getALLAvailabilityAffairList(Long objectId, boolean needPagination) {
        DetachedCriteria criteria = DetachedCriteria.forClass(HisAffair.class)
                                     .add(Expression.eq("objectId", objectId))
                                     .add(Expression.in("state", 
				                    		 new Object[]{StateEnum.col_sent.key(),
				                    					  StateEnum.col_done.key(),
				                    					  StateEnum.col_pending.key()}));
         // The three orders apply in turn. Rows are sorted first by state key, descending; rows
         // with equal state are sorted newest receiveTime first; remaining ties are broken by
         // ascending subObjectId.
         criteria.addOrder(Order.desc("state"));//按照激活状态降序排列
         criteria.addOrder(Order.desc("receiveTime")); //按照接收时间降序排列
         criteria.addOrder(Order.asc("subObjectId")); //按照子表id升序排列
         List<HisAffair> affairList = null;
         // Only the paging choice differs between the two branches. The no-paging branch passes
         // -1, -1 to executeCriteria; both branches use the same criteria and ordering.
         if(needPagination){
        	 affairList = super.executeCriteria(criteria);
         }
         else{
        	 affairList = super.executeCriteria(criteria,-1,-1);
         }
         List<Affair> result = new ArrayList<Affair>();
         for(HisAffair hisAffair : affairList){
        	 Affair affair = new Affair();
        	 BeanUtils.convert(affair,hisAffair);
        	 result.add(affair);
         }
         return result;
	}
	@Override
	public Affair getCollaborationSenderAffair(Long summaryId) {
		    DetachedCriteria criteria = DetachedCriteria.forClass(HisAffair.class)
            .add(Expression.eq("objectId", summaryId))
            .add(Expression.in("state", 
                		 new Object[]{StateEnum.col_sent.key(),
                					  StateEnum.col_waitSend.key()}));
		    // executeUniqueCriteria expects at most one history row per object in the sent or
		    // waiting-to-send states. A null result returns null rather than an empty affair.
		    HisAffair hisAffair = (HisAffair) super.executeUniqueCriteria(criteria);
		    if(hisAffair == null)
			    return null;
		    Affair affair = new Affair();
		    BeanUtils.convert(affair, hisAffair);
		    return affair;
	}
	
	  @SuppressWarnings("unchecked")
		public Long getByIdForForm(Long summaryId) {
			   // The projection selects only the id column, so the query returns ids instead of
			   // whole HisAffair rows.
			   DetachedCriteria criteria = DetachedCriteria.forClass(HisAffair.class)
		         .setProjection(Projections.id())
		         .add(Expression.eq("objectId", summaryId))
		         .add(Expression.in("state", 
	                		 new Object[]{StateEnum.col_sent.key(),
	                					  StateEnum.col_waitSend.key()}));
		    	
			   List<Long> r = super.executeCriteria(criteria, -1, -1);
			   // When several rows match, only the first id is returned. When none match, the
			   // result is 0L rather than null, so callers should test for zero.
			   return (r != null && !r.isEmpty()) ? r.get(0) : 0l;
			}
		
		public List<Affair> getAffairBySummaryIdAndActivityId(Long summaryId,Long activityId) {
			// Unlike the other queries, this one has no state filter. Every history row for the
			// object and activity is returned, unordered and unpaged.
			DetachedCriteria criteria = DetachedCriteria.forClass(HisAffair.class);
			criteria.add(Expression.eq("objectId", summaryId));
			criteria.add(Expression.eq("activityId", activityId));
			List<Affair> result = new ArrayList<Affair>();
			for(HisAffair hisAffair : (List<HisAffair>) super.executeCriteria(criteria, -1, -1)){
				Affair affair = new Affair();
				BeanUtils.convert(affair, hisAffair);
				result.add(affair);
			}
			return result;
		}   

}
