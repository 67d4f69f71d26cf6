package com.rentedex.v3x.common.dao.support;

import java.util.Map;

import org.hibernate.Criteria;

/**
 * Adds the restrictions of a filter map to a criteria query.
 */
public interface CriteriaSetup {

    void setup(Criteria criteria, Map filterMap);
}
