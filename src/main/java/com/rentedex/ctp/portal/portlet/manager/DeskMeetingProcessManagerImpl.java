/*
 * Handles meeting and meeting-room items on the desktop collaboration panel. getCollaboration
 * picks the content URL, the click URL and the answer options from a subApp code.
 * finishWorkitemQuick builds a comment from the user's reply and passes the chosen attitude to the
 * meeting feedback service (app "6") or the room approval service (app "29"). Before calling those
 * services it remaps attitude indices 0–2 to the codes each service takes. Managers are looked up
 * from AppContext on each call; the app field is only read and written through its accessors.
 */
package com.rentedex.ctp.portal.portlet.manager;

import com.rentedex.apps.collaboration.enums.CommentExtAtt1Enum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.portal.portlet.bo.CollaborationInfo;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;
import com.rentedex.v3x.meetingroom.domain.MeetingRoomApp;
import com.rentedex.v3x.meetingroom.manager.MeetingRoomManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.util.Log;

public class DeskMeetingProcessManagerImpl implements DeskCollaborationProcessManager {

  private String app=null;

  public void setApp(String app)
  {
    this.app = app;
  }

  public String getApp() {
    return this.app;
  }


  /**
   * Reads affairId, app, objectId, comment and attitude from the string map. The affair's objectId
   * becomes the comment's module id and also the meeting or room-application id that is sent on.
   * For app values other than "6" and "29", no service is called.
   */
  public void finishWorkitemQuick(Map<String, String> param) throws BusinessException {
    String affairId = param.get("affairId");
    String app = param.get("app");
    String objectId = param.get("objectId");
    String comment = param.get("comment");
    String attitude = param.get("attitude");

    if(affairId==null)return;

    AffairManager affairManager = (AffairManager)AppContext.getBean("affairManager");
    CtpAffair affair = affairManager.get(Long.valueOf(affairId));
    MtMeetingManager mtMeetingManager = (MtMeetingManager)AppContext.getBean("mtMeetingManager");

    // Only "6" selects the meeting module type; every other app value, including "29", gets the
    // meeting-room type.
    int moduleType = 0;
    if("6".equals(app))
    {
      moduleType = ModuleType.meeting.getKey();
    }
    else
    {
      moduleType = ModuleType.meetingroom.getKey();
    }

    Comment c = new Comment();
    c.setAffairId(Long.valueOf(affairId));
    c.setId(UUIDLong.longUUID());
    c.setContent(comment);
    c.setCtype(Comment.CommentType.comment.getKey());
    c.setClevel(1);
    c.setCreateDate(new Date());
    c.setCreateId(AppContext.currentUserId());
    c.setModuleId(affair.getObjectId());
    c.setModuleType(moduleType);
    c.setHidden(false);
    c.setPid(0L);
    // atti stays -1 when no attitude is given. A non-numeric attitude makes parseInt throw
    // NumberFormatException.
    int atti = -1;
    // Only 0, 1 and 2 set an extAtt1 label; any other value leaves it unset.
    if(attitude!=null) {
      atti = Integer.parseInt(attitude);
      if(atti == 0)
        c.setExtAtt1(CommentExtAtt1Enum.haveRead.i18nLabel());
      if(atti == 1)
        c.setExtAtt1(CommentExtAtt1Enum.agree.i18nLabel());
      if(atti == 2)
        c.setExtAtt1(CommentExtAtt1Enum.disagree.i18nLabel());
    }
    User user = AppContext.getCurrentUser();
    if("6".equals(app)) { //会议反馈处理
      // Swaps the first two codes for the meeting service. Attitude "0" is sent as "1" and "1" is
      // sent as "0"; 2 or a missing attitude is sent as "-1".
      if(atti==0){
        atti=1;
      }
      else if(atti==1)
      {
        atti=0;
      }
      else atti=-1;
      MtMeeting mt = mtMeetingManager.getById(affair.getObjectId());
      mtMeetingManager.replyMeetingFeedBack(mt, comment, String.valueOf(atti), user, "", "", null);
    } else if("29".equals(app)) { //会议室反馈处理
      // For the room service, 0 becomes 1 and 1 becomes 2. Any other value, such as -1, is passed
      // through unchanged.
      if(atti==0){   //同意
        atti=1;
      }
      else if(atti==1){   //不同意
        atti=2;
      }

      MeetingRoomManager meetingRoomManager = (MeetingRoomManager)AppContext.getBean("meetingRoomManager");
      try {
        // Stays empty for a non-periodic meeting. Otherwise it holds the id as text, so 12345
        // becomes "12345".
        String periodicityInfoId = "";
        Long periodicityId = this.getMeetingPeriodicityInfoId(objectId);
        if(periodicityId != null){
          periodicityInfoId = String.valueOf(periodicityId);
        }
        meetingRoomManager.transExecPerm(String.valueOf(affair.getObjectId()), "-1", String.valueOf(atti), comment,"1",periodicityInfoId,"","");
      }catch (Exception e){
        Log.error("调用会议接口，会议室审批报错!",e);
        throw new BusinessException("调用会议接口，会议室审批报错!", e);
      }
    }
  }

