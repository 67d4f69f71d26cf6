/*
 * Serves the web pages and actions for meeting summaries: listing them, opening the create and
 * edit forms, saving a summary as a draft or sending it (with or without an audit step), deleting
 * and cancelling, showing details, recording an auditor's approve or reject decision, and turning
 * a summary into a collaboration. Each handler reads request parameters and uses CurrentUser or
 * AppContext for the acting user. It then calls the managers held in the fields, which are
 * assigned only through the setters at the end of the class. The usual order is list, then create
 * or createSummary, then save or saveSummary, then mydetail for audits, then cancelFromMyPublish.
 * The only state shared across requests is those manager references and a static comparator.
 */
package com.rentedex.v3x.meetingsummary.controller;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.v3x.common.authenticate.domain.MemberAgentBean;
import com.rentedex.apps.collaboration.manager.CollaborationService;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.v3x.affair.domain.Affair;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.MessageUtil;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.common.i18n.LocaleContext;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.edoc.manager.EdocRoleHelper;
import com.rentedex.v3x.meeting.MeetingException;
import com.rentedex.v3x.meeting.contants.MeetingConfig;
import com.rentedex.v3x.meeting.contants.MeetingContentEnum;
import com.rentedex.v3x.meeting.contants.MeetingMessageTypeEnum;
import com.rentedex.v3x.meeting.domain.MeetingType;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.domain.MtReplyWithAgentInfo;
import com.rentedex.v3x.meeting.domain.MtResources;
import com.rentedex.v3x.meeting.manager.MeetingTypeManager;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;
import com.rentedex.v3x.meeting.manager.MtReplyManager;
import com.rentedex.v3x.meeting.manager.MtResourcesManager;
import com.rentedex.v3x.meeting.util.Constants;
import com.rentedex.v3x.meeting.util.MeetingUtils;
import com.rentedex.v3x.meetingroom.domain.MeetingRoom;
import com.rentedex.v3x.meetingroom.manager.MeetingRoomManager;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.v3x.meetingsummary.domain.MtSummaryAuditor;
import com.rentedex.v3x.meetingsummary.manager.MtSummaryManager;
import com.rentedex.v3x.meetingsummary.util.MeetingSummaryMsgHelper;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.pubResource.domain.PublicResource;
import com.rentedex.v3x.pubResource.manager.PublicResourceManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handlers take the servlet request and response and return a view, a redirect, or null once they
 * have written a script straight to the response.
 */
public class MtSummaryController extends BaseController {
	
	// 按排序号比较人员
	private static class MtMeetingComparator implements Comparator<V3xOrgMember> {
		/**
		 * Orders members by ascending sort id. getReplyMember uses it to sort the members of each
		 * scope entry before merging the entries.
		 */
		public int compare(V3xOrgMember m1, V3xOrgMember m2) {
			return m1.getSortId().compareTo(m2.getSortId());
		}
	}
	
	/**
	 * Shared logger. Failures while sending messages or during optional lookups are written here
	 * and do not abort the request.
	 */
	private static final Log LOGGER = LogFactory.getLog(MtSummaryController.class);
	
	/**
	 * Base name of the summary resource bundle. Affair subjects, alert labels and audit messages
	 * read their text from it.
	 */
	private static String mRes = "com.rentedex.v3x.meetingsummary.resources.i18n.MeetingSummaryResources";
    /**
     * Collaborators assigned by the setters at the bottom of the class; no other code in this
     * class assigns them.
     */
    private MtMeetingManager mtMeetingManager;
	private MtSummaryManager mtSummaryManager;
	private AffairManager affairManager;
    private AttachmentManager attachmentManager;
    private MtReplyManager replyManager;
    private UserMessageManager userMessageManager;
    private OrgManager orgManager;
    private MeetingRoomManager meetingRoomManager;
    private MeetingTypeManager meetingTypeManager;
    private AppLogManager appLogManager;
    private PublicResourceManager publicResourceManager;
    private MtResourcesManager mtResourcesManager;
    private ProjectManager projectManager;
    
    /**
     * Outer list frame. It passes from and listType through unchanged and names listHome2 as the
     * entry page that the view loads next.
     */
    public ModelAndView listHome(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	ModelAndView mav = new ModelAndView("mtSummary/list_index");
    	String from = request.getParameter("from");
        String listType = request.getParameter("listType");
        
        mav.addObject("from", from);
        mav.addObject("listType", listType);
        mav.addObject("entry", "listHome2");
        return mav;
    }
    
    /**
     * Inner list frame. It forwards the same two parameters so that list can choose its branch
     * later.
     */
    public ModelAndView listHome2(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	ModelAndView mav = new ModelAndView("mtSummary/list_home");
    	String from = request.getParameter("from");
        String listType = request.getParameter("listType");
        
        mav.addObject("from", from);
        mav.addObject("listType", listType);
        return mav;
    }
    
    /**
     * Main list area; from and listType are passed through to the view as-is.
     */
    public ModelAndView listMain(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	String from = request.getParameter("from");
        String listType = request.getParameter("listType");
        ModelAndView mavin = new ModelAndView("mtSummary/list_main");
        mavin.addObject("from",from);
        mavin.addObject("listType",listType);
        return mavin;
    }
    
    /**
     * Static left-hand navigation view that needs no model data.
     */
    public ModelAndView listLeft(HttpServletRequest request, HttpServletResponse response) throws Exception{
        return new ModelAndView("mtSummary/list_left");
    }
    
    /**
     * 跳转到会议纪要管理页面
     */
    public ModelAndView list(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// The view is chosen below. from equal to "audit" gives the audit list. A non-null from
    	// with listType "waitRecord" gives the waiting-to-record meetings. Any other non-null from
    	// gives the published or draft summaries. A null from falls back to the waiting-to-record
    	// meetings.
    	ModelAndView mav = new ModelAndView();
    	String from = request.getParameter("from");
        // edocType is never changed in this method, so the role check and the view always receive
        // 0.
        int edocType = 0;
        
        User currentUser = CurrentUser.get();
        Long accountId = currentUser.getLoginAccount();
        
        String listType = request.getParameter("listType");
        String searchForm = request.getParameter("searchForm");// 用于搜索传from
        // A search form submits searchForm and searchListType, and these override from and
        // listType so the result stays on the list the search came from.
        if(searchForm != null && !"".equals(searchForm)){
        	from = searchForm;
        }
        String searchListType = request.getParameter("searchListType");
        if(searchListType != null && !"".equals(searchListType)){
        	listType = searchListType;
        }
        
        // Search fields and the user and account ids are put into one map that every manager query
        // below receives; currentUserId and userId hold the same id.
        HashMap<String,Object> conditionMap = new HashMap<String,Object>();
        conditionMap.put("condition", request.getParameter("condition"));
        conditionMap.put("textfield", request.getParameter("textfield"));
        conditionMap.put("textfield1", request.getParameter("textfield1"));
        
        // accountId is read again from CurrentUser, which is the same login account already stored
        // in the local accountId.
        conditionMap.put("currentUserId", currentUser.getId());
        conditionMap.put("userId", currentUser.getId());
        conditionMap.put("accountId", CurrentUser.get().getLoginAccount());
        
        //获取所有会议类型
        List<MeetingType> typeList = meetingTypeManager.findAllMtType(accountId);
        // The meeting types were loaded for the login account before this branch, so every view
        // gets typeList.
        if("audit".equals(from)){
        	mav.setViewName("mtSummary/audit_list_iframe");
        	List<MtSummary> list = mtSummaryManager.findAuditMtSummaryList(listType, conditionMap);
			mav.addObject("list", list);
        }else{
        	if(from != null){
        		if("waitRecord".equals(listType)){
        			//待录入列表
        			mav.setViewName("mtSummary/waitRecordMt_list_iframe");
        			
        			// Limits the meeting query to the record states listed in this comma-separated
        			// string.
        			conditionMap.put("state", "20,30");
        			// 更新已开始未结束会议的录入状态
	            	List<MtMeeting> list = null;
					// Before listing, each meeting of the user that has started but not ended gets
					// record state 1, unless its meetingType is "2". A null meetingType is
					// compared as "" and is therefore updated. A failure here is only logged, so
					// the list below still loads.
					try {
						list = mtMeetingManager.getStartNotEndMeeting(CurrentUser.get().getId());
						if(CollectionUtils.isNotEmpty(list)){
							for (MtMeeting meeting : list) {
								if(!"2".equals(meeting.getMeetingType() == null ? "" : meeting.getMeetingType())){
									mtMeetingManager.updateRecordState(meeting.getId().toString(), 1);
								}
							}
						}
					} catch (Exception e) {
						LOGGER.error("", e);
					}
	            	
        			// The same variable is reused for the query result; 4 selects the list kind
        			// inside findMyMeetingList.
        			list = mtMeetingManager.findMyMeetingList(4, conditionMap);
        			
        			if(list != null && list.size() > 0){
        				for (MtMeeting meeting : list) {
        					// Each listed meeting gets its type object and a display room name, so
        					// the view needs no further lookups.
        					if(meeting.getMeetingTypeId() != null){
        						meeting.setMtType(meetingTypeManager.findById(meeting.getMeetingTypeId()));
        					}
        					//判断会议地点是否还存在
        					if(meeting.getRoom() != null){
        						// The room name comes from the booked room when it still exists. A
        						// booked room that has been removed gives "无". With no booked
        						// room, meetPlace is used if it is non-blank, and "无" otherwise.
        						MeetingRoom MeetingRoom1 = meetingRoomManager.getRoom(meeting.getRoom());
        						if(MeetingRoom1!=null){
        							meeting.setRoomName(MeetingRoom1.getName());
        						}else{
        							meeting.setRoomName("无");
        						}
        					}else if(Strings.isNotBlank(meeting.getMeetPlace())){
        						meeting.setRoomName(meeting.getMeetPlace());
        					}else{
        						meeting.setRoomName("无");
        					}
        				}
        			}
        			mav.addObject("list", list);
        		}else{
        			//记录列表
        			mav.setViewName("mtSummary/publish_list_iframe");
        			// Summaries the user published or drafted, filtered by listType; 3 selects the
        			// list kind inside the manager.
        			List<MtSummary> list = mtSummaryManager.findMyMtSummaryList(3, listType, conditionMap);
        			
        			mav.addObject("list", list);
        		}
        	}else{
        		// With no from parameter, the page runs the same waiting-to-record steps as the
        		// branch above: the record-state update, the query with states "20,30", and the
        		// room and type enrichment.
        		mav.setViewName("mtSummary/waitRecordMt_list_iframe");
        		conditionMap.put("state", "20,30");
        		// 更新已开始未结束会议的录入状态
            	List<MtMeeting> list = null;
				try {
					list = mtMeetingManager.getStartNotEndMeeting(CurrentUser.get().getId());
					if(CollectionUtils.isNotEmpty(list)){
						for (MtMeeting meeting : list) {
							if(!"2".equals(meeting.getMeetingType() == null ? "" : meeting.getMeetingType())){
								mtMeetingManager.updateRecordState(meeting.getId().toString(), 1);
							}
						}
					}
				} catch (Exception e) {
					LOGGER.error("", e);
				}
            	
        		// findMyMeetingList is called with kind 4 here as well, so both waiting-to-record
        		// branches return the same data.
        		list = mtMeetingManager.findMyMeetingList(4, conditionMap);
        		
        		if(list != null && list.size() > 0){
    				for (MtMeeting meeting : list) {
    					if(meeting.getMeetingTypeId() != null){
    						meeting.setMtType(meetingTypeManager.findById(meeting.getMeetingTypeId()));
    					}
    					//判断会议地点是否还存在
    					if(meeting.getRoom() != null){
    						MeetingRoom MeetingRoom1 = meetingRoomManager.getRoom(meeting.getRoom());
    						if(MeetingRoom1!=null){
    							meeting.setRoomName(MeetingRoom1.getName());
    						}else{
    							meeting.setRoomName("无");
    						}
    					}else if(Strings.isNotBlank(meeting.getMeetPlace())){
    						meeting.setRoomName(meeting.getMeetPlace());
    					}else{
    						meeting.setRoomName("无");
    					}
    				}
    			}
        		
        		mav.addObject("list", list);
        	}
        }
        
        // The role flag uses the edocType fixed at 0 above.
        boolean isEdocCreateRole = EdocRoleHelper.isEdocCreateRole(edocType);
        mav.addObject("edocType", edocType);
        mav.addObject("isEdocCreateRole", isEdocCreateRole);
        
        mav.addObject("edocType", edocType);
        mav.addObject("from",from);
        
        mav.addObject("listType", listType);
        
        mav.addObject("typeList",typeList);
		
		return mav;
	}
    
