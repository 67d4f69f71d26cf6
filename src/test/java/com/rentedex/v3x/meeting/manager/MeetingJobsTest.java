/*
 * Exercises meeting work that runs outside the screens by calling managers, sections, the portlet
 * and the desk service taken from the harness context. The helpers meeting and affair store a
 * meeting and an affair directly through the dao and the affair manager, so each test builds only
 * the rows it needs and then checks what the called code changed in them. Tests that read the
 * current user log a member in first, and logging in again switches whose view the next calls see.
 * begin and end start the harness once and stop it after all tests, so records from earlier tests
 * remain in the shared database during a run.
 */
package com.rentedex.v3x.meeting.manager;

import static com.rentedex.v3x.meeting.MeetingTestStart.*;
import static org.junit.Assert.*;

import com.rentedex.apps.doc.manager.DocFilingManagerImpl;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.portal.portlet.MeetingPortlet;
import com.rentedex.ctp.portal.portlet.manager.DeskMeetingProcessManagerImpl;
import com.rentedex.ctp.portal.section.MeetingDoneSection;
import com.rentedex.ctp.portal.section.MeetingViewSection;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.v3x.common.usermessage.dao.UserMessageDAO;
import com.rentedex.v3x.common.usermessage.domain.UserHistoryMessage;
import com.rentedex.v3x.common.web.util.WebUtil;
import com.rentedex.v3x.meeting.MeetingTestStart;
import com.rentedex.v3x.meeting.dao.MeetingDao;
import com.rentedex.v3x.meeting.domain.MeetingContent;
import com.rentedex.v3x.meeting.domain.MeetingType;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.manager.memberLeave.MemberLeaveClearItemMeetingImpl;
import com.rentedex.v3x.meeting.util.Constants;
import com.rentedex.v3x.meetingroom.domain.MeetingRoom;
import com.rentedex.v3x.meetingroom.domain.MeetingRoomApp;
import com.rentedex.v3x.meetingroom.manager.MeetingRoomManager;
import com.rentedex.v3x.office.admin.domain.MAdminSetting;
import com.rentedex.v3x.office.admin.domain.MAdminSettingId;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.pubResource.domain.PublicResource;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The meeting jobs outside the screens, as the program joins them: the series of a periodic
 * meeting, the meeting timer, the meeting types and resources of a new account, the content items
 * of a type, the listeners of the organization, the member-leave item, the desk's quick reply and
 * the portal sections and portlet.
 */
public class MeetingJobsTest {

	private static MeetingDao meetingDao;
	private static AffairManager affairs;

	@BeforeClass
	public static void begin() throws Exception {
		MeetingTestStart.start();
		meetingDao = (MeetingDao) context.getBean("meetingDao");
		affairs = (AffairManager) context.getBean("affairManager");
	}

	@AfterClass
	public static void end() {
		MeetingTestStart.stop();
	}

	/**
	 * Stores a meeting whose creator is also its emcee and recorder, in the creator's account,
	 * with the given state and times and no conferees.
	 */
	private MtMeeting meeting(V3xOrgMember creator, int state, Date begin, Date end) {
		MtMeeting mt = new MtMeeting();
		mt.setNewId();
		mt.setTitle("meeting " + mt.getId());
		mt.setCreateUser(creator.getId());
		mt.setEmceeId(creator.getId());
		mt.setRecorderId(creator.getId());
		mt.setAccountId(creator.getOrgAccountId());
		mt.setBeginDate(begin);
		mt.setEndDate(end);
		mt.setState(state);
		meetingDao.save(mt);
		return mt;
	}

