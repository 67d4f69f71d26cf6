/*
 * Builds the organisation and survey inputs the inquiry tests share. The constructor creates an
 * account named from System.nanoTime(), one department under it, three members in that department,
 * and an outsider made by OrgTestStart.member with null. type() stores a survey type, optionally
 * with an auditor. survey() and vote() build the nested maps and JSON that saveInquirySurveyBasic
 * and voteInquiry take, and vote() reads the saved survey back so its option and question ids
 * match. messaged() and affairOf() look up results after the calls have run.
 */
package com.rentedex.v3x.inquiry;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.usermessage.dao.UserMessageDAO;
import com.rentedex.v3x.common.usermessage.domain.UserHistoryMessage;
import com.rentedex.v3x.inquiry.domain.InquiryAffair;
import com.rentedex.v3x.inquiry.domain.InquirySurveytype;
import com.rentedex.v3x.inquiry.domain.InquirySurveytypeextend;
import com.rentedex.v3x.inquiry.manager.InquiryAffairCondition;
import com.rentedex.v3x.inquiry.manager.InquiryAffairManager;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.inquiry.vo.SurveyBasicCompose;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the survey tests start from: an account with a department of a starter, a voter and an
 * auditor, a member of another account, survey types of the account, and surveys as the mobile
 * client posts them (a single-choice question whose second option takes words, and a question
 * answered in words, to the department).
 */
public class InquiryTestData {
	public final V3xOrgAccount account;
	public final V3xOrgDepartment department;
	public final V3xOrgMember starter, voter, auditor, outsider;

	public InquiryTestData(OrgManager orgManager) throws Exception {
		// The last six digits of nanoTime set the name; for example, 1234567890123 gives
		// "inq890123".
		String name = "inq" + System.nanoTime() % 1000000;
		account = OrgTestStart.account(orgManager, name);
		// The account is added first, because the department and the members take its id.
		orgManager.addAccount(account);
		department = new V3xOrgDepartment();
		department.setName("dept" + name);
		department.setOrgAccountId(account.getId());
		department.setParentDeptId(account.getId());
		orgManager.addDepartment(department);
		starter = member(orgManager, name + "s");
		voter = member(orgManager, name + "v");
		auditor = member(orgManager, name + "a");
		// The outsider is created through OrgTestStart.member with null rather than in this
		// department, so it lies outside the survey scope.
		outsider = OrgTestStart.member(orgManager, name + "o", null);
	}

	/**
	 * Adds a member of this account in the department; department must already be set, because its
	 * id is read here.
	 */
	private V3xOrgMember member(OrgManager orgManager, String name) throws Exception {
		V3xOrgMember member = new V3xOrgMember();
		member.setName(name);
		member.setLoginName(name);
		member.setPassword("secret");
		member.setOrgAccountId(account.getId());
		member.setOrgDepartmentId(department.getId());
		orgManager.addMember(member);
		return member;
	}

	/**
	 * Completes OrgTestStart.login's user with the member's name and post id; the tests call this
	 * before acting as that member.
	 */
	public User login(V3xOrgMember member) {
		User user = OrgTestStart.login(member);
		user.setName(member.getName());
		user.setPostId(member.getOrgPostId());
		return user;
	}

	/** A type of the account's space, audited by the member given (none for null). */
	public InquirySurveytype type(Long auditorId) {
		InquirySurveytype type = new InquirySurveytype();
		// setIdIfNew assigns the id before the name is built from it; for example, id 42 gives
		// "type42".
		type.setIdIfNew();
		type.setTypeName("type" + type.getId());
		type.setFlag(0);
		type.setAccountId(account.getId());
		// The space type is stored as the ordinal of corporation.
		type.setSpaceType(Constants.SpaceType.corporation.ordinal());
		DBAgent.save(type);
		// When an auditor id is given, an extension row marks that member as the type's checker
		// (MANAGER_CHECK); the manager tests expect surveys of such a type to wait for audit.
		if (auditorId != null) {
			InquirySurveytypeextend auditor = new InquirySurveytypeextend();
			auditor.setIdIfNew();
			auditor.setManagerId(auditorId);
			auditor.setManagerDesc(InquirySurveytypeextend.MANAGER_CHECK);
			auditor.setSort(0);
			auditor.setSurveytypeId(type.getId());
			DBAgent.save(auditor);
		}
		return type;
	}

