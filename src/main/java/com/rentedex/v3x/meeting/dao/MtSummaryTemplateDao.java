/*
 * Summary-template DAO that adds nothing beyond the inherited generic Hibernate operations.
 */
package com.rentedex.v3x.meeting.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.meeting.domain.MtSummaryTemplate;

public class MtSummaryTemplateDao extends  BaseHibernateDao<MtSummaryTemplate>{

}
