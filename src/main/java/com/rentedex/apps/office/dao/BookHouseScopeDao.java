/*
 * Declares the persistence operations for warehouse authorization scope records: lookups by a
 * parameter map or by a list of member ids, plus save, update and conditional delete.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookHouseScopePO;

import java.util.List;
import java.util.Map;

public interface BookHouseScopeDao {

    List<BookHouseScopePO> find(Map<String, Object> params);

    void save(BookHouseScopePO po);

    int del(Map<String, Object> condition);

    void update(BookHouseScopePO po);

    /**
     * 根据人员id集合获取仓库授权范围
     * @param memberId
     * @return
     */
    List<BookHouseScopePO> findByMenberID(List<Long> memberId);
}
