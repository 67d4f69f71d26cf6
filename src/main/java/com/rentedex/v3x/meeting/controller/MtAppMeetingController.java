/*
 * Serves the web pages for meeting applications: filling in the create or edit form, saving it as
 * a draft or sending it for approval, showing details, letting approvers or their agents record a
 * verdict, listing, cancelling and deleting. Each public handler reads request parameters, calls
 * the injected managers, and then either returns a JSP view or writes script or JSON straight to
 * the response and returns null. Every manager is set through a setter before any handler runs.
 * Save, edit and create pass state to each other through the request attribute "message": when a
 * save fails, the bound bean is stored there and the form is shown again with the user's input.
 * Approval progress lives in the application's numeric approve state (0, 10, 20, 40 and 50 are
 * tested here), in per-approver MtAppPerm records and in CtpAffair to-do items.
 */
package com.rentedex.v3x.meeting.controller;

import com.rentedex.v3x.common.authenticate.domain.MemberAgentBean;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.MessageUtil;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.common.i18n.LocaleContext;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.metadata.MetadataNameEnum;
import com.rentedex.v3x.common.metadata.manager.MetadataManager;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meeting.MeetingException;
import com.rentedex.v3x.meeting.contants.MeetingContentEnum;
import com.rentedex.v3x.meeting.contants.MeetingMessageTypeEnum;
import com.rentedex.v3x.meeting.contants.MeetingNavigationEnum;
import com.rentedex.v3x.meeting.domain.MeetingContent;
import com.rentedex.v3x.meeting.domain.MeetingType;
import com.rentedex.v3x.meeting.domain.MtAppPerm;
import com.rentedex.v3x.meeting.domain.MtContentTemplate;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtMeetingApp;
import com.rentedex.v3x.meeting.domain.MtReplyWithAgentInfo;
import com.rentedex.v3x.meeting.manager.BaseMeetingManager;
import com.rentedex.v3x.meeting.manager.MeetingTypeManager;
import com.rentedex.v3x.meeting.manager.MtAppMeetingManager;
import com.rentedex.v3x.meeting.manager.MtAppPermManager;
import com.rentedex.v3x.meeting.manager.MtContentTemplateManager;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;
import com.rentedex.v3x.meeting.util.Constants;
import com.rentedex.v3x.meeting.util.MeetingMsgHelper;
import com.rentedex.v3x.meeting.util.MeetingSecurityChecker;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.project.webmodel.ProjectCompose;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import groovy.json.StringEscapeUtils;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Function : 会议申请Controller<br>
 */
public class MtAppMeetingController extends BaseController {
	//会议
	private MtAppMeetingManager mtAppMeetingManager;

	private MtMeetingManager mtMeetingManager;

	private OrgManager orgManager;

	private ProjectManager projectManager;

	private MtContentTemplateManager mtContentTemplateManager;

	private AppLogManager appLogManager;

	private AttachmentManager attachmentManager;

	private UserMessageManager userMessageManager;

	/**
	 * Gives access to the per-approver records of an application: reading current approvers,
	 * saving a verdict, soft-deleting audit rows and removing rows when an application is deleted
	 * or cancelled.
	 */
	private MtAppPermManager mtAppPermManager;

	private AffairManager affairManager;

	private MeetingTypeManager meetingTypeManager;

	private ConfigManager configManager;

	private MetadataManager metadataManager;

	/**
	 * Function : 按人员排序号排序的Comparator
	 */
	private static class MtMeetingComparator implements Comparator<V3xOrgMember> {
		/**
		 * Orders members by ascending sort id. A null sort id on the first member makes compareTo
		 * throw NullPointerException, so each member passed in must carry a sort id.
		 */
		@Override
		public int compare(V3xOrgMember m1, V3xOrgMember m2) {
			return m1.getSortId().compareTo(m2.getSortId());
		}
	}

	public void setMtMeetingManager(MtMeetingManager mtMeetingManager) {
		this.mtMeetingManager = mtMeetingManager;
	}

