/*
 * Declares the cap4 form handling of received non-workflow data that has already been parsed into
 * UnFlowFormExport records.
 */
package com.rentedex.v3x.services.form;

import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.form.bean.UnFlowFormExport;

import java.util.List;
import java.util.Map;

/**
 * 到cap4包里使用
 */
public interface CAP4UnFlowFormManager {

    /**
     * Takes a summaryId where UnFlowManager's version takes an affairId.
     */
    void handleUnflowDataCap4(Long summaryId, List<String> masterKeys, Map<String, List<String>> subFormKeyFieldMap,
                              String xmlData, UnFlowFormExport formExport[], FormBean formBean) throws ServiceException;

}