	/**
	 * Stores one affair for the member on the meeting: sent by the meeting's creator, unread,
	 * received now and due one hour later (3600 * 1000 ms).
	 */
	private CtpAffair affair(MtMeeting mt, V3xOrgMember member, int state, ApplicationSubCategoryEnum subApp) {
		CtpAffair affair = new CtpAffair();
		affair.setNewId();
		affair.setApp(ApplicationCategoryEnum.meeting);
		affair.setSubApp(subApp);
		affair.setObjectId(mt.getId());
		affair.setMemberId(member.getId());
		affair.setSenderId(mt.getCreateUser());
		affair.setSubject(mt.getTitle());
		affair.setState(state);
		affair.setSubState(SubStateEnum.col_pending_unRead.key());
		affair.setReceiveTime(new Timestamp(System.currentTimeMillis()));
		affair.setCompleteTime(new Timestamp(System.currentTimeMillis() + 3600 * 1000L));
		affair.setDelete(false);
		affairs.saveAffairs(Collections.singletonList(affair));
		return affair;
	}

	@Test
	public void aPeriodicMeetingIsCalculatedDayByDayAndWeekByWeek() throws Exception {
		MtPeriodicityInfoManager periodicity = (MtPeriodicityInfoManager) context.getBean("mtPeriodicityInfoManager");
		// Over 2030-01-01 to 2030-01-07 with arguments "1" and "2" the series has four meetings,
		// the third on January 5, which fits every second day: 1, 3, 5, 7.
		List<MtMeeting> days = periodicity.getAllMeetingListByPeriodicity("1", "2", "2030-01-01", "2030-01-07", null);
		assertEquals(4, days.size());
		assertEquals("2030-01-05 20:00", com.rentedex.ctp.util.Datetimes.formatDatetimeWithoutSecond(days.get(2).getBeginDate()));
		assertEquals("only the first of the series shows at first", Integer.valueOf(10), days.get(0).getState());
		// The first meeting of the series is stored in state 10 and the later ones in state 50.
		assertEquals(Integer.valueOf(50), days.get(3).getState());
		// January 2030 has five Wednesdays, 2, 9, 16, 23 and 30, and the first is the 2nd; the
		// last argument may be null or the text "null".
		List<MtMeeting> wednesdays = periodicity.getAllMeetingListByPeriodicity("2", "3", "2030-01-01", "2030-01-31", "null");
		assertEquals(5, wednesdays.size());
		assertEquals("2030-01-02 20:00", com.rentedex.ctp.util.Datetimes.formatDatetimeWithoutSecond(wednesdays.get(0).getBeginDate()));
		// From January 31 to April 30 the 30th falls only in March and April, giving two meetings,
		// the first on March 30.
		List<MtMeeting> thirtieths = periodicity.getAllMeetingListByPeriodicity("3", "30", "2030-01-31", "2030-04-30", null);
		assertEquals("February has no 30th", 2, thirtieths.size());
		assertEquals("2030-03-30 20:00", com.rentedex.ctp.util.Datetimes.formatDatetimeWithoutSecond(thirtieths.get(0).getBeginDate()));
	}

	@Test
	public void theTimerBeginsAndEndsAMeetingAtOnceOrWhenItIsDue() throws Exception {
		V3xOrgMember[] m = members("host", "guest");
		login(m[0]);
		// One meeting ended an hour ago and one begins now; each has a pending affair for the
		// guest.
		MtMeeting over = meeting(m[0], 10, new Date(System.currentTimeMillis() - 7200000L), new Date(System.currentTimeMillis() - 3600000L));
		CtpAffair asked = affair(over, m[1], StateEnum.col_pending.key(), ApplicationSubCategoryEnum.meetingNotification);
		MtMeeting running = meeting(m[0], 10, new Date(), new Date(System.currentTimeMillis() + 3600000L));
		CtpAffair pending = affair(running, m[1], StateEnum.col_pending.key(), ApplicationSubCategoryEnum.meetingNotification);
		MeetingManager meetings = (MeetingManager) context.getBean("meetingManager");
		// The affair of the ended meeting goes in the first list and that of the running meeting
		// in the third; the second list is empty.
		meetings.setMeetingQuartzTask(Collections.singletonList(asked), new ArrayList<CtpAffair>(), Collections.singletonList(pending));

		MtMeeting ended = meetingDao.get(over.getId());
		// The ended meeting is closed at once: state 30, record state 1, and its affair done.
		assertEquals(Integer.valueOf(30), ended.getState());
		assertEquals(Integer.valueOf(1), ended.getRecordState());
		assertEquals(Integer.valueOf(StateEnum.col_done.key()), affairs.get(asked.getId()).getState());
		// The running meeting moves to state 20 and gets a resource-clearing job named by its id
		// plus the job name, while its affair stays pending.
		assertEquals(Integer.valueOf(20), meetingDao.get(running.getId()).getState());
		String job = running.getId() + Constants.TASK_TYPE.clearResources.getJobName();
		assertTrue(QuartzHolder.hasQuartzJob(job));
		// The job is deleted so that it cannot fire later in the same run.
		QuartzHolder.deleteQuartzJob(job);
		assertEquals(Integer.valueOf(StateEnum.col_pending.key()), affairs.get(pending.getId()).getState());
	}

