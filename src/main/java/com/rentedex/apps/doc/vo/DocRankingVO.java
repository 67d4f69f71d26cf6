/*
 * Adds one caller-set text field, integratingRange, to everything inherited from DocRankingPO.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.DocRankingPO;

public class DocRankingVO extends DocRankingPO {

    private static final long serialVersionUID = 1L;

    private String integratingRange;

    public String getIntegratingRange() {
        return integratingRange;
    }

    public void setIntegratingRange(String integratingRange) {
        this.integratingRange = integratingRange;
    }

}
