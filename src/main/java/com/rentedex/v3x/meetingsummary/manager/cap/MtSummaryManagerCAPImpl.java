/*
 * Exposes meeting summaries to the CAP layer: getById loads a MtSummary through the injected
 * MtSummaryManager and copies its properties into a fresh MtSummaryCAP, which it returns.
 */
package com.rentedex.v3x.meetingsummary.manager.cap;

import com.rentedex.cap.meetingsummary.domain.MtSummaryCAP;
import com.rentedex.cap.meetingsummary.manager.MtSummaryManagerCAP;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.v3x.meetingsummary.manager.MtSummaryManager;

public class MtSummaryManagerCAPImpl implements MtSummaryManagerCAP {
    /**
     * Set through setMtSummaryManager, and getById dereferences it, so it must be set before any
     * lookup.
     */
    private MtSummaryManager mtSummaryManager;

    public void setMtSummaryManager(MtSummaryManager mtSummaryManager) {
        this.mtSummaryManager = mtSummaryManager;
    }

    @Override
    public MtSummaryCAP getById(long mtId) {
        MtSummary mtSummary = mtSummaryManager.getById(mtId);
        MtSummaryCAP mtSummaryCAP = new MtSummaryCAP();
        BeanUtils.convert(mtSummaryCAP,mtSummary);
        return mtSummaryCAP;
    }
}
