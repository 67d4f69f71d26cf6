/*
 * Approval record linking a meeting to one approving administrator, with approval state, opinion,
 * date, proxy details and display fields. make builds the record and a fresh MtMeetingApp from one
 * flat query row. compareTo orders records by the linked application's dates, newest first. Both
 * depend on mtMeetingApp, and compareTo throws NullPointerException if it, or the date it
 * compares, is null.
 */
package com.rentedex.v3x.meeting.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;
import java.util.Date;

/**
 * 会议权限实体类
 */
public class MtAppPerm extends BaseModel implements Serializable, Comparable<MtAppPerm> {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * 会议ID
     */
    private Long meetingId;
    /**
     * 会议室管理员ID
     */
    private Long userId;
    /**
     * 审批状态：0，未审批；1，已同意；2，未同意；
     */
    private Integer agreeFlag;
    /**
     * 审批意见
     */
    private String suggestion;
    /**
     * 审批日期
     */
    private Date approveDate;
    /**
     *  扩展字段1
     */
    private String ext1;
    /**
     *  扩展字段2
     */
    private String ext2;
    /**
     * 会议管理员名称
     */
    private String userName;
    /**
     * 用户帐号名称
     */
    private String userAccountName;
    /**
     * 我的审批迁移
     */
    private MtMeetingApp mtMeetingApp;
    /**
     * 会议转换
     */
    private MtMeeting mtMeeting;
    /**删除标识*/
    private Integer delflag;
    
    /**
     * Count set by callers. Nothing in this class reads it.
     */
    private Integer count;

    /**
     * Display colour in hex RGB form, black until set.
     */
    private String fontColor ="#000000";

    /**
     * Whether a proxy handles this record. It is false by default.
     */
    private boolean proxy;

    /**
     * 签收人代理人id
     */
    private Long proxyId;

    /**
     * 签收人代理人名称
     */
    private String proxyName;

    /**
     * 审核人员标签
     */
    private String proxyLabel;
    
    /**
     * Fills this record from one result row whose columns must come in a fixed order. Indexes 0 to
     * 9 are the application's id, title, meeting type id, update date, creator, begin date, end
     * date, attachments flag, approve state and data format. Indexes 10 to 14 are this record's
     * user id, id, agree flag, ext1 and ext2. Each element is cast directly, so a wrong type
     * throws ClassCastException and a row shorter than 15 throws ArrayIndexOutOfBoundsException.
     * meetingId and the other fields are left unchanged.
     */
    public void make(Object [] object){
		// Column cursor. Each post-increment moves to the next column, so reordering any setter
		// shifts every later column.
		int n=0;
		
		MtMeetingApp app=new MtMeetingApp();
		app.setId((Long)object[n++]);
		app.setTitle((String)object[n++]);
		app.setMeetingTypeId((Long)object[n++]);
		app.setUpdateDate((Date)object[n++]);
		app.setCreateUser((Long)object[n++]);
		app.setBeginDate((Date)object[n++]);
		app.setEndDate((Date)object[n++]);
		app.setHasAttachments((Boolean)object[n++]);
		app.setApproveState((Integer)object[n++]);
		app.setDataFormat((String)object[n++]);
		
		// From here the columns describe the permission record itself, starting at index 10.
		this.setUserId((Long)object[n++]);
		this.setId((Long)object[n++]);
		this.setAgreeFlag((Integer)object[n++]);
		this.setExt1((String)object[n++]);
		this.setExt2((String)object[n++]);
		// The application is attached only after all ten of its columns are read.
		this.setMtMeetingApp(app);

	}

    public String getProxyLabel() {
        return proxyLabel;
    }

    public void setProxyLabel(String proxyLabel) {
        this.proxyLabel = proxyLabel;
    }

    public Long getProxyId() {
        return proxyId;
    }

    public void setProxyId(Long proxyId) {
        this.proxyId = proxyId;
    }

    public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/**
     * 取得会议ID
     * @return Long - 会议ID
     */
    public Long getMeetingId() {
        return meetingId;
    }

