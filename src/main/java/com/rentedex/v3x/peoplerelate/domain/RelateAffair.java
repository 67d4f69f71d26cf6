/*
 * Holds one affair shown in the people-relation module and derives its links and module label from
 * its app, subApp, state and subState codes. The plain setters fill the fields, then
 * setSubjectUrl(boolean) and setCategoryUrl(boolean) build paths under the context path read when
 * the object is created, using their argument to choose the received or sent variant. Both read
 * the gov-only system flag on each call. setCategoryUrl also overwrites category with a localized
 * label, so it must run after app, state and subState are set, and any category set earlier is
 * replaced.
 */
package com.rentedex.v3x.peoplerelate.domain;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.Date;

/**
 * <p>Description: 关联模块用的对象</p>
 */
public class RelateAffair {
	
	/**
	 * affairId
	 */
	private Long entityId;
	/**
	 * 业务主键
	 */
	private Long objectId;
	/**
	 * 当前用户
	 */
	private Long memberId;
	/**
	 * 标题名称，
	 */
	private String subject;
	/**
	 * 标题访问地址
	 */
	private String subjectUrl;
	/**
	 * 来自的模块，协同，公文，会议等，根据应用类型本地化
	 */
	private String category;
	/**
	 * 来自模块的地址
	 */
	private String categoryUrl;
	/**
	 * 来源应用类型，协同，公文等
	 */
	private Integer app;
	/**
	 * 应用子类型
	 */
	private Integer subApp;
	/**
	 * 事项状态
	 */
	private Integer state;
	/**
	 * 事项子状态
	 */
	private Integer subState;
	/**
	 * 正文类型
	 */
	private String bodyType;
	/**
	 *创建时间
	 */
	private Date createDate;
	/**
	 * 重要等级
	 */
	private Integer importantLevel;
	/**
	 * 是否有附件
	 */
	private Boolean hasAttsFlag=false;
	/**
	 * 是否完成
	 */
	private Boolean finish=false;
	/***
	 * 有没有视屏会议
	 */
	private Boolean meetingVideoConf=false;
	/**
	 * 应用路径
	 */
	private String contextPath = SystemEnvironment.getContextPath();

