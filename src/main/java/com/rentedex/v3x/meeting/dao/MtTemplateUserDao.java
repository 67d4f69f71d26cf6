package com.rentedex.v3x.meeting.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.meeting.domain.MtTemplateUser;

/**
 * 用户绑定模板Dao服务类
 */
public class MtTemplateUserDao extends  BaseHibernateDao<MtTemplateUser>{

}
