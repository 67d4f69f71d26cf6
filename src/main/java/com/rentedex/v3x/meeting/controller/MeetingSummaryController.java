/*
 * Serves the web requests for meeting minutes: listing published minutes, opening the minutes
 * editor, saving or submitting, cancelling, soft-deleting, and turning a summary into a
 * collaboration or an official document. Each handler reads request parameters and loads the
 * MtSummary and its MtMeeting through the injected managers. Access is checked against the
 * meeting's recorder or host, or the summary's creator. Handlers end by returning a view or
 * redirecting to the meeting navigation list, carrying listType back. A save touches several
 * stores in a fixed order: the summary row, its attachments, scope and auditor rows, the meeting's
 * record state, pending audit affairs, messages and the search index.
 */
package com.rentedex.v3x.meeting.controller;

import com.rentedex.apps.collaboration.manager.CollaborationService;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.common.authenticate.domain.MemberAgentBean;
import com.rentedex.v3x.edoc.EdocEnum;
import com.rentedex.v3x.edoc.manager.EdocRoleHelper;
import com.rentedex.v3x.meeting.MeetingException;
import com.rentedex.v3x.meeting.contants.MeetingConfig;
import com.rentedex.v3x.meeting.contants.MeetingMessageTypeEnum;
import com.rentedex.v3x.meeting.domain.MeetingType;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.manager.MeetingSummaryManager;
import com.rentedex.v3x.meeting.manager.MeetingTypeManager;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;
import com.rentedex.v3x.meeting.util.MeetingUtils;
import com.rentedex.v3x.meetingroom.domain.MeetingRoom;
import com.rentedex.v3x.meetingroom.manager.MeetingRoomManager;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.v3x.meetingsummary.manager.MtSummaryManager;
import com.rentedex.v3x.meetingsummary.util.MeetingSummaryMsgHelper;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * 会议记录相关操作Controller
 * 
 */
public class MeetingSummaryController extends BaseController {

	/** 日志器 */
	private static final Log log = LogFactory.getLog(MeetingSummaryController.class);
	
	/**
	 * Resource bundle base name; saveSummary reads the subject text for pending audit affairs from
	 * it.
	 */
	private static String mRes = "com.rentedex.v3x.meetingsummary.resources.i18n.MeetingSummaryResources";
	

	/**
	 * Collaborators set through the setters at the end of the class; the handlers call them
	 * without null checks, so all must be injected before any request arrives.
	 */
	private MeetingSummaryManager meetingSummaryManager;
	private MtMeetingManager mtMeetingManager;
	private MtSummaryManager mtSummaryManager;
	private AffairManager affairManager;
	private AttachmentManager attachmentManager;
	private UserMessageManager userMessageManager;
	private OrgManager orgManager;
	private MeetingRoomManager meetingRoomManager;
	private MeetingTypeManager meetingTypeManager;
	private AppLogManager appLogManager;
	private IndexManager indexManager;
	
	
	/**
	 * Lists minutes that are passed or published for the current user and login account, filtered
	 * by the raw condition, textfield and textfield1 parameters, which may be null. It also tells
	 * the view whether the new-document, new-collaboration and meeting type controls apply.
	 */
	public ModelAndView listMeetingSummary(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("meeting/manager/meeting_summary_list_frame");
		// A blank listType becomes "listMeetingSummary"; the view only receives it when meeting
		// types are enabled below.
		String listType = Strings.isBlank(request.getParameter("listType")) ? "listMeetingSummary" : request.getParameter("listType");
		int type = 1;
		// 只列出已通过、已发布
		String state = MtSummary.SUMMARY_STATE_PASSED+","+MtSummary.SUMMARY_STATE_PUBLISH;
		HashMap<String, Object> conditionMap = new HashMap<String, Object>();
		// The state filter is the two state values joined by a comma, so the manager receives both
		// states in one string.
		conditionMap.put("state", state);
		conditionMap.put("userId", CurrentUser.get().getId());
		conditionMap.put("accountId", CurrentUser.get().getLoginAccount());
		conditionMap.put("condition", request.getParameter("condition"));
		conditionMap.put("textfield", request.getParameter("textfield"));
		conditionMap.put("textfield1", request.getParameter("textfield1"));
		mav.addObject("list", meetingSummaryManager.findMeetingSummaryList(type,
				conditionMap));
		//新建会议纪要公文按钮控制
		int edocType1 = EdocEnum.edocType.sendEdoc.ordinal();
		// The create-document button needs both the send-document creation role and the
		// F07_sendManager resource code; either one alone gives false.
		boolean isEdocCreateRole = EdocRoleHelper.isEdocCreateRole(edocType1)
		        && AppContext.getCurrentUser().hasResourceCode("F07_sendManager");
		mav.addObject("edocType",edocType1);
		mav.addObject("isEdocCreateRole", isEdocCreateRole);
		//发起协同权限
		mav.addObject("hasNewCollMenu", AppContext.getCurrentUser().hasResourceCode("F01_newColl"));
		// The type list and listType only reach the view when the meeting type feature is on, so
		// the page must cope with both being absent.
		if (MeetingConfig.HAS_MEETING_TYPE) {
			List<MeetingType> typeList = meetingTypeManager.findAllMtType(CurrentUser.get().getLoginAccount());
			//对类型名称进行一次HTML转义
			if(Strings.isNotEmpty(typeList)){
				for(MeetingType mType : typeList){
					// The names are escaped in place on the returned MeetingType objects, so the
					// view receives HTML-escaped text.
					mType.setName(Strings.toHTML(mType.getName()));
				}
			}
			mav.addObject("typeList", typeList);
			mav.addObject("listType", listType);
		}
		mav.addObject("transLabel", ResourceUtil.getString("mt.list.trans.lable"));
		return mav;
	}
	
	
	