	/**
	 * @return Returns the entityId.
	 */
	public Long getEntityId() {
		return entityId;
	}
	/**
	 * @param entityId The entityId to set.
	 */
	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}
	/**
	 * @return Returns the objectId.
	 */
	public Long getObjectId() {
		return objectId;
	}
	/**
	 * @param objectId The objectId to set.
	 */
	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}
	/**
	 * @return Returns the memberId.
	 */
	public Long getMemberId() {
		return memberId;
	}
	/**
	 * @param memberId The memberId to set.
	 */
	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
	/**
	 * @return Returns the subject.
	 */
	public String getSubject() {
		return subject;
	}
	/**
	 * @param subject The subject to set.
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}
	/**
	 * @return Returns the subjectUrl.
	 */
	public String getSubjectUrl() {
		return subjectUrl;
	}
	/**
	 * @param subjectUrl The subjectUrl to set.
	 */
	public void setSubjectUrl(String subjectUrl) {
		this.subjectUrl = subjectUrl;
	}
	/**
	 * @return Returns the category.
	 */
	public String getCategory() {
		return category;
	}
	/**
	 * @param category The category to set.
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * @return Returns the categoryUrl.
	 */
	public String getCategoryUrl() {
		return categoryUrl;
	}
	/**
	 * @param categoryUrl The categoryUrl to set.
	 */
	public void setCategoryUrl(String categoryUrl) {
		this.categoryUrl = categoryUrl;
	}
	/**
	 * @return Returns the app.
	 */
	public Integer getApp() {
		return app;
	}
	/**
	 * @param app The app to set.
	 */
	public void setApp(Integer app) {
		this.app = app;
	}
	/**
	 * @return Returns the subApp.
	 */
	public Integer getSubApp() {
		return subApp;
	}
	/**
	 * @param subApp The subApp to set.
	 */
	public void setSubApp(Integer subApp) {
		this.subApp = subApp;
	}
	/**
	 * @return Returns the state.
	 */
	public Integer getState() {
		return state;
	}
	/**
	 * @param state The state to set.
	 */
	public void setState(Integer state) {
		this.state = state;
	}
	/**
	 * @return Returns the subState.
	 */
	public Integer getSubState() {
		return subState;
	}
	/**
	 * @param subState The subState to set.
	 */
	public void setSubState(Integer subState) {
		this.subState = subState;
	}
	/**
	 * @return Returns the bodyType.
	 */
	public String getBodyType() {
		return bodyType;
	}
	/**
	 * @param bodyType The bodyType to set.
	 */
	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}
	/**
	 * @return Returns the createDate.
	 */
	public Date getCreateDate() {
		return createDate;
	}
	/**
	 * @param createDate The createDate to set.
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	/**
	 * @return Returns the importantLevel.
	 */
	public Integer getImportantLevel() {
		return importantLevel;
	}
	/**
	 * @param importantLevel The importantLevel to set.
	 */
	public void setImportantLevel(Integer importantLevel) {
		this.importantLevel = importantLevel;
	}
	/**
	 * @return Returns the hasAttsFlag.
	 */
	public Boolean getHasAttsFlag() {
		return hasAttsFlag;
	}
	/**
	 * @param hasAttsFlag The hasAttsFlag to set.
	 */
	public void setHasAttsFlag(Boolean hasAttsFlag) {
		// Passing null replaces the false default with null; the same holds for finish and
		// meetingVideoConf.
		this.hasAttsFlag = hasAttsFlag;
	}
	/**
	 * @return Returns the finish.
	 */
	public Boolean getFinish() {
		return finish;
	}
	/**
	 * @param finish The finish to set.
	 */
	public void setFinish(Boolean finish) {
		this.finish = finish;
	}
	
	/**
	 * @return Returns the meetingVideoConf.
	 */
	public Boolean getMeetingVideoConf() {
		return meetingVideoConf;
	}
	/**
	 * @param meetingVideoConf The meetingVideoConf to set.
	 */
	public void setMeetingVideoConf(Boolean meetingVideoConf) {
		this.meetingVideoConf = meetingVideoConf;
	}
	
	// app: 1 协同, 5 计划, 6 会议, 19/20/21 公文; state: 3 待办, 4 已办
	public void setSubjectUrl(boolean isReceive){
		// Gov-only mode changes the links for meetings (app 6) and adds the meeting room link for
		// subApp 8.
		boolean isGovVersion=((Boolean)SysFlag.is_gov_only.getFlag()).booleanValue();
		// app must be set before this call, since intValue() runs on it at once; for app 1 and
		// apps 19 to 21 with isReceive true, state must be set too.
		if(this.getApp().intValue() == 1){
			if(isReceive){
				// A received item whose state is neither 3 nor 4 leaves subjectUrl unchanged, so
				// it keeps any value set earlier.
				if(this.getState().intValue()==3){
					// With contextPath "/app", entityId 42 and state 3, this gives
					// /app/collaboration/collaboration.do?method=summary&openFrom=listPending&affairId=42.
					this.subjectUrl=contextPath+"/collaboration/collaboration.do?method=summary&openFrom=listPending&affairId="+this.getEntityId();
				}else if(this.getState().intValue()==4){
					this.subjectUrl=contextPath+"/collaboration/collaboration.do?method=summary&openFrom=listDone&affairId="+this.getEntityId();
				}
			}else{
				this.subjectUrl=contextPath+"/collaboration/collaboration.do?method=summary&openFrom=listSent&affairId="+this.getEntityId();
			}
		}else if(this.getApp().intValue() == 5){
			// Plans link by objectId rather than entityId and ignore isReceive and state.
			this.subjectUrl=contextPath+"/plan/plan.do?method=initPlanDetailFrame&planId="+this.getObjectId();
		}else if(this.getApp().intValue() == 6){			
			// In gov-only mode subApp must be set, and a subApp other than 5, 6 or 7 leaves
			// subjectUrl unchanged; outside gov-only mode every meeting uses one frame link.
			if(isGovVersion){
				if(this.getSubApp().intValue() == 5){
					this.subjectUrl = contextPath + "/mtMeeting.do?method=mydetail&id="+this.getObjectId();
				}else if(this.getSubApp().intValue() == 6){
					this.subjectUrl = contextPath + "/mtAppMeetingController.do?method=mydetail&id="+this.getObjectId() + "&oper=showContent";
				}else if(this.getSubApp().intValue() == 7){
					this.subjectUrl = contextPath + "/mtSummary.do?method=mydetail&recordId="+this.getObjectId();
				}
			}else{
				this.subjectUrl=contextPath+"/mtMeeting.do?method=myDetailFrame&id="+this.getObjectId();
			}
		}else if(isGovVersion && this.getSubApp() != null && this.getSubApp().intValue() == 8){
			this.subjectUrl = contextPath + "/meetingroom.do?method=createPerm&id="+this.getObjectId();
		}
		else if(this.getApp().intValue() == 19 || this.getApp().intValue() == 20
				|| this.getApp().intValue() == 21){			
				if(isReceive){
					if(this.getState().intValue()==3){
						this.subjectUrl = contextPath + "/edocController.do?method=detailIFrame&from=Pending&affairId="+this.getEntityId();
					}else if(this.getState().intValue()==4){
						this.subjectUrl = contextPath + "/edocController.do?method=detailIFrame&from=Done&affairId="+this.getEntityId();
					}
				}else{
					this.subjectUrl = contextPath + "/edocController.do?method=detailIFrame&from=listSent&affairId="+this.getEntityId();
				}
		}else
			this.subjectUrl="#";
		
	}
	
	/**
	 * Unlike setSubjectUrl, an app matched by no branch leaves categoryUrl unchanged instead of
	 * setting "#", while category is still reassigned at the end.
	 */
	public void setCategoryUrl(boolean isReceive){
		// The default key comes from the raw app value, so app 1 gives application.1.label; the
		// branches for apps 5, 6 and 19 to 21 swap in their own key.
		String key = "application."+this.app+".label";
		boolean isGovVersion=((Boolean)SysFlag.is_gov_only.getFlag()).booleanValue();
		if(this.getApp().intValue() == 1){
			if(isReceive){
				// A received item with a state other than 3 or 4 leaves categoryUrl unchanged but
				// still gets the label.
				if(this.getState().intValue()==3){
					this.categoryUrl=contextPath+"/collaboration/collaboration.do?method=listPending";
				}else if(this.getState().intValue()==4){
					this.categoryUrl=contextPath+"/collaboration/collaboration.do?method=listDone";
				}
			}else{
				this.categoryUrl=contextPath+"/collaboration/collaboration.do?method=listSent";
			}
		}else if(this.getApp().intValue() == 5){
			key="plan.module.name";
			this.categoryUrl=contextPath+"/plan/plan.do?method=planListHome";
		}else if(this.getApp().intValue() == 6){
			// Meetings use this key whether the item was received or sent.
			key="pending.meeting.label";
			if(isReceive){
				if(this.getState().intValue()==3){
					this.categoryUrl=contextPath+"/meetingNavigation.do?method=entryManager&entry=meetingPending";
				}else if(this.getState().intValue()==4){
					this.categoryUrl=contextPath+"/meetingNavigation.do?method=entryManager&entry=meetingDone";
				}
			}else{
				this.categoryUrl=contextPath+"/meetingNavigation.do?method=entryManager&entry=meetingArrange";
			}
		}else if(isGovVersion && this.getSubApp() != null && this.getSubApp().intValue() == 8){
			this.categoryUrl = contextPath + "/meetingroom.do?method=index";
		}else if(this.getApp().intValue() == 19){
			key = "edoc.docmark.inner.send";			
			if(isReceive){				
				// For a received pending send document, subState 13 picks listZcdb and any other
				// value picks listPending, so subState must be set here.
				if(this.getState().intValue()==3){
					// subState 13: 暂存待办
					if(this.getSubState().intValue()==13){
						this.categoryUrl = contextPath  + "/edocController.do?method=entryManager&entry=sendManager&from=listZcdb";
					}else{
						this.categoryUrl = contextPath  + "/edocController.do?method=entryManager&entry=sendManager&from=listPending";
					}
				}
				else if(this.getState().intValue()==4){
					this.categoryUrl = contextPath  + "/edocController.do?method=entryManager&entry=sendManager&from=listDone";
				}
			}else{
				this.categoryUrl = contextPath  + "/edocController.do?method=entryManager&entry=sendManager&from=listSent";
			}
		}else if(this.getApp().intValue() == 20){
			key = "edoc.docmark.inner.receive";
			if(isReceive){				
				// The && stops before reading subApp when not in gov-only mode; in gov-only mode
				// subApp must be set, and subApp 10 picks the reading lists without looking at
				// subState.
				if(isGovVersion && this.getSubApp().intValue()== 10){
					if(this.getState().intValue()==3){
						this.categoryUrl = contextPath  + "/edocController.do?method=entryManager&entry=recManager&from=listReading";
					}
					else if(this.getState().intValue()==4){
						this.categoryUrl = contextPath  + "/edocController.do?method=entryManager&entry=recManager&from=listReaded";
					}
				}else{
					// With gov-only off, isReceive true, state 3 and subState 13, this path gives
					// contextPath +
					// /edocController.do?method=entryManager&entry=recManager&from=listZcdb.
					if(this.getState().intValue()==3){
						if(this.getSubState().intValue()==13){
							this.categoryUrl = contextPath  + "/edocController.do?method=entryManager&entry=recManager&from=listZcdb";
						}else{
							this.categoryUrl = contextPath  + "/edocController.do?method=entryManager&entry=recManager&from=listPending";
						}
					}
					else if(this.getState().intValue()==4){
						this.categoryUrl = contextPath  + "/edocController.do?method=entryManager&entry=recManager&from=listDone";
					}
				}
			}
			else{
				this.categoryUrl = contextPath  + "/edocController.do?method=entryManager&entry=recManager&from=listSent";
			}
		}else if(this.getApp().intValue() == 21){
			// Sign-and-report documents follow the same pending, listZcdb, done and sent rules as
			// app 19, under the signReport entry.
			key = "edoc.docmark.inner.signandreport";
			if(isReceive){				
				if(this.getState().intValue()==3){
					if(this.getSubState().intValue()==13){
						this.categoryUrl = contextPath  + "/edocController.do?method=entryManager&entry=signReport&from=listZcdb";
					}else{
						this.categoryUrl = contextPath  + "/edocController.do?method=entryManager&entry=signReport&from=listPending";
					}
				}
				else if(this.getState().intValue()==4){
					this.categoryUrl = contextPath  + "/edocController.do?method=entryManager&entry=signReport&from=listDone";
				}
			}
			else{
				this.categoryUrl = contextPath  + "/edocController.do?method=entryManager&entry=signReport&from=listSent";
			}
		}
		// Runs for every app that passes the checks above, so with app 20 category becomes the
		// text for edoc.docmark.inner.receive even when categoryUrl was left unchanged.
		this.category=ResourceUtil.getString(key);		
	}
	
}
