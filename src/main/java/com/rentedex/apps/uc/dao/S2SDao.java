package com.rentedex.apps.uc.dao;

import com.rentedex.apps.uc.po.S2SLog;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;

/**
 * Data access for S2SLog records. It extends the platform base DAO, so callers also get its
 * generic operations besides the methods declared here.
 */
public interface S2SDao extends CTPBaseHibernateDao<S2SLog>{
	/**
     * 保存S2S日志记录
     * @param s2s
     */
    public void addS2SLog(S2SLog s2s);

    /**
     * 根据ID删除S2S日志记录
     * @param id
     */
    void delete(Long id);

    /**
     * 删除所有S2S日志
     */
    void deleteAll();

    /**
     * 根据id查询S2S日志
     * @param id
     * @return
     */
    S2SLog findS2SLogById(Long id);

    /**
     * 查询所有S2S日志
     * @return
     */
    List<S2SLog> findS2SLogAll();

    /**
     * 根据类型查询对应的S2S日志
     * @param type
     * @return
     */
    List<S2SLog> findS2SLogByType(String type);

    /**
     * 根据类型删除对应的S2S日志
     * @param type
     */
    public void deleteByType(String type);

}
