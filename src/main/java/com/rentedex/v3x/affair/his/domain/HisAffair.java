package com.rentedex.v3x.affair.his.domain;

import com.rentedex.v3x.affair.domain.Affair;

/**
 * An affair moved to the history store (HisAffairManagerImpl): the same fields, its own table.
 */
public class HisAffair extends Affair {
    private static final long serialVersionUID = 1L;
}