    /**
     * 新建会议纪要
     * 
     */
    public ModelAndView create(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	// Opens the summary form. Without an id parameter it prepares a new HTML summary whose
    	// visibility scope is seeded from the meeting's conferees. With an id it loads the saved
    	// summary, its attachments and its meeting.
    	ModelAndView mav = new ModelAndView("mtSummary/summary_create");
    	
    	String from = request.getParameter("from");
    	String listType = request.getParameter("listType");
    	
    	mav.addObject("from", from);
    	mav.addObject("listType", listType);
        
        // meetingId is parsed only on the new-summary path and must then be a numeric string.
        String meetingIdStr = request.getParameter("meetingId");
        String meetingSummaryidStr = request.getParameter("id");
        	
        MtSummary summary = null;
        MtMeeting meetingBean = null;
        // Only a missing id parameter means a new summary. Any value that is present is parsed as
        // a long and loaded as an existing summary.
        if(meetingSummaryidStr==null){
        	summary = new MtSummary();
        	summary.setDataFormat("HTML");
        	
        	meetingBean = mtMeetingManager.getById(Long.valueOf(meetingIdStr));
        	
        	summary.setConferees(meetingBean.getConferees());
        }
        else{
			//编辑会议纪要
        	summary = mtSummaryManager.getById(Long.valueOf(meetingSummaryidStr));
        	// Attachments are looked up with the summary id as both reference and sub-reference;
        	// save and saveSummary store them the same way.
        	List<Attachment> attachments = attachmentManager.getByReference(summary.getId(), summary.getId());
        	
        	mav.addObject("attachments", attachments);
        	meetingBean = mtMeetingManager.getById(summary.getMeetingId());
        }
        
        // The exception is placed in the session under _my_exception, and the redirect then shows
        // listMain.
        if(meetingBean == null){//会议已被删除，不可以录入会议记录
            MeetingException e = new MeetingException("meeting_has_delete");
            request.getSession().setAttribute("_my_exception", e);
            return redirectModelAndView("/mtSummary.do?method=listMain");
        }
        // A booked room that no longer exists shows "無"; with no booked room, meetPlace is used
        // even if it is blank.
        if(meetingBean.getRoom() != null){
        	MeetingRoom meetingRoom = meetingRoomManager.getRoom(meetingBean.getRoom());
            meetingBean.setRoomName(meetingRoom != null ? meetingRoom.getName() : "无");
        }else{
            meetingBean.setRoomName(meetingBean.getMeetPlace());
        }
        
        // Each list holds org entities for the form's people pickers. auditorList stays empty for
        // a new summary.
        List<V3xOrgMember> emceeList = new ArrayList<V3xOrgMember>();
        List<V3xOrgMember> recorderList = new ArrayList<V3xOrgMember>();
        List<V3xOrgEntity> confereeList = new ArrayList<V3xOrgEntity>();
        List<V3xOrgEntity> scopeList = new ArrayList<V3xOrgEntity>();
        List<V3xOrgEntity> auditorList = new ArrayList<V3xOrgEntity>();
        
        //主持人
        emceeList.add(orgManager.getMemberById(meetingBean.getEmceeId()));
        //如果是新建
        if(summary.isNew()){
        	// A recorder id of -1 adds no recorder, so the recorder list may be empty.
        	if(meetingBean.getRecorderId()!=-1)
			recorderList.add(orgManager.getMemberById(meetingBean.getRecorderId()));
			// 与会人员
			confereeList = orgManager.getEntities(meetingBean.getConferees());
			// For a new summary the visibility scope starts out equal to the meeting's conferee
			// list.
			scopeList = orgManager.getEntities(meetingBean.getConferees());
        }
        //编辑
        else{
        	// When editing, the summary's creator is shown as recorder. The scope and auditors
        	// come from the summary itself rather than from the meeting.
        	if(summary.getCreateUser() != -1 )
			recorderList.add(orgManager.getMemberById(summary.getCreateUser()));
			
			// 与会人员
			confereeList = orgManager.getEntities(meetingBean.getConferees());
			//可见范围
			scopeList = orgManager.getEntities(summary.getConferees());
			
			//审核人员
			auditorList = orgManager.getEntities(summary.getAuditors());
        }
        
        // The type name is optional; the view receives "" when the meeting has no type id or the
        // type is not found.
        MeetingType meetingType = null;
        if (meetingBean.getMeetingTypeId() != null){
    		meetingType = meetingTypeManager.findById(meetingBean.getMeetingTypeId());
    	}
        // The form binds to the attribute "bean". For a new summary, save treats a blank id as a
        // new record.
        mav.addObject("bean", summary);//用bean接收
        mav.addObject("meetingBean", meetingBean);
        mav.addObject("meetingEmceeList", emceeList);
        mav.addObject("meetingRecorderList", recorderList);
        mav.addObject("meetingConfereeList", confereeList);
        mav.addObject("scopeList", scopeList);
        mav.addObject("auditorList", auditorList);
      
        mav.addObject("meetingRoomName", meetingBean.getRoomName());
        mav.addObject("meetingTypeName", meetingType == null ? "" : meetingType.getName());
        return mav;
    } 

    /**
     * 保存|发布会议纪要
     * 
     * @return
     * @throws Exception
     */
    public ModelAndView save(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Handles both saving (formOper blank or "save") and sending (formOper "send"). It loads
		// or creates the summary, keeps a clone of the prior state, binds the request onto it, and
		// copies meeting fields. It then derives state and audit count, replaces the attachments,
		// persists, rewrites scope and auditor rows, sends messages, and creates pending affairs
		// for the auditors. Finally it redirects or writes a navigation script. The view created
		// here is not what the method returns.
		ModelAndView mav = new ModelAndView("mtSummary/waitRecordMt_list_iframe");
		
		String formOper = request.getParameter("formOper");// 表单的状态
		String listType = request.getParameter("listType");
		User user = CurrentUser.get();
		MtSummary bean = null;
		String idStr = request.getParameter("id");
		// A blank id creates a new summary; otherwise the stored summary is loaded and overwritten
		// by the bind below.
		bean = Strings.isBlank(idStr) ? new MtSummary() : mtSummaryManager.getById(Long.valueOf(idStr).longValue());
		// Captured before binding: true when the stored state is 0. It is handed to the message
		// helper on send.
		boolean isTargetNotSent = bean.getState() == 0;//判断记录是否已经发送
		
		// 将当前总结bean存入原总结bean，做比较使用
		MtSummary oldBean = (MtSummary)bean.clone();
		// The clone is taken before bind, so oldBean keeps the stored state and audit count that
		// the branches below compare against and increment.
		super.bind(request, bean);
		MtMeeting meeting = mtMeetingManager.getById(bean.getMeetingId());
		
		// A missing meeting ends the request with no response written and nothing saved.
		if (meeting == null) {
			return null;
		}else{
			// 同步会议信息
			bean.setMeetingType(meeting.getMeetingType());
        }
		
		// Set only when both the meeting's conferees and the submitted scopes are non-blank and
		// differ. Only the send-without-audit path uses it.
		boolean confereesIsModify = false;

        // The emcee is stored as a "Member|<id>" type-and-id pair, the same format as the scope
        // strings.
        if(Strings.isNotBlank(request.getParameter("emceeId"))){
            bean.setEmcee("Member|" + request.getParameter("emceeId")); // 设置主持人
        }
        // 可见范围
        bean.setConferees(request.getParameter("scopes"));
        // scopes is the raw request value; a missing parameter leaves the summary's conferees
        // null.
        String scopes = bean.getConferees();

        // 判断会议的可见范围是否被修改
        if(Strings.isNotBlank(meeting.getConferees()) && Strings.isNotBlank(scopes) && !scopes.equals(meeting.getConferees())){
            confereesIsModify = true;
        }
        // Meeting title, subject and dates are copied onto the summary on every save, so list
        // pages show them without joining the meeting.
        bean.setMtName(meeting.getTitle());
        bean.setMtTitle(meeting.getMtTitle()); // 设置会议主题
        bean.setMtBeginDate(meeting.getBeginDate());
        
        // Auditors are cleared only when the operation is not a save and the audit box is not
        // "on", that is, when sending without audit. Example: formOper "send" with no isAudit
        // parameter sets auditors to "".
        if(!(Strings.isBlank(formOper) || "save".equals(formOper)) && !"on".equals(request.getParameter("isAudit"))){
            // 如果是保存操作，则无需更改审核人
            bean.setAuditors("");
        }

        bean.setMtEndDate(meeting.getEndDate());
        bean.setMtCreateUser(meeting.getCreateUser());
        // bodyType from the form becomes the data format, which summaryToCol later reads to pick
        // HTML or office handling.
        bean.setDataFormat(request.getParameter("bodyType"));
        bean.setAccountId(user.getLoginAccount());
        bean.setUpdateDate(new Date());
        //记录修改人
        bean.setUpdateUser(CurrentUser.get().getId());
        
        // Only the exact string "true" marks the summary as having attachments.
        bean.setHasAttachments("true".equals(request.getParameter("isHasAtt")));//当前人是否上传了附件
        
		// Save path. A new summary becomes a draft owned by the current user. An existing one
		// keeps its state, except that a not-passed summary moves to not-audited.
		if (Strings.isBlank(formOper) || "save".equals(formOper)) {
			// isNew is checked on the bound bean, which is new only when the id parameter was
			// blank.
			if (bean.isNew()) {
				bean.setState(MtSummary.SUMMARY_STATE_DARFT);
				bean.setCreateDate(new Date());
				bean.setCreateUser(user.getId());
			} 
			else {
				// The audit choice can be changed by a plain save only while the summary is a
				// draft or cancelled; in other states the bound value stays.
				if(bean.getState() == MtSummary.SUMMARY_STATE_DARFT || bean.getState() == MtSummary.SUMMARY_STATE_CANCLE){
					bean.setIsAudit("on".equals(request.getParameter("isAudit")));
				}
				
				//审核不通过后直接编辑保存，状态改为待审核
				if(bean.getState() == MtSummary.SUMMARY_STATE_NOTPASSED){
					// Saving after a rejection puts the summary back into the not-audited state so
					// that it can be audited again.
					bean.setState(MtSummary.SUMMARY_STATE_NOTAUDIT);
				}
			}
			//在审核不通过状态下点击编辑再到记录保存则更新审核次数
			if(listType.equals("notPassed")){
				if(oldBean.getAuditNum() == null){
					oldBean.setAuditNum(0);
				}
				bean.setAuditNum(oldBean.getAuditNum() + 1);
			}
		}else if (formOper.equals("send")) {// 点击发送按钮
			
			// 保存当前记录是否需要审核
			bean.setIsAudit("on".equals(request.getParameter("isAudit")));
			
			// Send path. Create date and creator are reset to now and the current user every time
			// the summary is sent.
			bean.setCreateDate(new Date());
			bean.setCreateUser(user.getId());
			// With audit the summary waits as not-audited; without audit it is published at once.
			if(bean.getIsAudit()){// 当保存记录的时候选择进行审核
				bean.setState(MtSummary.SUMMARY_STATE_NOTAUDIT);
			}
			else{
				// 无需审核，则直接将状态设置为已发布
				bean.setState(MtSummary.SUMMARY_STATE_PUBLISH); 
			}
			
			// 计算当前记录的审核次数
			if((listType.equals("waitRecord") || listType.equals("draft")) && "on".equals(request.getParameter("isAudit"))){
				// The audit count rises on send only when sending from the waitRecord or draft
				// list with audit on; a null count is read as 0.
				if(oldBean.getAuditNum() == null){
					oldBean.setAuditNum(0);
				}
				bean.setAuditNum(oldBean.getAuditNum() + 1);
			}
		}
		// 删除之前的附件，下面重新保存
		if(!bean.isNew()){
			// Existing attachment records are removed before saving. attachmentManager.create near
			// the end re-adds whatever the request carries.
			attachmentManager.deleteByReference(bean.getId(), bean.getId());
		}
        
		// 保存会议记录
		bean = mtSummaryManager.save(bean);
		
		// The log and the meeting link use the bean returned by save.
		appLogManager.insertLog(CurrentUser.get(), AppLogAction.Meeting_summary_new, new String[]{CurrentUser.get().getName(), bean.getMtName()});
		// Marks the meeting as having this summary recorded, using value 2 and the summary id.
		mtMeetingManager.updateMtRecord(bean.getMeetingId(), bean.getId(), 2);// 记录会议被录入会议纪要
		
		{
			// The meeting's scope rows of summary type 2 are cleared on every save. Only the
			// send-without-audit branch with a changed scope writes them back.
			mtSummaryManager.deleteMtSummaryScopeBySId(bean.getMeetingId(), 2);// summaryType：2
			// 点击的是发送
			if("send".equals(formOper)){
				// Auditor rows are keyed by summary id, type 2 and the update date just set, which
				// the audit lookups in mydetail also pass.
				if(bean.getIsAudit()){// 如果需要审核
					mtSummaryManager.saveAuditors(bean.getId(), 2, bean.getUpdateDate(), bean.getAuditors());
				}else{
					// 无需审核
					// 如果可见范围有变化，则将最新的可见范围保存至可见范围表  此处可见范围即为当前记录保存时的可见范围
					if(confereesIsModify){// 当可见范围有做修改
						// The new scope is written only when it differs from the meeting's
						// conferees; otherwise the rows stay cleared.
						mtSummaryManager.saveConferees(bean.getMeetingId(), 2, bean.getConferees());
					}
					
					// 无需审核，则在保存纪要时就将会议的录入状态直接修改为录入
					MtMeeting mtMeeting = mtMeetingManager.getById(bean.getMeetingId());
					// Without audit, the meeting's record state is set to 2 and its record id to
					// this summary right away, because no later audit step will do it.
					if(mtMeeting != null){
						mtMeeting.setRecordState(2);// 2代表已经录入
						mtMeeting.setRecordId(bean.getId());// 保存记录id
						mtMeetingManager.update(mtMeeting);
					}
				}
				// 发送流程消息
				MeetingSummaryMsgHelper.sendMessage(isTargetNotSent, bean,oldBean,mtSummaryManager, userMessageManager,formOper);
			}
			else{//保存、保存修改
				
				// A plain save of a summary that was not-passed, not-audited or auditing rewrites
				// its auditor rows to match the submitted auditors.
				if(oldBean.getState() == MtSummary.SUMMARY_STATE_NOTPASSED || oldBean.getState() == MtSummary.SUMMARY_STATE_NOTAUDIT || oldBean.getState() == MtSummary.SUMMARY_STATE_AUDITING){
					mtSummaryManager.updateAuditors(bean.getId(), 2, bean.getUpdateDate(), bean.getAuditors());
				}
				
				//需要审核时发送流程消息
				if(bean.getState() != MtSummary.SUMMARY_STATE_DARFT && oldBean.getState() != MtSummary.SUMMARY_STATE_CANCLE){
					// A plain save sends flow messages only when the new state is not draft, the
					// old state was not cancelled, and audit is on. It passes false for
					// isTargetNotSent.
					if(bean.getIsAudit()){
						//发送流程消息
						MeetingSummaryMsgHelper.sendMessage(false, bean,oldBean,mtSummaryManager, userMessageManager,formOper);
					}
				}
			}
		}
		
		// Whenever audit is on, the summary's meeting affairs are deleted first and then
		// recreated, so repeated saves leave one fresh set rather than duplicates.
		if(bean.getIsAudit()){// 如果需要审核
			// 删除该记录原有的待办事项，再为每个审核人生成待办
			affairManager.deleteByAppAndObjectId(ApplicationCategoryEnum.meeting, bean.getId());
			
			// getReceiverIds turns the auditor type-and-id string into member ids; one affair is
			// built per returned id.
			List<Long> auditerIds = mtSummaryManager.getReceiverIds(bean.getAuditors());// 审核人ids
			List<CtpAffair> affairList = new ArrayList<CtpAffair>();
			CtpAffair affair = null;
			for(Long auditerId : auditerIds){// 待处理事务
				affair = new CtpAffair();// 待处理事务
				// Each affair receives a new id of its own before it is filled in.
				affair.setIdIfNew();
				
				// The subject is filled from the summary bundle with the sender's name and the
				// meeting name.
				affair.setSubject(ResourceBundleUtil.getString(mRes, "mtSummary.publish.pending.lable", new	
						Object[]{CurrentUser.get().getName(), bean.getMtName()}));
				affair.setObjectId(bean.getId());//会议记录id
				// App meeting plus sub-app minutesAudit is the key that cancelFromMyPublish and
				// mydetail later use to find and close these affairs.
				affair.setApp(ApplicationCategoryEnum.meeting.getKey());//当前应用
				affair.setSubApp(ApplicationSubCategoryEnum.minutesAudit.getKey());//子应用：纪要审核
				affair.setSenderId(CurrentUser.get().getId());//记录的发起人
				affair.setMemberId(auditerId);// 待审核人员
				affair.setState(StateEnum.col_pending.getKey());//状态：待办
				affair.setSubState(SubStateEnum.col_pending_unRead.key());
				// Receive time and create date share one timestamp.
				affair.setReceiveTime(new Timestamp(System.currentTimeMillis()));
				affair.setCreateDate(affair.getReceiveTime());
				
				affairList.add(affair);
			}
			
			// 每个审核人都有一条待处理事务
			if(!affairList.isEmpty()){
				// An empty auditor list saves nothing, so no pending items are created.
				affairManager.saveAffairs(affairList);
					
			}
		}
		
		// 保存附件
		attachmentManager.create(ApplicationCategoryEnum.meeting, bean.getId(), bean.getId(), request);
		
		// HAS_MEETING_LEFT chooses between a redirect to the waiting-to-record list and a script
		// that reloads the outer frame. On the script path the method returns null because the
		// response is already written.
		if(MeetingConfig.HAS_MEETING_LEFT) {
			//返回待录入会议列表
			StringBuilder url = new StringBuilder();
			url.append("mtSummary.do?method=list&listType=waitRecord").append("&from=create").append("&listType=waitRecord");

			ModelAndView view =  redirectModelAndView(url.toString());
			
			return view;
		} else {
			// A send goes to the passed list. A save of a summary that was already published also
			// goes to the passed list, and any other save goes to the draft list.
			PrintWriter out = response.getWriter();
			out.println("<script>");
			if("send".equals(formOper))
				out.println("parent.parent.location.href = 'mtSummary.do?method=listHome&from=publish&listType=passed';");
			else
				if(oldBean!=null && oldBean.getState()==MtSummary.SUMMARY_STATE_PUBLISH)
					out.println("parent.parent.location.href = 'mtSummary.do?method=listHome&from=publish&listType=passed';");
				else
					out.println("parent.parent.location.href = 'mtSummary.do?method=listHome&from=draft&listType=draft';");
			out.println("</script>");
			return null;
		}
	}
    
    
	
