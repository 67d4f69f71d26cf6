/*
 * Holds one survey together with its list of subsurvey-and-item groups. Both fields start null,
 * and the setters store the references exactly as given, so a change to the list through either
 * reference is seen by both.
 */
package com.rentedex.v3x.inquiry.vo;

import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import java.util.List;

public class SurveyBasicCompose {
	private InquirySurveybasic inquirySurveybasic;
	private List<SubsurveyAndItemsCompose> subsurveyAndICompose;

	public InquirySurveybasic getInquirySurveybasic() {
		return inquirySurveybasic;
	}

	public void setInquirySurveybasic(InquirySurveybasic inquirySurveybasic) {
		this.inquirySurveybasic = inquirySurveybasic;
	}

	public List<SubsurveyAndItemsCompose> getSubsurveyAndICompose() {
		return subsurveyAndICompose;
	}

	public void setSubsurveyAndICompose(List<SubsurveyAndItemsCompose> subsurveyAndICompose) {
		this.subsurveyAndICompose = subsurveyAndICompose;
	}
}
