/*
 * Stores, updates, deletes and queries BookHouseScopePO records by passing each call to the
 * inherited BaseOfficeDao helpers, with the entity class supplied wherever the helper needs it.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookHouseScopePO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookHouseScopeDaoImpl extends BaseOfficeDao implements BookHouseScopeDao {

    /**
     * The params keys go to findBy unchanged as query conditions, in the same form as the
     * userId_in key used below.
     */
    @Override
    public List<BookHouseScopePO> find(Map<String, Object> params) {
        return super.findBy(BookHouseScopePO.class, params);
    }

    @Override
    public void save(BookHouseScopePO bookHouseScopePO) {
        super.save(bookHouseScopePO);
    }

    @Override
    public void update(BookHouseScopePO bookHouseScopePO) {
        super.update(bookHouseScopePO);
    }

    @Override
    public int del(Map<String, Object> condition) {
        return super.deleteBy(BookHouseScopePO.class, condition);
    }

    /**
     * A null or empty memberId list is passed on without any check.
     */
    @Override
    public List<BookHouseScopePO> findByMenberID(List<Long> memberId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The whole member id list goes under the single key userId_in, so one query covers every
        // member.
        params.put("userId_in", memberId);
        return super.findBy(BookHouseScopePO.class, params);
    }
}