	/** saveInquirySurveyBasic's parameters for a survey of the type, closing at the time given ("" for none). */
	public Map<String, Object> survey(Long typeId, String title, String createType, String closeTime) {
		// The choice question has qType "0" and the words question "2"; the two options differ
		// only in oExtContent, "" versus "1".
		Map<String, Object> option1 = option("yes", "");
		Map<String, Object> option2 = option("other", "1");
		Map<String, Object> choice = question("where?", "0");
		choice.put("qOpts", Arrays.asList(option1, option2));
		Map<String, Object> words = question("why?", "2");
		Map<String, Object> pack = new HashMap<String, Object>();
		pack.put("inquiryTitle", title);
		pack.put("inquiryBefore", "before " + title);
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("inquiryBoardId", typeId);
		metaData.put("inquiryDeptId", "");
		// The scope takes the form "Department|" plus the department id, for example
		// "Department|77".
		metaData.put("inquiryScope", "Department|" + department.getId());
		// "" gives no close time, while a past time such as "2000-01-01 10:00" makes the tests'
		// survey expired.
		metaData.put("inquiryCloseTime", closeTime);
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("package", pack);
		json.put("questions", Arrays.asList(choice, words));
		json.put("metaData", metaData);
		Map<String, Object> param = new HashMap<String, Object>();
		// inquiryJson holds the package, questions and metaData maps, and createType is passed
		// beside it.
		param.put("inquiryJson", json);
		param.put("createType", createType);
		return param;
	}

	private static Map<String, Object> question(String title, String type) {
		Map<String, Object> question = new HashMap<String, Object>();
		question.put("qContent", title);
		question.put("qType", type);
		return question;
	}

	private static Map<String, Object> option(String content, String ext) {
		Map<String, Object> option = new HashMap<String, Object>();
		option.put("oContent", content);
		option.put("oExtContent", ext);
		return option;
	}

	/** A vote (voteInquiry's inquiryText) for the second option with words, and an answer in words. */
	public static String vote(InquiryManager manager, Long inquiryId) throws Exception {
		// Reads the saved survey back to get its real ids: item index 1 of question 0 is the
		// second option, and question 1 is the words question. This relies on the question and
		// option order that survey() uses.
		SurveyBasicCompose survey = manager.getInquiryBasic(String.valueOf(inquiryId));
		Map<String, Object> option = new HashMap<String, Object>();
		option.put("oId", String.valueOf(survey.getSubsurveyAndICompose().get(0).getItems().get(1).getId()));
		option.put("oExtContent", "at home");
		Map<String, Object> choice = new HashMap<String, Object>();
		choice.put("qId", String.valueOf(survey.getSubsurveyAndICompose().get(0).getInquirySubsurvey().getId()));
		choice.put("qOpts", Arrays.asList(option));
		Map<String, Object> words = new HashMap<String, Object>();
		words.put("qId", String.valueOf(survey.getSubsurveyAndICompose().get(1).getInquirySubsurvey().getId()));
		words.put("qContent", "it is quiet");
		List<Map<String, Object>> questions = Arrays.asList(choice, words);
		Map<String, Object> vote = new HashMap<String, Object>();
		vote.put("inquiryId", String.valueOf(inquiryId));
		vote.put("questions", questions);
		// Returned as a JSON string, which callers place under inquiryText.
		return JSONUtil.toJSONString(vote);
	}

	/** Whether the member got a system message whose text holds the words, once the worker has handed on those sent so far. */
	public static boolean messaged(V3xOrgMember member, String words) throws Exception {
		// Waits on message delivery first, so messages sent just before the call are in the
		// history when it is read.
		StartHarness.messagesDelivered(false);
		// Scans all of the member's system messages with no other filters, skipping any with null
		// content.
		for (UserHistoryMessage m : ((UserMessageDAO) AppContext.getBean("userMessageDAO")).getAllSystemMessages(member.getId(), null, null, null, false)) {
			if (m.getMessageContent() != null && m.getMessageContent().contains(words)) {
				return true;
			}
		}
		return false;
	}

	/** The member's affair of the survey, or null. */
	public static InquiryAffair affairOf(Long memberId, Long inquiryId) throws Exception {
		InquiryAffairManager affairs = (InquiryAffairManager) AppContext.getBean("inquiryAffairManager");
		// Lists the member's affairs under a condition with all fields null, and returns the first
		// affair whose object id equals the survey id.
		for (InquiryAffair affair : affairs.findAffairs(memberId, new InquiryAffairCondition(null, null, null, null))) {
			if (affair.getObjectId().equals(inquiryId)) {
				return affair;
			}
		}
		return null;
	}
}