	@Test
	public void aNewAccountGetsItsMeetingTypesAndResourcesOnceAndATypeItsContentItems() throws Exception {
		// Two resources of the root account, one of type officeres and one of type meetingres.
		PublicResource groupOne = new PublicResource();
		groupOne.setNewId();
		groupOne.setAccountId(orgManager.getRootAccount().getId());
		groupOne.setName("whiteboard " + groupOne.getId());
		groupOne.setType("officeres");
		DBAgent.save(groupOne);
		PublicResource groupMeeting = new PublicResource();
		groupMeeting.setNewId();
		groupMeeting.setAccountId(groupOne.getAccountId());
		groupMeeting.setName("screen " + groupMeeting.getId());
		groupMeeting.setType("meetingres");
		DBAgent.save(groupMeeting);
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("accountId", groupOne.getAccountId());
		root.put("type", "meetingres");
		// Counts the root's resources of every type but meetingres; the new account receives a
		// copy of each of them.
		int ofGroup = DBAgent.count("from PublicResource r where r.accountId=:accountId and r.type<>:type", root);
		V3xOrgMember member = members("typist")[0];
		login(member);
		Map<String, Object> account = new HashMap<String, Object>();
		account.put("accountId", member.getOrgAccountId());
		// The new account holds three meeting resources plus the copies, e.g. with 4 such root
		// resources it holds 7, and the officeres one is copied exactly once.
		assertEquals("the meeting resources once and copies of the group's others", 3 + ofGroup, DBAgent.count("from PublicResource r where r.accountId=:accountId", account));
		account.put("name", groupOne.getName());
		assertEquals(1, DBAgent.count("from PublicResource r where r.accountId=:accountId and r.name=:name", account));
		MeetingTypeManager types = (MeetingTypeManager) context.getBean("meetingTypeManager");
		List<MeetingType> list = types.findAllMtType(member.getOrgAccountId());
		assertEquals(2, list.size());
		// The second type carries six content items, "1,2,3,4,5,6"; the first type carries none
		// and yields an empty list even with null ids.
		MeetingType important = list.get(1);
		assertEquals("1,2,3,4,5,6", important.getContent());

		MtMeeting mt = meeting(member, 10, new Date(), new Date());
		mt.setMtTitle("subject");
		mt.setTel("1234");
		meetingDao.update(mt);
		// Items take their values from the meeting: the first is mtTitle with "subject", and the
		// fourth holds the tel value "1234".
		List<MeetingContent> items = types.getMeetingContentsByType(important.getId(), String.valueOf(mt.getId()), "meeting");
		assertEquals(6, items.size());
		assertEquals("mtTitle", items.get(0).getInputName());
		assertEquals("subject", items.get(0).getInputValue());
		assertEquals("1234", items.get(3).getInputValue());
		assertTrue(types.getMeetingContentsByType(list.get(0).getId(), null, null).isEmpty());

		// The history keeps the type's content for one meeting and is read back by meeting id.
		MeetingTypeContentHistoryManager history = (MeetingTypeContentHistoryManager) context.getBean("meetingTypeContentHistoryManager");
		com.rentedex.v3x.meeting.domain.MeetingTypeContentHistory h = new com.rentedex.v3x.meeting.domain.MeetingTypeContentHistory();
		h.setNewId();
		h.setMeetingId(mt.getId());
		h.setMeetingTypeId(important.getId());
		h.setContent(important.getContent());
		history.createMeetingTypeContentHistory(h);
		assertEquals("1,2,3,4,5,6", history.findByMeetingId(mt.getId()).getContent());
	}

