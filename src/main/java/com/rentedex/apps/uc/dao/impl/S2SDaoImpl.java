/*
 * Hibernate-backed store for S2S log records: it saves one entry, looks one up by id, lists all of
 * them by time or those of one type, and deletes by id, by type or all at once. Lookups run HQL
 * through find, and deletes run HQL through bulkUpdate with a named-parameter map.
 */
package com.rentedex.apps.uc.dao.impl;

import com.rentedex.apps.uc.dao.S2SDao;
import com.rentedex.apps.uc.po.S2SLog;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class S2SDaoImpl extends BaseHibernateDao<S2SLog> implements S2SDao{
	/**
     * 保存S2S日志记录
     * @param s2s
     */
    public void addS2SLog(S2SLog s2s){
    	save(s2s);
    }

    /**
     * 根据ID删除S2S日志记录
     * @param id
     */
    public void delete(Long id) {
    	// The entity name here is the fully qualified class name, while the finders use the short
    	// name S2SLog. A single id is bound into the IN list, so at most the row with that id is
    	// removed.
    	String hql = new StringBuilder("delete from ").append(S2SLog.class.getName())
                .append(" as b where b.id in (:logId)").toString();
    	Map<String, Object> params = new HashMap<String, Object>();
        params.put("logId", id);

        bulkUpdate(hql, params);
    }

    /**
     * 删除所有S2S日志
     */
    public void deleteAll() {
    	// There is no where clause, so every S2S log row is deleted. The empty map is passed only
    	// because bulkUpdate takes one.
    	String hql = new StringBuilder("delete from ").append(S2SLog.class.getName()).toString();
        Map<String, Object> params = new HashMap<String, Object>();
        bulkUpdate(hql, params);
    }

    /**
     * 根据id查询S2S日志
     * @param id
     * @return
     */
    public S2SLog findS2SLogById(Long id) {
    	String hsql = "select b from S2SLog as b where b.id =? ";
    	List<S2SLog> list = super.find(hsql,id);
        // Returns the first match, or null when no row has this id, rather than failing on an
        // empty result.
        return list.size() > 0 ? list.get(0) : null;
    }
    
    /**
     * 查询所有S2S日志
     * @return
     */
    public List<S2SLog> findS2SLogAll() {
    	// Ascending by time, so the oldest entries come first.
    	String hsql = "select b from S2SLog as b order by b.time ";
    	List<S2SLog> list = super.find(hsql);
        return list;
    }

    /**
     * 根据类型查询对应的S2S日志
     * @param type
     * @return
     */
    public List<S2SLog> findS2SLogByType(String type) {
    	String hsql = "select b from S2SLog as b where b.type = :type";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);

        List<S2SLog> list = super.find(hsql,params);
        return list;
    }

    /**
     * 根据类型删除对应的S2S日志
     * @param type
     */
    public void deleteByType(String type) {
    	// One type string is bound into the IN list, so this acts as an equality match on type.
    	String hql = "delete from S2SLog as b where b.type in (:type)";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);

        bulkUpdate(hql, params);
    }

}
