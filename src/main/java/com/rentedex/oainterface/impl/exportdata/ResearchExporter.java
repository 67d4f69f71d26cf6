/*
 * Builds ResearchExport objects for export from the inquiry data returned by an InquiryManager,
 * which is looked up from AppContext when the object is constructed. It exports either one survey
 * by id or a page of a user's recent surveys. For each survey, the basic record supplies the
 * headline fields. Each subsurvey compose becomes a subject with its answers and integer vote
 * percentages. Comments from every subsurvey are linked back to those subject objects through an
 * id map, so subjects must be built before comments. Scopes become targets. Any exception during
 * assembly is rethrown as OAInterfaceException with code -1 and the original message.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.exportData.research.AnswerExport;
import com.rentedex.oainterface.exportData.research.ResearchCommentExport;
import com.rentedex.oainterface.exportData.research.ResearchExport;
import com.rentedex.oainterface.exportData.research.ResearchSubjectExport;
import com.rentedex.oainterface.exportData.research.ResearchTargetExport;
import com.rentedex.oainterface.exportData.research.ResearchTypeExport;
import com.rentedex.v3x.inquiry.domain.InquiryScope;
import com.rentedex.v3x.inquiry.domain.InquirySubsurvey;
import com.rentedex.v3x.inquiry.domain.InquirySubsurveyitem;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.domain.InquirySurveydiscuss;
import com.rentedex.v3x.inquiry.domain.InquirySurveytype;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.inquiry.vo.SubsurveyAndItemsCompose;
import com.rentedex.v3x.inquiry.vo.SurveyBasicCompose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ResearchExporter {
	/**
	 * Both finder methods read this field through getInquiryManager, so an instance passed to
	 * setInquiryManager replaces the bean looked up here for all later calls.
	 */
	private InquiryManager inquiryManager = (InquiryManager) AppContext.getBean("inquiryManager");

	public InquiryManager getInquiryManager() {
		return inquiryManager;
	}

	public void setInquiryManager(InquiryManager inquiryManager) {
		this.inquiryManager = inquiryManager;
	}

	// 根据调研id取得调研数据对象，用于导出。
	public ResearchExport findResearchExportById(long id) throws OAInterfaceException {

		ResearchExport research = null;
		try {
			research = new ResearchExport();
			research.setId(id);
			// The compose carries both the basic record and the subsurvey-with-items list used
			// below. A null result makes the next line throw NullPointerException, which the catch
			// turns into OAInterfaceException.
			SurveyBasicCompose ic = getInquiryManager().getInquiryBasicByBasicID(id);
			InquirySurveybasic inquiry = ic.getInquirySurveybasic();

			research.setClickTimes(inquiry.getClickCount());
			research.setContent(inquiry.getSurveydesc());
			research.setCreateTime(ExportUtil.toString(inquiry.getSendDate()));
			research.setTitle(inquiry.getSurveyName());
			research.setVoteTimes(inquiry.getVoteCount());
			research.setCreater(ExportUtil.getPersonExport(inquiry.getCreaterId()));
			research.setDepartment(ExportUtil.getDepartmentExport(inquiry.getDepartmentId()));

			List<SubsurveyAndItemsCompose> scs = ic.getSubsurveyAndICompose();
			List<ResearchSubjectExport> subjects = new ArrayList<ResearchSubjectExport>(scs.size());
			for (SubsurveyAndItemsCompose survey : scs) {
				subjects.add(getResearchSubjectExport(survey));
			}
			research.setSubjects(subjects);
			// The map is built from the same subject objects already set on the export, so each
			// comment's subject points at an object inside the export rather than at a separate
			// copy.
			Map<Long, ResearchSubjectExport> subjectMap = getSubjectIdMap(subjects);

			// Comments are read from the compose's subsurveys, not from the basic record, so only
			// discussions attached to a listed subsurvey are exported.
			List<ResearchCommentExport> comments = getResearchCommentsExport(ic, subjectMap);
			research.setComments(comments);

			research.setResearchType(getResearchTypeExport(inquiry.getInquirySurveytype()));

			Set<InquiryScope> scopes = inquiry.getInquiryScopes();
			List<ResearchTargetExport> targets = new ArrayList<ResearchTargetExport>(scopes.size());
			for (InquiryScope scope : scopes) {
				targets.add(getResearchTargetExport(scope));
			}
			research.setTarget(targets);
			//附件
			research.setAttachments(DataConvertUtils.convertAttachments(id, id));
		}
		catch (Exception e) {
			// Only the cause's message is kept, not the exception itself. Runtime failures such as
			// a null field get the same -1 code as manager errors.
			throw new OAInterfaceException(-1, e.getMessage());
		}
		return research;
	}

	// 根据用户id取得最新创建的调研数据，不超过规定的数量
	public ResearchExport[] findResearchExportByRecent(long accountId, long personId, int firstNum, int size) throws OAInterfaceException {
		// This stays null when the manager returns null or an empty list, so callers get null
		// rather than an empty array.
		ResearchExport[] researchs = null;
		List<SurveyBasicCompose> surveyList = null;
		try {
			// firstNum and size go to the manager unchanged, so paging and ordering are decided
			// there.
			surveyList = getInquiryManager().getInquiryBasicListByUserIDByRecent(accountId, personId, firstNum, size);
		} catch (Exception e) {
			throw new OAInterfaceException(-1, e.getMessage());
		}
		if (surveyList != null && !surveyList.isEmpty()) {
			// The array has exactly one slot per compose and is filled by index i, so the array
			// order matches the manager's list order.
			researchs = new ResearchExport[surveyList.size()];
			for (int i = 0; i < surveyList.size(); i++) {
				SurveyBasicCompose compose = surveyList.get(i);
				ResearchExport research = new ResearchExport();

				// Exports built in this loop get the fields set below but no id and no
				// attachments, unlike findResearchExportById.
				try {
					InquirySurveybasic inquiry = compose.getInquirySurveybasic();

					research.setClickTimes(inquiry.getClickCount());
					research.setContent(inquiry.getSurveydesc());
					research.setCreateTime(ExportUtil.toString(inquiry.getSendDate()));
					research.setTitle(inquiry.getSurveyName());
					research.setVoteTimes(inquiry.getVoteCount());
					research.setCreater(ExportUtil.getPersonExport(inquiry.getCreaterId()));
					research.setDepartment(ExportUtil.getDepartmentExport(inquiry.getDepartmentId()));

					List<SubsurveyAndItemsCompose> scs = compose.getSubsurveyAndICompose();
					List<ResearchSubjectExport> subjects = new ArrayList<ResearchSubjectExport>(scs.size());
					for (SubsurveyAndItemsCompose survey : scs) {
						subjects.add(getResearchSubjectExport(survey));
					}
					research.setSubjects(subjects);
					Map<Long, ResearchSubjectExport> subjectMap = getSubjectIdMap(subjects);

					List<ResearchCommentExport> comments = getResearchCommentsExport(compose, subjectMap);
					research.setComments(comments);

					research.setResearchType(getResearchTypeExport(inquiry.getInquirySurveytype()));

					Set<InquiryScope> scopes = inquiry.getInquiryScopes();
					List<ResearchTargetExport> targets = new ArrayList<ResearchTargetExport>(scopes.size());
					for (InquiryScope scope : scopes) {
						targets.add(getResearchTargetExport(scope));
					}
					research.setTarget(targets);
					if (researchs != null)
						researchs[i] = research;
				}
				catch (Exception e) {
					// A failure on any one survey aborts the whole call, so no partially filled
					// array is ever returned.
					throw new OAInterfaceException(-1, e.getMessage());
				}
			}
		}
		return researchs;
	}

	/**
	 * Maps subject id to subject so comments can find their subject in constant time. If two
	 * subjects share an id, the one added last wins.
	 */
	private Map<Long, ResearchSubjectExport> getSubjectIdMap(List<ResearchSubjectExport> subjects) {
		Map<Long, ResearchSubjectExport> subjectMap = new HashMap<Long, ResearchSubjectExport>();
		for (ResearchSubjectExport subject : subjects) {
			subjectMap.put(subject.getId(), subject);
		}
		return subjectMap;
	}

	private static ResearchTargetExport getResearchTargetExport(InquiryScope scope) throws BusinessException {
		ResearchTargetExport target = new ResearchTargetExport();
		target.setId(scope.getId());
		// The display name is resolved by ExportUtil from both the scope description and the scope
		// id, while the numeric type is taken from the scope id alone.
		target.setResearchTargetName(ExportUtil.getTargetName(scope.getScopeDesc(), scope.getScopeId()));
		target.setResearchTargetType(scope.getScopeId().intValue());
		return target;
	}

	private static ResearchCommentExport getResearchCommentExport(InquirySurveydiscuss discuss, Map<Long, ResearchSubjectExport> subjectMap) throws BusinessException {
		ResearchCommentExport comment = new ResearchCommentExport();
		comment.setCommentContent(discuss.getDiscussContent());
		comment.setCommentPerson(ExportUtil.getPersonExport(discuss.getUserId()));
		comment.setCommentTime(ExportUtil.toString(discuss.getDiscussDate()));
		comment.setId(discuss.getId());
		// A discussion whose subsurvey id is not in the map gets a null subject instead of
		// failing.
		comment.setSubject(subjectMap.get(discuss.getSubsurveyId()));
		return comment;
	}

	/**
	 * Walks subsurveys in compose order and appends each one's discussions in list order. A
	 * subsurvey with a null discussion list adds nothing.
	 */
	private static List<ResearchCommentExport> getResearchCommentsExport(SurveyBasicCompose ic, Map<Long, ResearchSubjectExport> subjectMap) throws BusinessException {
		List<ResearchCommentExport> comments = new ArrayList<ResearchCommentExport>();
		List<SubsurveyAndItemsCompose> scs = ic.getSubsurveyAndICompose();
		for (SubsurveyAndItemsCompose sc : scs) {
			InquirySubsurvey survey = sc.getInquirySubsurvey();
			List<InquirySurveydiscuss> list = survey.getIsds();
			if (list != null)
				for (InquirySurveydiscuss discuss : list) {
					comments.add(getResearchCommentExport(discuss, subjectMap));
				}
		}
		return comments;
	}

	/**
	 * Works in two passes because every percentage needs the subject's total vote count, which is
	 * only known after all items are read.
	 */
	private static ResearchSubjectExport getResearchSubjectExport(SubsurveyAndItemsCompose sc) {
		ResearchSubjectExport subject = new ResearchSubjectExport();
		InquirySubsurvey survey = sc.getInquirySubsurvey();
		subject.setId(survey.getId());
		subject.setSubjectName(survey.getTitle());
		List<InquirySubsurveyitem> items = sc.getItems();
		int totalCount = 0;
		List<AnswerExport> answers = new ArrayList<AnswerExport>(items.size());
		for (InquirySubsurveyitem item : items) {
			answers.add(getAnswerExport(item));
			totalCount += item.getVoteCount();
		}

		for (AnswerExport answer : answers) {
			// Integer division truncates, so three answers with 1 vote each get "33", and the
			// shares sum to 99, not 100. A zero total gives "0" for every answer instead of
			// dividing by zero.
			int persent = totalCount == 0 ? 0 : answer.getVoteCount() * 100 / totalCount;
			answer.setPersent(String.valueOf(persent));
		}
		subject.setAnswers(answers);
		return subject;
	}

	private static AnswerExport getAnswerExport(InquirySubsurveyitem item) {
		AnswerExport answer = new AnswerExport();
		answer.setAnswerContent(item.getContent());
		answer.setId(item.getId());
		answer.setVoteCount(item.getVoteCount());
		return answer;
	}

	private static ResearchTypeExport getResearchTypeExport(InquirySurveytype type) {
		ResearchTypeExport t = new ResearchTypeExport();
		t.setId(type.getId());
		t.setResearchTypeName(type.getTypeName());
		return t;
	}

}
