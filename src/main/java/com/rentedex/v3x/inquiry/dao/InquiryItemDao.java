package com.rentedex.v3x.inquiry.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.inquiry.domain.InquirySubsurveyitem;

import java.util.List;

/**
 * DAO for InquirySubsurveyitem. Beyond the base CRUD it adds lookups by survey, by series and by
 * current user, plus per-survey deletes.
 */
public interface InquiryItemDao extends CTPBaseHibernateDao<InquirySubsurveyitem> {
	/**
	 * 根据项目ID更新投票记录
	 */
	public void update(Long id);

	/**
	 * 查询该调查下，当前用户是否投过票
	 * @param obj
	 * @return
	 */
	public List<InquirySubsurveyitem> findByCurUser(Object... obj);
	
	/**
	 * 根据调查ID，获取问卷项
	 * @param inquiryId
	 * @return
	 */
	public List<InquirySubsurveyitem> findItemListByInquiryId(Long inquiryId);
	
	/**
	 * 根据调查投票Id查询所有选项
	 * 〈br〉param @param Long subsurveyId
	 * 〈br〉return List<InquirySubsurveyitem>
	 */
	public List<InquirySubsurveyitem> findItemListBySubsurveyId(Long subsurveyId);

    /** 
     * 按调查ID，删除选项
     * @param inquiryId Long
     **/
    void deleteAllItemByInquiryId(Long inquiryId);
    
    /** 
     * 按调查ID，删除选项的问题引用
     * @param inquiryId Long
     **/
    void deleteAllQuByInquiryId(Long inquiryId);
}
