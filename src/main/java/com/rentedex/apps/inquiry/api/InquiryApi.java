package com.rentedex.apps.inquiry.api;

import com.rentedex.apps.inquiry.bo.InquiryScopeBO;
import com.rentedex.apps.inquiry.bo.InquirySurveybasicBO;
import com.rentedex.apps.inquiry.bo.InquirySurveytypeBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

/** What other applications ask of the surveys (bean inquiryApi). */
public interface InquiryApi {

	InquirySurveybasicBO getSimpleInquiryBasic(Long id) throws BusinessException;

	InquirySurveybasicBO getInquiryBasicTemplate(Long id) throws BusinessException;

	List<InquiryScopeBO> findInquiryScopes(Long basicId) throws BusinessException;

	void updateInquiryTemplateName(Long id, String name) throws BusinessException;

	List<InquirySurveybasicBO> findInquiryTemplates(Long memberId) throws BusinessException;

	void deleteInquiryTemplates(List<Long> ids) throws BusinessException;

	List<InquirySurveytypeBO> findAllCustomInquiryTypes() throws BusinessException;

	List<InquirySurveytypeBO> findGroupInquiryTypes() throws BusinessException;

	List<InquirySurveytypeBO> findAccountInquiryTypes(Long accountId) throws BusinessException;

	List<InquirySurveytypeBO> findCustomTypesByAccountId(Long accountId, Integer spaceType) throws BusinessException;

	boolean isInquiryTypeManager(Long typeId, Long memberId) throws BusinessException;

	boolean checkScope(Long memberId, Long dataId) throws BusinessException;

	/** The types in use of the account, by name when the condition is "name". */
	List<InquirySurveytypeBO> findInquiryTypesByAccountId(FlipInfo fi, Long accountId, String condition, String value1,
			String value2) throws BusinessException;

	/** The published and closed surveys of the type that the member may see, by title when the condition is "title". */
	List<InquirySurveybasicBO> findInquiryBasicsByTypeId(FlipInfo fi, Long memberId, Long typeId, String condition,
			String value1, String value2) throws BusinessException;
}
