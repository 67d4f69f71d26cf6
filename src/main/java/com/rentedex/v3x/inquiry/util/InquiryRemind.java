/*
 * Converts inquiry domain objects into their BO counterparts. Each of the three public converters
 * creates an empty BO and passes it, with the domain object, to copy. Copy fills the BO through
 * BeanUtils.convert and returns that same BO.
 */
package com.rentedex.v3x.inquiry.util;

import com.rentedex.apps.inquiry.bo.InquiryScopeBO;
import com.rentedex.apps.inquiry.bo.InquirySurveybasicBO;
import com.rentedex.apps.inquiry.bo.InquirySurveytypeBO;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.v3x.inquiry.domain.InquiryScope;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.domain.InquirySurveytype;

/** The surveys, types and scopes as the survey API hands them on (their like-named properties); null stays null. */
public class InquiryRemind {

	public static InquirySurveybasicBO inquirySurveybasicPOToBO(InquirySurveybasic po) {
		return po == null ? null : copy(new InquirySurveybasicBO(), po);
	}

	public static InquirySurveytypeBO inquirySurveytypePOToBO(InquirySurveytype po) {
		return po == null ? null : copy(new InquirySurveytypeBO(), po);
	}

	public static InquiryScopeBO inquiryScopePOToBO(InquiryScope po) {
		return po == null ? null : copy(new InquiryScopeBO(), po);
	}

	/**
	 * BeanUtils.convert takes the target BO first and the source second. Returning the BO that was
	 * passed in lets each converter hand back the object convert filled, in a single expression.
	 */
	private static <T> T copy(T bo, Object po) {
		BeanUtils.convert(bo, po);
		return bo;
	}
}
