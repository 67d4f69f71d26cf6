/*
 * Persists meeting periodicity records through the inherited generic Hibernate DAO:
 * saveMtPeriodicityInfo hands a new record to save, and updateMtPeriodicityInfo hands an existing
 * one to update.
 */
package com.rentedex.v3x.meeting.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.meeting.domain.MtPeriodicityInfo;

/**
 * 会议定期信息Dao服务类
 */
public class MtPeriodicityInfoDao  extends  BaseHibernateDao<MtPeriodicityInfo>{

    /**
     * 新建会议的定期信息
     * @param info
     */
    public void saveMtPeriodicityInfo(MtPeriodicityInfo info) {
        this.save(info);
    }

    /**
     * 更新会议的定期信息
     * @param info
     */
    public void updateMtPeriodicityInfo(MtPeriodicityInfo info) {
        this.update(info);
    }
}
