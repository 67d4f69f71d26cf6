/*
 * Plain bean of the fields that MtMeeting and MtMeetingApp share, with getters and setters and no
 * logic. Single people are held by member id (creator, emcee, recorder), while groups (conferees,
 * leader) are held as entity strings that callers expand into members through the organization
 * manager. Time queries in the managers use beginDate and endDate as an overlap test: a row
 * matches when its begin is not after a window's end and its end is not before the window's start.
 * The name fields and mtType are set by callers on loaded instances.
 */
package com.rentedex.v3x.meeting.domain.base;

import com.rentedex.v3x.common.domain.BaseModel;

import com.rentedex.v3x.meeting.domain.MeetingType;

import java.util.Date;

/**
 * The fields that a meeting and a meeting application share: what, when, who (emcee, recorder,
 * conferees, leaders), the body and the content items of the meeting type (title, attender, tel,
 * notice, plan). The names (createUserName, leaderName, confereesNames, emceeName, recorderName)
 * are not stored: the managers fill them from the organization when they hand a meeting out.
 */
public class BaseMtMeeting extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String title;
	private Long meetingTypeId;
	private String meetingType;
	/**
	 * Compared with equals in the application role checks, and counted as role 1 by
	 * getUserMeetingByManagerType.
	 */
	private Long emceeId;
	/**
	 * The application manager treats both null and -1 as no recorder: it then fills no recorder
	 * name and adds no recorder to the reminder receivers.
	 */
	private Long recorderId;
	/**
	 * The application manager's isEdit compares it with the current time, and a change of it makes
	 * checkIfFields4QuartzChanged drop the timers named after the application's id.
	 */
	private Date beginDate;
	private Date endDate;
	private Date createDate;
	/**
	 * The owner that the application lists filter on; the agent lists match it against the members
	 * the current user stands in for.
	 */
	private Long createUser;
	/**
	 * getAgentedListMeeting keeps an application only when this date lies inside an agent
	 * relation's start and end, both inclusive; a null date keeps it out.
	 */
	private Date updateDate;
	private Long updateUser;
	/**
	 * Boxed like beforeTime, so both may come back null from the meeting row mappings, which cast
	 * the columns directly.
	 */
	private Boolean remindFlag;
	private Integer beforeTime;
	private String dataFormat;
	private String content;
	/**
	 * Primitive, so MtMeeting's row mappings read it with Boolean.TRUE.equals: a null column
	 * becomes false instead of failing on unboxing.
	 */
	private boolean hasAttachments;
	/**
	 * Its codes depend on the subclass; for MtMeeting they are the ones listed on that class.
	 */
	private Integer state;
	private Long accountId;
	/**
	 * An entity string such as "Member|1,Department|2"; a blank value gives no conferee ids and
	 * makes saveMeetingConferees store no rows.
	 */
	private String conferees;
	/**
	 * Same entity format as conferees; expanded when the leader receivers of an application are
	 * asked for.
	 */
	private String leader;
	private String mtTitle;
	private String attender;
	private String tel;
	private String notice;
	private String plan;
	/**
	 * The project lists of applications select on this id together with accountId.
	 */
	private Long projectId;
	private Long templateId;
	private String ext1;
	private String ext2;
	private String ext3;
	private String createUserName;
	private String leaderName;
	private String confereesNames;
	private String emceeName;
	private String recorderName;
	private MeetingType mtType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getMeetingTypeId() {
		return meetingTypeId;
	}

	public void setMeetingTypeId(Long meetingTypeId) {
		this.meetingTypeId = meetingTypeId;
	}

	public String getMeetingType() {
		return meetingType;
	}

	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}

	public Long getEmceeId() {
		return emceeId;
	}

	public void setEmceeId(Long emceeId) {
		this.emceeId = emceeId;
	}

	public Long getRecorderId() {
		return recorderId;
	}

	public void setRecorderId(Long recorderId) {
		this.recorderId = recorderId;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Long getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}

	public Boolean getRemindFlag() {
		return remindFlag;
	}

	public void setRemindFlag(Boolean remindFlag) {
		this.remindFlag = remindFlag;
	}

	public Integer getBeforeTime() {
		return beforeTime;
	}

	public void setBeforeTime(Integer beforeTime) {
		this.beforeTime = beforeTime;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getConferees() {
		return conferees;
	}

	public void setConferees(String conferees) {
		this.conferees = conferees;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public String getMtTitle() {
		return mtTitle;
	}

	public void setMtTitle(String mtTitle) {
		this.mtTitle = mtTitle;
	}

	public String getAttender() {
		return attender;
	}

	public void setAttender(String attender) {
		this.attender = attender;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public Long getProjectId() {
		return projectId;
	}

	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getLeaderName() {
		return leaderName;
	}

	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}

	public String getConfereesNames() {
		return confereesNames;
	}

	public void setConfereesNames(String confereesNames) {
		this.confereesNames = confereesNames;
	}

	public String getEmceeName() {
		return emceeName;
	}

	public void setEmceeName(String emceeName) {
		this.emceeName = emceeName;
	}

	public String getRecorderName() {
		return recorderName;
	}

	public void setRecorderName(String recorderName) {
		this.recorderName = recorderName;
	}

	public MeetingType getMtType() {
		return mtType;
	}

	public void setMtType(MeetingType mtType) {
		this.mtType = mtType;
	}
}
