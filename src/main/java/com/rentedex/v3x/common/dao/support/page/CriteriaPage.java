/*
 * Runs a criteria query for one page and wraps the rows in a Page.
 */
package com.rentedex.v3x.common.dao.support.page;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Projections;

/**
 * A page of a criteria query; in count mode (1) the rows are counted first.
 */
public class CriteriaPage {

    public static Page getPageInstance(Criteria criteria, int pageNo, int pageSize, int mode) {
        int total = -1;
        // Any other mode skips the count and leaves the total at -1.
        if (mode == 1) {
            criteria.setProjection(Projections.rowCount());
            Number n = (Number) criteria.uniqueResult();
            total = n == null ? 0 : n.intValue();
            // Setting a projection also switches the result transformer, so both are reset here;
            // otherwise list would not return root entities.
            criteria.setProjection(null);
            criteria.setResultTransformer(CriteriaSpecification.ROOT_ENTITY);
        }
        criteria.setFirstResult(Page.firstResult(pageNo, pageSize));
        criteria.setMaxResults(pageSize);
        List list = criteria.list();
        return new Page(list, pageNo, pageSize, total);
    }
}