	/**
	 * 新建/修改/查看会议记录
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView createMeetingSummary(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Opens the minutes form for a new, edited or viewed summary. The summary comes from
		// summaryId or, failing that, the meeting's recordId. People lists are built from the
		// meeting for a new summary and from the summary's stored fields for an existing one.
		ModelAndView mav = new ModelAndView("meeting/manager/meeting_summary_create_frame");
		String listType = request.getParameter("listType");
		String meetingIdStr = request.getParameter("meetingId");
		// A blank summaryId becomes -1; a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		long summaryId = Strings.isBlank(request.getParameter("summaryId")) ? -1 : Long.parseLong(request.getParameter("summaryId"));
		MtSummary summary = null;
		MtMeeting meetingBean = null;
		if(Strings.isNotBlank(meetingIdStr)){
			meetingBean = this.mtMeetingManager.getById(Long.valueOf(meetingIdStr));
		}
		//未传summaryId时，取mtMeeting中的recordId
		if(((summaryId == 0) || (summaryId == -1)) && meetingBean != null && meetingBean.getRecordId() != null){
			summaryId = meetingBean.getRecordId();
		}
		// A new summary gets an HTML body format by default; nothing is saved here.
		if((summaryId == 0) || (summaryId == -1)){
			//新建会议纪要
			summary = new MtSummary();
			summary.setDataFormat("HTML");
		} else {
			//修改、查看会议纪要
			summary = this.mtSummaryManager.getById(summaryId);
			//获取附件列表
			List<Attachment> attachments = this.attachmentManager.getByReference(summary.getId(), summary.getId());
			mav.addObject("attachments", attachments);
			// When only summaryId was given, the meeting is taken from the summary's meetingId.
			if(meetingBean == null){
				meetingBean = this.mtMeetingManager.getById(summary.getMeetingId());
			}
		}
		// A missing meeting is reported by storing a MeetingException under the session key
		// _my_exception and redirecting to the list with the incoming listType.
		if(meetingBean == null){
			MeetingException e = new MeetingException("meeting_has_delete");
			request.getSession().setAttribute("_my_exception", e);

			return redirectModelAndView("/meetingNavigation.do?method=list&listType=" + listType);
		}
		Long recorderId = meetingBean.getRecorderId();//记录人
		Long emceeId = meetingBean.getEmceeId();//主持人
		Long curruntUserId = AppContext.getCurrentUser().getId();//当前登录人
		
		// If a recorder is set (not null and not -1), only the recorder may open the form;
		// otherwise only the host may. Example: recorder -1, host 7, current user 7 is allowed.
		// Any other user gets a null ModelAndView and no view is rendered.
		if(recorderId != null && !Long.valueOf(-1).equals(recorderId)){
			if(!curruntUserId.equals(recorderId)){
				return null;
			}
		} else {
			if(!curruntUserId.equals(emceeId)){
				return null;
			}
		}
		//主持人
		List<V3xOrgMember> emceeList = new ArrayList<V3xOrgMember>();
		emceeList.add(this.orgManager.getMemberById(meetingBean.getEmceeId()));
		//记录人
		List<V3xOrgMember> recorderList = new ArrayList<V3xOrgMember>();
		//参会人员
		List<V3xOrgEntity> confereeList  = new ArrayList<V3xOrgEntity>();
		//发布范围
		List<V3xOrgEntity> scopeList  = new ArrayList<V3xOrgEntity>();
		//会议审核人
		List<V3xOrgEntity> auditorList  = new ArrayList<V3xOrgEntity>();
		//列席人员
		List<V3xOrgEntity> impartList = new ArrayList<V3xOrgEntity>();
		// A new summary takes its recorder, attendees and audience from the meeting. An existing
		// one shows its creator as recorder and its own stored scope and auditors.
		if(summary.isNew()){
			//记录人ID为-1时不加入列表
			if(meetingBean.getRecorderId() != null && meetingBean.getRecorderId() != -1){
				recorderList.add(this.orgManager.getMemberById(meetingBean.getRecorderId()));
			}
			confereeList = this.orgManager.getEntities(meetingBean.getConferees());
			impartList = this.orgManager.getEntities(meetingBean.getImpart());
			//发布范围：实际参会人员
			scopeList = meetingSummaryManager.findRealConferees(meetingBean.getId());
			StringBuffer newConferees = new StringBuffer();
			if (Strings.isNotEmpty(scopeList)){
				for(V3xOrgEntity entity : scopeList){
					newConferees.append(entity.getEntityType());
					newConferees.append("|");
					newConferees.append(entity.getId());
					newConferees.append(",");
				}
			}
			// The trailing comma is dropped; an empty attendee list leaves conferees as an empty
			// string.
			if(newConferees.toString().endsWith(",")){
				newConferees.deleteCharAt(newConferees.length()-1);
			}
			summary.setConferees(newConferees.toString());
		} else {
			//创建人ID为-1时不加入列表
			if(summary.getCreateUser() != -1){
				recorderList.add(this.orgManager.getMemberById(summary.getCreateUser()));
			}
			confereeList = this.orgManager.getEntities(meetingBean.getConferees());
			impartList = this.orgManager.getEntities(meetingBean.getImpart());
			scopeList = this.orgManager.getEntities(summary.getConferees());
			auditorList = this.orgManager.getEntities(summary.getAuditors());
		}
		// 获取会议室名称
		if (MeetingConfig.HAS_MEETINGROOM_APP) {
			if(meetingBean.getRoom() != null){
				MeetingRoom meetingRoom = this.meetingRoomManager.getRoom(meetingBean.getRoom());
				meetingBean.setRoomName(meetingRoom != null ? meetingRoom.getName() : "无");
			} else {
				meetingBean.setRoomName(meetingBean.getMeetPlace());
			}
			mav.addObject("meetingRoomName", meetingBean.getRoomName());
		}
		if(MeetingConfig.HAS_MEETING_TYPE){
			// 获取会议类型名称
			MeetingType meetingType = null;
			if(meetingBean.getMeetingTypeId() != null){
				meetingType = this.meetingTypeManager.findMeetingTypeById(meetingBean.getMeetingTypeId());
			}
			// An empty string is sent when the meeting has no type id or the type is not found.
			mav.addObject("meetingTypeName",meetingType == null ? "" :  meetingType.getName());
		}
		mav.addObject("bean", summary);
		mav.addObject("meetingBean", meetingBean);
		mav.addObject("meetingEmceeList",emceeList);
		mav.addObject("meetingRecorderList",recorderList);
		mav.addObject("meetingConfereeList",confereeList);
		mav.addObject("meetingImpartList",impartList);
		mav.addObject("scopeList",scopeList);
		mav.addObject("auditorList",auditorList);
	
		return mav;
	}
	
	
	
	/**
	 * 会议纪要操作
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView saveSummary(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
	
		// 保存(待提交状态)：save 或为空
		// 提交：send
		String formOper = request.getParameter("formOper");
		// listType steers both the audit counters below and the final redirect target.
		String listType = request.getParameter("listType");//列表类型
		
		User user = CurrentUser.get();
		
		MtSummary bean = null;
		//参会单位是否修改过
		boolean confereesIsModify = false;
		
		String idStr = request.getParameter("id");
		// A blank id creates a new summary; otherwise the stored one is loaded, and a non-numeric
		// id throws NumberFormatException.
		if(Strings.isBlank(idStr)){
			bean = new MtSummary();
		}
		else
		{
			bean =this.mtSummaryManager.getById(Long.valueOf(idStr).longValue());
		}
		//会议纪要待提交判断
		boolean isTargetNotSent = bean.getState() == 0 || bean.getState() == 0;
		// The snapshot is taken before bind so the later checks on meeting id, audit count and
		// previous state use stored values, not submitted ones.
		MtSummary oldBean = (MtSummary)bean.clone();
		// Copies request parameters onto bean, so fields such as meetingId, state and auditors may
		// come from the form.
		super.bind(request, bean);
		
		//获取会议
		MtMeeting meeting = this.mtMeetingManager.getById(bean.getMeetingId());
		if(meeting == null){
			MeetingException e = new MeetingException("meeting_has_delete");
			request.getSession().setAttribute("_my_exception", e);

			return redirectModelAndView("/meetingNavigation.do?method=list&listType=" + listType);
		}
		Long curUserId = user.getId();
		// The current user must be the meeting's recorder or host. For an existing summary, the
		// bound meetingId must also equal the stored one. Example: minutes of meeting 10 posted
		// with meetingId 11 are refused with a null view.
		if((!curUserId.equals(meeting.getRecorderId()) && !curUserId.equals(meeting.getEmceeId()))
				|| (Strings.isNotBlank(idStr) && !Long.valueOf(bean.getMeetingId()).equals(oldBean.getMeetingId()))){
			return null;
		}
		// The old host is written in the same Member|id form that the new host uses below.
		oldBean.setEmcee("Member|"+meeting.getEmceeId());
		bean.setMeetingType(meeting.getMeetingType());
		
		if(Strings.isNotBlank(request.getParameter("emceeId"))){
			bean.setEmcee("Member|"+request.getParameter("emceeId"));
		}
		
		// The scopes parameter replaces the bound conferees. A change is only flagged when both
		// the meeting's attendees and scopes are non-blank and differ. Example: meeting "A" with
		// scopes "A" leaves confereesIsModify false.
		bean.setConferees(request.getParameter("scopes"));
		String scopes = bean.getConferees();
		if(Strings.isNotBlank(meeting.getConferees()) && Strings.isNotBlank(scopes) && !scopes.equals(meeting.getConferees())){
			confereesIsModify = true;
		}
		
		bean.setMtName(meeting.getTitle());
		bean.setMtTitle(meeting.getMtTitle());
		bean.setMtBeginDate(meeting.getBeginDate());
		//点击提交时，如果没有勾选审核，则清空审核人信息
		if(Strings.isNotBlank(formOper) && !"save".equals(formOper) && !"on".equals(request.getParameter("isAudit"))){
			bean.setAuditors("");
		}
		bean.setMtEndDate(meeting.getEndDate());
		bean.setMtCreateUser(meeting.getCreateUser());
		
		bean.setDataFormat(request.getParameter("bodyType"));
		
		bean.setAccountId(user.getLoginAccount());
		bean.setUpdateDate(new Date());
		bean.setUpdateUser(CurrentUser.get().getId());
		// Only the exact string "true" marks the summary as having attachments.
		bean.setHasAttachments("true".equals(request.getParameter("isHasAtt")));
		
		// Captured before saving; it decides between the "new" and "modify" log entries after
		// save.
		boolean isNew = bean.isNew();
		// A blank formOper or "save" stores the minutes without submitting them. Any value other
		// than "save" or "send" changes no state and skips both counter rules.
		if(Strings.isBlank(formOper) || "save".equals(formOper)){
			//存待提交，将状态设置为新建,允许编辑
			if(bean.isNew()){
				bean.setState(MtSummary.SUMMARY_STATE_DARFT);
				bean.setCreateDate(new Date());
				bean.setCreateUser(user.getId());
			} else {
				// The audit flag is only taken from the form while the summary is a draft or
				// cancelled.
				if(bean.getState() == MtSummary.SUMMARY_STATE_DARFT.intValue() || bean.getState() == MtSummary.SUMMARY_STATE_CANCLE.intValue()){
					bean.setIsAudit("on".equals(request.getParameter("isAudit")));
				}
				//签发退回
				if(bean.getState() == MtSummary.SUMMARY_STATE_NOTPASSED.intValue()){
					bean.setState(MtSummary.SUMMARY_STATE_NOTAUDIT);
				}
			}
			
			// Saving from the notPassed list counts one more audit round, with a null count
			// treated as 0. Example: null becomes 1, and 2 becomes 3.
			if("notPassed".equals(listType)) {
				if(oldBean.getAuditNum() == null){
					oldBean.setAuditNum(0);
				}
				bean.setAuditNum(oldBean.getAuditNum()+1);
			}
		} else if(formOper.equals("send")){
			//提交会议纪要
			bean.setIsAudit("on".equals(request.getParameter("isAudit")));
			bean.setCreateDate(new Date());
			bean.setCreateUser(user.getId());
			// With audit on, submitted minutes wait for auditors; without it they are published
			// directly.
			if(bean.getIsAudit()){
				bean.setState(MtSummary.SUMMARY_STATE_NOTAUDIT);
			} else {
				bean.setState(MtSummary.SUMMARY_STATE_PUBLISH);
			}
			// Submitting with audit on from the waitRecord or draft list also counts one more
			// audit round.
			if(("waitRecord".equals(listType) || "draft".equals(listType)) && "on".equals(request.getParameter("isAudit"))) {
				if(oldBean.getAuditNum() == null){
					oldBean.setAuditNum(0);
				}
				bean.setAuditNum(oldBean.getAuditNum()+1);
			}
		}
		// The existing attachments are removed before saving; the request's attachments are
		// recreated near the end, so every save replaces the whole set.
		if(!bean.isNew()){
			//删除当前会议纪要的附件
			attachmentManager.deleteByReference(bean.getId(),
					bean.getId());
		}
		bean = this.mtSummaryManager.save(bean);
		
		if(isNew){
			appLogManager.insertLog(CurrentUser.get(), AppLogAction.Meeting_summary_new, new String[] {CurrentUser.get().getName(), bean.getMtName() });
		}else{
			appLogManager.insertLog(CurrentUser.get(), AppLogAction.Meeting_summary_modify, new String[] {CurrentUser.get().getName(), bean.getMtName() });
		}
		
		//删除原来的发布范围
		this.mtSummaryManager.deleteMtSummaryScopeBySId(bean.getMeetingId(), 2);
		//提交
		if("send".equals(formOper)){
			// An audited submit stores auditor rows. An unaudited submit stores a changed scope
			// and marks the meeting's minutes state as 2 with this summary's id.
			if(bean.getIsAudit()){
				//会议纪要的审核人
				mtSummaryManager.saveAuditors(bean.getId(), 2, bean.getUpdateDate(),bean.getAuditors());
			} else {
				if(confereesIsModify){
					//会议纪要的发布范围
					mtSummaryManager.saveConferees(bean.getMeetingId(), 2, bean.getConferees());
				}
				//更新会议为已审核的状态
				MtMeeting mtMeeting = this.mtMeetingManager.getById(bean.getMeetingId());
				if(mtMeeting != null){
					mtMeeting.setRecordState(2);
					mtMeeting.setRecordId(bean.getId());
					this.mtMeetingManager.update(mtMeeting);
				}
			}
			// A message is sent on every submit, whether or not audit is on.
			MeetingSummaryMsgHelper.sendMessage(isTargetNotSent,bean, oldBean, mtSummaryManager, userMessageManager, formOper);
		} else {
			MtMeeting mtMeeting = this.mtMeetingManager.getById(bean.getMeetingId());
			// A plain save links the minutes to the meeting and sets record state 1. This only
			// happens while the summary is a draft and the meeting's state is not 1.
			if(mtMeeting != null && bean.getState() == MtSummary.SUMMARY_STATE_DARFT.intValue() && mtMeeting.getState() != 1){
				//更新会议的纪要状态及纪要ID
				mtMeeting.setRecordState(1);
				mtMeeting.setRecordId(bean.getId());
				this.mtMeetingManager.update(mtMeeting);
			}
			if(confereesIsModify){
				//会议纪要的发布范围
				mtSummaryManager.saveConferees(bean.getMeetingId(), 2, bean.getConferees());
			}
			
			//更新审核人
			if(oldBean.getState() == MtSummary.SUMMARY_STATE_NOTPASSED.intValue() || oldBean.getState() == MtSummary.SUMMARY_STATE_NOTAUDIT.intValue() || oldBean.getState() == MtSummary.SUMMARY_STATE_AUDITING.intValue() ){
			  mtSummaryManager.updateAuditors(bean.getId(), 2,bean.getUpdateDate(),bean.getAuditors());
			}
			// On the save path a message goes out only if the state, which binding may set, is
			// published.
			if(bean.getState() == MtSummary.SUMMARY_STATE_PUBLISH.intValue()){  //已发布则发送消息
				MeetingSummaryMsgHelper.sendMessage(isTargetNotSent,bean, oldBean, mtSummaryManager, userMessageManager, formOper);
			}
		}
		// For audited minutes past draft and cancel, all meeting affairs for this summary are
		// replaced: existing ones are deleted, then one unread pending affair is made per auditor.
		// Example: two auditor ids give two affairs; none gives no save call.
		if(bean.getIsAudit() && bean.getState() != MtSummary.SUMMARY_STATE_DARFT.intValue() && bean.getState() != MtSummary.SUMMARY_STATE_CANCLE.intValue()){
			affairManager.deleteByAppAndObjectId(ApplicationCategoryEnum.meeting, bean.getId());
			List<Long> auditerIds = mtSummaryManager.getReceiverIds(bean.getAuditors());
			List<CtpAffair> affairList = new ArrayList<CtpAffair>();
			CtpAffair affair = null;
			for(Long auditerId : auditerIds){
				affair = new CtpAffair();
				affair.setIdIfNew();
				affair.setSubject(ResourceBundleUtil.getString(mRes, "mtSummary.publish.pending.lable", CurrentUser.get().getName(), bean.getMtName()));
				affair.setObjectId(bean.getId());
				affair.setApp(ApplicationCategoryEnum.meeting.getKey());
				affair.setSubApp(ApplicationSubCategoryEnum.minutesAudit.getKey());
				affair.setSenderId(CurrentUser.get().getId());
				affair.setMemberId(auditerId);
				affair.setState(StateEnum.col_pending.getKey());
				affair.setSubState(SubStateEnum.col_pending_unRead.key());
				affair.setReceiveTime(new Timestamp(System.currentTimeMillis()));
				// Receive time and creation date share the same timestamp.
				affair.setCreateDate(affair.getReceiveTime());
				affairList.add(affair);
			}
			if(!affairList.isEmpty()){
				affairManager.saveAffairs(affairList);
			}
		}
		
		// Recreates the attachments sent with the request under the summary id as both references,
		// matching the delete above.
		attachmentManager.create(ApplicationCategoryEnum.meeting,
				bean.getId(),
				bean.getId(), request);
		
		// The search index is refreshed by meeting id, and only when the index plugin is present.
		if(AppContext.hasPlugin("index")) {
        	indexManager.update(bean.getMeetingId(), ApplicationCategoryEnum.meeting.getKey());
        }
		
		String isOpenWindow = request.getParameter("isOpenWindow");
		// When the form ran in its own window, a script closes the top window and no view is
		// returned; otherwise the list is shown again.
		if("true".equals(isOpenWindow)){
			super.rendJavaScript(response,"window.top.close();");
			return null;
		}else{
			String url = "/meetingNavigation.do?method=list&listType=" + listType ;
			return super.redirectModelAndView(url);
		}
		
	}
	
	/**
	 * 取消会议纪要
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView cancelMeetingSummary(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Cancels each selected summary. For each one it notifies the auditors or the audience
		// plus the host, marks the summary's audit affairs cancelled, saves the cancelled state
		// and refreshes the index. Ids the user may not cancel are skipped without notice.
		String proxy = request.getParameter("proxy");
		String proxyId = request.getParameter("proxyId");
		String content = request.getParameter("content");
		String[] ids = request.getParameterValues("id");
		String listType = Strings.isBlank(request.getParameter("listType")) ? "listMeetingSummary" : request.getParameter("listType");
		if(ids.length > 0){
			for(int i=0; i<ids.length; i++){
				Long summaryId = Long.parseLong(ids[i]); 
				MtSummary summary = this.mtSummaryManager.getById(summaryId);
				// Only the creator, or a member acting as his agent, cancels a summary.
				Long userId = CurrentUser.get().getId();
				// Holds the members the current user acts for as agent in the meeting app; the
				// creator must be the user or one of these.
				List<Long> agentToList = MemberAgentBean.getInstance().getAgentToMemberId(ApplicationCategoryEnum.meeting.key(), userId);
				if(!userId.equals(summary.getCreateUser()) && (agentToList == null || !agentToList.contains(summary.getCreateUser()))){
					continue;
				}
				// The cancelled state is only set in memory here; it is persisted after the
				// messages and affairs are handled.
				summary.setState(MtSummary.SUMMARY_STATE_CANCLE);
                String[][] typeAndIds = null;
				//判断是否需要审核
				if(summary.getIsAudit()){
					this.mtSummaryManager.deleteAuditors(summaryId, 2);
					typeAndIds = Strings.getSelectPeopleElements(summary.getAuditors());
				} else {
					this.mtSummaryManager.deleteConferees(summary.getMeetingId(), 2, -1L);
					MtMeeting meeting = this.mtMeetingManager.getById(summary.getMeetingId());
					Long emceeId = meeting.getEmceeId();
					String str = summary.getConferees();
					if (emceeId != null){
						str+=",Member|"+emceeId;
					}
					typeAndIds = Strings.getSelectPeopleElements(str);
				}
				appLogManager.insertLog(CurrentUser.get(), AppLogAction.Meeting_summary_repeal, new String[] {CurrentUser.get().getName(), summary.getMtName() });
				//判断是否有代理人
				List<Long> listId = new ArrayList<Long>();
				// Each selected element is a type and id pair; only the id in the second slot is
				// used as a receiver.
				for(int j=0; j<typeAndIds.length; j++){
					listId.add(Long.parseLong(typeAndIds[j][1]));
				}
				Collection<MessageReceiver> receivers = null;
				if(Strings.isNotBlank(proxy) && Strings.isNotBlank(proxyId)){
					receivers = MessageReceiver.get(summary.getId(), listId);
				} else {
					receivers = MessageReceiver.get(summary.getId(), listId);
				}
				// A BusinessException while sending is logged, and the cancellation still goes on
				// to the affairs and the summary update.
				try{
					String createUserName = this.orgManager.getMemberById(summary.getCreateUser()).getName();
					MessageContent messageContent = MessageContent.get("mt.summary.cancel", createUserName, summary.getMtName(), content);
					messageContent.setResource("com.rentedex.v3x.meeting.resources.i18n.MeetingResources");
	                userMessageManager.sendSystemMessage(messageContent , 
	                		ApplicationCategoryEnum.meeting, summary.getCreateUser(),
			              receivers, Integer.valueOf(MeetingMessageTypeEnum.Meeting_Summary.key()));
	            } catch(BusinessException e) {
	            	log.error("发送消息失败：", e);
	            }
	            //将该会议纪要的审核待办置为取消
	            Object[][] where = new Object[3][2];
	            where[0] = new Object[]{ "app", ApplicationCategoryEnum.meeting.getKey()};
	            where[1] = new Object[]{ "subApp", ApplicationSubCategoryEnum.minutesAudit.getKey()};
	            where[2] = new Object[]{ "objectId", summaryId};
	            Map<String, Object> columns = new HashMap<String, Object>();
	            columns.put("state", StateEnum.col_cancel.getKey());
	            affairManager.update(columns, where);
	            this.mtSummaryManager.update(summary);
	            
	            if(AppContext.hasPlugin("index")) {
	            	indexManager.update(summary.getMeetingId(), ApplicationCategoryEnum.meeting.getKey());
	            }
			}
		}
		return redirectModelAndView("/meetingNavigation.do?method=list&listType="+listType);
	}
	
	/**
	 * 删除会议纪要
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView deleteMeetingSummary(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Soft-deletes each selected summary by setting its delete flag. It also marks the current
		// user's related scope rows deleted and refreshes the index; unknown ids are skipped.
		String[] ids = request.getParameterValues("id");
		String listType = Strings.isBlank(request.getParameter("listType")) ? "listMeetingSummary" : request.getParameter("listType");
		MtSummary summary = null;
		User currentUser = CurrentUser.get();
		//删除会议纪要需要将此数据从人员关联表中删除
		List<Integer> types = new ArrayList<Integer>();
		// Only relation type 2 is marked deleted, for the current user with -1 as the last
		// argument.
		types.add(Integer.valueOf(2));
		if(ids.length > 0){
			for(int i=0; i<ids.length; i++){
				summary = this.mtSummaryManager.getById(Long.parseLong(ids[i]));
				//删除会议纪要
				if(summary != null){
					mtSummaryManager.modifyMtSummaryIsDelById(Long.parseLong(ids[i]), MtSummary.SUMMARY_DELSTATE_YES);
					//更新人员关联表的删除状态
					mtMeetingManager.updateMtScopeDeleteState(summary.getMeetingId(), currentUser.getId(), types, -1);
					
					// The summary is read again through getMtSummaryById just to get the meeting
					// name for the log.
					appLogManager.insertLog(CurrentUser.get(), AppLogAction.Meeting_summary_delete, new String[] {CurrentUser.get().getName(), mtSummaryManager.getMtSummaryById(Long.parseLong(ids[i])).getMtName() });
					
					if(AppContext.hasPlugin("index")) {
						indexManager.update(summary.getMeetingId(), ApplicationCategoryEnum.meeting.getKey());
					}
				}
			}
		}
		
		return redirectModelAndView("/meetingNavigation.do?method=list&listType=" + listType);
	}
	
	/**
	 * 会议纪要转化为协同
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView summaryToCol(HttpServletRequest request, HttpServletResponse response)  throws Exception {
		// Builds a new collaboration from a summary. The subject is the meeting title or name, the
		// date is now, and the summary's body and attachments are carried over. Without an id it
		// redirects to the list.
		String id = request.getParameter("id");
		// 获取会议纪要对象，转化为协同
		if(Strings.isNotBlank(id)){
			MtSummary bean = this.mtSummaryManager.getById(Long.parseLong(id));
			List<Attachment> attachments = new ArrayList<Attachment>();
			attachments = this.attachmentManager.getByReference(bean.getId(), bean.getId());
			String contentBody = "";
			Long officeId = null;
			// For HTML bodies, escaped script and anchor markers in the content are passed through
			// Strings.toHTML once more before the body is handed over.
			if("HTML".equals(bean.getDataFormat())){
				contentBody = bean.getContent();
				if(Strings.isNotBlank(contentBody) && contentBody.indexOf("script") > 0){
					contentBody = contentBody.replace("&lt;script&gt",Strings.toHTML("&lt;script&gt"));
					contentBody = contentBody.replace("&lt;/script&gt",Strings.toHTML("&lt;/script&gt"));
				}
				if(Strings.isNotBlank(contentBody) && contentBody.indexOf("&lt;a") > 0){
					contentBody = contentBody.replace("&lt;a",Strings.toHTML("&lt;a"));
					contentBody = contentBody.replace("&lt;/a&gt",Strings.toHTML("&lt;/a&gt"));
				}
			} else if("OfficeWord".equals(bean.getDataFormat())
					|| "OfficeExcel".equals(bean.getDataFormat())
					 || "WpsWord".equals(bean.getDataFormat())
					|| "WpsExcel".equals(bean.getDataFormat())){
				// Office and WPS bodies map to an extension: OfficeWord .doc, OfficeExcel .xls,
				// WpsWord .wps, WpsExcel .et.
				String fileType = "";
				if("OfficeWord".equals(bean.getDataFormat())){
					fileType = ".doc";
				} else if("OfficeExcel".equals(bean.getDataFormat())){
					fileType = ".xls";
				} else if("WpsWord".equals(bean.getDataFormat())){
					fileType = ".wps";
				} else if("WpsExcel".equals(bean.getDataFormat())){
					fileType = ".et";
				}
				// For these formats the content field holds the numeric office file id, which is
				// converted to HTML using the summary's creation date.
				officeId = Long.parseLong(bean.getContent());
				contentBody = MeetingUtils.getOfficeContentToHtml(AppContext.getCurrentUser(), fileType, true, officeId, bean.getCreateDate());
			}
			// The subject falls back to the meeting name when the summary has no meeting title.
			return CollaborationService.appToColl(bean.getMtTitle() == null ? bean.getMtName() : bean.getMtTitle(),
					                              MeetingUtils.convertBodyType(bean.getDataFormat()), 
					                              new Date(), 
					                              contentBody, 
					                              attachments, 
					                              true, 
					                              null, 
					                              officeId);
		}
		String listType = Strings.isBlank(request.getParameter("listType")) ? "listMeetingSummary" : request.getParameter("listType");
		return redirectModelAndView("/meetingNavigation.do?method=list&listType="+listType);
		
	}
	
	/**
	 * 会议纪要转化为公文
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView summaryToEdoc(HttpServletRequest request, HttpServletResponse response)  throws Exception {
		// Hands off to the document controller's new send-document entry, passing the summary id
		// as meetingSummaryId; without an id it redirects to the list.
		String id = request.getParameter("id");
		if (Strings.isNotBlank(id)) {
			return super.redirectModelAndView("edocController.do?method=entryManager&entry=sendManager&toFrom=newEdoc&meetingSummaryId=" + id );
		}
		String listType = Strings.isBlank(request.getParameter("listType")) ? "listMeetingSummary" : request.getParameter("listType");
		return redirectModelAndView("/meetingNavigation.do?method=list&listType="+listType);
	}
	
	public void setMeetingSummaryManager(MeetingSummaryManager meetingSummaryManager){
		this.meetingSummaryManager = meetingSummaryManager;
	}
	
	public void setMeetingTypeManager(MeetingTypeManager meetingTypeManager){
		this.meetingTypeManager = meetingTypeManager;
	}
	
	public void setMtMeetingManager(MtMeetingManager mtMeetingManager){
		this.mtMeetingManager = mtMeetingManager;
	}
	
	public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager){
		this.meetingRoomManager = meetingRoomManager;
	}
	
	public void setOrgManager(OrgManager orgManager){
		this.orgManager = orgManager;
	}
	
	public void setAttachmentManager(AttachmentManager attachmentManager){
		this.attachmentManager = attachmentManager;
	}
	
	public void setMtSummaryManager(MtSummaryManager mtSummaryManager){
		this.mtSummaryManager = mtSummaryManager;
	}
	
	public void setAffairManager(AffairManager affairManager){
		this.affairManager = affairManager;
	}
	
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
	
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

    public void setIndexManager(IndexManager indexManager) {
        this.indexManager = indexManager;
    }
}