    /**
     * 设置会议ID
     * @param Long - 会议ID
     */
    public void setMeetingId(Long meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * 取得会议室管理员ID
     * @return Long - 会议室管理员ID
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * 设置会议室管理员ID
     * @param Long 会议室管理员ID
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * 取得审批状态
     * @return Integer - 审批状态：0，未审批；1，已同意；2，未同意；
     */
    public Integer getAgreeFlag() {
        return agreeFlag;
    }

    /**
     * 设置审批状态
     * @param agreeFlag - 审批状态：0，未审批；1，已同意；2，未同意；
     */
    public void setAgreeFlag(Integer agreeFlag) {
        this.agreeFlag = agreeFlag;
    }

    /**
     * 取得获取审批意见
     * @return String - 审批意见
     */
    public String getSuggestion() {
        return suggestion;
    }

    /**
     * 设置审批意见
     * @param suggestion - 审批意见
     */
    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    /**
     * 取得审批日期
     * @return Date - 审批日期
     */
    public Date getApproveDate() {
        return approveDate;
    }

    /**
     * 设置审批日期
     * @param Date - 审批日期
     */
    public void setApproveDate(Date approveDate) {
        this.approveDate = approveDate;
    }

    /**
     * 取得扩展字段1
     * @return String - 扩展字段1
     */
    public String getExt1() {
        return ext1;
    }

    /**
     * 设置扩展字段1
     * @param String - 扩展字段1
     */
    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    /**
     * 取得扩展字段2
     * @return String - 扩展字段2
     */
    public String getExt2() {
        return ext2;
    }

    /**
     * 设置扩展字段2
     * @param String - 扩展字段2
     */
    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    /**
     * 取得 用户名称
     * @return String - 用户名称
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 设置用户名称
     * @param String - 用户名称
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 取得 用户帐号名称
     * @return String - 用户帐号名称
     */
    public String getUserAccountName() {
        return userAccountName;
    }

    /**
     * 设置 用户帐号名称
     * @param String - 用户帐号名称
     */
    public void setUserAccountName(String userAccountName) {
        this.userAccountName = userAccountName;
    }

    /**
     * @return the mtMeetingApp
     */
    public MtMeetingApp getMtMeetingApp() {
        return mtMeetingApp;
    }

    /**
     * @param mtMeetingApp the mtMeetingApp to set
     */
    public void setMtMeetingApp(MtMeetingApp mtMeetingApp) {
        this.mtMeetingApp = mtMeetingApp;
    }
/**
 * 取得会议对象
 * @return MtMeeting对象
 */
    public MtMeeting getMtMeeting() {
        return mtMeeting;
    }
    /**
     * 设置会议对象信息
     * @param mtMeeting MtMeeting对象
     */
    public void setMtMeeting(MtMeeting mtMeeting) {
        this.mtMeeting = mtMeeting;
    }

    /**取得会议申请删除标志*/
    public Integer getDelflag() {
        return delflag;
    }
    /**设置会议删除标志*/
    public void setDelflag(Integer delflag) {
        this.delflag = delflag;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public boolean isProxy() {
        return proxy;
    }

    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    public String getProxyName() {
        return proxyName;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    /**
     * Negates each date comparison so that sorting puts the latest first. Creation dates decide
     * only when both approval states are non-null, equal and 0. Every other case, including null
     * or differing states, compares begin dates. Example: two state-0 records created on day 1 and
     * day 3 give a day1-to-day3 compare of -1, negated to 1, so the day-3 record sorts first.
     */
    @Override
    public int compareTo(MtAppPerm o) {
        Integer thisState = this.getMtMeetingApp().getApproveState();
        Integer thatState = o.getMtMeetingApp().getApproveState();
        if(thisState!=null&&thatState!=null&&thisState.equals(thatState)){
        	// Unboxing to compare with 0 is reached only after the null check above.
        	if(thisState==0){
            	return  - (this.getMtMeetingApp().getCreateDate().compareTo(o.getMtMeetingApp().getCreateDate()));
            }else if(thisState==10){
            	// State 10 is compared by begin date, the same key used for any other equal state.
            	return - (this.getMtMeetingApp().getBeginDate().compareTo(o.getMtMeetingApp().getBeginDate()));
            }else{
            	return - (this.getMtMeetingApp().getBeginDate().compareTo(o.getMtMeetingApp().getBeginDate()));
            }
        }else{
        	// Mixed or null states also compare by begin date, so a null begin date throws
        	// NullPointerException.
        	return - (this.getMtMeetingApp().getBeginDate().compareTo(o.getMtMeetingApp().getBeginDate()));
        }
    }
}
