/*
 * Declares the statistics queries for book applications: per-book, per-member and per-department
 * totals returned as ordered column-to-value rows, plus a paged list of matching application
 * records.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface BookStcInfoDao {
    
    //按图书统计
    public List<LinkedHashMap<String, Object>> findByBook(Map<String,Object> params);

    //按个人统计
    public List<LinkedHashMap<String, Object>> findByMember(Map<String,Object> params);

    //按部门统计
    public List<LinkedHashMap<String, Object>> findByDepartMent(Map<String,Object> params);
    
    /**
     * 按条件查询图书申领POlist
     * @param params
     * @param fi
     * @return
     */
    List<BookApplyPO> findByApply(Map<String, Object> params,FlipInfo fi);
}
