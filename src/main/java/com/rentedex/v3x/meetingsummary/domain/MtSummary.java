/*
 * Holds one meeting summary: its body, workflow state, audit data and copied meeting fields such
 * as name, room and dates. Query results arrive as object arrays and are unpacked by position
 * through make or makeSummaryObject, each matching a different column order, while the getters and
 * setters serve ordinary mapped access. compareTo orders summaries for lists by state and then by
 * begin or creation date.
 */
package com.rentedex.v3x.meetingsummary.domain;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

public class MtSummary extends BasePO implements Serializable, Comparable<MtSummary> {

	/**
	 * 会议纪要正文状态
	 */
	
	//1、暂存待发   //2、待审核     //3、审核中    //4、审核通过【即已发布】    //5、审核不通过    //6、发布【暂无】	  //7、已撤销
	public static final Integer SUMMARY_STATE_DARFT         = Integer.valueOf(1);
	public static final Integer SUMMARY_STATE_NOTAUDIT      = Integer.valueOf(2);
	public static final Integer SUMMARY_STATE_AUDITING      = Integer.valueOf(3);
	public static final Integer SUMMARY_STATE_PASSED        = Integer.valueOf(4);
	public static final Integer SUMMARY_STATE_NOTPASSED     = Integer.valueOf(5);
	public static final Integer SUMMARY_STATE_PUBLISH       = Integer.valueOf(6);
	public static final Integer SUMMARY_STATE_CANCLE		= Integer.valueOf(7);
	/**
	 * 会议纪要正文删除状态
	 */
	public static final Integer SUMMARY_DELSTATE_YES        = Integer.valueOf(1);
	public static final Integer SUMMARY_DELSTATE_NO         = Integer.valueOf(0);
	private static final long serialVersionUID = 6921416840518246474L;

	// 纪要来源会议

	private Long meetingId;

	// 是否需要审核

	private boolean isAudit;

	// 正文格式类型

	private String dataFormat;

	// 正文

	private String content;

	private String conferees;

	private String auditors;

	// 创建时间

	private java.util.Date createDate;

	// 创建人

	private Long createUser;

	// 更新日期

	private java.util.Date updateDate;

	// 更新人

	private Long updateUser;

	// 状态

	private int state;

	// 单位编号

	private Long accountId;

	// 是否有附件

	private boolean hasAttachments;

	// 是否删除

	private boolean isDelete;

	private String mtName;

	private String mtTitle;

	private java.util.Date mtBeginDate;

	private java.util.Date mtEndDate;

	private String mtRoomName;

	private String mtTypeName;

	/**
	 * Neither make method fills this, so it stays null on rows built from arrays unless set
	 * separately.
	 */
	private Long mtCreateUser;

	/**
	 * Filled only by make, from the seventh column.
	 */
	private Integer auditNum;

	//代理人
	private boolean proxy;
	
	private Long proxyId;
	
	private String proxyName;
	
	private String proxyLabel;

	/**
	 * Filled by make; makeSummaryObject puts the same column position into state instead.
	 */
	private Integer auditState;
	
	/**
	 * Filled only by make, from the fourteenth column.
	 */
	private Long auditorId;
	/*
	 * 记录接收数据库的日期
	 */
	private java.util.Date recieveDate;

	// 主持人
	
	private String emcee;
	
	// 记录人
	
	private Long recorderId;
	
	/**
	 * Filled only by makeSummaryObject, together with recorderId and periodicityInfoId.
	 */
	private String meetingType;
	
	private Long periodicityInfoId;
	
	public Long getRecorderId() {
		return recorderId;
	}

	public void setRecorderId(Long recorderId) {
		this.recorderId = recorderId;
	}
	
	public String getEmcee() {
		return emcee;
	}