  /**
   * subApp selects the page. "7" is a summary, "6" is an app meeting, "5" is a meeting with answer
   * options and attachment counts, "8" is a room approval, and anything else opens the meeting
   * detail. The click URL equals the content URL in every case except "5".
   */
  public CollaborationInfo getCollaboration(Map<String, String> param) throws BusinessException {
    String subApp = param.get("subApp");
    String objectId = param.get("objectId");
    String sender = param.get("sender");
    String affairId = param.get("affairId");

    CollaborationInfo info = new CollaborationInfo();
    String clickUrl = "";
    String contentUrl = "";
    if("7".equals(subApp))
    {
      contentUrl = "/mtSummary.do?method=mydetail&recordId="+objectId+"&mId="+sender;
      clickUrl=contentUrl;
    }
    else if("6".equals(subApp))
    {
      contentUrl = "/mtAppMeetingController.do?method=mydetail&id="+objectId+"&oper=showContent";
      clickUrl=contentUrl;

    }
    else if("5".equals(subApp))  //会议
    {
      // The URLs carry a fixed state of 10.
      int affairSubState = 10;
      contentUrl = "/mtMeeting.do?method=detail&oper=showContent&id="+objectId+"&affairId="+affairId+"&state="+affairSubState;
      clickUrl="/mtMeeting.do?method=mydetail&id="+objectId+"&affairId="+affairId+"&state="+affairSubState;

      // 非会议创建人显示 参加 不参加 待定 的选项
      MtMeetingManager mtMeetingManager = (MtMeetingManager)AppContext.getBean("mtMeetingManager");
      MtMeeting meeting = mtMeetingManager.getById(Long.parseLong(objectId));
      if(meeting!=null){
        User user = AppContext.getCurrentUser();
        // The ids are compared as long values rather than as Long objects. The creator gets
        // neither a submit button nor a comment box, while everyone else gets the three attend
        // options.
        if(meeting.getCreateUser().longValue()!=user.getId().longValue()){
          info.setAttitudes(createMeetingAttitudes());
          info.setSubmitBtnText("确定");
          info.setShowComment(true);
        }else{
          info.setShowSubmitBtn(false);
          info.setShowComment(false);
        }
      }
      //设置会议的附件数和关联文档数
      String str = mtMeetingManager.getMeetingAttSizeAndAttDocSize(Long.parseLong(objectId));
      String[] strs = str.split("[,]");

      info.setAttSize(Integer.parseInt(strs[0]));
      info.setAttDocSize(Integer.parseInt(strs[1]));
    }
    else if("8".equals(subApp)) //会议室
    {
      // A periodic room application gets the "all" options and the periodicity id appended to the
      // URL. For example, id 77 adds "&periodicityInfoId=77".
      Long periodicityId = this.getMeetingPeriodicityInfoId(objectId);
      String params = "";
      if(periodicityId!=null){
        info.setAttitudes(createPeriodicityMeetingRoomAttitudes());
        params += "&periodicityInfoId="+periodicityId;
      }else{
        info.setAttitudes(createMeetingRoomAttitudes());
      }
      contentUrl = "/meetingroom.do?method=createPerm&openWin=1&id="+objectId+params;
      clickUrl=contentUrl;
      info.setSubmitBtnText("确定");
      info.setShowComment(false);
    }
    else
    {
      int affairSubState = 10;
      contentUrl = "/mtMeeting.do?method=mydetail&id="+objectId+"&affairId="+affairId+"&state="+affairSubState;
      clickUrl=contentUrl;
    }

    info.setContentUrl(contentUrl);
    info.setClickUrl(clickUrl);
    return info;
  }