	/**
	 * 显示新建会议记录与编辑记录页面
	 */
    public ModelAndView createSummary(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// Form for the meeting/user pages. It works like create, but room and type names are
    	// resolved only when the matching MeetingConfig flags are on.
    	ModelAndView mav = new ModelAndView("meeting/user/meeting_summary_create");
    	
    	String from = request.getParameter("from");
    	String listType = request.getParameter("listType");
    	
    	mav.addObject("from", from);
    	mav.addObject("listType", listType);
        
        String meetingIdStr = request.getParameter("meetingId");
        // A blank id becomes -1. Both -1 and 0 are treated below as a new summary; any other value
        // must be a stored summary id.
        long summaryId = Strings.isBlank(request.getParameter("id"))?-1:Long.parseLong(request.getParameter("id"));
        
        MtSummary summary = null;
        MtMeeting meetingBean = null;
        // Example: id "0" or no id opens a blank HTML summary for meetingId, while id "42" loads
        // summary 42 and its meeting.
        if(summaryId==0 || summaryId==-1){//新建会议记录
        	summary = new MtSummary();
        	summary.setDataFormat("HTML");
        	meetingBean = mtMeetingManager.getById(Long.valueOf(meetingIdStr));
        	
        	// The new summary's scope starts as the meeting's conferees, the same as in create.
        	summary.setConferees(meetingBean.getConferees());
        }
        else{//编辑会议纪要
        	summary = mtSummaryManager.getById(summaryId);
        	List<Attachment> attachments = attachmentManager.getByReference(summary.getId(), summary.getId());
        	
        	mav.addObject("attachments", attachments);
        	meetingBean = mtMeetingManager.getById(summary.getMeetingId());
        }
        
        // A deleted meeting redirects to the user's joined-meetings list instead of the summary
        // list.
        if(meetingBean == null){
            MeetingException e = new MeetingException("meeting_has_delete");
            request.getSession().setAttribute("_my_exception", e);
            return redirectModelAndView("/mtMeeting.do?method=listMyMeeting&listType=listMyJoinOpenedMeeting");
        }
        
        List<V3xOrgMember> emceeList = new ArrayList<V3xOrgMember>();
        List<V3xOrgMember> recorderList = new ArrayList<V3xOrgMember>();
        List<V3xOrgEntity> confereeList = new ArrayList<V3xOrgEntity>();
        List<V3xOrgEntity> scopeList = new ArrayList<V3xOrgEntity>();
        List<V3xOrgEntity> auditorList = new ArrayList<V3xOrgEntity>();//审核人
        
        //主持人
        emceeList.add(orgManager.getMemberById(meetingBean.getEmceeId()));
        //新建会议纪要
        if(summary.isNew()){
        	// A recorder id of -1 leaves the recorder list empty.
        	if(meetingBean.getRecorderId()!=-1)
			recorderList.add(orgManager.getMemberById(meetingBean.getRecorderId()));
			// 与会人员
			confereeList = orgManager.getEntities(meetingBean.getConferees());
			//可见范围
			scopeList = orgManager.getEntities(meetingBean.getConferees());
        }
        //编辑会议纪要
        else{
        	// When editing, the summary's creator is shown as recorder, and scope and auditors
        	// come from the summary.
        	if(summary.getCreateUser() != -1)
			recorderList.add(orgManager.getMemberById(summary.getCreateUser()));
			// 与会人员
			confereeList = orgManager.getEntities(meetingBean.getConferees());
			//可见范围
			scopeList = orgManager.getEntities(summary.getConferees());
			//审核人员
			auditorList = orgManager.getEntities(summary.getAuditors());
        }
        
        mav.addObject("bean", summary);//用bean接收
        mav.addObject("meetingBean", meetingBean);
        mav.addObject("meetingEmceeList", emceeList);
        mav.addObject("meetingRecorderList", recorderList);
        mav.addObject("meetingConfereeList", confereeList);
        mav.addObject("scopeList", scopeList);
        mav.addObject("auditorList", auditorList);
        
        // Without the meeting-room app, meetingRoomName is not added and roomName is not set.
        if(MeetingConfig.HAS_MEETINGROOM_APP) {
            if(meetingBean.getRoom() != null){
            	MeetingRoom meetingRoom = meetingRoomManager.getRoom(meetingBean.getRoom());
                meetingBean.setRoomName(meetingRoom != null ? meetingRoom.getName() : "无");
            }else{
                meetingBean.setRoomName(meetingBean.getMeetPlace());
            }
            
            mav.addObject("meetingRoomName", meetingBean.getRoomName());
        }
        
        // Without meeting types, meetingTypeName is not added at all, which differs from create's
        // empty string.
        if (MeetingConfig.HAS_MEETING_TYPE) {
        	MeetingType meetingType = null;
	        if (meetingBean.getMeetingTypeId() != null){
	    		meetingType = meetingTypeManager.findById(meetingBean.getMeetingTypeId());
	    	}
	        mav.addObject("meetingTypeName", meetingType == null ? "" : meetingType.getName());
        }
        
        return mav;
    } 

