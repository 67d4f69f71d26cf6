/*
 * Groups one sub-survey with its list of items.
 */
package com.rentedex.v3x.inquiry.webmdoel;

import com.rentedex.v3x.inquiry.domain.InquirySubsurvey;
import com.rentedex.v3x.inquiry.domain.InquirySubsurveyitem;

import java.util.ArrayList;
import java.util.List;

public class SubsurveyAndItemsCompose {

	private InquirySubsurvey inquirySubsurvey;
	/**
	 * Starts as an empty list, so getItems is non-null unless setItems is passed null. setItems
	 * stores the given list reference rather than copying it.
	 */
	private List<InquirySubsurveyitem> items = new ArrayList<InquirySubsurveyitem>();

	public InquirySubsurvey getInquirySubsurvey() {
		return inquirySubsurvey;
	}

	public void setInquirySubsurvey(InquirySubsurvey inquirySubsurvey) {
		this.inquirySubsurvey = inquirySubsurvey;
	}

	public List<InquirySubsurveyitem> getItems() {
		return items;
	}

	public void setItems(List<InquirySubsurveyitem> items) {
		this.items = items;
	}

}
