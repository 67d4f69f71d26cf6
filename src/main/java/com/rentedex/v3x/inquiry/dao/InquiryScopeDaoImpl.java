/*
 * Implements InquiryScopeDao with positional HQL through the Hibernate template: one query loads a
 * survey's scope rows and one bulk statement deletes them, both matched on surveybasicId.
 */
package com.rentedex.v3x.inquiry.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.inquiry.domain.InquiryScope;

import java.util.List;

public class InquiryScopeDaoImpl extends BaseHibernateDao<InquiryScope> implements InquiryScopeDao {
    
    /**
     * 根据调查ID，得到所关联的发布范围
     * List<InquiryScope>
     */
    public List<InquiryScope> getInquiryScopeListDAO(long id) {
        String hqlStr = "from InquiryScope as insco where insco.surveybasicId=?";
        Object[] params = {id};
        @SuppressWarnings("unchecked")
        List<InquiryScope> list = (List<InquiryScope>)getHibernateTemplate().find(hqlStr,params);
        return list;
    }
    
    /** 
     * 按调查ID，删除相关范围 
     * @param inquiryId Long
     **/
    public void deleteAllScopeByInquiryId(Long inquiryId) {
        String hqlStr = "delete InquiryScope as s where s.surveybasicId=?";
        // bulkUpdate binds inquiryId to the single placeholder and deletes in the database
        // directly.
        super.getHibernateTemplate().bulkUpdate(hqlStr, inquiryId);
    }
}