	public void setMtAppMeetingManager(MtAppMeetingManager mtAppMeetingManager) {
		this.mtAppMeetingManager = mtAppMeetingManager;
	}

	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public void setMeetingTypeManager(MeetingTypeManager meetingTypeManager) {
		this.meetingTypeManager = meetingTypeManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	/**
	 * Function : 设置userMessageManager<br>
	 */
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	/**
	 * Function : 设置审核记录管理器<br>
	 */
	public void setMtAppPermManager(MtAppPermManager mtAppPermManager) {
		this.mtAppPermManager = mtAppPermManager;
	}

	public void setMetadataManager(MetadataManager metadataManager) {
		this.metadataManager = metadataManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setMtContentTemplateManager(MtContentTemplateManager mtContentTemplateManager) {
		this.mtContentTemplateManager = mtContentTemplateManager;
	}

	/**
	 * 创建会议
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView create(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Turns off caching so the browser always fetches a fresh form instead of showing stale
		// defaults after a redirect or a failed save.
		super.noCache(response);
		// formOper picks the path: "loadTemplate" rebinds the posted form and applies a body
		// template, "createByTemplate" skips every default below, "new" also turns on reminders,
		// and a null value lets project members be filled in as conferees.
		String formOper = request.getParameter("formOper");
		String projectId = request.getParameter("projectId");
		ModelAndView mav = new ModelAndView("meeting/user/meeting_create_app");

		MtMeetingApp oldMeetingApp = null;

		String remindFlag = request.getParameter("remindFlag");
		mav.addObject("isContainCal", Boolean.FALSE);
		// save() puts the bean it failed to store into this attribute, so a retry starts from the
		// user's own input and not from an empty bean.
		MtMeetingApp bean = (MtMeetingApp) request.getAttribute("message");

		if (bean == null) {
			bean = new MtMeetingApp();
		}

		if (Strings.isNotBlank(projectId)) {
			// A non-numeric projectId throws NumberFormatException here, before any view is built.
			bean.setProjectId(Long.parseLong(projectId));
			mav.addObject("project", "project");
		}

		// The default start time is derived from the current time through Datetimes in 30-minute
		// steps; when no end date was bound, the end default is one hour after it.
		Date time = Datetimes.getNextPeriodMinute(new Date(), 30, true);

		if (StringUtils.isNotBlank(formOper) && "loadTemplate".equals(formOper)) {
			String id = request.getParameter("id");
			String templateId = request.getParameter("contentTemplateId");
			try {
				// Rebinding keeps the user's unsaved edits when the template drop-down changes. A
				// bind failure is only logged, so the form still shows whatever fields did bind.
				bind(request, bean);
				// An empty template id resets the body to empty HTML. A null id, from a missing
				// parameter, leaves the body unchanged and skips the template lookup below.
				if ("".equals(templateId)) {
					bean.setDataFormat("HTML");
					bean.setContent(null);
					bean.setCreateDate(new Date());
				} else {
					bean.setTemplateId(Long.valueOf(templateId));
				}
			} catch (Exception e) {
				logger.error("绑定数据出错", e);
			}
			bean.setRemindFlag("true".equals(remindFlag));
			// When the form belongs to an existing application, its approver names are copied
			// over, because the rebound form does not carry them.
			if(Strings.isNotBlank(id)){
				oldMeetingApp = mtAppMeetingManager.getById(Long.parseLong(id));
				if (oldMeetingApp != null) {
					bean.setApprovesNames(oldMeetingApp.getApprovesNames());
				}
			}
			if (StringUtils.isNotBlank(templateId)) {
				MtContentTemplate template = mtContentTemplateManager.getById(Long.valueOf(templateId));
				// An unknown template id gets no view: a script alerts and sends the browser back
				// to the create page, and null is returned so Spring renders nothing.
				if (template == null) {
					PrintWriter out = response.getWriter();
					out.println("<script>");
					out.println("alert(parent.v3x.getMessage(\"meetingLang.select_format_null\"))");
					out.println("location.href = \"" + request.getContextPath() + "/mtMeeting.do?method=create\";");
					out.println("</script>");
					out.flush();
					return null;
				}
				mav.addObject("originalBodyNeedClone", true);
				bean.setDataFormat(template.getTemplateFormat());
				bean.setContent(template.getContent());
				bean.setCreateDate(template.getCreateDate());
				bean.setTemplateId(template.getId());
				// Attachments already posted with the form are kept, so switching templates does
				// not drop files the user uploaded.
				if(attachmentManager.getAttachmentsFromRequestNotRelition(request) != null){
					mav.addObject("attachments", attachmentManager.getAttachmentsFromRequestNotRelition(request));
					bean.setAttachmentsFlag(true);
				}
			}
		}
		List<V3xOrgEntity> confereeList = new ArrayList<V3xOrgEntity>();
		// Everything in this block sets defaults. It runs for every formOper except
		// "createByTemplate", including null.
		if (!(StringUtils.isNotBlank(formOper) && "createByTemplate".equals(formOper))) {
			if (bean.getBeginDate() == null) {
				bean.setBeginDate(time);
			}
			if (bean.getEndDate() == null) {
				bean.setEndDate(Datetimes.addHour(time, 1));
			}
			if ("new".equals(formOper)) {
				bean.setRemindFlag(true);
				bean.setCreateDate(new Date());
			}
			// Emcee and recorder default to the current user. This is skipped on template reloads
			// so the people the user already chose survive the reload.
			if (!(StringUtils.isNotBlank(formOper) && "loadTemplate".equals(formOper))) {
				bean.setRecorderId(CurrentUser.get().getId());
				bean.setEmceeId(CurrentUser.get().getId());
			}
			bean.setCreateUser(CurrentUser.get().getId());
			if (bean.getDataFormat() == null) {
				bean.setDataFormat("HTML");
			}
			// A fresh form starts at approve state 0. A reloaded existing application keeps its
			// current state so the page shows where it stands in approval.
			if(oldMeetingApp==null){
				bean.setApproveState(0);
			}else{
				bean.setApproveState(oldMeetingApp.getApproveState());
			}

			// Conferees are stored as a comma list of "Type|id" pairs, and orgManager turns them
			// into entities for the picker. A lookup failure leaves the list empty and only logs.
			if (bean.getConferees() != null && !bean.getConferees().equals("")) {

				try {
					confereeList = orgManager.getEntities(bean.getConferees());
				} catch (Exception e) {
					logger.error("获取与会人出错", e);
				}
				mav.addObject("confereeList", confereeList);
			}
		}
		List<V3xOrgMember> emceeList = new ArrayList<V3xOrgMember>();
		List<V3xOrgMember> recorderList = new ArrayList<V3xOrgMember>();
		// The emcee is always looked up, but the recorder only when the id is set and is not -1,
		// which stands for no recorder. Any failure leaves both lists as far as they got.
		try {
			// 获得主持人
			emceeList.add(orgManager.getMemberById(bean.getEmceeId()));
			// 如果有会议记录人则带出
			if (bean.getRecorderId() != null && bean.getRecorderId() != -1) {
				recorderList.add(orgManager.getMemberById(bean.getRecorderId()));
			}
		} catch (Exception e) {
			logger.error("获取主持人记录人失败", e);
		}
		mav.addObject("emceeList", emceeList);
		mav.addObject("recorderList", recorderList);
		mav.addObject("bean", bean);

		List<ProjectSummary> projectList = new ArrayList<ProjectSummary>();

		try {
			projectList = projectManager.getProjectList();
		} catch (Exception e) {
			logger.error("获取项目列表失败", e);
		}
		//从项目创建和总结创建自动带出人员到与会人中,去掉主持人和记录人

		if (formOper == null && Strings.isNotBlank(projectId)) {
			try {
				StringBuffer projectArea = new StringBuffer();
				ProjectCompose projectCompose = projectManager.getProjectComposeByID(Long.parseLong(projectId), false);
				List<V3xOrgMember> principal = projectCompose.getPrincipalLists();
				List<V3xOrgMember> memberLists = projectCompose.getMemberLists();
				// exitFlag becomes 1 when the member is the emcee or the recorder, which keeps
				// that member out of the conferee string.
				int exitFlag;

				if (principal != null) {
					for (V3xOrgMember member : principal) {
						exitFlag = 0;
						if (emceeList != null && emceeList.size() > 0) {
							V3xOrgMember emceeMember = emceeList.get(0);
							if (emceeMember.getId().longValue() == member.getId().longValue()) {
								exitFlag = 1;
							}
						}

						if (recorderList != null && recorderList.size() > 0) {
							V3xOrgMember recorderMember = recorderList.get(0);
							if (recorderMember.getId().longValue() == member.getId().longValue()) {
								exitFlag = 1;
							}
						}
						if (exitFlag == 0) {
							// Each kept member is appended as "Member|id,". For example, with
							// emcee 5, recorder 7, principals [5, 9] and members [7, 9, 11], the
							// result is "Member|9,Member|9,Member|11," because the two lists are
							// not merged.
							projectArea.append("Member|").append(member.getId()).append(",");
						}
					}
				}

				if (memberLists != null && memberLists.size() > 0) {
					for (V3xOrgMember member : memberLists) {
						exitFlag = 0;
						if (emceeList != null && emceeList.size() > 0) {
							V3xOrgMember emceeMember = emceeList.get(0);
							if (emceeMember.getId().longValue() == member.getId().longValue()) {
								exitFlag = 1;
							}
						}

						if (recorderList != null && recorderList.size() > 0) {
							V3xOrgMember recorderMember = recorderList.get(0);
							if (recorderMember.getId().longValue() == member.getId().longValue()) {
								exitFlag = 1;
							}
						}
						if (exitFlag == 0) {
							projectArea.append("Member|").append(member.getId()).append(",");
						}
					}
				}

				// This replaces any conferees bound earlier, so on this path the project's people
				// are the only starting conferees.
				bean.setConferees(projectArea.toString());
				confereeList =orgManager.getEntities(projectArea.toString());
				mav.addObject("confereeList", confereeList);
			} catch (Exception e) {
				logger.error("获取与会人出错", e);
			}
		}

		User user = CurrentUser.get();
		long accountId = user.getLoginAccount();
		// Meeting types are listed for the login account, which can differ from the user's home
		// account when the user works in another unit.
		List<MeetingType> mtTypeList = meetingTypeManager.findAllMtType(accountId);

		mav.addObject("mtTypeList", mtTypeList);
		mav.addObject("projectMap", projectList);
		mav.addObject("contentTemplateList", mtContentTemplateManager.findTypeAll("1"));
		mav.addObject("nowTime", new Date());
		// A new form always starts with no leaders. Only edit() loads leaders from the saved
		// application.
		mav.addObject("leaderList", new ArrayList());
		return mav;
	}
	/**
	 * 创建会议时打开会议审核人弹出框
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView openLeader(HttpServletRequest request, HttpServletResponse response) throws Exception{
		Long accountId  = CurrentUser.get().getLoginAccount();
		// A missing fromType means 1. The value 2 picks the leadership list, and any other number
		// picks the review list. Text that is not a number throws NumberFormatException.
		int fromType = Strings.isBlank(request.getParameter("fromType"))?1:Integer.parseInt(request.getParameter("fromType"));
		String meetingReview ="";
		String meetingLeadership ="";
		// Both lists are first read from the account's meeting-creation settings in the ext config
		// value, and are blank when an item is absent.
		ConfigItem review = configManager.getConfigItem("v3x_meeting_create_acc", "v3x_meeting_create_acc_review", accountId);
		ConfigItem leadership = configManager.getConfigItem("v3x_meeting_create_acc", "v3x_meeting_create_acc_leadership", accountId);
		if(review!=null){
			meetingReview = review.getExtConfigValue();
		}
		if(leadership!=null){
			meetingLeadership = leadership.getExtConfigValue();
		}
		// 审核人与领导人员固定写死，覆盖配置项
		meetingReview="Member|-8712352854646501392,Member|7354974521200887135,Member|-20675613274452470";
		meetingLeadership = "Member|-8712352854646501392,Member|-5016080476453191201,Member|7354974521200887135,Member|-20675613274452470";
		// approves holds the ids the opener already picked. Those members are moved to targetMap
		// (the chosen side) and the rest go to leftMap.
		String approves = request.getParameter("approves"); //已经选择的人员
		Map<String,String> leftMap = new HashMap<String,String>();
		Map<String,String> targetMap = new HashMap<String,String>();
		Set<V3xOrgMember> leaderSet =  null;
		if(fromType ==2){
			leaderSet = orgManager.getMembersByTypeAndIds(meetingLeadership);
		}else{
			leaderSet = orgManager.getMembersByTypeAndIds(meetingReview);
			}
		V3xOrgMember entity;
		// Each member becomes a map entry keyed "id|name" whose value is the display label.
		// Members flagged deleted are skipped, so they appear on neither side.
		for(Iterator<V3xOrgMember> it=leaderSet.iterator(); it.hasNext();){
			entity = it.next();
			if(entity.getIsDeleted()){
				continue;
			}
			Long depId=null;
			String name = entity.getName();
			// The department is only looked up for members of the current login account, and depId
			// stays null for members of other accounts.
			if(entity.getOrgAccountId().equals(CurrentUser.get().getLoginAccount())){
				depId = entity.getOrgDepartmentId();
				entity.getOrgPostId();
			}
			 orgManager.getDepartmentById(depId);
			 String value = name+"  人大常委会   常委";
			// Selection is tested with indexOf on the raw approves string, so a member counts as
			// selected whenever the digits of its id appear anywhere in that string.
			if(Strings.isNotBlank(approves) && approves.indexOf(String.valueOf(entity.getId()))>-1){
				targetMap.put(entity.getId()+"|"+name, value);
			}else{
				leftMap.put(entity.getId()+"|"+name, value);
			}
		}
		ModelAndView mav = new ModelAndView("meeting/user/mtApp_leader");
		String type = request.getParameter("type");
		mav.addObject("type", type);
		mav.addObject("fromType",fromType);
		mav.addObject("leftMap",leftMap);
		mav.addObject("targetMap",targetMap);
		mav.addObject("meetingReview", meetingReview);
		mav.addObject("meetingLeadership",meetingLeadership);
		return mav;
	}

	/**
	 * 打开会议通知框
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView openNotice(HttpServletRequest request, HttpServletResponse response) throws Exception{
		// A non-numeric id throws NumberFormatException. Posted content takes priority over stored
		// content, and the database is read only when an id is given and no content was posted.
		Long id = Strings.isBlank(request.getParameter("id"))?null:Long.parseLong(request.getParameter("id"));
		String content = Strings.isBlank(request.getParameter("content"))?null:request.getParameter("content");
		String type = Strings.isBlank(request.getParameter("mtType"))?null:request.getParameter("mtType");
		ModelAndView mav = new ModelAndView("meeting/user/mtApp_notice");
		// mtType picks the table: "meeting_app" reads the application and "meeting" reads the
		// meeting. It must be present whenever id is present, and any other value returns null
		// with no view.
		if(id!=null && Strings.isBlank(content)){
			List<String> columns = new ArrayList<String>();
			Object[][] where = {{"id",id}};
			columns.add("notice");
			if(type.equals("meeting_app")){
				// Only the single "notice" column of the row with the given id is read, not the
				// whole entity.
				content =mtAppMeetingManager.getByColumn(MtMeetingApp.class, columns,where);
			}else if(type.equals("meeting")){
				content =mtAppMeetingManager.getByColumn(MtMeeting.class, columns,where);
			}else{
				return null;
			}
		}
		mav.addObject("content",content);
		return mav;
	}

	/**
	 * 打开会议计划框
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView openPlan(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Follows the same rules as openNotice, but reads the "plan" column into the mtApp_plan
		// view.
		Long id = Strings.isBlank(request.getParameter("id"))?null:Long.parseLong(request.getParameter("id"));
		String content = Strings.isBlank(request.getParameter("content"))?null:request.getParameter("content");
		String type = Strings.isBlank(request.getParameter("mtType"))?null:request.getParameter("mtType");
		ModelAndView mav = new ModelAndView("meeting/user/mtApp_plan");
		if(id!=null && Strings.isBlank(content)){
			List<String> columns = new ArrayList<String>();
			Object[][] where = {{"id",id}};
			columns.add("plan");
			if(type.equals("meeting_app")){
				content =mtAppMeetingManager.getByColumn(MtMeetingApp.class, columns,where);
			}else if(type.equals("meeting")){
				content =mtAppMeetingManager.getByColumn(MtMeeting.class, columns,where);
			}else{
				return null;
			}
		}
		mav.addObject("content",content);
		return mav;
	}

	/**
	 * 根据会议类型获取会议内容信息
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView getMtTypeContents(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The reply is written straight to the response. It is either the word "empty" or an array
		// literal, and the method always returns null so no view is rendered.
		String mtTypeStr = request.getParameter("mtTypeId");
		String needApp = request.getParameter("needApp");
		String mtId = request.getParameter("id"); //会议申请的id
		response.setContentType("application/json; charset=utf-8");
		PrintWriter out = response.getWriter();
		long mtType = 0;
		try {
			// A missing or non-numeric type id is answered with "empty", not with an error page.
			mtType = Long.parseLong(mtTypeStr);
		} catch (Exception e) {
			out.print("empty");
			return null;
		}
		// needApp and the application id are passed through unchanged, so the manager can fill the
		// inputs for an existing application.
		List<MeetingContent> contentList = meetingTypeManager.getMeetingContentsByType(mtType,mtId,needApp);
		if (Strings.isEmpty(contentList)) {
			out.print("empty");
		} else {
			String json = createJson(contentList);
			out.println(json);
			out.close();
		}
		return null;
	}

	/**
	 * Builds a JavaScript array literal by hand, with unquoted keys, which the page evaluates.
	 * Booleans and lengths are written as quoted strings such as "true" or "20", not as native
	 * values.
	 */
	private String createJson(List<MeetingContent> contentList) {
		StringBuffer str = new StringBuffer();
		str.append("[");
		MeetingContent mc = null;
		// Every entry ends with "}," and the last comma is cut off below. For example, two
		// contents give "[{...},{...}]", and an empty list would give "[]".
		for (int i = 0; i < contentList.size(); i++) {
			mc = contentList.get(i);
			str.append("{name:\"").append(js(mc.getName())).append("\",");
			str.append("inputContent:\"").append(js(mc.getInputContent())).append("\",");
			str.append("inputName:\"").append(js(mc.getInputName())).append("\",");
			str.append("personSelect:\"").append(mc.isPersonSelect()).append("\",");
			str.append("cursor:\"").append(mc.isCursor()).append("\",");
			str.append("inputValue:\"").append(js(mc.getInputValue())).append("\",");
			str.append("inputLength:\"").append(mc.getLength()).append("\",");
			str.append("readonly:\"").append(mc.isReadOnly()).append("\",");
			str.append("hiddenInputName:\"").append(js(mc.getAddHiddenInputName())).append("\",");
			str.append("jsFunction:\"").append(js(mc.getJsFunction())).append("\"},");
		}
		String s = str.toString();
		if (s.toString().endsWith(",")) {
			s = s.substring(0, s.length() - 1);
		}
		s += "]";
		return s;
	}

	private static String js(Object value) {
		// String.valueOf turns null into the text "null" before escaping, so a missing field shows
		// up as "null" on the page instead of failing.
		return StringEscapeUtils.escapeJavaScript(String.valueOf(value));
	}

	/**
	 * 保存会议申请
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView save(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String idStr = request.getParameter("id");
		String saveStatus = request.getParameter("saveStatus");
		User user = CurrentUser.get();
		Long accountId = user.getLoginAccount();
		boolean isTargetNotSent = false;
		// A blank id starts a new application; otherwise the stored one is loaded. An id with no
		// matching row leaves bean null, and the next line then throws NullPointerException.
		MtMeetingApp bean = Strings.isBlank(idStr) ? new MtMeetingApp() : mtAppMeetingManager.getById(Long.valueOf(idStr));
		Integer meetingState = bean.getApproveState();
		// States null, 0 and 40 count as not yet sent to approvers. MeetingMsgHelper gets this
		// flag to choose between first-time and update notices.
		isTargetNotSent = bean.getApproveState()==null || (bean.getApproveState()==0 || bean.getApproveState()==40);
        // The clone is taken before binding so oldBean keeps the stored values. MeetingMsgHelper
        // compares the two to see what changed.
        MtMeetingApp oldBean = (MtMeetingApp) bean.clone();
		// The order matters: bind the request, then clear placeholder text, then add the "Member|"
		// prefixes. Each step works on the result of the one before it.
		super.bind(request, bean);
		this.vidateMeetBean(bean, request);//清除输入框中的提示文字
		approveHandler(bean);
		bean.setDataFormat(request.getParameter("bodyType"));
		bean.setAccountId(accountId);
		// A value like yyyy-MM-dd HH:mm has 16 characters, so shorter inputs are parsed again with
		// that pattern, overriding what bind produced. beginDate and endDate must both be posted,
		// or this throws.
		if(request.getParameter("beginDate").length()<17){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			bean.setBeginDate(sdf.parse(request.getParameter("beginDate")));
			bean.setEndDate(sdf.parse(request.getParameter("endDate")));
		}

		String formOper = request.getParameter("formOper");
		// formOper "send" moves the application to state 10. Other non-save values keep the state.
		// "save" or a blank value resets only a new application to 0, so an existing draft keeps
		// its state.
		if (!Strings.isBlank(formOper) && !"save".equals(formOper)) {
			if (formOper.equals("send")) {
				bean.setApproveState(10);
			}
		 }else if (bean.isNew()) {
			bean.setApproveState(0);
		}
		// isNew decides between the "new" and the "update" log entry and whether the creator
		// fields are filled. Creator fields are never overwritten on an existing application.
		if (bean.isNew()) {
			bean.setCreateDate(new Date());
			bean.setCreateUser(CurrentUser.get().getId());
			bean.setCreateUserName(CurrentUser.get().getName());
			appLogManager.insertLog(user, AppLogAction.Meeting_app_new, new String[] { user.getName(),bean.getTitle() });
		}else{
			appLogManager.insertLog(user, AppLogAction.Meeting_app_update, new String[] { user.getName(),bean.getTitle() });
		}
		bean.setUpdateDate(new Date());
		bean.setUpdateUser(CurrentUser.get().getId());
		try {
			bean.setHasAttachments("true".equals(request.getParameter("isHasAtt")));

			try {
				// saveStatus is passed to the manager, and "draft" also skips the approver and
				// message step below.
				mtAppMeetingManager.save(bean, saveStatus);
			} catch (Exception e) {
				// When the save fails, the bound bean goes into "message" and an alert script into
				// "alert", then the form is shown again through create() or edit() depending on
				// the posted fromMethod.
				request.setAttribute("message", bean);
				logger.error("保存会议出现错误：", e);
                request.setAttribute("alert", "alert('"+ResourceBundleUtil.getString("com.rentedex.v3x.meeting.resources.i18n.MeetingResources", "save.failure.warning")+"');");
				if ("create".equals(request.getParameter("fromMethod"))) {
					// Clearing the id makes the shown form count as new, so a later submit inserts
					// a new row instead of updating one.
					bean.setId(null);
					request.setAttribute("fromMethod", "create");
					return create(request, response);
				} else {
					request.setAttribute("fromMethod", "edit");
					return edit(request, response);
				}
			}
			if (!bean.isNew()){
				// Attachments linked to the application are deleted before the create() call
				// below, so the posted attachment list replaces the stored one instead of adding
				// to it.
				attachmentManager.deleteByReference(bean.getId(), bean.getId());
			}
		    if(!"draft".equals(saveStatus)){
		      String oldConferees = request.getParameter("oldConferees");
		      String conferees = request.getParameter("conferees");
		      String apps = request.getParameter("approves");
		      if ("send".equals(formOper)) {
		        // If the application was already in state 10 before this request (sent again), the
		        // approver rows made by the earlier send are deleted first, so the list from this
		        // form replaces them.
		        if(meetingState != null && meetingState == 10)
		        	mtAppMeetingManager.deleteNewApproves(bean.getId());
		        // Approver rows are written from the posted "approves" string before messages are
		        // sent, because MeetingMsgHelper works with the approver records.
		        mtAppMeetingManager.saveMeetingApproves(bean.getId(), apps);
		        MeetingMsgHelper.sendMessage(isTargetNotSent, bean,oldBean,mtAppMeetingManager,userMessageManager,mtAppPermManager,affairManager,MeetingMessageTypeEnum.Meeting_Notification);
		      }
		    }
		    attachmentManager.create(ApplicationCategoryEnum.meeting, bean.getId(), bean.getId(), request);
		} catch (BusinessException e) {
			ModelAndView mav = new ModelAndView("meeting/user/meeting_create_app");
			mav.addObject("bean", bean);
			List<ProjectSummary> projectList = projectManager.getProjectList();
			mav.addObject("projectMap", projectList);
			mav.addObject("resourceMap", ((BaseMeetingManager) mtAppMeetingManager).getMeetingUtils().getMeetingResources());
			mav.addObject("remindTimeMetaData",  metadataManager.getMetadata(MetadataNameEnum.common_remind_time));
			mav.addObject("contentTemplateList",mtContentTemplateManager.findAll());
			return mav;
		}
		// Drafts go back to the draft list. Every other outcome, including a send, goes to the
		// list of applications waiting for approval.
		if ("save".equals(formOper)) {
			 response.sendRedirect("mtAppMeetingController.do?method=list&listType=listMyAppMeetingDraft");
		}else{
			 response.sendRedirect("mtAppMeetingController.do?method=list&listType=listMyAppMeetingWaitVarificate");
		}
		return null;
	}

	/**
	 * Form inputs show a localized "please input {0}" hint as their value. Any field still holding
	 * exactly that hint is cleared so the hint is never saved as data.
	 */
	private void vidateMeetBean(MtMeetingApp bean, HttpServletRequest request){
		String meetResource = "com.rentedex.v3x.meeting.resources.i18n.MeetingResources";
		Locale local = LocaleContext.getLocale(request);
		String label = ResourceBundleUtil.getString(meetResource, local, "label.please.input");
		String FLAG= "{0}";
		String mtTitle = ResourceBundleUtil.getString(meetResource, local, "mt.mtMeeting.title");
		// The field name replaces {0} in the hint. For example, if the bundle held "Please input
		// {0}" and "Title", a title equal to "Please input Title" is cleared.
		String titleLabel = label.replace(FLAG, mtTitle);
		String attender = ResourceBundleUtil.getString(meetResource, local, "mt.mtMeeting.attender");
		String attenderLabel = label.replace(FLAG, attender);
		String tel = ResourceBundleUtil.getString(meetResource, local, "mt.mtMeeting.tel");
		String telLabel = label.replace(FLAG, tel);
		String notice = ResourceBundleUtil.getString(meetResource, local, "mt.mtMeeting.note");
		String noticeLabel = label.replace(FLAG, notice);
		String plan = ResourceBundleUtil.getString(meetResource, local, "mt.mtMeeting.plan");
		String planLabel = label.replace(FLAG, plan);
		if(titleLabel.equals(bean.getMtTitle())){
			bean.setMtTitle("");
		}
		if(attenderLabel.equals(bean.getAttender())){
			bean.setAttender("");
		}
		if(telLabel.equals(bean.getTel())){
			bean.setTel("");
		}
		if(noticeLabel.equals(bean.getNotice())){
			bean.setNotice("");
		}
		if(planLabel.equals(bean.getPlan())){
			bean.setPlan("");
		}
	}

	/**
	 * 为审核人和领导的id补上"Member|"前缀
	 */
	private void approveHandler(MtMeetingApp bean) {
		// Turns plain ids into the "Type|id" form the org manager expects. For example, "11,22"
		// becomes "Member|11,Member|22". Strings that already contain "Member|" are left as they
		// are.
		if(!"".equals(bean.getApproves()) && bean.getApproves().indexOf("Member|")==-1 ){
			String newApproves = "";
			String[] approves = bean.getApproves().split(",");
			for(int i=0;i<approves.length;i++)
			newApproves += "Member|"+approves[i]+",";
			if (newApproves.endsWith(",")) {
				newApproves = newApproves.substring(0, newApproves.length() - 1);
			}
			bean.setApproves(newApproves);
		}
		if (Strings.isNotBlank(bean.getLeader()) && bean.getLeader().indexOf("Member|")==-1) {
			String newApproves = "";
			String[] approves = bean.getLeader().split(",");
			for(int i=0;i<approves.length;i++)
			newApproves += "Member|"+approves[i]+",";
			if (newApproves.endsWith(",")) {
				newApproves = newApproves.substring(0, newApproves.length() - 1);
			}
			bean.setLeader(newApproves);
		}
	}

	/**
	 * 编辑会议申请
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView edit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String idStr = request.getParameter("id");
		String remindFlag = request.getParameter("remindFlag");
		MtMeetingApp bean;
		// A blank id opens an empty form with the current user as emcee and recorder. Begin and
		// end are both set to now, unlike create(), which rounds the time and adds one hour.
		if (StringUtils.isBlank(idStr)) {
			bean = new MtMeetingApp();
			bean.setBeginDate(new Date());
			bean.setEndDate(new Date());
			bean.setRecorderId(CurrentUser.get().getId());
			bean.setEmceeId(CurrentUser.get().getId());
			bean.setCreateDate(new Date());
			bean.setCreateUser(CurrentUser.get().getId());
			bean.setDataFormat("HTML");
		} else {
			// The bean saved by a failed save() takes priority over the database copy, so the
			// user's unsaved edits are shown again.
			Object temp = request.getAttribute("message");
			if (temp != null) {
				bean = (MtMeetingApp) temp;
			} else {
				bean = mtAppMeetingManager.getById(Long.valueOf(idStr));
				// An application that no longer exists is reported through the session attribute
				// "_my_exception" and a redirect to the meeting list.
				if(bean==null){
					 MeetingException e = new MeetingException("meeting_has_delete");
					 request.getSession().setAttribute("_my_exception", e);
					 return redirectModelAndView("/mtMeeting.do?method=listMain");
				 }

			}
		}
		ModelAndView mav = new ModelAndView("meeting/user/meeting_create_app");
		// Attachments are looked up with the application id as both owner and sub-reference, which
		// is the same key save() uses when it creates them.
		List<Attachment> attachments = attachmentManager.getByReference(bean.getId(),bean.getId());
		mav.addObject("attachments",attachments);
		String formOper = request.getParameter("formOper");
		List<ProjectSummary> projectList = new ArrayList<ProjectSummary>();
		try {
			projectList = projectManager.getProjectList();
		} catch (Exception e) {
			logger.error("获取项目列表失败", e);
		}

		List<V3xOrgMember> emceeList = new ArrayList<V3xOrgMember>();
		List<V3xOrgEntity> approveList = new ArrayList<V3xOrgEntity>();
		List<V3xOrgEntity> confereeList = new ArrayList<V3xOrgEntity>();
		List<V3xOrgEntity> leaderList = new ArrayList<V3xOrgEntity>();
		// All four lookups share one try block, so an error in any of them leaves that list and
		// every later list empty, and the form still renders.
		try {
			emceeList.add(orgManager.getMemberById(bean.getEmceeId()));
			String conferees = bean.getConferees();
			confereeList = orgManager.getEntities(conferees);
			String approves = bean.getApproves();
			approveList = orgManager.getEntities(approves);
			leaderList = orgManager.getEntities(bean.getLeader());
		} catch (Exception e) {
			logger.error("获取会议人员出错", e);
		}
		User user = CurrentUser.get();
		List<MeetingType> mtTypeList = meetingTypeManager.findAllMtType(user.getLoginAccount());
		mav.addObject("mtTypeList", mtTypeList);
		mav.addObject("emceeList", emceeList);
		mav.addObject("confereeList", confereeList);
		mav.addObject("approveList", approveList);
		mav.addObject("leaderList", leaderList);
		mav.addObject("projectMap", projectList);
		mav.addObject("contentTemplateList",mtContentTemplateManager.findTypeAll("1"));
		mav.addObject("bean", bean);
		mav.addObject("nowTime", new Date());
		// The raw id parameter is passed back so the page can tell editing an existing application
		// from a new one.
		mav.addObject("meetingId", idStr);
		return mav;
	}

	/**
	 * 显示会议申请详情
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView detail(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String idStr = request.getParameter("id");
		MtMeetingApp bean = null;
		Long meetingId = null;
		if (Strings.isNotBlank(idStr)) {
			// A non-numeric id throws NumberFormatException. A blank id shows an empty
			// application.
			meetingId = Long.parseLong(idStr);
			bean = mtAppMeetingManager.getById(meetingId);
		} else {
			bean = new MtMeetingApp();
		}
		ModelAndView mav = null;
		List<Attachment> attachments = null;
		if (request.getParameter("preview") != null) {
			// The preview skips the access check when there is no id, so a blank template can be
			// previewed. A failed check returns null, and no view is rendered.
			if (meetingId != null && !SecurityCheck.isLicit(request, response, ApplicationCategoryEnum.meeting, CurrentUser.get(), meetingId, null, null)) {
				return null;
			}
			mav = new ModelAndView("meeting/user/template_preview");
		} else {
			User user = CurrentUser.get();
			 // Outside preview, the access check always runs, even when meetingId is null.
			 if (!SecurityCheck.isLicit(request, response, ApplicationCategoryEnum.meeting, user, meetingId, null, null)) {
				 return null;
			 }
			if (request.getParameter("oper") != null) {
				// With "oper" set, the content view shows every approval record of the application
				// and its attachments, looked up by the single-key reference.
				mav = new ModelAndView("meeting/user/showContent_app");
				List<MtAppPerm> replyList = mtAppPermManager.findByProperty("meetingId", bean.getId());
				mav.addObject("replySize", replyList.size());
				mav.addObject("replyList", replyList);
				attachments = attachmentManager.getByReference(bean.getId());
			} else {
				mav = new ModelAndView("meeting/user/meeting_list_detail_iframe_app");

				//得到已失效的审核人员
				String audier_Disabled = "";
				// Only the creator sees the names of approvers whose accounts are no longer valid.
				// For example, two invalid approvers A and B give "A,B"; otherwise the value stays
				// empty.
				List<V3xOrgMember>  approveExList = getMtApproveMember(bean);

				if(bean.getCreateUser().equals(user.getId())){
					for (V3xOrgMember orgMember: approveExList) {
						if(!orgMember.isValid()){
							audier_Disabled+=orgMember.getName()+",";
						}
					}
					//去掉最后的",", 且不为""时。
					if( audier_Disabled.endsWith( "," ) ){
						audier_Disabled = audier_Disabled.substring( 0, audier_Disabled.length()-1 );
					}
				}

				mav.addObject("audier_Disabled", audier_Disabled);

				mav.addObject("approveExList", approveExList);
				attachments = attachmentManager.getByReference(bean.getId(), bean.getId());
			}
		}

		//会议开始时间、结束时间是否在同一天内
        boolean mtHoldTimeInSameDay = false;
        // Same-day is decided by comparing the two dates formatted as yyyy-MM-dd, so the time of
        // day does not matter.
        if(bean != null && bean.getBeginDate() != null && bean.getEndDate() != null){
            mtHoldTimeInSameDay = Datetimes.format(bean.getBeginDate(), "yyyy-MM-dd").equals(Datetimes.format(bean.getEndDate(), "yyyy-MM-dd"));
        }

		return mav.addObject("bean", bean)
			.addObject("attachments", attachments)
			.addObject("mtHoldTimeInSameDay", mtHoldTimeInSameDay);
	}

	/**
	 * 获取审核人信息
	 * @param meeting - MtMeetingApp
	 * @return List 审核人员信息列表
	 */
	private List<V3xOrgMember> getMtApproveMember(MtMeetingApp meeting) {
		// Expands each "Type|id" approver item into members, sorting each group by sort id and
		// then adding the groups in order, then drops nulls and repeats while keeping the first
		// copy. Unlike getReplyMember, invalid members and the emcee are kept, because detail()
		// reports invalid approvers.
		List<V3xOrgMember> confereeSet = new ArrayList<V3xOrgMember>();
		String typeAndIds = meeting.getApproves();
		try {
			if (StringUtils.isNotBlank(typeAndIds)) {
				String[] items = typeAndIds.split(",");
				for (int i=0; i<items.length; i++) {
					String item = items[i];
					// The item is split on a literal "|". An item without it throws
					// ArrayIndexOutOfBoundsException, which is not caught here, since only
					// BusinessException is.
					String[] data = item.split("[|]");
					// For example, "Member|1,Department|9", where department 9 holds members 2 and
					// 1, gives [1] and then [1, 2] sorted, and after removing repeats the result
					// is [1, 2].
					List<V3xOrgMember> list = new ArrayList<V3xOrgMember>(orgManager.getMembersByType(data[0], Long.valueOf(data[1])));
					Collections.sort(list, mtMeetingComparator);
					confereeSet.addAll(list);
				}
			}
		} catch (BusinessException e) {
			logger.error("获取与会人员出现错误", e);
		}
		List<V3xOrgMember> conferees = new ArrayList<V3xOrgMember>();
		Set<Long> memberIds = new HashSet<Long>();
		Long emcee = meeting.getEmceeId();
		for (V3xOrgMember conferee : confereeSet) {
			 if (conferee  == null) {
				continue;
			}
			Long confereeId = conferee.getId();
			if (memberIds.contains(confereeId)) {
				continue;
			}
			conferees.add(conferee);
			memberIds.add(confereeId);
		}
		return conferees;
	}
	/**
	 * 会议申请转会议
	 * @param app - MtMeetingApp
	 * @return mt - MtMeeting
	 */
	public MtMeeting MtAppToMt(MtMeetingApp app){
		// Commons BeanUtils copies each property that has the same name and a compatible type from
		// app into mt. Any failure is swallowed, so the caller gets a meeting filled only as far
		// as copying got.
		MtMeeting mt = new MtMeeting();
		try {
			BeanUtils.copyProperties( mt, app);
		} catch (Exception e) {

		}
		return mt;
	}

	/**
	 * 显示会议详情Frame
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView myDetailFrame(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("meeting/user/showMeetingFrame_app");
		String id = request.getParameter("id");
		// id is required. A missing or non-numeric value throws before the view is built.
		Long meetingId = Long.parseLong(id);
		Long affairId = Strings.isBlank(request.getParameter("affairId")) ? null : Long.parseLong(request.getParameter("affairId"));
		MtMeetingApp bean = mtAppMeetingManager.getByMtId(meetingId);
		// An affairId of -1 is treated the same as no affair, so the frame opens without checking
		// a to-do item.
		if (affairId !=null && !affairId.equals(-1L)) {
			CtpAffair affair = affairManager.get(affairId);
			// A missing, deleted or cancelled to-do item shows an alert with the meeting title
			// instead of the frame. The step-back text is chosen only when the item exists, is
			// flagged deleted and its state is step-back.
			if(affair==null || affair.isDelete() || affair.getState() == StateEnum.col_cancel.getKey()){
                String msg = "mt.meeting.cancel";
                if(affair != null && affair.getState() == StateEnum.col_stepBack.getKey()){
                    msg = "mt.meeting.stepBack";
                }
				PrintWriter out = response.getWriter();
				out.println("<script>");
				out.println("alert(\"" + StringEscapeUtils.escapeJavaScript(ResourceBundleUtil.getString("com.rentedex.v3x.meeting.resources.i18n.MeetingResources", msg, bean != null ? bean.getTitle() : "")) + "\")");
				// Inside a modal dialog the script returns "true" and closes the dialog; otherwise
				// it tells the top window to refresh.
				out.println("if(window.dialogArguments){");
				out.println("  window.returnValue = \"true\";");
				out.println("  window.close();");
				out.println("}else{");
				out.println("  parent.getA8Top().reFlesh();");
				out.println("}");
				out.println("");
				out.println("</script>");
				return null;
			}
		}
		if(bean != null){
			mav.addObject("meetingTitle", bean.getTitle());
		}
		return mav;
	}

	/**
	 * 显示会议申请详情并处理审核意见
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView mydetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("meeting/user/meeting_detail_iframe_app");
		 String fisearch = request.getParameter("fisearch");
		 String proxy = request.getParameter("proxy");
		 String proxyId = request.getParameter("proxyId");
		 String fromdoc = request.getParameter("fromdoc");
		 String eventId = request.getParameter("eventId");
		 String affairId = request.getParameter("affairId");
		 String notApprove = request.getParameter("notApprove");//是否审阅

		mav.addObject("notApprove",notApprove);
		 User user = CurrentUser.get();
		 Long userId = user.getId();
		 mav.addObject("fisearch",fisearch==null?0:fisearch);
		 // If the to-do item belongs to someone else, the current user is treated as that member's
		 // agent. An unread item is marked read as soon as it is opened.
		 if(Strings.isNotBlank(affairId)){
			 CtpAffair affair = affairManager.get(Long.parseLong(affairId));
			 if(affair != null){
				 if(affair.getMemberId().longValue() != userId.longValue()){
					 proxy="1";
					 proxyId=String.valueOf(affair.getMemberId());//被代理人
				 }
				 if(affair.getSubState()==null || affair.getSubState()==SubStateEnum.col_pending_unRead.key()){
					 affair.setSubState(SubStateEnum.col_pending_read.key());
					 affairManager.updateAffair(affair);//更新待办事项已阅
				 }
			 }
		 }
		 mav.addObject("fagent","1".equals(proxy)?proxy:0);
		 String id = request.getParameter("id");
		 Long meetingId = Long.parseLong(id);
		 MtMeetingApp bean = mtAppMeetingManager.getByMtId(meetingId);
		 // In any state other than 10, 20 or 50, the meeting's to-do items are removed as soon as
		 // the page is opened.
		 if(bean!=null && bean.getApproveState()!=10 && bean.getApproveState()!=20 && bean.getApproveState()!=50){
		 	affairManager.deleteByAppAndObjectId(ApplicationCategoryEnum.meeting, meetingId);
		 }
		 //不是由文档中心进入时，判断会议是否仍有效
		 if(Strings.isBlank(fromdoc)){
			 if(bean == null){
				 super.rendJavaScript(response, "parent.refreshIfInvalid();");
				 return null;
			 }
			 // The page is refused when a state-0 application is opened with state=10, or when the
			 // user is no longer a conferee and no eventId is given. The refusal is lifted only if
			 // the represented member is still a conferee.
			 if((bean.getApproveState()==0 && "10".equals(request.getParameter("state")))||
					 (!mtAppMeetingManager.isStillInConferees(userId, bean) && Strings.isBlank(eventId))){
				 if(Strings.isBlank(proxyId) || !mtAppMeetingManager.isStillInConferees(Long.parseLong(proxyId), bean)){
					 super.rendJavaScript(response, "parent.refreshIfInvalid();");
					 return null;
				 }
			 }
		 }
		 if (!SecurityCheck.isLicit(request, response, ApplicationCategoryEnum.meeting, user, meetingId, null, null)) {
			 return null;
		 }
	   if(bean!=null){
	      String feedBack = request.getParameter("feedback");
	      String feedBackFlag = request.getParameter("feedbackFlag");
	      Long senderId = userId;
	      String senderName = user.getName();
	      MtAppPerm mtAppPerm = null;
	      //代理人
	      if("1".equals(proxy)){
	    	  // An unparsable proxyId becomes -1, which is rejected. The user may act when they
	    	  // are that member or are registered as that member's agent for meetings.
	    	  Long agentToMemberId = NumberUtils.toLong(proxyId, -1);
	    	  if(agentToMemberId != null && agentToMemberId!=-1 && (agentToMemberId.equals(userId)
	    			  || userId.equals(MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.meeting.key(), agentToMemberId)))){
	    		  List<MtAppPerm> mrList1 = mtAppPermManager.findByMeetingIdAndUserId(bean.getId(), agentToMemberId);
		    	  // An existing approval row of the represented member is reused, and a new record
		    	  // is built only when there is none.
		    	  mtAppPerm = CollectionUtils.isNotEmpty(mrList1) ? mrList1.get(0) : new MtAppPerm();
		    	  boolean userIsProxyId = agentToMemberId.equals(userId);
		    	  try {
		    		  V3xOrgMember agentMember = orgManager.getMemberById(userId);
		    		  if(agentMember!=null && agentMember.isValid()){
		    			  V3xOrgMember m = orgManager.getMemberById(agentToMemberId);
						  // Acting for someone else changes the message sender to the represented
						  // member. When the user is the member, the sender stays the user.
						  if(!userIsProxyId){
			    			  //以被代理人身份发送消息
							  senderId = agentToMemberId;
							  senderName = (m != null ? m.getName() : "");
						  }
						  // ext1 and ext2 record how the verdict was given: "agentToData_mark"
						  // when the approver acted directly, or "1" with the agent's name when an
						  // agent acted.
						  mtAppPerm.setExt1(userIsProxyId ? "agentToData_mark" : "1");
						  mtAppPerm.setExt2(userIsProxyId ? "agentToData_mark" : agentMember.getName());
				    	  mtAppPerm.setMeetingId(bean.getId());
		    			  mtAppPerm.setSuggestion(feedBack);
		    			  mtAppPerm.setUserId(agentToMemberId);
		    			  mtAppPerm.setUserName(m != null ? m.getName() : "");
		    		  }
		    	  } catch (Exception e) {
					logger.error("", e);
		    	  }
	    	  }
	      }else{
				// Outside proxy mode, no approval record is picked for state 0, so the page only
				// renders. For other states, the user's row among the current approvers is used.
				if(bean.getApproveState() != 0){
					  List<MtAppPerm> mrList = mtAppPermManager.findCurrentApprovers(bean.getId(),bean);
				      if(mrList!=null && mrList.size()>0){
				          for (MtAppPerm reply : mrList) {
				            if(String.valueOf(reply.getUserId()).equals(String.valueOf(userId))){
				              mtAppPerm = reply;
				              break;
				            }
				          }
				      }else{
				    	  // When there are no current approver rows at all, a new record is built
				    	  // for the current user. When rows exist but none is the user's, no
				    	  // record is picked and the page renders without saving.
				    	  mtAppPerm = new MtAppPerm();
				    	  mtAppPerm.setMeetingId(bean.getId());
				    	  mtAppPerm.setUserId(userId);
				    	  mtAppPerm.setUserName(CurrentUser.get().getName());
				    	  try {
							mtAppPerm.setUserAccountName(orgManager.getAccountById(CurrentUser.get().getAccountId()).getName());
						} catch (BusinessException e1) {
							logger.error("", e1);
						}
				      }
					  if(mtAppPerm!=null){
						  //本人直接审核
						  mtAppPerm.setExt1("agentToData_mark");
						  mtAppPerm.setExt2("agentToData_mark");
					  }
				}
	      }
	      // A verdict is saved only when feedbackFlag is posted. A record that already has an
	      // approve date is rejected with an alert, so a verdict cannot be given twice.
	      if(mtAppPerm !=null && Strings.isNotBlank(feedBackFlag) ){
	    	  if(mtAppPerm.getApproveDate() == null){
	    		  mtAppPerm.setSuggestion(feedBack);
	    		  // A flag that cannot be parsed becomes 0. The value 2 is handled below as a
	    		  // rejection.
	    		  mtAppPerm.setAgreeFlag(NumberUtils.toInt(feedBackFlag, 0));
	    		  try {
		    		  // savedMtReply is the same object that gets saved, so after save() its id is
		    		  // read to key the attachments and the message link.
		    		  MtAppPerm savedMtReply = mtAppPerm;//保存后的审核记录
	    			  mtAppPermManager.save(mtAppPerm);
	    			  appLogManager.insertLog(CurrentUser.get(), AppLogAction.Meeting_app_audit, new String[] {CurrentUser.get().getName(),mtAppMeetingManager.getByMtId(bean.getId()).getTitle()});
	    			  //判断审核通过
					  List<MtAppPerm> allPermList = mtAppPermManager.findCurrentApprovers(bean.getId(),bean);
	    			  mtAppMeetingManager.isApproveSuccess(bean,mtAppPerm);
					  try{
						  // Attachments of a verdict are keyed by (application id, approval record
						  // id), and they are updated in place when some already exist.
						  if(attachmentManager.hasAttachments(bean.getId(), savedMtReply.getId())){
							  attachmentManager.update(ApplicationCategoryEnum.meeting,bean.getId(),savedMtReply.getId(),request);
						  }else{
							  attachmentManager.create(ApplicationCategoryEnum.meeting,bean.getId(),savedMtReply.getId(),request);
						  }
					  }catch (Exception e){
						  logger.error("附件保存失败：",e);
					  }
	    			  //消息
					  List<Long> listId = new ArrayList<Long>();
					  // On a rejection, every current approver is told, plus each approver's
					  // meeting agent. filterMember stops an agent from being added twice, and the
					  // acting user is never added as an agent.
					  if(mtAppPerm.getAgreeFlag() == 2){
						  //如果为驳回应给所有参与审核人发送消息
						  for (MtAppPerm perm: allPermList) {
							  listId.add(perm.getUserId());
						  }
						  //即使出现异常，也不回滚事务
						  try {
							  // For example, with approvers 1 and 2, an agent 3 for member 2 and
							  // the current user 3, the receivers are 1 and 2. Failures here are
							  // only logged, so the saved verdict stands.
							  Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
							  Set<Long> filterMember = new HashSet<Long>();
							  long creatUser = bean.getCreateUser();
							  String createUserName = orgManager.getMemberById(creatUser).getName();
			    			  for (Long memberId : listId) {
			    				    receivers.add(new MessageReceiver(bean.getId(),memberId.longValue()));
			    				    filterMember.add(memberId);
									Long agentId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.meeting.key(), memberId);
									if (agentId!=null && !filterMember.contains(agentId) && user.getId().longValue() !=agentId.longValue()) {
										receivers.add(new MessageReceiver(bean.getId(),agentId.longValue()));
										filterMember.add(agentId);
									}
			    			  }
				    		 //发送消息
							 V3xOrgMember member = null;
							 member = getMemberById(orgManager, savedMtReply.getUserId());
							 String proxyName= member.getName();
				    		 MessageContent messageContent = new MessageContent("mt.apply.approve.fail", new Object[] { bean.getTitle(), proxyName,createUserName });
				    		 messageContent.setResource("com.rentedex.v3x.meeting.resources.i18n.MeetingResources");
							 // When the record's owner is not the acting user, the message gets an
							 // extra line naming the agent who handled it.
							 if(savedMtReply.getUserId().longValue() != user.getId().longValue()){
								 messageContent.add("mt.apply.agent.deal", new Object[] {user.getName() });
							 }
				    		 userMessageManager.sendSystemMessage(messageContent,ApplicationCategoryEnum.meeting, senderId, receivers);
						  } catch (BusinessException e1) {
				    		  	logger.error("发送消息失败：", e1);
				    	  }
					  }
					  listId.clear();
					  // After any verdict, approval or rejection, the creator is told, with a link
					  // built from the application id and the approval record id.
					  listId.add(bean.getCreateUser());
					  //生成MessageReceiver对象
					  Collection<MessageReceiver> receivers = MessageReceiver.get(bean.getId(), listId, "message.link.mt.apply.approve", new Object[] {bean.getId().toString(),savedMtReply.getId().toString()});

			          try {
						  String feedback = MessageUtil.getComment4Message(savedMtReply.getSuggestion()); // 审核意见
						  // The content type is -1 when there is no comment and 1 when there is
						  // one. The proxy type is 1 when the message goes out under the
						  // represented member's name.
						  int contentType = Strings.isBlank(feedback) ? -1 : 1;
			        	  int proxyType = senderId.equals(user.getId()) ? 0 : 1;
			    		  MessageContent messageContent = MessageContent.get("mt.apply.approve", new Object[] { bean.getTitle(),senderName,savedMtReply.getAgreeFlag(),
			    				  contentType,feedback,proxyType,user.getName() });
			    		  messageContent.setResource("com.rentedex.v3x.meeting.resources.i18n.MeetingResources");
			    		  userMessageManager.sendSystemMessage(messageContent,ApplicationCategoryEnum.meeting, senderId, receivers);
			    	  } catch (Exception e) {
			    		  logger.error("发送消息失败：", e);
			    	  }
		    		  // After a verdict is saved, the popup is closed through the parent page and
		    		  // no view is rendered.
		    		  super.rendJavaScript(response, "parent.closeMtWindow('saveMtAppReply');");
		    		  return null;
	    		  } catch (Exception e) {
					  logger.error("保存回执信息失败：", e);
					  super.rendJavaScript(response, "alert('" + StringEscapeUtils.escapeJavaScript(ResourceBundleUtil.getString("com.rentedex.v3x.meeting.resources.i18n.MeetingResources", "save.failure.warning")) + "');");
					  return null;
	    		  }
	    	  } else{
	    		  super.rendJavaScript(response, "alert('已经审批过了，不能重复审批!');parent.closeMtWindow('saveMtReply');");
	    		  return null;
	    	  }
	      }
	   }
	   // This view is reached only when no verdict was submitted or no approval record was picked.
	   mav.addObject("proxy",proxy);
	   mav.addObject("proxyId",proxyId);
	   mav.addObject("id",id);
		return mav;
	}
	 /** 根据ID获得人员.
	 * @param orgManager
	 * @param memberId  ID
	 * */
	 public static V3xOrgMember getMemberById(OrgManager orgManager, Long memberId){
		 // Turns BusinessException into a null result, so callers must check for null and not
		 // catch the exception.
		 V3xOrgMember member =null;
		 try {
			member = orgManager.getEntityById(V3xOrgMember.class, memberId);
		} catch (BusinessException e) {
			return null;
		}
		return member;
	}
	/**
	 * 显示请假页面
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView newLeave(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Just shows the leave-request page. No model data is added.
		ModelAndView modelAndView = new ModelAndView("meeting/user/newLeave");
		return modelAndView;
	}

	/**
	 * 按回执状态分组人员姓名
	 * @return Object[] 同意人员、不同意人员
	 */
	public Object[] getMtReplyUsersByFeedback(MtMeetingApp bean){
		// Sorts people by reply flag: 1 adds the name to the agree list, 2 to the disagree list,
		// and any other value is ignored. The result is a two-element array of [agree, disagree].
		List<String> agree = new ArrayList<String>();
		List<String> noAgree = new ArrayList<String>();
		List<MtReplyWithAgentInfo> replyExList = getMtReplyInfo(bean);
		for (Iterator<MtReplyWithAgentInfo> it=replyExList.iterator();it.hasNext();) {
			MtReplyWithAgentInfo m = it.next();
			switch (m.getFeedbackFlag()) {
				case 1:
					agree.add(m.getReplyUserName());
					break;
				case 2:
					noAgree.add(m.getReplyUserName());
					break;
				default:
					break;
			}
		}
	    Object[] usersGroup = new Object[2];
	    usersGroup[0] = agree;
	    usersGroup[1] = noAgree;
		return usersGroup;
	}

	/**
	 * 显示会议流程
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView showMtDiagram(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String notApprove = request.getParameter("notApprove");
		ModelAndView mav = new ModelAndView("meeting/user/showMtDiagram_app");
		mav.addObject("fisearch",StringUtils.defaultString(request.getParameter("fisearch"),"0"));
		mav.addObject("notApprove",notApprove);
		String idStr = request.getParameter("id");
		String proxy = request.getParameter("proxy");
		String proxyId = request.getParameter("proxyId");
		String affairId = request.getParameter("affairId");
		Long userId = CurrentUser.get().getId();
		// Finds agent mode from the to-do item as mydetail() does, but does not mark the item
		// read.
		if(Strings.isNotBlank(affairId)){
			CtpAffair affair = affairManager.get(Long.parseLong(affairId));
			if(affair != null){
				if(affair.getMemberId().longValue() != userId.longValue()){
					proxy="1";
					proxyId=String.valueOf(affair.getMemberId());//被代理人
				}
			}
		}
		mav.addObject("fagent","1".equals(proxy)?proxy:0);
		MtMeetingApp bean = mtAppMeetingManager.getById(Long.parseLong(idStr));
		mav.addObject("conferee", bean.getConferees());
		List<MtReplyWithAgentInfo> replyExList = getMtReplyInfo(bean);
		// 需排除的人员，另加上会议主持人
		List<MtReplyWithAgentInfo> excludeReplyExList = new ArrayList<MtReplyWithAgentInfo>();
		// The exclusion list holds all reply people plus a placeholder carrying only the emcee id,
		// so the page can leave out those people when it lists others.
		excludeReplyExList.addAll(replyExList);
		MtReplyWithAgentInfo emcee = new MtReplyWithAgentInfo();
		emcee.setReplyUserId(bean.getEmceeId());
		excludeReplyExList.add(emcee);
		MeetingType mt = meetingTypeManager.findById(bean.getMeetingTypeId());
		if (mt != null) {
			mav.addObject("meetingTypeName", mt.getName());
		}
		Object[] feedbackUsers = getMtReplyUsersByFeedback(bean);
		MtAppPerm reply_1 = null;
		//如果是代理人
		boolean viewAsAgent = "1".equals(proxy) && Strings.isNotBlank(proxyId);
		// In agent mode the represented member's row is looked for, and an unparsable proxyId
		// becomes 0. Otherwise the user's own row is used.
		Long memberId = viewAsAgent?NumberUtils.toLong(proxyId):userId;
		// The user's own approval record is looked for only when the application is past state 0
		// and has current approver rows.
		if(bean.getApproveState() != 0){
			List<MtAppPerm> mrList = mtAppPermManager.findCurrentApprovers(bean.getId(),bean);
			if(mrList!=null && mrList.size()>0){
				for (MtAppPerm reply : mrList) {
					if(String.valueOf(reply.getUserId()).equals(String.valueOf(memberId))){
						reply_1 = reply;
						break;
					}
				}
				mav.addObject("myReply", reply_1);
			}
		}
		String replyFlag = "false";
		// The user may reply when listed as an approver or when acting as the meeting agent of a
		// listed approver.
		List<Long> conferees = mtAppMeetingManager.getApproveIds(bean.getApproves(), bean.getCreateUser(), bean.getEmceeId());
		// 判断用户是否为审核人, 可以回复
		if(conferees != null){
			if(conferees.contains(userId)){
				replyFlag = "true";
			}
			if ("false".equals(replyFlag)) {
				List<Long> agentToList = MemberAgentBean.getInstance().getAgentToMemberId(ApplicationCategoryEnum.meeting.key(), userId);
				if (agentToList != null && agentToList.size() > 0) {
					for (int i=0; i<agentToList.size(); i++) {
						if (agentToList.get(i)!=null && conferees.contains(agentToList.get(i))) {
							replyFlag = "true";
						}
					}
				}
			}
		}
		// isPerm becomes true when the user may reply and any current approver row still lacks an
		// approve date, not only the user's own row.
		List<MtAppPerm> plist = mtAppPermManager.findCurrentApprovers(bean.getId(),bean);
		boolean flag = false;
		for (MtAppPerm perm : plist) {
			if("true".equals(replyFlag) && perm.getApproveDate()==null){
				flag =true;
				break;
			}
		}
		mav.addObject("isPerm",String.valueOf(flag));
		if(Strings.isNotBlank(bean.getLeader())){
			// Leader names are split on commas. This runs only when leader ids are present, and
			// the names must then be set too.
			String[] leaders = bean.getLeaderName().split(",");
			mav.addObject("leaders", leaders);
		}


		String attender = Strings.isBlank(bean.getAttender()) ? "" : bean.getAttender().trim();

		mav.addObject("replyFlag", replyFlag);
		mav.addObject("bean", bean);
		mav.addObject("id", idStr);
		mav.addObject("replyExList", replyExList);
		mav.addObject("excludeReplyExList", excludeReplyExList);
		mav.addObject("feedbackUsers", feedbackUsers);

		if (bean != null) {
			// Attachments are keyed by the user's approval record id, or 0 when the user has none.
			List<Attachment> sattachments = attachmentManager.getByReference(bean.getId(),(reply_1 !=null ? reply_1.getId() : 0));
			if(sattachments!=null && sattachments.size()!=0){
				mav.addObject("attachments",sattachments);
			}
		}

		// The meeting type's content is a comma list of integer keys. Each matching
		// MeetingContentEnum name is added to the model as "true" so the page shows that section.
		// For example, "1,3" turns on the enums whose keys are 1 and 3.
		MeetingType meetingType = meetingTypeManager.findById(bean.getMeetingTypeId());
		if (meetingType != null) {
			String content = meetingType.getContent();
			if (Strings.isNotBlank(content)) {
				String[] ids = content.split(",");
				for (int i = 0; i < ids.length; i++) {
					// A key that is not a number throws NumberFormatException, and the page fails.
					int key = Integer.parseInt(ids[i]);
					MeetingContentEnum[] enums = MeetingContentEnum.values();
					if (enums != null) {
						for (MeetingContentEnum enum1 : enums) {
							if (enum1.getKey() == key) {
								mav.addObject(enum1.name(), "true");
							}
						}
					}
				}
			}
		}

		mav.addObject("attender", attender);
		mav.addObject("proxy",proxy);
		mav.addObject("proxyId",proxyId);
		return mav;
	}

	/**
	 * 显示所有的回执. 无，同意，反对
	 */
	private List<MtReplyWithAgentInfo> getMtReplyInfo(MtMeetingApp bean) {
		// Starts from the conferees without the emcee, then adds the emcee back unless the emcee
		// is the creator or is deleted. Each person becomes an entry with flag -100 and, when set,
		// their agent's id and name.
		List<MtReplyWithAgentInfo> replyExList = new ArrayList<MtReplyWithAgentInfo>();
		List<V3xOrgMember> list = getReplyMember(bean);
		if (!bean.getEmceeId().equals(bean.getCreateUser())) {
			try {
				V3xOrgMember emcee = orgManager.getMemberById(bean.getEmceeId());
				if (emcee!=null && !emcee.getIsDeleted()) {
					list.add(emcee);
				}
			} catch (BusinessException e) {
				logger.error("", e);
			}
		}
		if (list == null || list.size() == 0){
			return replyExList;
		} else {
			for(Iterator<V3xOrgMember> it = list.iterator(); it.hasNext(); ){
				V3xOrgMember m = it.next();

				if (m == null || m.getIsDeleted()) continue;
				// The agent comes from Constants.getAgentId. A failed agent lookup only leaves the
				// agent name empty.
				Long agentId = Constants.getAgentId(m.getId());
				if(agentId != null){
					V3xOrgMember agentMember = null;
					try {
						agentMember = orgManager.getMemberById(agentId);
					} catch (BusinessException e) {
						logger.error("", e);
					}
					MtReplyWithAgentInfo exMr = new MtReplyWithAgentInfo();
					exMr.setReplyUserId(m.getId());
					exMr.setReplyUserName(m.getName());
					exMr.setFeedbackFlag(-100);
					exMr.setAgentId(agentId);
					exMr.setAgentName(agentMember!=null ? agentMember.getName(): "");
					replyExList.add(exMr);
				}else{
					MtReplyWithAgentInfo exMr = new MtReplyWithAgentInfo();
					exMr.setFeedbackFlag(-100);
					exMr.setReplyUserId(m.getId());
					exMr.setReplyUserName(m.getName());
					replyExList.add(exMr);
				}
			}
			return replyExList;
		}
	}

	/**
	 * Shared by both member-expanding helpers, and safe to share because the comparator keeps no
	 * state.
	 */
	private static MtMeetingComparator mtMeetingComparator = new MtMeetingComparator();

	/**
	 * 获取与会人信息
	 * @param meeting - MtMeetingApp
	 * @return List 与会人员信息列表
	 */
	private List<V3xOrgMember> getReplyMember(MtMeetingApp meeting) {
		// Works like getMtApproveMember but reads the conferees and also drops invalid members and
		// the emcee. For example, conferees [emcee 5, 9, 9, 11] become [9, 11].
		List<V3xOrgMember> confereeSet = new ArrayList<V3xOrgMember>() ;
		String typeAndIds = meeting.getConferees();
		try {
			if (StringUtils.isNotBlank(typeAndIds)) {
				String[] items = typeAndIds.split(",");
				for (int i=0; i<items.length; i++) {
					String item = items[i];
					String[] data = item.split("[|]");
					List<V3xOrgMember> list = new ArrayList<V3xOrgMember>(orgManager.getMembersByType(data[0], Long.valueOf(data[1])));
					Collections.sort(list, mtMeetingComparator);
					confereeSet.addAll(list);
				}
			}
		} catch (BusinessException e) {
			logger.error("获取与会人员出现错误", e);
		}
		List<V3xOrgMember> conferees = new ArrayList<V3xOrgMember>();
		Set<Long> memberIds = new HashSet<Long>();
		Long emcee = meeting.getEmceeId();
		for (V3xOrgMember conferee : confereeSet) {
			if (conferee == null || !conferee.isValid()) {
				continue;
			}
			Long confereeId = conferee.getId();
			if (confereeId.equals(emcee) || memberIds.contains(confereeId)) {
				continue;
			}
			conferees.add(conferee);
			memberIds.add(confereeId);
		}
		return conferees;
	}


	/**
	 * 获取会议申请列表前台页面
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = new ModelAndView("meeting/user/meeting_app_list_iframe");
		String condition = request.getParameter("condition");
		String textfield = request.getParameter("textfield");
		String textfield1 = request.getParameter("textfield1");
		// A missing listType shows the user's own applications, and MeetingNavigationEnum maps the
		// list type to the state filter.
		String listType = request.getParameter("listType") == null ? "listMyAppMeeting" : request.getParameter("listType");
		int state = MeetingNavigationEnum.MeetingAppListState.getDisplayName(listType);
		Long userId = CurrentUser.get().getId();
		Long accountId = CurrentUser.get().getLoginAccount();
		List<MtMeetingApp> list = null;
		HashMap<String, Object> conditionMap = new HashMap<String, Object>();

		// List state 20 is sent to the query as -2, a value the manager treats on its own. Every
		// other state is passed through as it is.
		if (state == 20) {
			conditionMap.put("state", -2);
		} else {
			conditionMap.put("state", state);
		}

		conditionMap.put("condition", condition);
		conditionMap.put("textfield", textfield);
		conditionMap.put("textfield1", textfield1);
		// The list always shows only applications created by the current user in the login
		// account.
		conditionMap.put("createUser", userId);
		conditionMap.put("accountId", accountId);

		list = mtAppMeetingManager.findList(conditionMap);
		for (int i = 0; i < list.size(); i++) {
			// Each row gets its meeting type through its own lookup, one query per application.
			MeetingType meetingType = meetingTypeManager.findAllById(list.get(i).getMeetingTypeId());
			list.get(i).setMtType(meetingType);
		}
		List<MeetingType> typeList = meetingTypeManager.findAllMtType(accountId);
		modelAndView.addObject("controller", "mtAppMeetingController.do");
		modelAndView.addObject("listType", listType);
		modelAndView.addObject("list", list);
		modelAndView.addObject("typeList", typeList);

		return modelAndView;
	}

	/**
	 * 删除会议申请，只在草稿箱中使用
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView deleteAppMeeting(HttpServletRequest request, HttpServletResponse response) throws Exception{
		// A missing id throws NullPointerException. A trailing comma is removed before splitting,
		// so "5,6," becomes ["5", "6"].
		String listType = request.getParameter("listType") == null ? "listMyAppMeetingDraft" : request.getParameter("listType");
		String id = request.getParameter("id");
		if(id.lastIndexOf(",")==id.length()-1){
			id = id.substring(0,id.length()-1);
		}
		String[] ids = id.split(",");
		Long[] mIds = new Long[ids.length];
		for(int i=0;i<ids.length;i++){
			mIds[i] = Long.parseLong(ids[i]);
			MtMeetingApp delApp = mtAppMeetingManager.getById(mIds[i]);
			// If any id is missing or belongs to someone else, the method stops and redirects
			// before deleting anything, although log entries for the ids checked earlier are
			// already written.
			if(delApp == null || !CurrentUser.get().getId().equals(delApp.getCreateUser())){
				return super.redirectModelAndView("/mtAppMeetingController.do?method=list&listType="+listType);
			}
			appLogManager.insertLog(CurrentUser.get(), AppLogAction.Meeting_app_delete,
					new String[] {CurrentUser.get().getName(), delApp.getTitle()});
		}
		// Applications go first and then their approver rows, both removed for the same id list.
		mtAppMeetingManager.deleteAppMeeting(ids);
		//删除会议审核人信息
		mtAppPermManager.deleteByMeetingId(mIds);
		return super.redirectModelAndView("/mtAppMeetingController.do?method=list&listType="+listType);
	}

	/**
	 * 撤销会议申请
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView cancelAppMeeting(HttpServletRequest request,HttpServletResponse response) throws Exception{
		String listType = request.getParameter("listType") == null ? "listMyAppMeetingDraft" : request.getParameter("listType");
		String content = request.getParameter("content");
		// ids come from repeated "id" parameters. When there are none, nothing is cancelled and
		// the list is shown again.
		String[] ids = request.getParameterValues("id");
		User user = CurrentUser.get();
		if(ids != null && ids.length > 0) {
			Long[] mIds = new Long[ids.length];
			List<MessageContent> messageContentList = new ArrayList<MessageContent>();
			List<MessageReceiver> messageReceiverList = new ArrayList<MessageReceiver>();
			MessageContent messageContent = null;
			MessageReceiver messageReceiver = null;
			MtMeetingApp mtMeetingApp = null;
			List<MtAppPerm> permList = null;
			for (int i = 0; i < ids.length; i++) {
				mIds[i] = Long.parseLong(ids[i]);
				mtMeetingApp = mtAppMeetingManager.getById(mIds[i]);
				// Messages are built from the approver rows before those rows are deleted below,
				// because the receivers come from those rows.
				permList = mtAppPermManager.findAppPermByMeetingId(mIds[i]);
				for (MtAppPerm mtAppPerm : permList) {
					messageContent = new MessageContent("mt.apply.cancel", new Object[] { mtMeetingApp.getTitle(), CurrentUser.get().getName(), content });
					messageContent.setResource("com.rentedex.v3x.meeting.resources.i18n.MeetingResources");
					messageReceiver = new MessageReceiver(Long.parseLong(ids[i]), mtAppPerm.getUserId().longValue());
					messageContentList.add(messageContent);
					messageReceiverList.add(messageReceiver);
					Long agentMemberId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.meeting.key(), mtAppPerm.getUserId());
					// An approver's meeting agent gets its own copy of the notice, with an extra
					// line saying an agent handles it.
					if (agentMemberId!=null) {
						messageContent = new MessageContent("mt.apply.cancel", new Object[] { mtMeetingApp.getTitle(), CurrentUser.get().getName(), content });
						messageContent.setResource("com.rentedex.v3x.meeting.resources.i18n.MeetingResources");
						messageContent.add("meetingapp.agent.deal");
						messageReceiver = new MessageReceiver(Long.parseLong(ids[i]), agentMemberId.longValue());
						messageContentList.add(messageContent);
						messageReceiverList.add(messageReceiver);
					}
				}
				appLogManager.insertLog(CurrentUser.get(), AppLogAction.Meeting_app_repeal,
					new String[] {CurrentUser.get().getName(), mtMeetingApp.getTitle() });
			}
			// Approver rows are removed, the applications are cancelled, and their to-do items are
			// flagged deleted, all before any message is sent.
			mtAppPermManager.deleteByMeetingId(mIds);
			mtAppMeetingManager.cancelAppMeeting(ids);
			if(mIds != null && mIds.length > 0){
				Map<String, Object> columns = new HashMap<String, Object>();
				columns.put("isDelete", true);
				for (int index = 0; index < mIds.length; index++) {
					// To-do items are matched only by objectId, so every item pointing to the
					// application, of any type, is flagged deleted.
					Object[][] wheres = {{"objectId",mIds[index]}};
					affairManager.update(columns, wheres);
				}
			}
			sendCancelMessage(messageContentList, messageReceiverList, CurrentUser.get().getId());
		}
		return super.redirectModelAndView("/mtAppMeetingController.do?method=list&listType=" + listType);
	}

	/**
	 * 发送撤销消息
	 * @param messageContentList - List<MessageContent>
	 * @param messageReceiverList - List<MessageReceiver>
	 * @param fromUserId - Long
	 * @throws Exception
	 */
	public void sendCancelMessage(List<MessageContent> messageContentList, List<MessageReceiver> messageReceiverList, Long fromUserId) throws Exception {
		// Contents and receivers are paired by index, so both lists must have the same length and
		// order.
		for(int i = 0; i < messageContentList.size(); ++i) {
			userMessageManager.sendSystemMessage(messageContentList.get(i), ApplicationCategoryEnum.meeting, fromUserId, messageReceiverList.get(i));
		}
	}

	/**
	 * 显示会议申请撤销附言
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView showAppMeetingCancelAppendex(HttpServletRequest request,HttpServletResponse response)
			throws Exception {
		// Just shows the page where the cancel remark is entered.
		ModelAndView modelAndView = new ModelAndView("meeting/user/meeting_app_cancel_appendix");
		return modelAndView;
	}

	/**
	 * 显示全部待审核、已审核或者未审核的会议列表
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView listAudit(HttpServletRequest request,HttpServletResponse response) throws Exception {
		User user = CurrentUser.get();
		// Users without the meeting review right get a workspace refresh instead of the list.
		if (!MeetingSecurityChecker.hasMeetingLeaderRight(mtMeetingManager, user.getLoginAccount(),user.getId(), "v3x_meeting_create_acc_review")) {
			return refreshWorkspace();
		}

		ModelAndView modelAndView = new ModelAndView("meeting/user/meeting_audit_list_iframe");
		String listType = request.getParameter("listType") == null ? "listAppAuditingMeeting" : request.getParameter("listType");
		// An explicit status parameter wins. Without it, the status comes from listType, which
		// defaults to the applications still waiting for review.
		int status = Strings.isBlank(request.getParameter("status")) ? 0 : Integer.parseInt(request.getParameter("status"));
		if(Strings.isBlank(request.getParameter("status"))){
			status = MeetingNavigationEnum.MeetingAppAuditListType.getDisplayName(listType);
		}

		HashMap<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("listType", listType);
		conditionMap.put("condition", request.getParameter("condition"));
		conditionMap.put("textfield", request.getParameter("textfield"));
		conditionMap.put("textfield1", request.getParameter("textfield1"));
		conditionMap.put("userId", user.getId());

		List<MtAppPerm> list = mtAppPermManager.findAppByAppPerm(status,conditionMap);
		if (status == 0 && list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				long[] tmp = Datetimes.detailInterval(new Date(), list.get(i).getMtMeetingApp().getBeginDate());
			    // For the pending list (status 0), a row is shown in red when the first three
			    // fields of the interval from now to the meeting start are not negative and the
			    // first is at most 2.
			    if (tmp[0] >= 0 && tmp[0] <=2 && tmp[1] >= 0 && tmp[2] >= 0 ) {
					list.get(i).setFontColor("#FF0000");
			    }
			}
		}

		// Meeting types come from the user's own account id, while list() uses the login account.
		long accountId = user.getAccountId();
		List<MeetingType> mtTypeList = meetingTypeManager.findAll(accountId);
		modelAndView.addObject("typeList", mtTypeList);
		modelAndView.addObject("list", list);
		modelAndView.addObject("liststatus", status);
		modelAndView.addObject("currentDate", new Date());
		return modelAndView;
	}
	/**
	 * 从审核列表中删除会议
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @return null
	 * @throws Exception
	 */
	public ModelAndView deleteAppPerm(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// A missing or empty status means 1, and the value is passed on so the redirect returns to
		// the same audit tab.
		int status = (request.getParameter("status")==null || "".equals(request.getParameter("status"))) ? 1 : Integer.parseInt(request.getParameter("status"));
		String[] ids = request.getParameterValues("id");
		//不实际删除数据，只置删除标记
		mtAppPermManager.updateDelflag(ids);
		return super.redirectModelAndView("/mtAppMeetingController.do?method=listAudit&status="+status);
	}
}
