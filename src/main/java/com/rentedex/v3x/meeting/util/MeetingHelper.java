/*
 * Supports saving a meeting: it clears localized placeholder text from a submitted form, adds the
 * "Member|" prefix to approver ids, books or rebooks a meeting room and notifies the meeting's
 * creator, and works out periodic-meeting and department details. Every collaborating service is a
 * static field fetched from AppContext when the class is initialized, so the application context
 * must be ready before first use. saveMeetingAndRoom is the central path: it branches on formOper,
 * creates or updates a MeetingRoomApp, records the room on the meeting, saves the meeting, and may
 * then call sendMeetingSaveMsg. New room applications take their department from
 * getMeetingOwnerDepartmentId, which reads the current user from AppContext.
 */
package com.rentedex.v3x.meeting.util;

import com.rentedex.apps.videoconference.manager.VideoConferenceManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.i18n.LocaleContext;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;
import com.rentedex.v3x.meetingroom.domain.MeetingRoom;
import com.rentedex.v3x.meetingroom.domain.MeetingRoomApp;
import com.rentedex.v3x.meetingroom.manager.MeetingRoomAdminManager;
import com.rentedex.v3x.meetingroom.manager.MeetingRoomManager;
import com.rentedex.ctp.util.Strings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingHelper {
	private static final Log logger = LogFactory.getLog(MeetingHelper.class);
	/**
	 * Each service is looked up once, at class initialization, and then shared by all callers; the
	 * fields are public and not final.
	 */
	public static MtMeetingManager mtMeetingManager = (MtMeetingManager)AppContext.getBean("mtMeetingManager");
	public static VideoConferenceManager videoConferenceManager = (VideoConferenceManager)AppContext.getBean("videoConferenceManager");
	public static UserMessageManager userMessageManager = (UserMessageManager)AppContext.getBean("userMessageManager");
	public static MeetingRoomAdminManager meetingRoomAdminManager = (MeetingRoomAdminManager)AppContext.getBean("meetingRoomAdminManager");
	public static OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
	public static MeetingRoomManager meetingRoomManager = (MeetingRoomManager)AppContext.getBean("meetingRoomManager");
	public static AppLogManager appLogManager = (AppLogManager)AppContext.getBean("appLogManager");
	public static AffairManager affairManager = (AffairManager)AppContext.getBean("affairManager");
	
	/**
	 * 清除输入提示文字
	 * @param bean
	 * @param request
	 */
	public void vidateMeetBean(MtMeeting bean , HttpServletRequest request) {
	
		String meetResource = "com.rentedex.v3x.meeting.resources.i18n.MeetingResources";
		Locale  local = LocaleContext.getLocale(request);
		// Each hint below is the localized "please input" template with "{0}" replaced by a field
		// label. For example, a template "Please input {0}" and the label "Title" give "Please
		// input Title".
		String label = ResourceBundleUtil.getString(meetResource, local, "label.please.input", new Object[0]);
		String FLAG = "{0}";
		// 标题输入提示
		String mtTitle = ResourceBundleUtil.getString(meetResource,local,"mt.mtMeeting.title", new Object[0]);
		String titleLabel = label.replace(FLAG, mtTitle);
		// 参加人员输入提示
		String attender = ResourceBundleUtil.getString(meetResource,local,"mt.mtMeeting.attender", new Object[0]);
		String attenderLabel = label.replace(FLAG, attender);
		// 联系电话输入提示
		String tel = ResourceBundleUtil.getString(meetResource,local,"mt.mtMeeting.tel", new Object[0]);
		String telLabel = label.replace(FLAG, tel);
		// 通知内容输入提示
		String notice = ResourceBundleUtil.getString(meetResource,local,"mt.mtMeeting.note", new Object[0]);
		String noticeLabel = label.replace(FLAG, notice);
		// 会议计划输入提示
		String plan =ResourceBundleUtil.getString(meetResource,local,"meeting.mtMeeting.plan", new Object[0]);
		String planLabel = label.replace(FLAG, plan);
		// 会议地点输入文字提示
        String meetPlace = ResourceBundleUtil.getString(meetResource,local,"mt.mtMeeting.input.meeting.place", new Object[0]);
        // The place hint is not built from the template; it is the localized text wrapped in angle
        // brackets, such as "<Place>".
        meetPlace = "<" + meetPlace + ">";
		
		// A field that still equals its hint was sent unchanged, so it is blanked. equals is
		// called on the hint, so a null field value does not match and is left as it is.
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
		if(meetPlace.equals(bean.getMeetPlace())){
			bean.setMeetPlace("");
		}		
	}
	
	/**
	 * 审批人员处理
	 * @param bean
	 */
	public void approveHandler(MtMeeting bean){
		// Ids are prefixed only when the string contains no "Member|" at all, so a string with
		// even one prefixed id is left unchanged. For example, "12,34" becomes
		// "Member|12,Member|34".
		if(Strings.isNotBlank(bean.getLeader())){
			if(bean.getLeader().indexOf("Member|")==-1){
				String newApproves = "";
				String[] approves = bean.getLeader().split(",");
				for(int i =0;i<approves.length;i++){
					newApproves +="Member|"+approves[i]+",";
				}
				// Each pass of the loop adds a trailing comma, and the last one is cut off here.
				if(newApproves.endsWith(",")){
					newApproves = newApproves.substring(0, newApproves.length()-1);
				}
				bean.setLeader(newApproves);
			}
		}
	}
    
    /**
     * 发送消息
     * @param request
     * @param bean
     * @param oldBean
     */
    public static void sendMeetingSaveMsg(HttpServletRequest request, MtMeeting bean, MtMeeting oldBean){
        // The creator is both the sender and the only receiver, and MessageReceiver.get is given
        // the meeting id.
        List<Long> listId = new ArrayList<Long>();
        listId.add(bean.getCreateUser());
        Collection<MessageReceiver> receivers = MessageReceiver.get(bean.getId(), listId);
        try {
        	// A BusinessException from the member lookup or the send is logged and swallowed, so
        	// the caller's save goes on.
        	String userName = orgManager.getMemberById(bean.getCreateUser()).getName();
            MessageContent messageContent = MessageContent.get("mt.wait.meeting.room", userName);
            messageContent.setResource("com.rentedex.v3x.meeting.resources.i18n.MeetingResources");
            // The content is built for any room state, but the message is sent only in state 0.
            if (bean.getRoomState() == 0) {//等待审核中
            	userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.meeting, bean.getCreateUser().longValue(),
                            receivers);
            }
        } catch (BusinessException e) {
            logger.error("发送消息失败：",e);
        }
    }
    /**
     * 处理预约会议室的申请
     * @param user 登录用户
     * @param meetingroomId 会议室ID
     * @param roomAppId     会议室预约申请id
     * @param meetingPlace  会议室名称
     * @param selectRoomType 是否预定会议室
     * @param needApp   会议室是否需要审核
     * @param portalRoomAppId 门户上的会议室id
     * @param formOper    是保存还是发录发送 
     * @param roomAppBeginDate 丛门户上开始时间
     * @param roomAppEndDate 丛门户上结束时间
     * @throws Exception
     */
    public static void saveMeetingAndRoom(User user, long meetingroomId,
                                           String roomAppId, String meetingPlace,
                                           String selectRoomType, int needApp, String portalRoomAppId, 
                                           String formOper, String roomAppBeginDate, String roomAppEndDate, 
                                           MtMeeting bean, MtMeeting oldBean, boolean toSendMsg) throws Exception {
        
        // The flag is set only for a room booked from this form (selectRoomType "mtRoom") with no
        // portal booking id, and only when the room's manager, as returned by getMeetingRoomPerId,
        // is not the current user.
        boolean needSendRoomMsg = false;
        //会议预约的会议室
        if(("mtRoom".equals(selectRoomType)) 
                && (Strings.isBlank(portalRoomAppId))){
            // 会议室管理员不是当前用户时需要发送消息
            long perId =  meetingRoomManager.getMeetingRoomPerId(meetingroomId);
            if(perId != user.getId()){
                needSendRoomMsg = true;
            }
        }
        
        // "send" does the real booking, "save" does no room work and drops any pending message,
        // and any other value books the room with status 3.
        if("send".equals(formOper)){//发送
            // For a meeting already stored, the existing booking is cancelled when no room is
            // chosen now (-1) or the old meeting had a room. The booking's affair is deleted
            // first, while its room app can still be found by meeting id.
            if(!oldBean.isNew() && 
                    (meetingroomId==-1 || (oldBean.getRoom()!=null && oldBean.getRoom()!=-1))){
                //会议已经保存过，而新选择的会议室为空，则删除已有页面预约的会议室
                //执行前首先删除这条会议的关联事项
                MeetingRoomApp rApp = meetingRoomManager
                        .findMtRoomAppByMeetingId(bean.getId());
                if(rApp!=null){
                    affairManager.deleteByAppAndObjectId(ApplicationCategoryEnum.meetingroom, rApp.getId());
                }
                meetingRoomManager.execCancelMeeting(bean.getId());
            } 
            if ("mtRoom".equals(selectRoomType)) {
                MeetingRoomApp mra = null;
                //会议之前是保存状态,并且已经对会议室进行过预约,需删除这条会议的关联事项
                if(bean.getRoomState() == 2){
                    MeetingRoomApp rApp = meetingRoomManager
                            .findMtRoomAppByMeetingId(bean.getId());
                    if(rApp!=null){
                        affairManager.deleteByAppAndObjectId(ApplicationCategoryEnum.meetingroom, rApp.getId());
                    }
                }
                /**
                 * 如果会议是新建的会议，之前预约了会议室，需删除这条会议的关联事项
                 * 
                 * 如果会议是修改的会议，之前没有预约这个会议室，但是之前的会议预约了会议室，也需要删除这条会议的关联事项
                 */
                if (bean.getPeriodicityInfoId() == null && Strings.isNotBlank(roomAppId)
                        && NumberUtils.isNumber(roomAppId)) {
                    // A room app id from the form is reused only for a non-periodic meeting with a
                    // numeric id. Its affair is deleted unless its status is 0. If the old
                    // meeting's room state was 2, the app is deleted and mra is reset to null so
                    // that a new one is built below; otherwise the app is linked to this meeting
                    // and its room record is updated.
                    mra = meetingRoomManager.getRoomApp(Long.parseLong(roomAppId));
                    if (mra!=null && mra.getStatus()!=0) {
                        affairManager.deleteByAppAndObjectId(ApplicationCategoryEnum.meetingroom, Long.parseLong(roomAppId));
                    }
                    if (mra != null && oldBean.getRoomState() == 2) {
                        meetingRoomManager.deleteRoomAppById(Long.parseLong(roomAppId), bean.getId());
                        mra = null;
                    } else if (mra != null) {
                        mra.setMeeting(bean);
                        mra.setDescription(bean.getTitle());
                        meetingRoomManager.updateRoomApp(mra);
                        meetingRoomManager.updateRoomRecordByAppIdAndRoomId(bean
                                .getId(), mra.getId(), mra.getMeetingRoom().getId());
                    }
                }
                // A new application takes the meeting's dates, unless a portal start date shorter
                // than 17 characters is given for a non-periodic meeting. That length matches
                // "yyyy-MM-dd HH:mm", which has 16 characters and no seconds. In that case, both
                // start and end are parsed from the portal strings.
                if (mra == null) {
                    mra = new MeetingRoomApp();
                    MeetingRoom mr = meetingRoomManager.getRoom(meetingroomId);
                    // The id is generated here, before addRoomApp, because execMeeting below needs
                    // mra.getId().
                    mra.setId(UUIDLong.longUUID());
                    mra.setDepartmentId(MeetingHelper.getMeetingOwnerDepartmentId());
                    mra.setAppDatetime(new Date());
                    mra.setDescription("");
                    mra.setStartDatetime(bean.getBeginDate());
                    mra.setEndDatetime(bean.getEndDate());
                    if (Strings.isNotBlank(roomAppBeginDate) && roomAppBeginDate.length() < 17
                            && bean.getPeriodicityInfoId() == null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        mra.setStartDatetime(sdf.parse(roomAppBeginDate));
                        mra.setEndDatetime(sdf.parse(roomAppEndDate));
                    }
                    // needApp 1 makes the application pending (status 0); any other value gives
                    // status 1.
                    if (1 == needApp)
                        mra.setStatus(0);
                    else
                        mra.setStatus(1);
                    mra.setDescription(bean.getTitle());
                    mra.setPerId(user.getId());
                    mra.setMeetingRoom(mr);
                    mra.setMeeting(bean);
                    mra.setIsFirstNotDisplay(bean.getIsFirstNotDisplay());
                    meetingRoomManager.addRoomApp(mra, user, toSendMsg);
                }
                // The room is booked only when a real room was chosen, and getBeginDate and
                // getEndDate must be non-null here.
                if(meetingroomId != -1)
                    meetingRoomManager.execMeeting(bean.getId(), meetingroomId, mra.getId(), bean.getBeginDate().getTime(), bean.getEndDate().getTime());
                
                // 记录会议室ID
                bean.setRoom(meetingroomId);
                // A meeting in state 20 goes back to state 10 when the room needs approval and its
                // manager is not the current user.
                if (1 == needApp && needSendRoomMsg && bean.getState() == 20) {
                    bean.setState(10);
                }
                // The meeting is saved after its room id and state are set, so both changes are
                // stored.
                mtMeetingManager.update(bean);
            }
        }else if("save".equals(formOper)){//保存
            // Saving alone never sends a notice, even when the room check above set the flag.
            needSendRoomMsg = false;
        }else{//其他
            // In this branch only a missing room (-1) cancels an existing booking; the form's room
            // app id is not used.
            if(!oldBean.isNew() && meetingroomId==-1){
                meetingRoomManager.execCancelMeeting(bean.getId());
            }
            if ("mtRoom".equals(selectRoomType)) {
                // The application is found by room and meeting instead of by the form's app id, so
                // a meeting moved to another room gets a new application.
                MeetingRoomApp mra = meetingRoomManager.getRoomAppByRoomId(meetingroomId,bean.getId());
                if (mra != null) {
                    mra.setMeeting(bean);
                    mra.setDescription(bean.getTitle());
                    meetingRoomManager.updateRoomApp(mra);
                }
                if (mra == null) {
                    mra = new MeetingRoomApp();
                    MeetingRoom mr = meetingRoomManager.getRoom(meetingroomId);
                    mra.setId(UUIDLong.longUUID());
                    mra.setDepartmentId(MeetingHelper.getMeetingOwnerDepartmentId());
                    mra.setAppDatetime(new Date());
                    mra.setStartDatetime(bean.getBeginDate());
                    mra.setEndDatetime(bean.getEndDate());
                    if (Strings.isNotBlank(roomAppBeginDate) && roomAppBeginDate.length() < 17) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        mra.setStartDatetime(sdf.parse(roomAppBeginDate));
                        mra.setEndDatetime(sdf.parse(roomAppEndDate));
                    }
                    // Applications from this branch always get status 3, whatever needApp is. Here
                    // the portal date override also applies to periodic meetings.
                    mra.setStatus(3);
                    mra.setDescription(bean.getTitle());
                    mra.setPerId(user.getId());
                    mra.setMeetingRoom(mr);
                    mra.setMeeting(bean);
                    meetingRoomManager.addRoomApp(mra, user, toSendMsg);
                }
                // 记录会议室ID
                bean.setRoom(meetingroomId);
                mtMeetingManager.update(bean);
            }
        }
        // One-off meetings send a notice whenever the flag is set; periodic meetings send one only
        // when their send-message flag is also set.
        if (needSendRoomMsg 
                && (
                        bean.getPeriodicityInfoId() == null 
                        || (bean.getPeriodicityInfoId()!=null && bean.getIsSendMessage()) 
                  )
           ) {
            // No request is passed, since the notice is built from the bean alone.
            sendMeetingSaveMsg(null, bean, oldBean);
        }
    }
    
    /**
     * 根据meeting lisType判断查看会议 删除。 撤销会议 删除。接收会议 删除
     * @param listType
     * @return
     */
    public static AppLogAction getDeleteeMeetingLogAction(String listType){
    	// listSendMeeting returns Meeting_Delete; listDoneMeeting, like every other list
    	// type, returns Meeting_notice_delete.
    	if("listDoneMeeting".equals(listType)){
    		return AppLogAction.Meeting_notice_delete;
    	}else if("listSendMeeting".equals(listType)){
    		return AppLogAction.Meeting_Delete;
    	}else{
    		return AppLogAction.Meeting_notice_delete;
    	}
    }
    /**
	 * 保存会议公开范围
	 * @param mId
	 */
	public static void saveMtScope(Long mId,int type ,String scope){
		// A blank scope skips the save call.
		if(!Strings.isBlank(scope))
			mtMeetingManager.saveMeetingScope(mId, type, scope);
	}
    
    /**
     * 对周期会议设置首页不显示值
     * @param count
     * @param mt
     * @return
     */
	public static int setFirstPagePeriodicityMeetingState(int count, MtMeeting mt) {
		// count is the number of occurrences still to be shown, and a cancelled one (state 30)
		// uses one up. The meeting appears on the home page only when the count after that is 1 or
		// less. For example, count 3 with state 30 becomes 2, so the meeting is hidden and 2 is
		// returned; count 1 leaves it shown.
		if ( mt.getState() == 30 ) { // 撤销过的这条数据不显示
			mt.setIsFirstNotDisplay(false);
			count--;
		}
		if ( count > 1 ){ // 非最后一条数据不显示
            mt.setIsFirstNotDisplay(true);
		} else {
	    	mt.setIsFirstNotDisplay(false);
		}
		return count;
	}
	
	/**
	 * 添加对周期会议权限的一些判断
	 * @param periodicityInfoId
	 * @return
	 */
	public static boolean isPeriodicityPerm(String periodicityInfoId){
	  boolean isPeriodicity = false;
	  // A null, blank or "-1" id counts as not periodic.
	  if ( Strings.isNotBlank(periodicityInfoId) && !periodicityInfoId.equals("-1") ) {
		  isPeriodicity = true;
      }
	  return isPeriodicity;
	}
	
	/**
	 * 获取周期性会议中没有开始的会议，即执行会议，如果周期会议全部完成，则取出最后一条
	 * @param mtList
	 * @return
	 */
	public static MtMeeting getNotBeginMeetingInPeriodicity(List<MtMeeting> mtList) {
		// Returns the first meeting in state 10, or else the last one; an empty list gives null.
		// For example, states 20,10,10 give the second meeting, and states 20,20 give the last.
		int length = mtList.size();
		for ( int i =0; i< length; i++ ) {
			MtMeeting mt = mtList.get(i);
			if(mt.getState() == 10 || i == length - 1) {
				return mt;
			}
		}
		return null;
	}
	
	/**
	 * 获取周期性会议的Map对象
	 * @param meetingId
	 * @return
	 */
	public static Map<Long,String> getPeriodicityMeetingMap(Long meetingId){
		MtMeeting sMt = null;
        // A null or -1 id, or an id with no meeting, gives null rather than an empty map.
        if(meetingId != null && meetingId != -1){
            sMt = mtMeetingManager.getById(meetingId);
        }
		Map<Long,String> mtMap = null;
        if (sMt != null) {
    		mtMap = MeetingHelper.getPeriodicityMeetingMapByPeriodicityid(sMt.getPeriodicityInfoId());
        }
        return mtMap;		
	}
	
	/**
	 * 获取周期性会议的Map对象
	 * @param Periodicityid
	 * @return
	 */
	public static Map<Long,String> getPeriodicityMeetingMapByPeriodicityid(Long Periodicityid){
		
		Map<Long,String> mtMap = null;
        // Every value is an empty string, so only the key set of meeting ids carries data. A null
        // id, or a lookup that yields no meetings, gives null.
        if (Periodicityid!=null) {
            List<MtMeeting> meetings = mtMeetingManager.findAllMeetingsByPeriodicityId(Periodicityid);
            if(Strings.isNotEmpty(meetings)){
            	mtMap =new HashMap<Long, String>();
            	for (MtMeeting mt:meetings) {
					mtMap.put(mt.getId(), "");
				}
            	return mtMap;
            }
        }
        return mtMap;		
	}
	
	/**
	 * 确定会议室申请单的所属部门，
	 * 先获取当前登录人所在部门。
	 * 若当前登录人所在单位与当前登录人的登录单位一致，则返回当前部门ID；否则，根据该人员在登录单位兼职岗位的排序号，返回最小排序号对应的部门ID
	 * 若有任何异常发生，则返回当前登录人所在部门ID	
	 * 
	 * @return 会议室申请单所属部门ID
	 */
	public static Long getMeetingOwnerDepartmentId() {
		// A current user must be set in AppContext. When the login account equals the user's own
		// account, the home department is returned without any lookup.
		User user = AppContext.getCurrentUser();
		long currentDeptId = user.getDepartmentId();
		// The lowest concurrent-post number in the login account decides the department. On a tie,
		// the post visited later wins because of the <= comparison. If the lookup throws, the home
		// department is kept.
		if(!Objects.equals(user.getLoginAccount(), user.getAccountId())){
			try{
				Map<Long, List<ConcurrentPost>> map = orgManager.getConcurentPostsByMemberId(user.getLoginAccount(), user.getId());
				// min of -1 means no post has been seen yet. The first post's number sets it, and
				// because that post then passes the <= test, its department is taken. For example,
				// post 5 in department A followed by post 2 in department B gives B.
				long min = -1;
				for (Long deptId : map.keySet()) {
					List<ConcurrentPost> list = map.get(deptId);
					for (ConcurrentPost concurrentPost : list) {
						if(min==-1)
							min = concurrentPost.getNumber();
						if(concurrentPost.getNumber() <= min){
							min = concurrentPost.getNumber();
							currentDeptId = deptId;
						}
					}
					
				}
			}catch(Exception e){
				LogFactory.getLog(MeetingHelper.class).error("会议室申请所属部门判断异常:",e);
			}
		}
		
		return currentDeptId;
	}
	
	/**
	 * The home department is included only when the login account is the user's own account.
	 * Departments of concurrent posts in the login account are added after it, and duplicates are
	 * not removed. If the lookup throws, the list keeps whatever was already collected.
	 */
	public static List<Long> getMeetingOwnerDepartmentIdList() {
		List<Long> deptIdList = new ArrayList<Long>();
		User user = AppContext.getCurrentUser();
		if(user.getLoginAccount().longValue()==user.getAccountId().longValue()){
			deptIdList.add(user.getDepartmentId());
		}
		try{
			Map<Long, List<ConcurrentPost>> map = orgManager.getConcurentPostsByMemberId(user.getLoginAccount(), user.getId());
			
			for (Long deptId : map.keySet()) {
				deptIdList.add(deptId);
			}
		}catch(Exception e){
			LogFactory.getLog(MeetingHelper.class).error("会议室申请所属部门判断异常:",e);
		}
		return deptIdList;
		
	}
}