    /**
     * 发布会议纪要
     * @return
     * @throws Exception
     */
    public ModelAndView saveSummary(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Same flow as save, with two differences. A missing meeting stores a session exception
		// and redirects rather than returning null. The closing script targets the mtMeeting list
		// pages with a menuId.
		ModelAndView mav = new ModelAndView("meeting/user/meeting_summary_list");
		
		String formOper = request.getParameter("formOper");// 表单的状态
		String listType = request.getParameter("listType");
		
		User user = CurrentUser.get();
		
		MtSummary bean = null;
		String idStr = request.getParameter("id");
		bean = Strings.isBlank(idStr) ? new MtSummary() : mtSummaryManager.getById(Long.valueOf(idStr).longValue());
		
		// true when the stored state is 0, checked before bind changes it; passed to the message
		// helper on send.
		boolean isTargetNotSent = bean.getState() == 0;//判断记录是否已经发送
		//先拿旧状态，方便历史数据对比
        MtSummary oldBean = (MtSummary)bean.clone();
		super.bind(request, bean);
		MtMeeting meeting = mtMeetingManager.getById(bean.getMeetingId());
		
		// The exception is kept in the session under _my_exception so that the redirected page can
		// show it.
		if (meeting == null) {
			MeetingException e = new MeetingException("meeting_has_delete");
            request.getSession().setAttribute("_my_exception", e);
            return redirectModelAndView("/mtMeeting.do?method=listMyMeeting&listType=listMyJoinOpenedMeeting");
		}else{
        	//非空检测通过
			bean.setMeetingType(meeting.getMeetingType());
        }
		
		boolean confereesIsModify = false;
        //主持人是否发生变化
        if(Strings.isNotBlank(request.getParameter("emceeId"))){
            bean.setEmcee("Member|" + request.getParameter("emceeId")); // 设置主持人
        }
        // 可见范围
        bean.setConferees(request.getParameter("scopes"));
        String scopes = bean.getConferees();
        // 判断会议的可见范围是否被修改
        if(Strings.isNotBlank(meeting.getConferees()) && Strings.isNotBlank(scopes) && !scopes.equals(meeting.getConferees())){
            confereesIsModify = true;
        }
        
        bean.setMtName(meeting.getTitle());
        bean.setMtTitle(meeting.getMtTitle()); // 设置会议主题
        bean.setMtBeginDate(meeting.getBeginDate());
        // Auditors are cleared only when sending without the audit box on; a plain save keeps
        // them.
        if(!(Strings.isBlank(formOper) || "save".equals(formOper)) && !"on".equals(request.getParameter("isAudit"))){
            // 如果是保存操作，则无需更改审核人
            bean.setAuditors("");
        }

        bean.setMtEndDate(meeting.getEndDate());
        bean.setMtCreateUser(meeting.getCreateUser());
        bean.setDataFormat(request.getParameter("bodyType"));
        bean.setAccountId(user.getLoginAccount());
        bean.setUpdateDate(new Date());
        bean.setUpdateUser(CurrentUser.get().getId());// 记录修改人
        
        bean.setHasAttachments("true".equals(request.getParameter("isHasAtt")));//当前人是否上传了附件
        
		// Draft, not-passed and audit-count rules are the same as in save: new becomes draft,
		// not-passed becomes not-audited, and the notPassed list adds one audit round.
		if (Strings.isBlank(formOper) || "save".equals(formOper)) {
			if (bean.isNew()) {
				bean.setState(MtSummary.SUMMARY_STATE_DARFT);
				bean.setCreateDate(new Date());
				bean.setCreateUser(user.getId());
			} else {
				if(bean.getState() == MtSummary.SUMMARY_STATE_DARFT || bean.getState() == MtSummary.SUMMARY_STATE_CANCLE){
					bean.setIsAudit("on".equals(request.getParameter("isAudit")));
				}
				
				//审核不通过后直接编辑保存，状态改为待审核
				if(bean.getState() == MtSummary.SUMMARY_STATE_NOTPASSED){
					bean.setState(MtSummary.SUMMARY_STATE_NOTAUDIT);
				}
			}
			//在审核不通过状态下点击编辑再到记录保存则更新审核次数
			if(listType.equals("notPassed")){
				if(oldBean.getAuditNum() == null){
					oldBean.setAuditNum(0);
				}
				bean.setAuditNum(oldBean.getAuditNum() + 1);
			}
		} else if (formOper.equals("send")) {
			// 保存当前记录是否需要审核
			bean.setIsAudit("on".equals(request.getParameter("isAudit")));
			bean.setCreateDate(new Date());
			bean.setCreateUser(user.getId());
			if(bean.getIsAudit()) {
				bean.setState(MtSummary.SUMMARY_STATE_NOTAUDIT);
			} else {// 无需审核，则直接将状态设置为已发布
				bean.setState(MtSummary.SUMMARY_STATE_PUBLISH); 
			}
			
			// 计算当前记录的审核次数
			if((listType.equals("waitRecord") || listType.equals("draft")) && "on".equals(request.getParameter("isAudit"))){
				if(oldBean.getAuditNum() == null){
					oldBean.setAuditNum(0);
				}
				bean.setAuditNum(oldBean.getAuditNum() + 1);
			}
		}
		
		// 删除之前的附件，下面重新保存
		if(!bean.isNew()){
			attachmentManager.deleteByReference(bean.getId(), bean.getId());
		}
		
		// Persist only after the old attachments are removed; the request's attachments are
		// re-added after the affairs are handled.
		bean = mtSummaryManager.save(bean);
		
		appLogManager.insertLog(CurrentUser.get(), AppLogAction.Meeting_summary_new, new String[]{CurrentUser.get().getName(), bean.getMtName()});
		mtMeetingManager.updateMtRecord(bean.getMeetingId(), bean.getId(), 2);// 记录会议被录入会议纪要
		
		{
			// Scope rows of type 2 are cleared before the send or save branch, exactly as in save.
			mtSummaryManager.deleteMtSummaryScopeBySId(bean.getMeetingId(), 2);// summaryType：2
			if("send".equals(formOper)){// 点击的是发送
				if(bean.getIsAudit()) // 如果需要审核
					mtSummaryManager.saveAuditors(bean.getId(), 2, bean.getUpdateDate(), bean.getAuditors());
				else{// 无需审核
					// 如果可见范围有变化，则将最新的可见范围保存至可见范围表  此处可见范围即为当前记录保存时的可见范围
					if(confereesIsModify)// 当可见范围有做修改
						mtSummaryManager.saveConferees(bean.getMeetingId(), 2, bean.getConferees());
					
					// 无需审核，则在保存纪要时就将会议的录入状态直接修改为录入
					MtMeeting mtMeeting = mtMeetingManager.getById(bean.getMeetingId());
					if(mtMeeting != null){
						mtMeeting.setRecordState(2);// 2代表已经录入
						mtMeeting.setRecordId(bean.getId());// 保存记录id
						mtMeetingManager.update(mtMeeting);
					}
				}
				// 发送流程消息
				MeetingSummaryMsgHelper.sendMessage(isTargetNotSent, bean,oldBean,mtSummaryManager, userMessageManager,formOper);
			}
			else{//保存、保存修改
				if(oldBean.getState()==MtSummary.SUMMARY_STATE_NOTPASSED || oldBean.getState() == MtSummary.SUMMARY_STATE_NOTAUDIT || oldBean.getState() == MtSummary.SUMMARY_STATE_AUDITING){
					mtSummaryManager.updateAuditors(bean.getId(), 2, bean.getUpdateDate(), bean.getAuditors());
				}
				
				//需要审核时发送流程消息
				if(bean.getState() != MtSummary.SUMMARY_STATE_DARFT && oldBean.getState() != MtSummary.SUMMARY_STATE_CANCLE){
					if(bean.getIsAudit()){
						//发送流程消息
						MeetingSummaryMsgHelper.sendMessage(false, bean,oldBean,mtSummaryManager, userMessageManager,formOper);
					}
				}
			}
		}
		
		if(bean.getIsAudit()){// 如果需要审核
			// 删除该记录原有的待办事项，再为每个审核人生成待办
			affairManager.deleteByAppAndObjectId(ApplicationCategoryEnum.meeting, bean.getId());
			
			List<Long> auditerIds = mtSummaryManager.getReceiverIds(bean.getAuditors());// 审核人ids
			List<CtpAffair> affairList = new ArrayList<CtpAffair>();
			CtpAffair affair = null;
			for(Long auditerId : auditerIds){// 待处理事务
				affair = new CtpAffair();// 待处理事务
				affair.setIdIfNew();
				affair.setSubject(ResourceBundleUtil.getString(mRes, "mtSummary.publish.pending.lable", new	
						Object[]{CurrentUser.get().getName(), bean.getMtName()}));
				affair.setObjectId(bean.getId());//会议记录id
				affair.setApp(ApplicationCategoryEnum.meeting.getKey());//当前应用
				affair.setSubApp(ApplicationSubCategoryEnum.minutesAudit.getKey());//子应用：纪要审核
				affair.setSenderId(CurrentUser.get().getId());//记录的发起人
				affair.setMemberId(auditerId);// 待审核人员
				affair.setState(StateEnum.col_pending.getKey());//状态：待办
				affair.setSubState(SubStateEnum.col_pending_unRead.key());
				affair.setReceiveTime(new Timestamp(System.currentTimeMillis()));
				affair.setCreateDate(affair.getReceiveTime());
				
				affairList.add(affair);
			}
			
			// 每个审核人都有一条待处理事务
			if(!affairList.isEmpty()){
				affairManager.saveAffairs(affairList);
					
			}
		}
		// 保存附件
		attachmentManager.create(ApplicationCategoryEnum.meeting, bean.getId(), bean.getId(), request);
		
		if(MeetingConfig.HAS_MEETING_LEFT) {
			//返回待录入会议列表
			StringBuilder url = new StringBuilder();
			url.append("mtSummary.do?method=list&listType=waitRecord").append("&from=create").append("&listType=waitRecord");

			ModelAndView view =  redirectModelAndView(url.toString());
			
			return view;
		} else {
			// menuId defaults to "2102" when absent. Otherwise it is URL-encoded as UTF-8 before
			// being placed inside the script's URL string.
			String menuId = Strings.isBlank(request.getParameter("menuId"))?"2102":URLEncoder.encode(request.getParameter("menuId"), "UTF-8");
			
			// The script reloads the frame two levels up. Sends and edits of published summaries
			// go to the published-summary list, and other saves go to the opened-meetings list.
			PrintWriter out = response.getWriter();
			out.println("<script>");
			if("send".equals(formOper))
				out.println("parent.parent.location.href = 'mtMeeting.do?method=listHome&menuId="+menuId+"&listType=listMeetingSummaryPublishPassed&listMethod=listMeetingSummary&from=publish';");
			else
				if(oldBean!=null && oldBean.getState()==MtSummary.SUMMARY_STATE_PUBLISH)
					out.println("parent.parent.location.href = 'mtMeeting.do?method=listHome&menuId="+menuId+"&listType=listMeetingSummaryPublishPassed&listMethod=listMeetingSummary&from=publish';");
				else
					out.println("parent.parent.location.href = 'mtMeeting.do?method=listHome&menuId="+menuId+"&listMethod=listMyMeeting&listType=listOpenedMeeting&from=sendWait';");
			out.println("</script>");
			return null;
		}
	}
    
    /**
     * The ids parameter is passed as-is to updateRecordState with state 3, so the meetings get
     * that record state rather than being removed.
     */
    public ModelAndView deleteWaitRecord(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	String ids = request.getParameter("ids");
    	mtMeetingManager.updateRecordState(ids, 3);
    	return super.redirectModelAndView("/mtSummary.do?method=list&from=create&listType=waitRecord");
    }    
    
    /**
     * Deletes the selected draft summaries through deleteMtSummaryByIds. Each id value must parse
     * as a long.
     */
    public ModelAndView deleteFromDraftBox(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	String[] ids = request.getParameterValues("id");
    	
    	// Summary ids are collected first so that the manager deletes them in one call.
    	if(ids.length > 0){
    		List<Long> idList = new ArrayList<Long>();
    		for(int i = 0; i < ids.length; i++){
    			idList.add(Long.parseLong(ids[i]));
    		}
    		
    		mtSummaryManager.deleteMtSummaryByIds(idList);
    	}
    	
    	return super.redirectModelAndView("/mtSummary.do?method=list&from=create&listType=draft");
    }

    /**
     * Marks the selected published summaries as deleted and updates the current user's scope
     * delete state, then returns to the publish list.
     */
    public ModelAndView deleteFromMyPublish(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	String[] ids = request.getParameterValues("id");
    	// listType defaults to "all" and is carried into the redirect URL.
    	String listType = request.getParameter("listType")==null?"all":request.getParameter("listType");
    	MtSummary summary = null;
    	User currentUser = CurrentUser.get();
    	List<Integer> types = new ArrayList<Integer>();
    	// The types list holds only 2, the summary scope type used throughout this class.
    	types.add(2);
    	if(ids.length>0){
    		for(int i=0;i<ids.length;i++){
    			summary = mtSummaryManager.getById(Long.parseLong(ids[i]));
    			if(summary!=null){
		    		// A delete flag is set on the summary rather than removing the row. Ids that
		    		// load no summary are skipped.
		    		mtSummaryManager.modifyMtSummaryIsDelById(Long.parseLong(ids[i]), MtSummary.SUMMARY_DELSTATE_YES);
		    		// Updates the delete state of the current user's scope rows for this meeting,
		    		// types [2], with -1.
		    		mtMeetingManager.updateMtScopeDeleteState(summary.getMeetingId(), currentUser.getId(), types, -1);
		    		// The log reloads the summary through getMtSummaryById to obtain its meeting
		    		// name.
		    		appLogManager.insertLog(CurrentUser.get(), AppLogAction.Meeting_summary_delete, new String[]{CurrentUser.get().getName(), mtSummaryManager.getMtSummaryById(Long.parseLong(ids[i])).getMtName()});
    			}
	    	}
    	}
    	return super.redirectModelAndView("/mtSummary.do?method=list&from=publish&listType="+listType);
    }
    
    /**
     * Works per id on the audit list and leaves the summaries themselves in place.
     */
    public ModelAndView deleteFromMyAudit(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	// 只从我的审核列表中移除，不删除纪要本身
    	String[] ids = request.getParameterValues("id");
    	String listType = request.getParameter("listType")==null?"all":request.getParameter("listType");
    	
    	if(ids.length > 0){
    		for(int i = 0; i < ids.length; i++){
    			// Removes the current user's auditor row of business type 2 for each summary id.
    			mtSummaryManager.deleteByAuditorId(Long.parseLong(ids[i]), 2, CurrentUser.get().getId());// 从审核人列表移除我
    		}
    	}
    	
    	return super.redirectModelAndView("/mtSummary.do?method=list&from=audit&listType="+listType);
    }
    
