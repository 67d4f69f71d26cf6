/*
 * Groups one survey question with its option list and a vote count. The list starts empty and the
 * count starts at 0, so both getters return non-null values unless a setter passes null. getItems
 * returns the stored list itself, so adding to it changes this object, and setItems keeps the
 * caller's list without copying it.
 */
package com.rentedex.v3x.inquiry.vo;

import com.rentedex.v3x.inquiry.domain.InquirySubsurvey;
import com.rentedex.v3x.inquiry.domain.InquirySubsurveyitem;

import java.util.ArrayList;
import java.util.List;

public class SubsurveyAndItemsCompose {
	private InquirySubsurvey inquirySubsurvey;
	private List<InquirySubsurveyitem> items = new ArrayList<InquirySubsurveyitem>();
	private Integer voteCount = 0;
	
	/**
	 * 得到问卷题目对象
	 * @return inquirySubsurvey 问卷题目对象
	 */
	public InquirySubsurvey getInquirySubsurvey() {
		return inquirySubsurvey;
	}
	/**
	 * 设置问卷题目对象
	 * @param inquirySubsurvey
	 */
	public void setInquirySubsurvey(InquirySubsurvey inquirySubsurvey) {
		this.inquirySubsurvey = inquirySubsurvey;
	}
	/**
	 * 得到问卷题目下的选项列表
	 * @return items 问卷题目下的选项列表
	 */
	public List<InquirySubsurveyitem> getItems() {
		return items;
	}
	/**
	 * 设置问卷题目下的选项列表
	 * @param items
	 */
	public void setItems(List<InquirySubsurveyitem> items) {
		this.items = items;
	}
	public Integer getVoteCount() {
		return voteCount;
	}
	public void setVoteCount(Integer voteCount) {
		this.voteCount = voteCount;
	}
	
	
}
