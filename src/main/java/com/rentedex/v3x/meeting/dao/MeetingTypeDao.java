/*
 * Reads and writes MeetingType rows for an account, using soft deletion: delflag 1 marks a live
 * type and 0 a deleted one. findById, both findAllMtType methods and checkMeetingTypeName filter
 * on delflag = 1, while findMeetingTypeById, findAll and findAllById do not. updateMtTypeById
 * loads through findById, so a soft-deleted type is never updated. checkMeetingTypeName and
 * checkMeetingTypeUse report whether a name is free in the account and how many records use a
 * type.
 */
package com.rentedex.v3x.meeting.dao;

import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.meeting.domain.MeetingType;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * 会议类型配置基本信息存取类
 */
public class MeetingTypeDao extends BaseHibernateDao<MeetingType> {

	/**
	 * 日志
	 */
	private static final Log LOGGER = LogFactory.getLog(MeetingTypeDao.class);
	
	/**
	 * 保存会议类型信息
	 * @param mtType
	 */
	public void saveMtType(MeetingType mtType) {
		LOGGER.debug("saving MeetingType instance");
		try {
			// Any runtime failure is logged and rethrown, so the caller still sees it.
			super.save(mtType);
			LOGGER.debug("save sucesslly");
		} catch (RuntimeException re) {
			LOGGER.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * 根据id更新会议类型信息
	 * @param mtType
	 */
	public void updateMtTypeById(MeetingType mtType){
		// Only name, state, content and createUserId are copied. An exception is logged and
		// rethrown, and a missing id or missing row does nothing.
		try {
			Long id = mtType.getId();
			if(id != null){
				// findById only returns rows with delflag 1, so a soft-deleted type counts as a
				// missing row here.
				MeetingType mtType1 = findById(id);
				if(mtType1 != null){
					mtType1.setName(mtType.getName());
					mtType1.setState(mtType.getState());
					mtType1.setContent(mtType.getContent());
					mtType1.setCreateUserId(mtType.getCreateUserId());
					// The loaded instance carries the copied fields, so all other persisted fields
					// keep their stored values.
					getHibernateTemplate().update(mtType1);				
				}
			}
		} catch (RuntimeException re) {
			LOGGER.error("update MtType ById fail", re);
			throw re;
		}
	}
	
	/**
	 * 根据会议类型Id, 获取会议类型对象
	 * @param id
	 * @return
	 */
	public MeetingType findById(Long id) {
        try {
            if (id == null) {
                return null;
            } else {
            	
            	String hsql= "from MeetingType as mtType where mtType.id = ? and mtType.delflag = ?";
            	
                // 1 is the live value of delflag; updateDelflageById sets 0 on deletion.
                Object[] values =new Object[]{ id, 1};
                List<MeetingType> list = super.find(hsql, values);
                if (list.size() == 0) {
                    return null;
                } else {
                    return list.get(0);
                }
            }
        } catch (RuntimeException re) {
            LOGGER.debug("find MeetingType by id failed", re);
            throw re;
        }
    }
	
	public MeetingType findMeetingTypeById(Long id) {
	    try {
            if (id == null) {
                return null;
            } else {
                
                // No delflag filter is applied, so soft-deleted types are found too.
                String hsql= "from MeetingType as mtType where mtType.id = ?";
                
                Object[] values =new Object[]{ id};
                List<MeetingType> list = super.find(hsql, values);
                if (list.size() == 0) {
                    return null;
                } else {
                    return list.get(0);
                }
            }
        } catch (RuntimeException re) {
            LOGGER.debug("find MeetingType by id failed", re);
            throw re;
        }
    }
	
    /**
     * 根据登陆者的单位id来查询所属单位下，所有可用的会议类型对象
     * @param accountId
     * @return
     */
    public List<MeetingType> findAllMtType(Long accountId) {
        try {      
            // Returns only types that are both live (delflag 1) and in state 1, ordered by sortId
            // and then creation time.
            String hsql = "from MeetingType as mtType where mtType.accountId =?  and mtType.delflag =? and mtType.state = ? order by mtType.sortId, mtType.createTime ";
            Object[] values = { accountId, 1, 1 };
            List<MeetingType> list = super.find(hsql, values);
            return list;
        } catch (RuntimeException re) {
            LOGGER.debug("find MeetingType by id failed", re);
            throw re;
        }
    }
	
    /**
     * 会议类型管理显示列表
     * @param accountId
     * @return
     */
    public List<MeetingType> findAll(Long accountId) {
        try {      
            // Used for the management list, so types of every state and deleted ones are included.
            String hsql = "from MeetingType as mtType where mtType.accountId =? order by mtType.sortId, mtType.createTime ";
            Object[] values = { accountId };
            List<MeetingType> list = super.find(hsql, values);
            return list;
        } catch (RuntimeException re) {
            LOGGER.debug("find MeetingType by id failed", re);
            throw re;
        }
    }
    
    /**
     * 根据多个会议类型Id, 更新会议类型对象（假删除）
     * @param ids
     */
    public void updateDelflageById(List<Long> ids){
    	try{
    		// An empty list issues no update.
    		if(ids.size()>0){
	    		String hql = "update "+MeetingType.class.getName()+" as mtType set mtType.delflag=:delflag where mtType.id in (:id)";
	    		Map<String,Object> parameterMap = new HashMap<String,Object>();
	    		parameterMap.put("delflag", 0);
	    		parameterMap.put("id", ids);
	    		bulkUpdate(hql,parameterMap);
    		}

    	}catch(Exception e){
    		// Exceptions are logged and not rethrown, so the caller gets no sign that the update
    		// failed.
    		LOGGER.error("", e);
    	}
    }
	/**
	 * 根据登陆者的单位及Map条件来查询所属单位下，所有可用的会议类型对象
	 * @param accountId
	 * @param conditionMap
	 * @return
	 */
	public List<MeetingType> findAllMtType(Long accountId,HashMap<String,Object> conditionMap) {
		String textfield = null == conditionMap.get("textfield")?null:(String)conditionMap.get("textfield");
		String condition = null == conditionMap.get("condition")?null:(String)conditionMap.get("condition");
		Map<String,Object> params = new HashMap<String,Object>();
		String userConditionTable = "";
		String userConditionWhere = "";
		if(Strings.isNotBlank(condition)){
			// The member entity is joined only for a createUser search with text, matching on the
			// creator's name.
			if("createUser".equals(condition) && Strings.isNotBlank(textfield)){
				userConditionTable =" ,V3xOrgMember v3xOrgMember " ;
				userConditionWhere = " and v3xOrgMember.name like :createUser and  mt.createUserId=v3xOrgMember.id ";
				params.put("createUser", "%" + SQLWildcardUtil.escape(textfield) + "%");
			}
		}
		
		
		// The HQL is built by plain concatenation. Each later clause starts with "and" and relies
		// on the trailing space left after the delflag or member clause.
		String hql = "select mt from "+MeetingType.class.getName()+" mt "+userConditionTable+"where mt.accountId = :accountId"+
						" and mt.delflag =:delflag "+userConditionWhere;
		params.put("accountId", accountId);
		params.put("delflag", 1);
		if(Strings.isNotBlank(condition)){
			if("name".equals(condition) && Strings.isNotBlank(textfield)){
				hql += "and mt.name like :name";
				params.put("name", "%" + SQLWildcardUtil.escape(textfield) + "%");
			}else if("state".equals(condition)){
				hql += "and mt.state = :state";
				// The state text must be an integer; null or non-numeric text throws
				// NumberFormatException.
				params.put("state", Integer.parseInt(textfield));
			}
		}
		hql +=" order by mt.sortId,mt.createTime ";
		
		return find(hql, params);
	}
	
	/**
	 * 检查会议类型名称是否可用（同单位下没有未删除的同名会议类型）
	 * @param id 可以为null，用在修改会议类型名的时候检查会议名
	 * @param name
	 * @param accountId
	 * @return
	 */
	public boolean checkMeetingTypeName(Long id, String name, Long accountId) {
		try {
			DetachedCriteria criteria = DetachedCriteria.forClass(MeetingType.class);

			// 没有删除的条目
			criteria.add(Restrictions.eq("delflag", 1));

			criteria.add(Restrictions.eq("name", name));

			criteria.add(Restrictions.eq("accountId", accountId));

			if (id != null) {
				// When renaming, the type's own row is excluded, so keeping its current name
				// passes the check.
				criteria.add(Restrictions.not(Restrictions.eq("id", id)));
			}

			criteria.setProjection(Projections.rowCount());

			// A count of 0 means no other live type in the account has this name, and the method
			// returns true.
			Integer count = (Integer) super.executeUniqueCriteria(criteria);
			if (count <= 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// After any exception the method falls through and returns false, so the name is
			// treated as unavailable.
			LOGGER.error("", e);
		}

		return false;
	}
	
	/**
	 * The result is the total number of MtMeetingApp and MtMeeting rows that use this type. It is
	 * 0 for a null id, and a failed query throws.
	 */
	public int checkMeetingTypeUse(Long id){
		int appCount=0;
		int mtMeetingCount=0;
		try {
			if (id != null) {
				// Both counts use the same type id. For example, 2 meeting applications and 3
				// meetings give 5.
				appCount = (Integer) getSession()
						.createQuery(
								"select count(*) from MtMeetingApp as mta where mta.meetingTypeId=?")
	
						.setParameter(0, id).uniqueResult();
				mtMeetingCount = (Integer) getSession()
						.createQuery(
								"select count(*) from MtMeeting as mtMeeting where mtMeeting.meetingTypeId=?")
	
						.setParameter(0, id).uniqueResult();
			}

		} catch (Exception e) {
			LOGGER.error("", e);
			throw new RuntimeException(e);
		}
		return appCount + mtMeetingCount;
	}
	/**
     * 根据id获取会议类型对象
     * @param id
     */
	public MeetingType findAllById(Long id) {
		// Loads by primary key with no delflag filter.
		return super.get(id);
	}
    
}