	public void setEmcee(String emcee) {
		this.emcee = emcee;
	}

	
	/**
	 * Unpacks a 16-column row whose order must be: id, meeting id, attachment flag, name, type
	 * name, audit state, audit count, creator, create time, begin, end, room, account, auditor,
	 * receive time, data format. A reordered or shorter row throws ClassCastException or
	 * ArrayIndexOutOfBoundsException, and a null attachment flag throws NullPointerException when
	 * unboxed into the primitive field.
	 */
	public void make(Object[] o) {
	    int p = 0;
	    // p advances once per column, so inserting or removing a setter shifts every later column
	    // by one.
	    setId((Long) o[p++]);
	    setMeetingId((Long) o[p++]);
	    setHasAttachments((Boolean) o[p++]);
		setMtName((String) o[p++]);
		setMtTypeName((String) o[p++]);
		setAuditState((Integer) o[p++]);
		setAuditNum((Integer) o[p++]);
		setCreateUser((Long) o[p++]);
		// Timestamp is a subclass of java.util.Date, so the column value is stored directly in the
		// Date field.
		setCreateDate((Timestamp) o[p++]);
		setMtBeginDate((Timestamp) o[p++]);
		setMtEndDate((Timestamp) o[p++]);
		setMtRoomName((String) o[p++]);
		setAccountId((Long) o[p++]);
		setAuditorId((Long)o[p++]);    	
		setRecieveDate((Timestamp)o[p++]);        // 收件日期
		setDataFormat((String) o[p++]);
	}

	/**
	 * Unpacks a different 16-column row: the sixth column goes into state rather than auditState,
	 * there is no audit count, auditor or receive time, and recorder, meeting type and periodicity
	 * id fill the last three places. A null in the attachment or state column throws
	 * NullPointerException, because both setters take primitives.
	 */
	public void makeSummaryObject(Object[] o) {
		int p = 0;
		this.setId((Long) o[p++]); // 索引编号
		this.setMeetingId((Long) o[p++]); // 关联会议编号
		this.setHasAttachments((Boolean) o[p++]); // 是否带附件
		this.setMtName((String) o[p++]); // 会议纪要主题
		this.setMtTypeName((String) o[p++]); // 会议类型
		this.setState((Integer) o[p++]); // 审核状态
		this.setCreateUser((Long) o[p++]); // 创建人
		this.setCreateDate((Timestamp) o[p++]); // 创建日期
		this.setMtBeginDate((Timestamp) o[p++]); // 开始日期
		this.setMtEndDate((Timestamp) o[p++]); // 结束日期
		this.setMtRoomName((String) o[p++]); // 会议室名称
		this.setAccountId((Long) o[p++]); // 单位编号
		this.setDataFormat((String) o[p++]); // 正文格式类型
		this.setRecorderId((Long) o[p++]); // 记录人
		this.setMeetingType((String) o[p++]); // 会议类别
		this.setPeriodicityInfoId((Long) o[p++]); // 周期性信息编号
	}
	

