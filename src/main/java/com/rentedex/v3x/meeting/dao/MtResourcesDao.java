package com.rentedex.v3x.meeting.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.meeting.domain.MtResources;

/**
 * 会议资源Dao服务类
 */
public class MtResourcesDao   extends BaseHibernateDao<MtResources>{

}
