/*
 * Lets the document filing framework look up surveys by ID for archiving. Both lookups go through
 * the injected InquiryManager, which must be set with setInquiryManager before either is called. A
 * lookup that throws is logged and treated the same as a missing survey.
 */
package com.rentedex.v3x.inquiry.manager;

import com.rentedex.apps.doc.manager.DocFilingEnable;
import com.rentedex.apps.doc.vo.DocPigeonholeVO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InquiryDocFilingEnable extends DocFilingEnable {
    private static final Log log = LogFactory.getLog(InquiryDocFilingEnable.class);

    private InquiryManager inquiryManager;

    @Override
    public Integer getAppEnumKey() {
        // Tells the filing framework which application category this handler serves.
        return ApplicationCategoryEnum.inquiry.getKey();
    }

    @Override
    public DocPigeonholeVO getDocPigeonholeVO(Long id) {
        InquirySurveybasic inquiry = null;
        try {
            inquiry = inquiryManager.getBasicByID(id);
        } catch (Exception e) {
            // Swallowing the exception means a failed read yields null here instead of reaching
            // the filing caller.
            log.error("", e);
        }
        if (inquiry == null) {
            return null;
        }

        DocPigeonholeVO vo = new DocPigeonholeVO();
        vo.setName(inquiry.getSurveyName());
        // The whole survey entity is passed along as the payload, and its survey name becomes the
        // display name.
        vo.setObject(inquiry);

        return vo;
    }

    /**
     * 检查归档资源是否存在
     * 
     * @param id
     * @return
     */
    @Override
    public Boolean isExistPigeonholeSource(Long id) {
        InquirySurveybasic inquiry = null;
        try {
            inquiry = inquiryManager.getBasicByID(id);
        } catch (Exception e) {
            log.error("", e);
        }

        // True only when the lookup both succeeded and found a record.
        if (inquiry != null) {
            return true;

        } else {
            return false;

        }
    }

    public InquiryManager getInquiryManager() {
        return inquiryManager;
    }

    public void setInquiryManager(InquiryManager inquiryManager) {
        this.inquiryManager = inquiryManager;
    }

}