	@Test
	public void aMovedDepartmentTakesItsRoomAdministratorsAlongWhoKeepTheirLeaveItem() throws Exception {
		V3xOrgMember[] managed = members("staff");
		V3xOrgMember admin = members("roomadmin")[0];
		login(admin);
		V3xOrgRole role = orgManager.getRoleByName("MeetingRoomAdmin", admin.getOrgAccountId());
		V3xOrgDepartment dept = orgManager.getDepartmentById(managed[0].getOrgDepartmentId());
		// The setting's key joins the administrator to the managed department's id kept as text.
		MAdminSettingId key = new MAdminSettingId();
		key.setAdmin(admin.getId());
		key.setMngdepId(String.valueOf(dept.getId()));
		key.setAdminModel("00001");
		MAdminSetting setting = new MAdminSetting();
		setting.setId(key);
		setting.setAccountId(dept.getOrgAccountId());
		DBAgent.save(setting);

		MemberLeaveClearItemMeetingImpl leave = (MemberLeaveClearItemMeetingImpl) context.getBean("memberLeaveClearItemMeeting");
		// The administrator has one leave item from this setting; the managed staff member has
		// none.
		assertEquals(1, leave.getItems(admin.getId()).size());
		assertTrue(leave.getItems(managed[0].getId()).isEmpty());

		// the department moved under the administrator's department, in his account
		V3xOrgDepartment moved = new V3xOrgDepartment();
		// commons BeanUtils copies from the second argument into the first, so dept is left as it
		// was while moved carries the new account and parent.
		BeanUtils.copyProperties(moved, dept);
		moved.setOrgAccountId(admin.getOrgAccountId());
		moved.setParentDeptId(admin.getOrgDepartmentId());
		orgManager.updateDepartment(moved);
		// Updating the department moves the setting's account and domain to the administrator's
		// account, and he still holds the MeetingRoomAdmin role there.
		MAdminSetting after = (MAdminSetting) DBAgent.find("from MAdminSetting s where s.id.admin=:admin", Collections.singletonMap("admin", admin.getId())).get(0);
		assertEquals(admin.getOrgAccountId(), after.getAccountId());
		assertEquals(admin.getOrgAccountId(), after.getDomainId());
		assertEquals(admin.getId(), orgManager.getMemberByRole(1, admin.getOrgAccountId(), role.getId()).get(0).getId());
	}

