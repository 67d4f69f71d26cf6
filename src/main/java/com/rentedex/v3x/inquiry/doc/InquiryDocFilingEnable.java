/*
 * Plugs surveys into the document filing framework: it reports the survey application key, builds
 * a filing record for a survey id, and decides whether a survey may be filed. Both lookups go
 * through the injected InquiryManager, so setInquiryManager must be called before either method is
 * used.
 */
package com.rentedex.v3x.inquiry.doc;

import com.rentedex.apps.doc.bo.DocPigeonholeBO;
import com.rentedex.apps.doc.manager.DocFilingEnable;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.domain.InquirySurveytype;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.inquiry.vo.InquiryBasicData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 调查应用对公文归档的接口实现
 *
 */
public class InquiryDocFilingEnable extends DocFilingEnable {
    private static final Log log = LogFactory.getLog(InquiryDocFilingEnable.class);

    private InquiryManager inquiryManager;

    @Override
    public Integer getAppEnumKey() {
        return ApplicationCategoryEnum.inquiry.getKey();
    }

    /**
     * Lookup exceptions are logged and rethrown; the filing name is taken from the
     * InquiryBasicData wrapper.
     */
    @Override
    public DocPigeonholeBO getDocPigeonhole(Long id) {
        InquirySurveybasic inquiry = null;
        try {
            inquiry = inquiryManager.getBasicByID(id);
        } catch (Exception e) {
            log.error("", e);
            throw new RuntimeException(e);
        }
        // The wrapper, not the raw survey entity, is stored as the filed object, so consumers of
        // the returned BO receive InquiryBasicData.
        InquiryBasicData object = new InquiryBasicData(inquiry);
        DocPigeonholeBO vo = new DocPigeonholeBO();
        vo.setName(object.getName());
        vo.setObject(object);
        return vo;
    }

    @Override
    public Boolean isExistPigeonholeSource(Long id) {
        InquirySurveybasic inquiry = null;
        try {
            // Unlike getDocPigeonhole, a failed lookup is only logged: inquiry stays null and the
            // method answers false instead of throwing.
            inquiry = inquiryManager.getBasicByID(id);
        } catch (Exception e) {
            log.error("", e);
        }
        boolean typeFlag = false;
        if (inquiry != null) {
            try {
                InquirySurveytype inqType = inquiryManager.getSurveyTypeById(inquiry.getSurveyTypeId());
                // The survey's type must exist and carry flag 0; if the type lookup throws,
                // typeFlag stays false.
                if (inqType != null && inqType.getFlag().intValue() == 0) {
                    typeFlag = true;
                }
            } catch (Exception e) {
                log.error("获取调查版块异常", e);
            }
        }
        // The ternary covers the whole conjunction, so the result is true only for a survey that
        // exists, has FLAG_NORMAL, has a censor state of pass, close or filing-yes, and passed the
        // type check; e.g. a normal, passed survey whose type has flag 1 yields false.
        return inquiry != null && inquiry.getFlag().intValue() == InquirySurveybasic.FLAG_NORMAL.intValue() && (inquiry.getCensor().intValue() == InquirySurveybasic.CENSOR_PASS.intValue() || inquiry.getCensor().intValue() == InquirySurveybasic.CENSOR_CLOSE.intValue() || inquiry.getCensor().intValue() == InquirySurveybasic.CENSOR_FILING_YES.intValue())
                && typeFlag ? true : false;

    }

    public void setInquiryManager(InquiryManager inquiryManager) {
        this.inquiryManager = inquiryManager;
    }
}
