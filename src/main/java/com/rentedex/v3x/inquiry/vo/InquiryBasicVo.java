/*
 * Carries the data for one survey entry: the survey object, separate fields for its id, name,
 * type, state and times, the creator, publisher and department names, IDs and image URLs, and
 * per-viewer flags and permission text. Every member is a plain field with a getter and setter,
 * and no setter fills any other field. Setting inquirySurveybasic therefore leaves id, surveyName
 * and the rest unchanged, and each must be set on its own.
 */
package com.rentedex.v3x.inquiry.vo;

import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;

import java.sql.Timestamp;

public class InquiryBasicVo {
	//问卷基本信息对象
	private InquirySurveybasic inquirySurveybasic;
	//问卷ID编号
	private Long id;
	//问卷创建者头像
	private String createUserImgUrl;
	//问卷创建者名称
	private String createUserName;
	//问卷创建者ID
	private Long createUserId;
	//问卷发布者头像
	private String issueUserImgUrl;
	//问卷发布者名称
	private String issueUserName;
	//问卷发布者ID
	private Long issueUserId;
	//问卷发布部门名称
	private String departmentName;
	//问卷发布部门ID
	private Long departmentId;
	//问卷发布部门图标
	private String departmentImgUrl;
	//问卷状态(json)
	private boolean myState;
	//问卷阅读状态(Json)
	private boolean myRead;
	//是否具备查看结果权限或统计权限
	private String per;
	//问卷名称
	private String surveyName;
	//问卷类型ID
	private Long surveyTypeId;
	//问卷类型名称
	private String surveyTypeName;
	//问卷状态
	private String surveyState;
	//日期格式
	private String DateFormat;
	//发送日期 
	private Timestamp sendDate;
	/**
	 * The times are held as java.sql.Timestamp. The DateFormat string is stored beside them, but
	 * this class never applies it to them.
	 */
	private Timestamp issueDate;
	private Timestamp closeDate;
	/**
	 * Declared as a Boolean, so it reads null until set, whereas the primitive myState and myRead
	 * read false until their setters run.
	 */
	private Boolean hasAtt;
	
	public Boolean getHasAtt() {
		return hasAtt;
	}
	public void setHasAtt(Boolean hasAtt) {
		this.hasAtt = hasAtt;
	}
	public InquirySurveybasic getInquirySurveybasic() {
		return inquirySurveybasic;
	}
	public void setInquirySurveybasic(InquirySurveybasic inquirySurveybasic) {
		this.inquirySurveybasic = inquirySurveybasic;
	}
	/**
	 * Set separately from inquirySurveybasic; nothing here keeps the two in step.
	 */
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getCreateUserImgUrl() {
		return createUserImgUrl;
	}
	public void setCreateUserImgUrl(String createUserImgUrl) {
		this.createUserImgUrl = createUserImgUrl;
	}
	public String getCreateUserName() {
		return createUserName;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	public Long getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}
	public String getIssueUserImgUrl() {
		return issueUserImgUrl;
	}
	public void setIssueUserImgUrl(String issueUserImgUrl) {
		this.issueUserImgUrl = issueUserImgUrl;
	}
	public String getIssueUserName() {
		return issueUserName;
	}
	public void setIssueUserName(String issueUserName) {
		this.issueUserName = issueUserName;
	}
	public Long getIssueUserId() {
		return issueUserId;
	}
	public void setIssueUserId(Long issueUserId) {
		this.issueUserId = issueUserId;
	}
	public boolean isMyState() {
		return myState;
	}
	public void setMyState(boolean myState) {
		this.myState = myState;
	}
	public boolean isMyRead() {
		return myRead;
	}
	public void setMyRead(boolean myRead) {
		this.myRead = myRead;
	}
	/**
	 * The permission indicator is plain text rather than a boolean, and this class does not check
	 * its value.
	 */
	public String getPer() {
		return per;
	}
	public void setPer(String per) {
		this.per = per;
	}
	public String getSurveyName() {
		return surveyName;
	}
	public void setSurveyName(String surveyName) {
		this.surveyName = surveyName;
	}
	public Long getSurveyTypeId() {
		return surveyTypeId;
	}
	public void setSurveyTypeId(Long surveyTypeId) {
		this.surveyTypeId = surveyTypeId;
	}
	public String getSurveyTypeName() {
		return surveyTypeName;
	}
	public void setSurveyTypeName(String surveyTypeName) {
		this.surveyTypeName = surveyTypeName;
	}
	public String getSurveyState() {
		return surveyState;
	}
	public void setSurveyState(String surveyState) {
		this.surveyState = surveyState;
	}
	
	/**
	 * No constructor or initializer sets sendDate, issueDate or closeDate, so each is null until
	 * its setter is called.
	 */
	public Timestamp getSendDate() {
		return sendDate;
	}
	public void setSendDate(Timestamp sendDate) {
		this.sendDate = sendDate;
	}
	public Timestamp getIssueDate() {
		return issueDate;
	}
	public void setIssueDate(Timestamp issueDate) {
		this.issueDate = issueDate;
	}
	/**
	 * The backing field is spelled DateFormat with a capital D, so the setter assigns it directly
	 * and the parameter dateFormat does not shadow it.
	 */
	public String getDateFormat() {
		return DateFormat;
	}
	public void setDateFormat(String dateFormat) {
		DateFormat = dateFormat;
	}
	public Timestamp getCloseDate() {
		return closeDate;
	}
	public void setCloseDate(Timestamp closeDate) {
		this.closeDate = closeDate;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public Long getDepartmentId() {
		return departmentId;
	}
	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}
	public String getDepartmentImgUrl() {
		return departmentImgUrl;
	}
	public void setDepartmentImgUrl(String departmentImgUrl) {
		this.departmentImgUrl = departmentImgUrl;
	}
	

}
