package com.rentedex.v3x.meeting.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.meeting.domain.MtTemplate;

/**
 * 模板Dao服务类
 */
public class MtTemplateDao extends  BaseHibernateDao<MtTemplate>{

}