	/**
	 * Cancels published summaries. For each one the current user may act for, the state becomes
	 * cancelled and either the auditor rows or the scope rows are removed. Those people are
	 * notified with the reason from content, and the summary's audit affairs are set to cancelled.
	 * Summaries created by someone the user cannot act for are skipped.
	 */
	public ModelAndView cancelFromMyPublish(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String proxy=request.getParameter("proxy");
    	String proxyId=request.getParameter("proxyId");
		
		// content is the cancel reason that is passed into the cancel message.
		String content = request.getParameter("content");
		String[] ids = request.getParameterValues("id");
		String listType = request.getParameter("listType")==null?"all":request.getParameter("listType");
		if(ids.length>0){
			for(int i=0; i<ids.length; i++){
				Long summaryId = Long.parseLong(ids[i]);
				MtSummary summary = mtSummaryManager.getById(summaryId);
				// canActFor allows the creator or anyone whose agent list for meetings contains
				// the creator.
				if(!canActFor(summary.getCreateUser())){
					continue;
				}
				// The cancelled state is set in memory here and written by update at the end of
				// the loop, after messaging has been attempted.
				summary.setState(MtSummary.SUMMARY_STATE_CANCLE);
				
				String[][] typeAndIds = null; //posttype:userId
				// An audited summary notifies its auditors; one without audit notifies its scope
				// members, and those scope rows are removed.
				if(summary.getIsAudit()){
					// 删除审核人
					mtSummaryManager.deleteAuditors(summaryId, 2);
					typeAndIds = Strings.getSelectPeopleElements(summary.getAuditors());
				}else{
					// 删除可见范围
					mtSummaryManager.deleteConferees(summary.getMeetingId(), 2, -1l);// summaryType
					// getSelectPeopleElements splits the "type|id" string, and index 1 of each
					// element is the member id used below.
					typeAndIds = Strings.getSelectPeopleElements(summary.getConferees());
				}
				
				// The repeal log entry is written before messaging, so it exists even if sending
				// fails.
				appLogManager.insertLog(CurrentUser.get(), AppLogAction.Meeting_summary_repeal, new String[]{CurrentUser.get().getName(), summary.getMtName()});
				List<Long> listId = new ArrayList<Long>();
				
				// Example: auditors "Member|5,Member|7" give receiver ids [5, 7].
				for(int j=0; j<typeAndIds.length; j++)
					listId.add(Long.parseLong(typeAndIds[j][1]));
				Collection<MessageReceiver> receivers = null;
				if(Strings.isNotBlank(proxy) && Strings.isNotBlank(proxyId)){
					receivers = MessageReceiver.get(summary.getId(), listId);
				}else{
					receivers = MessageReceiver.get(summary.getId(), listId);
				}
				
				try{
					// The creator's name goes into the message text; the message is sent in the
					// creator's name.
					String createUserName = orgManager.getMemberById(summary.getCreateUser()).getName();
					// The subject falls back to the meeting name when the summary has no title.
					MessageContent messageContent = MessageContent.get("mt.summary.cancel", createUserName, Strings.isNotBlank(summary.getMtTitle())?summary.getMtTitle():summary.getMtName(), content);
					messageContent.setResource("com.rentedex.v3x.meeting.resources.i18n.MeetingResources");
					userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.meeting, summary.getCreateUser(), receivers,
							MeetingMessageTypeEnum.Meeting_Summary.key());
					
					// 撤销待办事项
					Object[][] where = new Object[3][2];
					where[0] = new Object[]{"app", ApplicationCategoryEnum.meeting.getKey()};
					where[1] = new Object[]{"subApp", ApplicationSubCategoryEnum.minutesAudit.getKey()};
					where[2] = new Object[]{"objectId", summaryId};
					// Every affair with app meeting, sub-app minutesAudit and this summary as
					// object is set to cancelled, which matches the affairs created on save.
					Map<String,Object> columns = new HashMap<String, Object>();
					columns.put("state", StateEnum.col_cancel.getKey());
					affairManager.update(columns, where);
				 }catch(BusinessException e){
					// A BusinessException from messaging or the affair update is logged, and the
					// summary update below still runs.
					LOGGER.error("发送消息失败：", e);
				 }
				
				// Persists the cancelled state for this summary.
				mtSummaryManager.update(summary);
			}
		}
		
