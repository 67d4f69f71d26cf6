/*
 * Assembles the same ResearchExport shape as the compose-based exporter, but reads everything from
 * the InquirySurveybasic entity returned by getBasicByID. Subjects come from the entity's
 * subsurvey set. Comments come from its survey-wide discussion set. Each subject's answers are
 * filtered out of the survey-wide item set by subsurvey id. Targets use the raw scope description
 * as their name, and no attachments are set. Any failure becomes OAInterfaceException with code -1
 * and the original message.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ResearchManager {
	/**
	 * Looked up once per instance at construction. With no setter, this is the only way the
	 * manager is supplied.
	 */
	private InquiryManager inquiryManager = (InquiryManager) AppContext.getBean("inquiryManager");

	// 根据调研id取得调研数据对象，用于导出。
	public ResearchExport findResearchExportById(long id) throws OAInterfaceException {

		ResearchExport research = null;
		try {
			research = new ResearchExport();
			research.setId(id);
			// A null entity makes the next line throw NullPointerException, which the catch
			// reports as OAInterfaceException.
			InquirySurveybasic inquiry = inquiryManager.getBasicByID(id);

			research.setClickTimes(inquiry.getClickCount());
			research.setContent(inquiry.getSurveydesc());
			research.setCreateTime(ExportUtil.toString(inquiry.getSendDate()));
			research.setTitle(inquiry.getSurveyName());
			research.setVoteTimes(inquiry.getVoteCount());
			research.setCreater(ExportUtil.getPersonExport(inquiry.getCreaterId()));
			research.setDepartment(ExportUtil.getDepartmentExport(inquiry.getDepartmentId()));

			Set<InquirySubsurvey> surveys = inquiry.getInquirySubsurveys();
			// Subject order follows the iteration order of the entity's subsurvey Set.
			List<ResearchSubjectExport> subjects = new ArrayList<ResearchSubjectExport>(surveys.size());
			for (InquirySubsurvey survey : surveys) {
				subjects.add(getResearchSubjectExport(survey));
			}
			research.setSubjects(subjects);
			// The map is built after the subjects, so comments reference the subject objects
			// already held by the export.
			Map<Long, ResearchSubjectExport> subjectMap = getSubjectIdMap(subjects);

			// These discussions belong to the whole survey. Each one is matched to its subject
			// only by subsurvey id in getResearchCommentExport.
			Set<InquirySurveydiscuss> discusses = inquiry.getInquirySurveydiscusses();
			List<ResearchCommentExport> comments = new ArrayList<ResearchCommentExport>(discusses.size());
			for (InquirySurveydiscuss discuss : discusses) {
				comments.add(getResearchCommentExport(discuss, subjectMap));
			}
			research.setComments(comments);

			research.setResearchType(getResearchTypeExport(inquiry.getInquirySurveytype()));

			Set<InquiryScope> scopes = inquiry.getInquiryScopes();
			List<ResearchTargetExport> targets = new ArrayList<ResearchTargetExport>(scopes.size());
			for (InquiryScope scope : scopes) {
				targets.add(getResearchTargetExport(scope));
			}
			research.setTarget(targets);
		}
		catch (Exception e) {
			// Only the message of the cause is carried over, and every failure is reported with
			// code -1.
			throw new OAInterfaceException(-1, e.getMessage());
		}
		return research;
	}

	private Map<Long, ResearchSubjectExport> getSubjectIdMap(List<ResearchSubjectExport> subjects) {
		Map<Long, ResearchSubjectExport> subjectMap = new HashMap<Long, ResearchSubjectExport>();
		for (ResearchSubjectExport subject : subjects) {
			subjectMap.put(subject.getId(), subject);
		}
		return subjectMap;
	}

	private static ResearchTargetExport getResearchTargetExport(InquiryScope scope) {
		ResearchTargetExport target = new ResearchTargetExport();
		target.setId(scope.getId());
		// The description is exported verbatim, with no lookup of the scope id.
		target.setResearchTargetName(scope.getScopeDesc());
		target.setResearchTargetType(scope.getScopeId().intValue());
		return target;
	}

	private static ResearchCommentExport getResearchCommentExport(InquirySurveydiscuss discuss, Map<Long, ResearchSubjectExport> subjectMap) throws BusinessException {
		ResearchCommentExport comment = new ResearchCommentExport();
		comment.setCommentContent(discuss.getDiscussContent());
		comment.setCommentPerson(ExportUtil.getPersonExport(discuss.getUserId()));
		comment.setCommentTime(ExportUtil.toString(discuss.getDiscussDate()));
		comment.setId(discuss.getId());
		// An unknown subsurvey id leaves the comment's subject null.
		comment.setSubject(subjectMap.get(discuss.getSubsurveyId()));
		return comment;
	}

	private static ResearchSubjectExport getResearchSubjectExport(InquirySubsurvey survey) {
		ResearchSubjectExport subject = new ResearchSubjectExport();
		subject.setId(survey.getId());
		subject.setSubjectName(survey.getTitle());
		// The item set is read from the parent survey, so it holds the items of every subsurvey.
		// The loop below keeps only this subsurvey's items.
		Set<InquirySubsurveyitem> items = survey.getInquirySurveybasic().getInquirySubsurveyitems();

		int totalCount = 0;
		List<AnswerExport> answers = new ArrayList<AnswerExport>(items.size());
		for (InquirySubsurveyitem item : items) {
			// For subsurveys A and B sharing one item set, subject A keeps only items whose
			// subsurvey id equals A's id, and both the answers and the total count only those.
			if (!survey.getId().equals(item.getSubsurveyId())) continue;
			answers.add(getAnswerExport(item));
			totalCount += item.getVoteCount();
		}

		for (AnswerExport answer : answers) {
			// Percentages truncate: votes of 2 and 1 give "66" and "33". A total of zero gives "0"
			// for every answer.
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
