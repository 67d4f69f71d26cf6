/*
 * Limits an HQL query to one page and wraps its rows in a Page with the total the caller supplies.
 */
package com.rentedex.v3x.common.dao.support.page;

import org.hibernate.Query;

/**
 * A page of an HQL query.
 */
public class HqlPage {

    public static Page getPageInstance(Query query, int pageNo, int pageSize, int mode) {
        // Pages without counting, so the Page reports a total of -1.
        return getPageInstanceByCount(query, pageNo, pageSize, -1);
    }

    public static Page getPageInstanceByCount(Query query, int pageNo, int pageSize, int totalCount) {
        query.setFirstResult(Page.firstResult(pageNo, pageSize));
        query.setMaxResults(pageSize);
        return new Page(query.list(), pageNo, pageSize, totalCount);
    }
}