	@Test
	public void theDeskRepliesToAMeetingAndTheSectionsAndPortletShowTheMeetings() throws Exception {
		V3xOrgMember[] m = members("host", "guest");
		login(m[0]);
		MtMeeting mt = meeting(m[0], 10, new Date(System.currentTimeMillis() + 3600000L), new Date(System.currentTimeMillis() + 7200000L));
		CtpAffair pending = affair(mt, m[1], StateEnum.col_pending.key(), ApplicationSubCategoryEnum.meetingNotification);
		User guest = login(m[1]);

		MeetingPortlet portlet = (MeetingPortlet) context.getBean("meetingPortlet");
		// The guest now has one meeting in his pending portlet.
		assertEquals(1, portlet.getDataCount("meetingPendingPortlet"));

		Map<String, String> quick = new HashMap<String, String>();
		quick.put("affairId", String.valueOf(pending.getId()));
		// App "6" is the same value the view section's URL carries below; attitude "0" answers
		// with attendance.
		quick.put("app", "6");
		quick.put("objectId", String.valueOf(mt.getId()));
		quick.put("comment", "I come");
		quick.put("attitude", "0");
		((DeskMeetingProcessManagerImpl) context.getBean("deskMeetingProcessManager")).finishWorkitemQuick(quick);
		MtReply reply = ((MtReplyManager) context.getBean("mtReplyManager")).findAllByMeetingId(mt.getId()).get(guest.getId());
		// The quick reply stores a reply with feedback flag 1 and the comment, and moves the
		// affair to mt_attend.
		assertEquals(Integer.valueOf(1), reply.getFeedbackFlag());
		assertEquals("I come", reply.getFeedback());
		assertEquals(Integer.valueOf(StateEnum.mt_attend.key()), affairs.get(pending.getId()).getState());

		// A done affair for the guest, the row the done section must list.
		affair(mt, m[1], StateEnum.col_done.key(), ApplicationSubCategoryEnum.meetingNotification);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setContextPath("/rentedex");
		// Sections build links from the request held by WebUtil, so a request with a context path
		// is set first and removed after use.
		WebUtil.setRequest(request);
		MeetingDoneSection done = (MeetingDoneSection) context.getBean("meetingDoneSection");
		Map<String, String> preference = new HashMap<String, String>();
		assertEquals("已开会议", done.getName(preference));
		Object template = done.projection(preference);
		// The projection's rows field is read by reflection to count the listed rows.
		Field rows = template.getClass().getDeclaredField("rows");
		rows.setAccessible(true);
		assertEquals(1, ((List<?>) rows.get(template)).size());
		preference.put("rowList", "receiveTime,sendUser");
		assertEquals("a section shown without its subject column", 1, ((List<?>) rows.get(done.projection(preference))).size());
		WebUtil.remove();

		GenericIframeSection.IframeTemplete frame = (GenericIframeSection.IframeTemplete) ((MeetingViewSection) context.getBean("meetingViewSection")).projection(preference);
		// The view section's URL is built from the context path and fixed reply states, with a
		// height of 230.
		assertEquals("/rentedex/meetingView.do?method=arrangeTime&app=6&replyState=11-12-31-33", frame.getUrl());
		assertEquals("230", frame.getHeight());

		// The personal tree begins with the pending section, which is given a count of 8, then the
		// done section.
		List<SectionTreeNode> tree = ((MeetingSectionSelector) context.getBean("meetingSectionSelector")).selectSectionTreeData("personal", null);
		assertEquals("pendingSection", tree.get(0).getSectionBeanId());
		assertEquals("8", tree.get(0).getProperties().get("count"));
		assertEquals("meetingDoneSection", tree.get(1).getSectionBeanId());

		quick.remove("attitude");
		quick.put("affairId", String.valueOf(affair(mt, m[1], StateEnum.col_pending.key(), ApplicationSubCategoryEnum.meetingNotification).getId()));
		((DeskMeetingProcessManagerImpl) context.getBean("deskMeetingProcessManager")).finishWorkitemQuick(quick);
		// Without an attitude the new pending affair is answered with feedback flag -1, leaving
		// attendance open.
		assertEquals("a reply without an attitude leaves it open", Integer.valueOf(-1),
				((MtReplyManager) context.getBean("mtReplyManager")).findAllByMeetingId(mt.getId()).get(guest.getId()).getFeedbackFlag());

		MeetingRoom room = new MeetingRoom();
		room.setNewId();
		room.setName("blue hall");
		// The guest is the person in charge of the room, so the booking made by the host reaches
		// him.
		room.setPerId(guest.getId());
		DBAgent.save(room);
		MeetingRoomApp booking = new MeetingRoomApp();
		booking.setMeetingRoom(room);
		booking.setMeeting(mt);
		booking.setPerId(m[0].getId());
		booking.setStatus(0);
		MeetingRoomManager rooms = (MeetingRoomManager) context.getBean("meetingRoomManager");
		rooms.addRoomApp(booking, login(m[0]), false);
		login(m[1]);
		// The booking creates a meeting-room affair for the guest, found by the booking id; app
		// "29" answers it.
		quick.put("affairId", String.valueOf(affairs.getAffairsByAppAndObjectId(ApplicationCategoryEnum.meetingroom, booking.getId()).get(0).getId()));
		quick.put("app", "29");
		quick.put("objectId", String.valueOf(booking.getId()));
		quick.put("attitude", "0");
		((DeskMeetingProcessManagerImpl) context.getBean("deskMeetingProcessManager")).finishWorkitemQuick(quick);
		// Agreeing sets the booking status from 0 to 1.
		assertEquals(Integer.valueOf(1), rooms.getRoomApp(booking.getId()).getStatus());
		// Messages are delivered before the host's system messages are read.
		StartHarness.messagesDelivered(false);
		List<UserHistoryMessage> told = ((UserMessageDAO) context.getBean("userMessageDAO")).getAllSystemMessages(m[0].getId(), null, null, null, false);
		assertEquals("the applicant is told of the answer", 1, told.size());
		// The message is compared to fixed text that holds the guest's name, the room name and the
		// comment.
		assertEquals("guest\u540c\u610f\u4e86\u4f1a\u8bae\u5ba4blue hall\u7684\u4f7f\u7528\u7533\u8bf7\uff1aI come", told.get(0).getMessageContent());
	}

