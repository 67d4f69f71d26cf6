/*
 * Declares persistence for survey question options on the generic DAO typed to
 * InquirySubsurveyitem, adding an id-keyed update and a varargs lookup.
 */
package com.rentedex.v3x.inquiry.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.inquiry.domain.InquirySubsurveyitem;

import java.util.List;

public interface InquiryItemDao extends CTPBaseHibernateDao<InquirySubsurveyitem> {
	
	public void update(Long itemId);

	public List<InquirySubsurveyitem> findByCurUser(Object... value);
}