  /**
   * 获取会议室申请关联会议的周期性信息id，非周期性会议返回null
   * @return Long
   */
  private Long getMeetingPeriodicityInfoId(String objectId){
    MeetingRoomManager meetingRoomManager = (MeetingRoomManager)AppContext.getBean("meetingRoomManager");
    MeetingRoomApp app = null;
    // A failed lookup, including one caused by a non-numeric id, is logged and treated as
    // non-periodic.
    try {
      app = meetingRoomManager.getRoomApp(Long.parseLong(objectId));
    }catch (Exception e){
      Log.error("根据会议室申请id获得会议室申请对象报错!",e);
    }
    Long periodicityId = null;
    // The result is null when there is no application, no linked meeting, or no periodicity id on
    // the meeting.
    if(app!=null){
      MtMeeting meeting = app.getMeeting();
      if(meeting!=null){
        periodicityId = meeting.getPeriodicityInfoId();
      }
    }
    return periodicityId;
  }

  /**
   * 生成会议的态度选项
   * @return List<Map<Integer, String>>
   */
  private List<Map<Integer, String>> createMeetingAttitudes() {
    // Each option is a single-entry map whose key is its index. Keys 0–2 line up with the attitude
    // codes that finishWorkitemQuick remaps for app "6".
    Map<Integer, String> attitude0 = new HashMap<Integer, String>();
    attitude0.put(0, "参加");
    Map<Integer, String> attitude1 = new HashMap<Integer, String>();
    attitude1.put(1, "不参加");
    Map<Integer, String> attitude2 = new HashMap<Integer, String>();
    attitude2.put(2, "待定");

    List<Map<Integer, String>> attitudes = new ArrayList<Map<Integer, String>>();
    attitudes.add(attitude0);
    attitudes.add(attitude1);
    attitudes.add(attitude2);
    return attitudes;
  }
  /**
   * 生成会议室的态度选项
   * @return List<Map<Integer, String>>
   */
  private List<Map<Integer, String>> createMeetingRoomAttitudes() {
    // Keys 0 and 1 line up with the room mapping in finishWorkitemQuick, where 0 becomes 1 and 1
    // becomes 2.
    Map<Integer, String> attitude0 = new HashMap<Integer, String>();
    attitude0.put(0, "同意");
    Map<Integer, String> attitude1 = new HashMap<Integer, String>();
    attitude1.put(1, "不同意");

    List<Map<Integer, String>> attitudes = new ArrayList<Map<Integer, String>>();
    attitudes.add(attitude0);
    attitudes.add(attitude1);
    return attitudes;
  }
  /**
   * 生成周期性会议室的态度选项
   * @return List<Map<Integer, String>>
   */
  private List<Map<Integer, String>> createPeriodicityMeetingRoomAttitudes() {
    // Uses the same keys as the non-periodic room options and differs only in the labels, so the
    // same mapping applies.
    Map<Integer, String> attitude0 = new HashMap<Integer, String>();
    attitude0.put(0, "全部同意");
    Map<Integer, String> attitude1 = new HashMap<Integer, String>();
    attitude1.put(1, "全部不同意");

    List<Map<Integer, String>> attitudes = new ArrayList<Map<Integer, String>>();
    attitudes.add(attitude0);
    attitudes.add(attitude1);
    return attitudes;
  }
}