	@Test
	public void theIndexReadsAMeetingWithItsBodyAndTheMembersWhoMaySeeIt() throws Exception {
		V3xOrgMember[] m = members("host", "guest");
		MtMeeting mt = meeting(m[0], 10, new Date(System.currentTimeMillis() + 3600000L), new Date(System.currentTimeMillis() + 7200000L));
		mt.setCreateDate(new Timestamp(System.currentTimeMillis()));
		mt.setDataFormat("HTML");
		mt.setContent("<p>budget review</p>");
		mt.setConferees("Member|" + m[1].getId());
		meetingDao.update(mt);

		// The index reads the stored meeting by id and meeting category key.
		IndexInfo info = IndexUtil.getIndexInfo(mt.getId(), ApplicationCategoryEnum.meeting.key());
		assertEquals(mt.getTitle(), info.getTitle());
		assertTrue(info.getContent(), info.getContent().startsWith("<p>budget review</p>"));
		// The owners hold the conferee entry as written and the creator's id.
		assertTrue(info.getAuthorizationInfo().getOwner().contains("Member|" + m[1].getId()));
		assertTrue(info.getAuthorizationInfo().getOwner().contains(String.valueOf(m[0].getId())));
	}

	@Test
	public void aMeetingFiledIntoTheLibraryIsMarkedFiled() throws Exception {
		V3xOrgMember[] m = members("filer");
		login(m[0]);
		MtMeeting mt = meeting(m[0], 40, new Date(System.currentTimeMillis() - 7200000L), new Date(System.currentTimeMillis() - 3600000L));
		DocFilingManagerImpl filing = (DocFilingManagerImpl) context.getBean("docFilingManager");
		DocResourcePO root = filing.getPersonalLibRootOfUser(m[0].getId());
		// The ended meeting in state 40 is filed as a link into the filer's personal library root.
		Long doc = filing.pigeonholeAsLink(ApplicationCategoryEnum.meeting.key(), mt.getId(), false, root.getDocLibId(), root.getId(), m[0].getId(), 0);
		assertEquals(mt.getTitle(), filing.getDocResourceById(doc).getFrName());
		// Filing names the document after the meeting and sets the meeting's state to -10.
		assertEquals(Integer.valueOf(-10), meetingDao.get(mt.getId()).getState());
	}
}
