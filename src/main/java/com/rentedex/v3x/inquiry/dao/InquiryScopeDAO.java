/*
 * Declares the lookup of scope records for one inquiry id; its primitive long parameter means a
 * null Long id fails when unboxed before the call.
 */
package com.rentedex.v3x.inquiry.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.inquiry.domain.InquiryScope;

import java.util.List;

public interface InquiryScopeDAO  extends CTPBaseHibernateDao<InquiryScope> {
	
	/**
	 * 某调查id所有发起范围列表DAO
	 * @param inquiryId
	 * @return
	 */
	public List<InquiryScope> getInquiryScopeListDAO(long inquiryId);

}