		return super.redirectModelAndView("/mtSummary.do?method=list&from=publish&listType="+listType);
	}
	
	/**
	 * 页面跳转的入口
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView detail(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A blank recordId becomes -1. The view depends on the parameters: preview, oper, or
		// neither.
		long recordId = Strings.isBlank(request.getParameter("recordId"))?-1:Long.parseLong(request.getParameter("recordId"));
		String hiddenAuditOpinion = request.getParameter("hiddenAuditOpinion");
		String listType = request.getParameter("listType");
		
		ModelAndView mav = null;
		List<Attachment> attachments = null;
		MtSummary mtSummary = null;
		
		// Preview skips the security check and does not load a summary, so the view gets mtTitle
		// 0, null attachments and false for the same-day flag.
		if(request.getParameter("preview") != null){
			mav = new ModelAndView("mtSummary/template_preview");
		}
		else{
			
			User user = CurrentUser.get();
	        // When the security check fails, null is returned and nothing more is added.
	        if(!SecurityCheck.isLicit(request, response, ApplicationCategoryEnum.meeting, user, recordId,null, null)){
	            return null;
	        }
	        
			mtSummary = mtSummaryManager.getById(recordId);
			
			// With oper, the showContent view lists auditor replies and attachments, but only to
			// the creator or to one of the summary's auditors.
			if(request.getParameter("oper") != null){
				/*附件、审核人在我的审核里展现*/
				mav = new ModelAndView("mtSummary/showContent");
				List<MtSummaryAuditor> replyList = null;
				// Auditor rows of business type 2 for this summary; the loop below checks whether
				// the user is one of them.
				List<MtSummaryAuditor> list = mtSummaryManager.getMtSummaryAuditorBySId(recordId,2);
				boolean isAuditor = false;
				// The creator is allowed without scanning the auditor list.
				if(mtSummary!=null && mtSummary.getCreateUser().equals(user.getId())){
					//我是发起人就可以看到纪要内容
					isAuditor = true;
				}else{
					//否则判断我是不是审核人
					for (MtSummaryAuditor auditor : list) {
					    if (auditor.getAuditorId().equals(user.getId())) {
					        isAuditor = true;
					        break;
					    }
					}
				}

				// Users who are neither creator nor auditor get the view without replyList,
				// replySize or attachments.
				if(isAuditor){
					replyList = new ArrayList<MtSummaryAuditor>(list.size());
					List<Affair> affair = null;
					Map<String,Object> params = new HashMap<String,Object>();
					params.put("objectId", recordId);
					// One condition map is reused: objectId is fixed, and memberId is overwritten
					// for each auditor before the affair query.
					for(int i=0; i<list.size(); i++){
						//跳过状态为1的审核人
						if(list.get(i).getState() != 1) {
							// Auditor rows with state 1 are left out of replyList and of
							// replySize.
							replyList.add(list.get(i));
							params.put("memberId", list.get(i).getAuditorId());
							affair = affairManager.getByConditions(params);
							// An auditor is flagged as handled by proxy when the first matching
							// affair has a transactor different from the auditor; that transactor
							// becomes proxyId.
							if(affair != null && affair.size() > 0 && affair.get(0).getTransactorId()!=null && (affair.get(0).getTransactorId().longValue()!=list.get(i).getAuditorId().longValue())){
								list.get(i).setProxy(true);
								list.get(i).setProxyId(affair.get(0).getTransactorId());
							}
						}
					}
					mav.addObject("replySize", replyList.size());
					mav.addObject("replyList", replyList);
					
					attachments = attachmentManager.getByReference(recordId, recordId);
				}
			}
			else{
				// Without oper, the detail view shows the comma-joined auditor names plus the
				// attachments.
				mav = new ModelAndView("mtSummary/mt_summary_list_detail_iframe");
				//获取审核人名称
				if(mtSummary!=null && !Strings.isBlank(mtSummary.getAuditors()) ){
					String auditorNames="";
					// The auditor string is a comma list of "type|id" pairs; the part after "|" is
					// read as a member id.
					String[] auditors = mtSummary.getAuditors().split(",");
					if(auditors!= null && auditors.length>0){
						for(int i=0;i<auditors.length;i++){
							if(!Strings.isBlank(auditors[i])){
								// Example: "Member|5,Member|7" builds "<name of 5>,<name of 7>,"
								// and the substring below removes the final comma.
								auditorNames += orgManager.getMemberById(Long.valueOf(Long.parseLong(auditors[i].split("\\|")[1]))).getName()+",";
							}
						}
						// Drops the trailing comma that the loop adds after every name.
						auditorNames = auditorNames.substring(0,auditorNames.length()-1);
						mav.addObject("auditorNames",auditorNames);
					}
				}
				// Attachments use recordId as both reference keys, the same as in save.
				attachments = attachmentManager.getByReference(recordId, recordId);
			}
		}
		// Begin and end are compared as yyyy-MM-dd strings. Example: 09:00 and 17:00 on the same
		// date give true.
		boolean mtHoldTimeInSameDay = false;
		if(mtSummary!=null && mtSummary.getMtBeginDate()!=null && mtSummary.getMtEndDate()!=null ){
			mtHoldTimeInSameDay = (Datetimes.format(mtSummary.getMtBeginDate(),"yyyy-MM-dd").equals(Datetimes.format(mtSummary.getMtEndDate(),"yyyy-MM-dd")));
		}
		
		// mtTitle is 1 when the summary has a non-empty title and 0 otherwise, including when no
		// summary was loaded.
		if(mtSummary!=null && mtSummary.getMtTitle()!=null && !"".equals(mtSummary.getMtTitle())){
			mav.addObject("mtTitle", 1);
		}else{
			mav.addObject("mtTitle", 0);
		}
		
		mav.addObject("listType",listType);
		mav.addObject("mtSummary", mtSummary);
		mav.addObject("hiddenAuditOpinion",hiddenAuditOpinion);
		mav.addObject("attachments", attachments)
		   .addObject("mtHoldTimeInSameDay", mtHoldTimeInSameDay);
		
		return mav;
	}
	//我发布的跳转
	public ModelAndView myDetailFrame(HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		// Frame for a published summary; when the summary exists, its title is the meeting name
		// followed by the publish label from the bundle.
		ModelAndView mav = new ModelAndView("meeting/user/showSummaryFrame");
		String recordIdStr = request.getParameter("recordId");
		// A blank recordId becomes -1.
		long recordId = Strings.isBlank(recordIdStr)?-1:Long.parseLong(recordIdStr);
		MtSummary bean = mtSummaryManager.getById(recordId);
		if(bean!=null){
			mav.addObject("meetingTitle", bean.getMtName()+" "+ResourceBundleUtil.getString(mRes, "meeting.summary.record.publish"));
		}
		return mav;
	}
	
	
	/**
	 * Shows a summary for auditing and, when feedbackFlag is present, records the decision of the
	 * current user or of the principal they act for. It updates the audit affairs, notifies the
	 * other auditors on rejection, the creator always, the agents of a proxied auditor, and the
	 * scope members once the summary has passed, and then closes the window by script. Requests
	 * without feedbackFlag, and failures while saving, return the detail view with the proxy
	 * parameters.
	 */
	public ModelAndView mydetail(HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		ModelAndView mav = new ModelAndView("mtSummary/mt_summary_detail_iframe");
		
		String fisearch=request.getParameter("fisearch");
		
		String proxy=request.getParameter("proxy");
    	String proxyId=request.getParameter("proxyId");
    	
    	String affairId = request.getParameter("affairId");
		// mId is the meeting id used in message links. When absent, it is taken from the summary
		// below.
		String mId = request.getParameter("mId");
		
		String recordIdStr = request.getParameter("recordId");
		String hiddenAuditOpinion = request.getParameter("hiddenAuditOpinion");//隐藏掉审核意见框
		String openType = request.getParameter("openType");//打开方式，如果是从待审核直接点击打开，关闭的时候仍关闭到“待审核”页面 
		String listType = request.getParameter("listType");
		// A blank recordId becomes -1.
		long recordId = Strings.isBlank(recordIdStr)?-1:Long.parseLong(recordIdStr);
		// 记录表单类型
		MtSummary bean = mtSummaryManager.getById(recordId);
		//没有mId参数传过来时，在这里给它赋一个。
		if(mId==null && bean!=null){
			// Supplies the meeting id when the caller did not pass mId.
			mId = bean.getMeetingId().toString();
		}

		User user = AppContext.getCurrentUser();
		// Scope membership is decided by the manager for the summary; a null summary counts as
		// outside scope.
		boolean isInSummary = bean != null && mtSummaryManager.isStillInSummaryScope(user, bean);
		//如果当前人不在可见范围内，判断其被代理人是否在可见范围内

    	if(!isInSummary && bean != null){//如果不在可见范围内
    		// When the user is outside scope, only the first principal in their meeting agent list
    		// is checked. Example: the user acts for [11, 12], so only 11 is tested.
    		List<Long>  agentToList = MemberAgentBean.getInstance().getAgentToMemberId(ApplicationCategoryEnum.meeting.key(), user.getId());
    		if(Strings.isNotEmpty(agentToList)){// 当前有被代理人
    			// A temporary User carrying only the principal's id is enough for the scope check.
    			Long agentToId = agentToList.get(0);// 被代理人ID的第一个数据
    			User tempUser = new User();
    			tempUser.setId(agentToId);
    			isInSummary = mtSummaryManager.isStillInSummaryScope(tempUser, bean);
    			//如果被代理人在可见范围内，则按代理处理
    			if( isInSummary ) {
    				proxy = "1" ;
        			proxyId = agentToId.toString();
    			}
    		}
    	}
    	//纪要不存在，或不是发起人且不在可见范围内，或纪要已撤销
		if(bean == null || !user.getId().equals(bean.getCreateUser()) && !isInSummary || bean.getState() == MtSummary.SUMMARY_STATE_CANCLE){
			// Reached when the summary is missing, when the user is neither creator nor in scope,
			// or when the summary is cancelled; && binds before ||.
			Locale local = LocaleContext.getLocale(request);
			/**
			 * 由于该会议纪要撤销,所以该页面关闭.
			 */
			String label = ResourceBundleUtil.getString(mRes, local, "meeting.summary.canceled");
			StringBuilder sb = new StringBuilder();
			// The localized label is placed between the quotes of the alert call.
			sb.append(new StringBuilder("alert('").append(label).append("');").toString());
			sb.append("if(parent.window.dialogArguments && parent.window.dialogArguments.callback){\n");
			sb.append("  parent.window.dialogArguments.callback();\n");
			sb.append("} else {parent.window.close();}");

			// Closes the dialog through its callback when one exists, and otherwise closes the
			// parent window.
			super.rendJavaScript(response, sb.toString());
			return null;
		}
		// From here on the summary is known to exist and not to be cancelled.
		Long userId = user.getId();
			mav.addObject("fisearch",fisearch==null?0:fisearch);// 是否综合查询过来的数据
			//根据当前点击流程的用户和事项的待办人判断（如果不一样是代理在处理）
			if(Strings.isNotBlank(affairId)) {
				//通过事项的id 找到该事项的待办人affair.getMemberId() 当前点击流程的用户如果不是他，则说明是代理操作
				CtpAffair affair =  affairManager.get(Long.valueOf(affairId));
				// An affair id that loads nothing leaves proxy unchanged.
				if(affair != null){
					// Opening another member's affair turns on proxy mode for that member.
					if(affair.getMemberId().longValue() != userId.longValue()){
						proxy = "1" ;
			        	proxyId = String.valueOf(affair.getMemberId());
					}
		            // An unread pending affair, or one with no sub-state, is marked as read once
		            // it has been opened.
		            if( affair.getSubState()==null || affair.getSubState()==SubStateEnum.col_pending_unRead.key())
		            {    
		                affair.setSubState(SubStateEnum.col_pending_read.key());//待办未读 变为已读
		                affairManager.updateAffair(affair);
		            }
				}
			}
			// fagent is the string "1" in proxy mode and 0 otherwise.
			mav.addObject("fagent",("1".equals(proxy))?proxy:0);//是否代理人
			if(bean != null ){

				// memberId is the user whose audit rows are looked up: the current user, or the
				// principal given by a usable proxyId.
				Long memberId = userId;
				//proxyId 可能传过来“undefined”
				if(Strings.isNotBlank(proxyId) && !"0".equals(proxyId)&&!"-1".equals(proxyId)&&!"undefined".equals(proxyId)) {
					//如果是代理人的时候，则传被代理人的id
					memberId = Long.parseLong(proxyId);
				}
				// With true and 3, this checks whether the member already has an audit record; the
				// arguments mean whatever the manager assigns to them.
				List<MtSummaryAuditor> auditors = mtSummaryManager.findAuditorOrAgentAuditor(bean.getId(), memberId, 2, bean.getUpdateDate(), true, 3);
				String meetResource = mRes;
				Locale local = LocaleContext.getLocale(request);
				//如果会议纪要被撤销，则弹出提示框
				if(bean.getState() == MtSummary.SUMMARY_STATE_CANCLE && bean.getCreateUser().longValue()!=memberId.longValue()){
					String label = ResourceBundleUtil.getString(meetResource, local, "mtSummary.cancenl", new Object[] {bean.getMtName()});
					super.rendJavaScript(response, new StringBuilder("alert('").append(label).append("');parent.window.close();").toString());
					return null;
				}
				
				// A non-creator with a matching record gets an alert naming the first record's
				// auditor, and the window closes.
				if(auditors != null && auditors.size() > 0 && !userId.equals(bean.getCreateUser())){
					V3xOrgMember member = orgManager.getMemberById(auditors.get(0).getAuditorId());
					String label = ResourceBundleUtil.getString(meetResource, local, "mtSummary.app.fail.appuser", new Object[] {bean.getMtName(), member.getName()});
					super.rendJavaScript(response, new StringBuilder("alert('").append(label).append("');parent.window.close();").toString());
					return null;
				}
				
				// feedback is the opinion text; feedbackFlag carries the decision, and a blank
				// value means only viewing.
				String feedBack =  request.getParameter("feedback");
				String feedBackFlag = request.getParameter("feedbackFlag");
				Long senderId = userId;
				String senderName = user.getName() ;
				MtSummaryAuditor auditor = null;
	        	// Proxy path: the decision is recorded for the principal from proxyId, provided
	        	// the current user may act for that principal.
	        	if ("1".equals(proxy) && Strings.isNotBlank(proxyId)) { //判断是否代理事项
	        		// An unparsable proxyId becomes -1, which skips the proxy path and leaves
	        		// auditor null.
	        		Long agentToMemberId = NumberUtils.toLong(proxyId,-1) ;
	        		if ( agentToMemberId != null && agentToMemberId != -1 && canActFor(agentToMemberId) ) {
	        			// The principal's existing auditor row is reused when there is one;
	        			// otherwise a new one is filled in.
	        			List<MtSummaryAuditor> mrList1 = mtSummaryManager.findByMeetingIdAndUserId(bean.getId(), agentToMemberId);
	        			
	        			// A new MtSummaryAuditor is created here without an id; the save-or-modify
	        			// check below looks it up by that id.
	        			auditor = CollectionUtils.isNotEmpty(mrList1) ? mrList1.get(0) : new MtSummaryAuditor();
	        			
	        			// When proxyId is the user's own id, the message sender stays the current
	        			// user.
	        			boolean userIsProxyId =  agentToMemberId.equals(userId);
						try {
							V3xOrgMember agentMember = orgManager.getMemberById(userId);
							// Fields are filled only when the current user exists and is valid;
							// otherwise the auditor keeps its loaded or empty values.
							if ( agentMember != null && agentMember.isValid() ) {
								V3xOrgMember m = orgManager.getMemberById(agentToMemberId);
								if(!userIsProxyId) {//不是自己的话就使用被代理人
									senderId = agentToMemberId;
									senderName = m != null?m.getName():"";// 避免人员不存在时返回null
								}
								auditor.setBusinessId(bean.getId());
								auditor.setBusinessType(2);
								auditor.setOpinion(feedBack);
								auditor.setAuditorId(agentToMemberId);
								auditor.setAuditDate(new Date());
								auditor.setAuditorName(m != null?m.getName():"");// 避免人员不存在时返回null
								auditor.setRecieveDate(new Date());
							}
						} catch (Exception e) {
							LOGGER.error("", e);
						}
	        		}
	        	} else if (bean.getState() != MtSummary.SUMMARY_STATE_DARFT) {// 在不是草稿箱的情况下
					
					// Non-proxy path for a summary that is not a draft: exactly one matching row
					// is reused; zero or several rows produce a new row for the current user with
					// a fresh id.
					List<MtSummaryAuditor> mrList = mtSummaryManager.findAuditor(bean.getId(), 2, bean.getUpdateDate(), false);
					// A draft summary on the non-proxy path leaves auditor null, which falls
					// through to returning the view.
					if(mrList != null && mrList.size() == 1){
						auditor = mrList.get(0);
					}
					else{
						// The new record names the current user as auditor and is dated now.
						auditor = new MtSummaryAuditor();
						auditor.setBusinessId(bean.getId());
						auditor.setBusinessType(2);
						auditor.setAuditorId(userId);// 使用自己的ID
						auditor.setAuditDate(new Date());
						auditor.setAuditorName(CurrentUser.get().getName());
						auditor.setNewId();
					}
				}
	        	
				// A decision is recorded only when an auditor record exists and feedbackFlag is
				// non-blank.
				if(auditor!=null && Strings.isNotBlank(feedBackFlag)){
					auditor.setOpinion(feedBack);
					// Exactly "yes" gives state 2 and any other non-blank flag gives 3. Example:
					// "no" gives 3.
					auditor.setState("yes".equals(feedBackFlag) ? 2 : 3);// 状态，2：同意，3：不同意
					auditor.setAuditDate(new Date());// 审核日期
				}else {
					//返回不做操作
					mav.addObject("openType", request.getParameter("openType"));
					// View-only path: the proxy parameters as resolved above are echoed so that
					// the next submission keeps them.
					mav.addObject("mId", mId);
					mav.addObject("hiddenAuditOpinion",hiddenAuditOpinion);
					mav.addObject("recordId", recordId);
					mav.addObject("proxy", proxy);
					mav.addObject("proxyId", proxyId);
					mav.addObject("listType",listType);
					return mav;
				}
				
				try{
					// Inserts the record when no row has its id yet; otherwise updates it.
					if(mtSummaryManager.getMtSummaryAuditorById(auditor.getId()) == null) {
						mtSummaryManager.saveAuditor(auditor);
					}else{
						mtSummaryManager.modifyMtSummary(auditor);
					}
					appLogManager.insertLog(CurrentUser.get(), AppLogAction.Meeting_summary_audit, new String[]{CurrentUser.get().getName(), Strings.isNotBlank(bean.getMtTitle())?bean.getMtTitle():bean.getMtName()});
					// Lets the manager set the summary's overall audit state from this record. The
					// later check for the passed state reads bean after this call.
					mtSummaryManager.isApproveSuccess(bean, auditor);// 审核是否通过  状态总表更新
					//修改待办事务的状态
					if(auditor.getState() == MtSummary.SUMMARY_STATE_NOTPASSED){
						// When the record's state equals the not-passed constant, every audit
						// affair of the summary is marked done, ending the audit for all auditors.
						Object[][] where = new Object[2][2];
						where[0] = new Object[]{"subApp", ApplicationSubCategoryEnum.minutesAudit.getKey()};
						where[1] = new Object[]{"objectId", bean.getId()};
						
						Map<String, Object> columns = new HashMap<String, Object>();
						columns.put("state", StateEnum.col_done.getKey());
						// When the user acted for someone else, the affairs also record the user
						// as transactor.
						if(!userId.equals(auditor.getAuditorId())){
							columns.put("transactorId", userId);
						}
						affairManager.update(columns, where);
					}else if(auditor.getState() == 2 || auditor.getState() == 3){
						// For states 2 and 3 the affairs are marked done. State 2 adds a memberId
						// condition so that only this auditor's affair closes; state 3 closes all
						// of them. Example: state 2 for auditor 7 uses three conditions ending
						// with memberId 7.
						Object[][] where = new Object[2][2];
						if(auditor.getState() == 2){
							where = new Object[3][2];
							where[2] = new Object[]{"memberId", auditor.getAuditorId()};
						}
						where[0] = new Object[]{"subApp", ApplicationSubCategoryEnum.minutesAudit.getKey()};
						where[1] = new Object[]{"objectId", bean.getId()};
						
						// The same done state and transactor rule as above.
						Map<String, Object> columns = new HashMap<String, Object>();
						columns.put("state", StateEnum.col_done.getKey());
						if(!userId.equals(auditor.getAuditorId())){
							columns.put("transactorId", userId);
						}
						affairManager.update(columns, where);
					}
					
					//发消息
					List<Long> listId = new ArrayList<Long>();
					// A rejection notifies the auditors that findAuditor returns with true.
					if(auditor.getState() == 3){// 不同意
						// The decision-making auditor is whoever the manager returns for these
						// arguments; it is not filtered out here.
						List<MtSummaryAuditor> permList = mtSummaryManager.findAuditor(bean.getId(), 2, bean.getUpdateDate(), true);
						for(MtSummaryAuditor perm : permList){
							listId.add(perm.getAuditorId());
						}
						
						Collection<MessageReceiver> receivers = null;
						receivers = MessageReceiver.get(bean.getId(), listId);
						
						try{
							// The creator's name goes into the rejection text, and the message is
							// sent as senderId.
							long creatUser = bean.getCreateUser();
							String createUserName = orgManager.getMemberById(creatUser).getName();
							MessageContent messageContent = null;
							messageContent = MessageContent.get("su.apply.approvefail",Strings.isNotBlank(bean.getMtName())?bean.getMtName():bean.getMtTitle(), senderName, createUserName);
							messageContent.setResource(mRes);
							userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.meeting, senderId,receivers,MeetingMessageTypeEnum.Meeting_Summary.key());
							
						}catch(BusinessException e){
							LOGGER.error("发送消息失败：", e);
						}
					}
					// 发消息,无论通过还是不通过都需要给发起人发送消息
					listId.clear();
					// listId is reused: it is cleared and now holds only the creator, who is told
					// the outcome whether it passed or not.
					listId.add(bean.getCreateUser());
					Collection<MessageReceiver> receivers = null;
					// In proxy mode the message link carries proxy and proxyId; otherwise it
					// carries 0 and -1.
					if(Strings.isNotBlank(proxy) && Strings.isNotBlank(proxyId)){
						receivers = MessageReceiver.get(bean.getId(), listId,"message.link.mt.summary.show", mId,recordIdStr,proxy,proxyId);
					}else{
						receivers = MessageReceiver.get(bean.getId(), listId,"message.link.mt.summary.show",  mId,recordIdStr,0,-1);
					}
					try{
						MessageContent messageContent = null;
						// The opinion is prepared by MessageUtil; contentType is 1 when there is
						// feedback to show and 0 otherwise.
						String feedback = MessageUtil.getComment4Message(auditor.getOpinion());
						// contentType chooses between the message variant with feedback and the
						// one without.
						int contentType = Strings.isBlank(feedback) ? 0 : 1;
						// 是否代理审核
						int proxyType = senderId.equals(user.getId()) ? 0 : 1;
						
						// proxyType is 1 when the decision was sent in a principal's name, and the
						// message then also names the current user.
						messageContent = MessageContent.get("su.apply.approve", Strings.isNotBlank(bean.getMtName())?bean.getMtName():bean.getMtTitle(), senderName, auditor.getState(), contentType, feedback, proxyType, user.getName());
						messageContent.setResource(mRes);
						userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.meeting, senderId, receivers,MeetingMessageTypeEnum.Meeting_Summary.key());
						
		        		/**
		        		 * 代理审核时，也给相关代理人发送审核消息
		        		 */
		        		if(proxyType==1){
		        			// For a proxied decision, the same message also goes to each agentToId
		        			// in senderId's agent models, one send per model.
		        			List<AgentModel> _agentModelToList = MemberAgentBean.getInstance().getAgentModelToList(senderId);
		        			if(_agentModelToList!=null && _agentModelToList.size()>0){
		        				for(AgentModel agentModel : _agentModelToList ){
		        					listId.clear();
		        					listId.add(agentModel.getAgentToId());
		        					receivers = MessageReceiver.get(bean.getId(), listId,"message.link.mt.summary.show",  mId,recordIdStr,0,-1);
		        					userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.meeting, senderId, receivers,MeetingMessageTypeEnum.Meeting_Summary.key());
		        				}
		        			}
		        		}
						
						// 审核通过后，给可见范围内的人发消息
						if(bean.getState() == MtSummary.SUMMARY_STATE_PASSED){// 如果已完成
							// 纪要发起者的姓名
							V3xOrgMember member = orgManager.getMemberById(bean.getCreateUser());
							// The summary has passed, so its scope plus the emcee receive the
							// summary body.
							MtMeeting meeting = mtMeetingManager.getById(bean.getMeetingId());
							// 可见范围包含主持人
							String Conferees = bean.getConferees();
							// The emcee is appended as a type-and-id pair. Example: "Department|3"
							// with emcee 9 becomes "Department|3,Member|9".
							if(meeting.getEmceeId()!=null)
								Conferees+=",Member|"+meeting.getEmceeId();
							// getReceiverIds expands the combined string into member ids.
							listId = mtSummaryManager.getReceiverIds(Conferees);// 接收人ids
							// The message carries the summary's content, format and create date as
							// its body, and its link points to the meeting and the summary.
							messageContent = MessageContent.get("mt.summary.send",member.getName(), bean.getMtName()).setBody(bean.getContent(), bean.getDataFormat(),bean.getCreateDate());
							messageContent.setResource("com.rentedex.v3x.meeting.resources.i18n.MeetingResources");
							receivers = MessageReceiver.get(bean.getId(), listId,"message.link.mt.summary.show", bean.getMeetingId(),bean.getId(),0,-1);
							
							userMessageManager.sendSystemMessage(messageContent,ApplicationCategoryEnum.meeting,senderId,receivers,MeetingMessageTypeEnum.Meeting_Summary.key());
						}
					}catch(BusinessException e){
						LOGGER.error("发送消息失败：", e);
					}
					appLogManager.insertLog(CurrentUser.get(), AppLogAction.Meeting_summary_audit, new String[]{CurrentUser.get().getName(), Strings.isNotBlank(bean.getMtTitle())?bean.getMtTitle():bean.getMtName()});
					// When opened from the waiting-for-audit list, the page's own close handler is
					// used; otherwise the opener is refreshed and the window closed.
					if("waitAudit".equals(openType)){
						//关闭页面之后，跳转到列表页面
						super.rendJavaScript(response, "parent.closeMtWindow('MtSummaryAudit');");
					}else{
						super.rendJavaScript(response, "window.dialogArguments.getA8Top().reFlesh();parent.window.close()");
					}
					return null;
					
				}catch(Exception e){
					// Any failure while saving or notifying is logged, and the method falls
					// through to render the detail view again.
					LOGGER.error("保存回执信息失败：", e);
				}
				mav.addObject("openType", request.getParameter("openType"));//打开方式 
				mav.addObject("mId", mId);
				mav.addObject("hiddenAuditOpinion",hiddenAuditOpinion);
				mav.addObject("recordId", recordId);
				mav.addObject("proxy", proxy);
				mav.addObject("proxyId", proxyId);
				mav.addObject("listType",listType);
				return mav;
			}
			super.rendJavaScript(response, "alert('该会议纪要已被撤销！');parent.window.close();");
			return null;

	}
 	
 	/**
 	 * Returns the member's domain ids for departments, teams, the member itself, posts and levels,
 	 * or null when the lookup throws; the caller checks for null.
 	 */
 	private List<Long> getDomainIds(Long memberId) {
 		List<Long> result = null;
 		try {
 			// The virtual account id is passed as the account for the lookup.
 			result = orgManager.getUserDomainIDs(	memberId,
 					V3xOrgEntity.VIRTUAL_ACCOUNT_ID, new String[] {
 							"Department","Team","Member","Post","Level" });
 			
 		} catch (BusinessException e) {
 			LOGGER.error("获取当前人员部门、组、人员对应的组织模型实体ID失败", e);
 		}
 		return result;
 	}
 	
 	/**
 	 * True when memberId is the current user, or when the current user's meeting agent list
 	 * contains it.
 	 */
 	private boolean canActFor(Long memberId) {
 		Long userId = CurrentUser.get().getId();
 		if (userId.equals(memberId)) {
 			return true;
 		}
 		// A null agent list gives false.
 		List<Long> agentToList = MemberAgentBean.getInstance().getAgentToMemberId(ApplicationCategoryEnum.meeting.key(), userId);
 		return agentToList != null && agentToList.contains(memberId);
 	}
    
    /**
     * Builds the summary's detail page: meeting data, attendee feedback lists, the viewer's own
     * audit record, whether the creator or the viewer's principal is an auditor, resource and
     * project names, and flags for the meeting type's content sections.
     */
    public ModelAndView showMtSummaryDiagram(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	
    	ModelAndView mav = new ModelAndView("mtSummary/showMtSummaryDiagram");
    	// fisearch and fagent default to "0" when absent.
    	mav.addObject("fisearch",StringUtils.defaultString(request.getParameter("fisearch"),"0"));
        mav.addObject("fagent", StringUtils.defaultString(request.getParameter("fagent"),"0"));
    	// A blank recordId becomes -1; the summary loaded with it is used without a null check.
    	long recordId = Strings.isBlank(request.getParameter("recordId"))?-1:Long.parseLong(request.getParameter("recordId"));
		String idStr = request.getParameter("mId");
		
		String proxy=request.getParameter("proxy");
    	String proxyId=request.getParameter("proxyId");
    	
    	String affairId = request.getParameter("affairId");
    	
		User user = CurrentUser.get();
		Long userId = user.getId();
		if("1".equals(proxy)){
			Strings.isNotBlank(proxyId);
		}
		// Opening another member's affair switches to proxy mode for that member, as in mydetail.
		if(Strings.isNotBlank(affairId)) {
			//通过事项的id 找到该事项的待办人affair.getMemberId() 当前点击流程的用户如果不是他，则说明是代理操作
			CtpAffair affair =  affairManager.get(Long.valueOf(affairId));
			if(affair != null){
				if(affair.getMemberId().longValue() != userId.longValue()){
					proxy = "1" ;
		        	proxyId = String.valueOf(affair.getMemberId());
				}
			}
		}
          
		// The meeting is loaded from the summary's meetingId, and meet is used without a null
		// check.
		MtSummary bean = mtSummaryManager.getMtSummaryById(recordId);
		MtMeeting meet = mtMeetingManager.getById(bean.getMeetingId());
		
		// Names in replyExList are HTML-escaped in place. excludeReplyExList takes the same
		// objects through addAll, so it shows escaped names too.
		List<MtReplyWithAgentInfo> replyExList = getMtReplyInfo(bean);
		List<MtReplyWithAgentInfo> excludeReplyExList = new ArrayList<MtReplyWithAgentInfo>();
        // getMtReplyInfo returns null when the scope has no members, and both lists then stay
        // empty or null.
        if (replyExList != null){
             if(Strings.isNotEmpty(replyExList)){
			    for (MtReplyWithAgentInfo reply : replyExList){
			    	String name = reply.getReplyUserName();
			    	reply.setReplyUserName(Functions.toHTML(name));
				}
		    }
			excludeReplyExList.addAll(replyExList);
        }
        
        // feedbackUsers is built from a second getMtReplyInfo call, so its names are not escaped.
        Object[] feedbackUsers = getMtReplyUsersByFeedback(bean);
        //草稿不要展示审核人
        if(bean.getState() != MtSummary.SUMMARY_STATE_DARFT){
        	// Drafts show no audit record. Otherwise the record of the current user, or of the
        	// principal given by a usable proxyId, is shown.
        	Long memberId = userId;
        	if((Strings.isNotBlank(proxyId)) && !"0".equals(proxyId)&&!"-1".equals(proxyId)&&!"undefined".equals(proxyId)) {
				//如果是代理人的时候，则传被代理人的id
        		memberId = Long.parseLong(proxyId);
			}
            // With false and null, this looks up the member's audit record for the summary's
            // current update date.
            List<MtSummaryAuditor> auditors = mtSummaryManager.findAuditorOrAgentAuditor(bean.getId(), memberId, 2, bean.getUpdateDate(), false, null);
    		if(auditors != null && auditors.size() > 0){
    			mav.addObject("myReply", auditors.get(0));
    			
    		}
        }
        
        // replyFlag becomes "true" when the creator is a valid auditor, or when the viewer acts
        // for someone whose domain ids include an auditor id.
        String replyFlag = "false";
		// 判断发起人或当前代理人是否在会议纪要审核人范围内
		if (Strings.isNotBlank(bean.getAuditors())) {
			// 审核人
			Set<V3xOrgMember> approves = orgManager.getMembersByTypeAndIds(bean.getAuditors());
			// Only non-null, valid members count as auditors; approveIds stays null when none are
			// found.
			List<Long> approveIds = null;
			if(approves != null && approves.size()>0){
				approveIds = new ArrayList<Long>();
				for (V3xOrgMember approve : approves) {
					// Invalid members are left out, so a creator who is no longer valid does not
					// set the flag.
					if(approve != null && approve.isValid()){
						Long approveId = approve.getId();
						approveIds.add(approveId);
					}
				}
			}
			// Example: auditors resolve to [5, 7] and the creator is 7, so the flag is "true".
			if(approveIds!=null && approveIds.contains(bean.getCreateUser())){
				replyFlag = "true";
			}
			
			// The agent check runs only when the creator is not an auditor.
			if("false".equals(replyFlag)){
			    //有可能是审核人的代理人
	            List<AgentModel> agentModels = Constants.getMeetingAgents();
	            // For each meeting agent model whose agent is the current user, the principal's
	            // domain ids are compared with the auditor ids; the loop stops at the first match.
	            if(CollectionUtils.isNotEmpty(agentModels)){
	            	for(AgentModel agent:agentModels){
	            		if(agent!=null && agent.getAgentId().equals(userId)){
	            			//判断被代理人是否在审核人范围内
	            			List<Long> agentIdList = getDomainIds(agent.getAgentToId());
	            			// A null domain list or null approveIds skips the comparison.
	            			for(int k=0;agentIdList != null && approveIds != null && k<agentIdList.size();k++){
	            				if(approveIds.contains(agentIdList.get(k))){
	            					replyFlag = "true";
	            					break;
	            				}
	            			}
	            			if("true".equals(replyFlag)){
	            				break;
	            			}
	            		}
	            	}
	            }
			}
		}
		// Resource names are read only when the public resource plugin is present; mId must then
		// be a numeric meeting id.
		List<String> recourceNameList = new ArrayList<String>();
		if(AppContext.hasPlugin("pubResource")){
			// Each missing public resource adds an empty name.
			List<MtResources> recourceList = mtResourcesManager.findByPropertyNoInit("meetingId", Long.valueOf(idStr));
			PublicResource re=null;
			String resourcesName = "";
			String rName = "";
			for(MtResources resource : recourceList){
				re = publicResourceManager.getResourceByPk(resource.getResourceId());
				rName = re == null ? "" : re.getName();
				recourceNameList.add(rName);
				resourcesName += rName + ",";
			}
			// The trailing comma is removed. Example: "Projector,Board," becomes
			// "Projector,Board".
			if(Strings.isNotBlank(resourcesName)){
				meet.setResourcesName(resourcesName.substring(0, resourcesName.lastIndexOf(",")));
			}
		}
		
		// The project name is shown only with the project plugin, a project id other than null or
		// -1, and a project that is not in the deleted state.
		if(AppContext.hasPlugin("project") && meet.getProjectId()!=null && meet.getProjectId() != -1){
			ProjectSummary project = projectManager.getProject(meet.getProjectId());
			if(project != null && !ProjectSummary.state_delete.equals(project.getProjectState())) {
				mav.addObject("projectName",project.getProjectName());
			}
		}
        mav.addObject("replyFlag",replyFlag);
		mav.addObject("bean",bean);
		mav.addObject("meet",meet);
		mav.addObject("meetId",meet.getId());
		mav.addObject("mId",idStr);
		mav.addObject("replyExList", replyExList);
		mav.addObject("excludeReplyExList", excludeReplyExList);
		//反馈状况
		mav.addObject("feedbackUsers", feedbackUsers);
		// The meeting type's content is a comma list of integer keys; a missing type leaves it
		// empty and adds no type name.
		MeetingType meetingType = meetingTypeManager.findById(meet.getMeetingTypeId());
    	String content = "";
    	if(meetingType!=null) {
    		content =  meetingType.getContent();
    		mav.addObject("meetingTypeName",meetingType.getName());
    	}
    	// Each key that matches a MeetingContentEnum key adds a model attribute named after that
    	// enum with the value "true". Example: "1,3" turns on the sections whose keys are 1 and 3.
    	// Every piece must parse as an integer.
    	if(Strings.isNotBlank(content)) {
    		String[] ids = content.split(",");
    		for(int i=0;i<ids.length;i++) {
    			int key = Integer.parseInt(ids[i]);
    			//将会议内容的枚举进行遍历
    			MeetingContentEnum[] enums = MeetingContentEnum.values();
    			if(enums != null) {
    				for(MeetingContentEnum enum1:enums) {
    					//将会议内容的key与会议类型的content相比较
    					if(enum1.getKey() == key) {
    						//如果相同则在页面展现相应的会议内容
    						mav.addObject(enum1.name(),"true");
    					}
    				}
    			}
    		}
    	}
    	// Presence is checked with getLeader, but the shown names come from splitting
    	// getLeaderName on commas.
    	if(Strings.isNotBlank(meet.getLeader())) {
    		String[] leaders = meet.getLeaderName().split(",");
    		mav.addObject("leaders",leaders);
    	}
		mav.addObject("proxy",proxy);
		mav.addObject("proxyId",proxyId);
		return mav;
	
    }
    
    /**
     * Returns a two-element array: names with feedback 1 (agree) and names with feedback 2
     * (disagree). Other flags, including -100 for no reply, go into neither list, and an empty
     * scope gives two empty lists.
     */
    public Object[] getMtReplyUsersByFeedback(MtSummary bean){
    	List<String> agree = new ArrayList<String>();
		List<String> noAgree = new ArrayList<String>();
		List<MtReplyWithAgentInfo> replyExList = getMtReplyInfo(bean);
		if (replyExList != null){
			for (MtReplyWithAgentInfo m : replyExList) {
				// Cases 1 and 2 are the only ones handled; other flags fall through the switch.
				switch (m.getFeedbackFlag()) {
					case 1: //参会人反馈状况 同意
						agree.add(m.getReplyUserName());
						break;	
					case 2: //参会人反馈状况 不同意
						noAgree.add(m.getReplyUserName());
						break;
				}
			}
        }
		
		// Element 0 is the agree list and element 1 the disagree list; the view reads them by
		// position.
		return new Object[]{agree, noAgree};
    }
    
    /**
     * 将代理相关的信息装到对象里，供jsp页面使用
     * @param bean
     * @return
     */
    private List<MtReplyWithAgentInfo> getMtReplyInfo(MtSummary bean){
    	// Builds one reply entry per valid scope member, combining the member's reply with any
    	// agent who may answer for them. It returns null, not an empty list, when the scope has no
    	// members.
    	List<MtReplyWithAgentInfo> replyExList = null;
    	
    	List<V3xOrgMember> list = getReplyMember(bean); 
    	// getReplyMember never returns null, so this returns early only for an empty scope.
    	if(list == null || list.size() == 0){
    		return replyExList;
    	}
    	//设置各个不同的人员对应的审批情况
    	replyExList = new ArrayList<MtReplyWithAgentInfo>(list.size());

    	// Replies are keyed by member id; this call passes the summary's id to findAllByMeetingId.
    	Map<Long, MtReply> replyMaps = replyManager.findAllByMeetingId(bean.getId());
    	for(V3xOrgMember m : list){
    		// Members flagged as deleted are skipped and get no entry.
    		if(m != null && m.getIsDeleted() == false){    	
		    	// A non-null agent id means someone else may reply for this member.
		    	Long agentId = Constants.getAgentId(m.getId());
				
				if(agentId != null){//设置了代理人的情况
					V3xOrgMember agentMember = null;
					try {
						agentMember = orgManager.getMemberById(agentId);
					} catch (BusinessException e) {
						LOGGER.error("", e);
					}
					
					MtReply reply = replyMaps.get(m.getId());
					MtReplyWithAgentInfo exMr = new MtReplyWithAgentInfo();
					exMr.setReplyUserId(m.getId());
					exMr.setReplyUserName(m.getName());
					if(reply != null) {				
						exMr.setFeedbackFlag(reply.getFeedbackFlag());   //参会人反馈状况
						// With a reply, the agent is attached only when ext1 is "1", meaning the
						// agent made the reply.
						if("1".equals(reply.getExt1())){ //如果ext1等于1 代表代理人操作过
							exMr.setAgentId(agentId);
							exMr.setAgentName(agentMember!=null?agentMember.getName():"");
						}
					}else{//当前参会人 没有在该会议上进行任何操作
						// -100 marks "no reply yet", and in that case the agent is always attached
						// so that the page can show who may answer.
						exMr.setFeedbackFlag(-100);// -100表示未回复
						
						exMr.setAgentId(agentId);
						exMr.setAgentName(agentMember!=null?agentMember.getName():"");
					}
					replyExList.add(exMr);
				}else{//没有设置有代理人的情况
					MtReply reply = replyMaps.get(m.getId());
					MtReplyWithAgentInfo exMr = new MtReplyWithAgentInfo();
					// Without an agent, a missing reply or a null flag also gives -100.
					exMr.setFeedbackFlag(reply != null && reply.getFeedbackFlag() != null ? reply.getFeedbackFlag():-100);
					exMr.setReplyUserId(m.getId());
					exMr.setReplyUserName(m.getName());
					replyExList.add(exMr);
				}
    		}
        }
    	
    	return replyExList;
    }
    
    /**
     * One comparator is shared by all requests; it holds no state.
     */
    private static MtMeetingComparator mtMeetingComparator = new MtMeetingComparator();
    /**
	 * 得到会议纪要可见范围内的人员
	 * @param meeting
	 * @return
	 */
	private List<V3xOrgMember> getReplyMember(MtSummary meeting) {
		// Expands the summary's scope string into a list of unique, valid members, in scope order
		// and by sort id within each entry.
		List<V3xOrgMember> confereeSet = new ArrayList<V3xOrgMember>();
		String typeAndIds = meeting.getConferees();
		try {
			// A blank scope yields an empty list.
			if(StringUtils.isNotBlank(typeAndIds)) {
				String[] items = typeAndIds.split(",");
				for(int i = 0; i < items.length; i++) {
					String item = items[i];
					// Each entry is "type|id"; the bracketed pattern splits on a literal "|".
					String[] data = item.split("[|]");
					
					// Members are copied into a new list before sorting, so the collection
					// returned by the manager is not reordered.
					List<V3xOrgMember> list = new ArrayList<V3xOrgMember>(orgManager.getMembersByType(data[0], Long.valueOf(data[1])));
					// Sorting happens within one scope entry only; the entries keep their scope
					// order when concatenated.
					Collections.sort(list, mtMeetingComparator);
					confereeSet.addAll(list);
				}
			}
		}
		catch(BusinessException e) {
			// A lookup failure stops expanding the remaining entries, but members already gathered
			// are still returned.
			LOGGER.error("获取与会人员出现错误", e);
		}
		
		List<V3xOrgMember> conferees = new ArrayList<V3xOrgMember>();
		// Duplicates are removed by id, keeping the first occurrence. Example: with
		// "Department|3,Member|9" where 9 belongs to department 3, member 9 appears once, at its
		// department position.
		Set<Long> memberIds = new HashSet<Long>();
		for(V3xOrgMember conferee : confereeSet){
			// Null and invalid members are dropped here.
			if(conferee != null && conferee.isValid()){
				Long confereeId = conferee.getId();
				if(!memberIds.contains(confereeId)){
					conferees.add(conferee);
					memberIds.add(confereeId);
				}
			}
		}
		
		return conferees;
	}
    
    /**
     * 关联协同
     */
	public ModelAndView summaryToCol(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creates a collaboration from the summary: title (or meeting name), body converted from
		// its format, attachments and office id. A blank id returns null.
		String id = request.getParameter("id");
		if(Strings.isNotBlank(id)) {
			//获得会议记录
			MtSummary bean = mtSummaryManager.getById(Long.parseLong(id));
			//获得附件
			List<Attachment> attachments = new ArrayList<Attachment>();
			// The summary's attachments, looked up with its id as both keys, go with the
			// collaboration.
			attachments = attachmentManager.getByReference(bean.getId(), bean.getId());
			String contentBody = "";
			Long officeId = null;
			// For HTML bodies, escaped script and anchor tag text is escaped once more with
			// Strings.toHTML before it is passed on.
			if("HTML".equals(bean.getDataFormat())){
				contentBody = bean.getContent();
				// Replaces the escaped script opening and closing text with their toHTML form.
				if(Strings.isNotBlank(contentBody) && contentBody.indexOf("script")>0){
					contentBody = contentBody.replace("&lt;script&gt", Strings.toHTML("&lt;script&gt"));
					contentBody = contentBody.replace("&lt;/script&gt", Strings.toHTML("&lt;/script&gt"));
				}
				// Does the same for escaped anchor tags.
				if(Strings.isNotBlank(contentBody) && contentBody.indexOf("&lt;a")>0){
					contentBody = contentBody.replace("&lt;a", Strings.toHTML("&lt;a"));
					contentBody = contentBody.replace("&lt;/a&gt", Strings.toHTML("&lt;/a&gt"));
				}
			}else if("OfficeWord".equals(bean.getDataFormat())||"OfficeExcel".equals(bean.getDataFormat())||
					"WpsWord".equals(bean.getDataFormat())||"WpsExcel".equals(bean.getDataFormat())){
				// The office extension follows the format: Word ".doc", Excel ".xls", WPS Word
				// ".wps", WPS spreadsheet ".et".
				String fileType = "";
				if("OfficeWord".equals(bean.getDataFormat())){
					fileType = ".doc";
				}else if("OfficeExcel".equals(bean.getDataFormat())){
					fileType = ".xls";
				}else if("WpsWord".equals(bean.getDataFormat())){
					fileType = ".wps";
				}else if("WpsExcel".equals(bean.getDataFormat())){
					fileType = ".et";
				}
				// For office formats the summary content holds the numeric office document id,
				// which must parse as a long.
				officeId = Long.parseLong(bean.getContent());
		        //由OFFICE正文生成HTML
		     	contentBody = MeetingUtils.getOfficeContentToHtml(AppContext.getCurrentUser(), fileType,true, officeId, bean.getCreateDate());
			}
			// The title falls back to the meeting name when there is no summary title. The body
			// type comes from MeetingUtils, with the current date, and officeId is null for HTML
			// bodies.
			return CollaborationService.appToColl(bean.getMtTitle()==null?bean.getMtName():bean.getMtTitle()
	    			,MeetingUtils.convertBodyType(bean.getDataFormat())
	    			,new Date()
	    			,contentBody
	    			,attachments
	    			,true
	    			,null
	    			,officeId //OFFICE正文
	    			); 
		}
		
		// Reached only when the id parameter is blank.
		return null;
	}
	
    /**
     * Setters through which the collaborators are supplied; the handlers use the fields without
     * null checks.
     */
    public void setMtMeetingManager(MtMeetingManager mtMeetingManager){
		this.mtMeetingManager = mtMeetingManager;
	}

	public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
		this.meetingRoomManager = meetingRoomManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setMeetingTypeManager(MeetingTypeManager meetingTypeManager) {
		this.meetingTypeManager = meetingTypeManager;
	}
	
	public void setMtSummaryManager(MtSummaryManager mtSummaryManager) {
		this.mtSummaryManager = mtSummaryManager;
	}
	
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setReplyManager(MtReplyManager replyManager) {
		this.replyManager = replyManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setMtResourcesManager(MtResourcesManager mtResourcesManager) {
		this.mtResourcesManager = mtResourcesManager;
	}

	public void setPublicResourceManager(PublicResourceManager publicResourceManager) {
		this.publicResourceManager = publicResourceManager;
	}

	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}
}
