/*
 * Declares lookup and deletion of a survey's publish scope rows, both keyed by survey id, on top
 * of the generic CTPBaseHibernateDao for InquiryScope.
 */
package com.rentedex.v3x.inquiry.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.inquiry.domain.InquiryScope;

import java.util.List;

public interface InquiryScopeDao extends CTPBaseHibernateDao<InquiryScope> {
    /**
     * 根据调查ID，得到所关联的发布范围的DAO
     * List<InquiryScope>
     */
    public List<InquiryScope> getInquiryScopeListDAO(long id);
    
    /** 
     * 按调查ID，删除相关范围 
     * @param inquiryId Long
     **/
    void deleteAllScopeByInquiryId(Long inquiryId);
}