	public String getMeetingType() {
		return meetingType;
	}

	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}

	public java.util.Date getRecieveDate() {
		return recieveDate;
	}

	public void setRecieveDate(java.util.Date recieveDate) {
		this.recieveDate = recieveDate;
	}

	public String getProxyLabel() {
		return proxyLabel;
	}

	public void setProxyLabel(String proxyLabel) {
		this.proxyLabel = proxyLabel;
	}

	public Integer getAuditNum() {
		return auditNum;
	}

	public void setAuditNum(Integer auditNum) {
		this.auditNum = auditNum;
	}

	
	public Integer getAuditState() {
		return auditState;
	}

	public void setAuditState(Integer auditState) {
		this.auditState = auditState;
	}

	public Long getMeetingId() {

		return meetingId;

	}

	public void setMeetingId(Long meetingId) {

		this.meetingId = meetingId;

	}

	public boolean getIsAudit() {

		return isAudit;

	}

	public void setIsAudit(boolean isAudit) {

		this.isAudit = isAudit;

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

	public java.util.Date getCreateDate() {

		return createDate;

	}

	public void setCreateDate(java.util.Date createDate) {

		this.createDate = createDate;

	}

	public Long getCreateUser() {

		return createUser;

	}

	public void setCreateUser(Long createUser) {

		this.createUser = createUser;

	}

	public java.util.Date getUpdateDate() {

		return updateDate;

	}

	public void setUpdateDate(java.util.Date updateDate) {

		this.updateDate = updateDate;

	}

	public int getState() {

		return state;

	}

	public void setState(int state) {

		this.state = state;

	}

	public Long getAccountId() {

		return accountId;

	}

	public void setAccountId(Long accountId) {

		this.accountId = accountId;

	}

	public boolean isHasAttachments() {

		return hasAttachments;

	}

	public void setHasAttachments(boolean hasAttachments) {

		this.hasAttachments = hasAttachments;

	}

	public boolean getIsDelete() {

		return isDelete;

	}

	public void setIsDelete(boolean isDelete) {

		this.isDelete = isDelete;

	}

	public Long getUpdateUser() {

		return updateUser;

	}

	public void setUpdateUser(Long updateUser) {

		this.updateUser = updateUser;

	}

	public String getAuditors() {

		return auditors;

	}

	public void setAuditors(String auditors) {

		this.auditors = auditors;

	}

	public String getConferees() {

		return conferees;

	}

	public void setConferees(String conferees) {

		this.conferees = conferees;

	}

    public String getMtTitle() {
		return mtTitle;
	}

	public void setMtTitle(String mtTitle) {
		this.mtTitle = mtTitle;
	}

	
	public Date getMtBeginDate() {
		return mtBeginDate;
	}

	public void setMtBeginDate(Date mtBeginDate) {
		this.mtBeginDate = mtBeginDate;
	}

	public Date getMtEndDate() {
		return mtEndDate;
	}

	public void setMtEndDate(Date mtEndDate) {
		this.mtEndDate = mtEndDate;
	}

	public String getMtRoomName() {
		return mtRoomName;
	}

	public void setMtRoomName(String mtRoomName) {
		this.mtRoomName = mtRoomName;
	}

	public String getMtTypeName() {
		return mtTypeName;
	}

	public void setMtTypeName(String mtTypeName) {
		this.mtTypeName = mtTypeName;
	}

	public Long getMtCreateUser() {
		return mtCreateUser;
	}

	public void setMtCreateUser(Long mtCreateUser) {
		this.mtCreateUser = mtCreateUser;
	}

	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public Long getProxyId() {
		return proxyId;
	}

	public void setProxyId(Long proxyId) {
		this.proxyId = proxyId;
	}

	
	public String getMtName() {
		return mtName;
	}

	public void setMtName(String mtName) {
		this.mtName = mtName;
	}

	
	public String getProxyName() {
		return proxyName;
	}

	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}
	

	public Long getAuditorId() {
		return auditorId;
	}

	public void setAuditorId(Long auditorId) {
		this.auditorId = auditorId;
	}

	/**
	 * 1、状态不同时按会议开始日期降序排序。<br>
	 * 2、状态为0且相同时，按新建会议时间降序排。<br>
	 * 3、状态为10且相同时按开始日期升序排，其余按开始日期降序排。<br>
	 */
	public int compareTo(MtSummary o) {
	    //不同状态的返回比较日期
	    Integer stateThis = this.getState();
	    Integer toCompare = o.getState();
	    if(stateThis== null || toCompare == null || !stateThis.equals(toCompare)){
	    	// When states differ, ordering falls back to begin date with the newest first: begin
	    	// days 1 and 3 put the day-3 summary ahead. A null begin date on either side throws
	    	// NullPointerException, so every summary in a sorted list needs the dates its branch
	    	// reads.
	    	return -getMtBeginDate().compareTo(o.getMtBeginDate());
	    }else{
	    	if(stateThis == 0){
		    	// Negated, so a summary created later sorts earlier; both create dates must be
		    	// non-null.
		    	return -this.getCreateDate().compareTo(o.getCreateDate());
		    }else if(stateThis==10){
		    	// The only unnegated branch, so equal state 10 alone sorts by ascending begin
		    	// date.
		    	return this.getMtBeginDate().compareTo(o.getMtBeginDate());
		    }
	    	return -this.getMtBeginDate().compareTo(o.getMtBeginDate());
	    }
   }

	public Long getPeriodicityInfoId() {
		return periodicityInfoId;
	}

	public void setPeriodicityInfoId(Long periodicityInfoId) {
		this.periodicityInfoId = periodicityInfoId;
	}

}
