/*
 * Persistent collaboration summary record extending BasePO. It holds the starter, the process id,
 * dates, state, subject, deadline, body type, form ids, importance, archiving and project links
 * and the template id, with only plain getters and setters. CollaborationApiImpl and
 * ColManagerImpl load it by id through DBAgent.get.
 */
package com.rentedex.apps.collaboration.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class ColSummary extends BasePO {
	private Long startMemberId;
	private String processId;
	private Date startDate;
	/**
	 * state and importantLevel are boxed Integers with no values defined here; a null must be
	 * handled before unboxing or comparing them.
	 */
	private Integer state;
	private String subject;
	/**
	 * deadline is a Long, not a Date, and this class does not state its unit.
	 */
	private Long deadline;
	private String bodyType;
	/**
	 * formRecordid and formAppid stay null until set, for example for a summary that has no form
	 * values.
	 */
	private Long formRecordid;
	private Long formAppid;
	private Integer importantLevel;
	/**
	 * canArchive is a Boolean that may be null, which is distinct from false.
	 */
	private Boolean canArchive;
	private Long archiveId;
	private Long projectId;
	private Date createDate;
	private Long templeteId;

	public Long getStartMemberId() {
		return startMemberId;
	}

	public void setStartMemberId(Long startMemberId) {
		this.startMemberId = startMemberId;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Long getDeadline() {
		return deadline;
	}

	public void setDeadline(Long deadline) {
		this.deadline = deadline;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public Long getFormRecordid() {
		return formRecordid;
	}

	public void setFormRecordid(Long formRecordid) {
		this.formRecordid = formRecordid;
	}

	public Long getFormAppid() {
		return formAppid;
	}

	public void setFormAppid(Long formAppid) {
		this.formAppid = formAppid;
	}

	public Integer getImportantLevel() {
		return importantLevel;
	}

	public void setImportantLevel(Integer importantLevel) {
		this.importantLevel = importantLevel;
	}

	public Boolean getCanArchive() {
		return canArchive;
	}

	public void setCanArchive(Boolean canArchive) {
		this.canArchive = canArchive;
	}

	public Long getArchiveId() {
		return archiveId;
	}

	public void setArchiveId(Long archiveId) {
		this.archiveId = archiveId;
	}

	public Long getProjectId() {
		return projectId;
	}

	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getTempleteId() {
		return templeteId;
	}

	public void setTempleteId(Long templeteId) {
		this.templeteId = templeteId;
	}
}
