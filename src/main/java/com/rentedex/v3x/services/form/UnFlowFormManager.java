package com.rentedex.v3x.services.form;

import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.form.bean.UnFlowFormExport;

import java.util.List;
import java.util.Map;

/**
 * The FormBean here is the com.rentedex.ctp.form.bean one. CAP4UnFlowFormManager carries the same
 * call for the cap4 FormBean.
 */
public interface UnFlowFormManager {

    /**
     * 处理收到的非流程表单数据，这里不做xml解析，只有解析数据为UnFlowFormExport后才可以调用
     * @param affairId
     * @param masterKeys
     * @param subFormKeyFieldMap
     * @param xmlData
     * @param formExports
     * @param formBean
     * @throws ServiceException
     */
    void handleUnflowData(Long affairId, List<String> masterKeys, Map<String, List<String>> subFormKeyFieldMap,
                          String xmlData, UnFlowFormExport formExports[], FormBean formBean) throws ServiceException;

}
