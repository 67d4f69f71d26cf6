/*
 * Declares the survey operations that the rest of the program calls through one contract. It
 * covers reading surveys alone or with their questions and vote counts, saving and sending them
 * from JSON, auditing, one vote per member, edit locks, member-facing lists, and survey types with
 * their managers and auditors. Several pairs reach the same data by different arguments:
 * getInquiryBasic takes a String or a Long id, and there are two forms each of isInquiryManager
 * and saveCustomInquirySurveytype. In InquiryManagerImpl, the shorter form of each fills in the
 * current member or the normal flag.
 */
package com.rentedex.v3x.inquiry.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.inquiry.domain.InquiryScope;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.domain.InquirySurveytype;
import com.rentedex.v3x.inquiry.domain.InquirySurveytypeextend;
import com.rentedex.v3x.inquiry.util.InquiryLock;
import com.rentedex.v3x.inquiry.vo.InquiryBasicVo;
import com.rentedex.v3x.inquiry.vo.SurveyBasicCompose;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface InquiryManager {
	/**
	 * Answers null for a null id or an unknown id, so callers test for null rather than catch.
	 */
	InquirySurveybasic getBasicByID(Long id);

	SurveyBasicCompose getInquiryBasicByBasicID(long id) throws BusinessException;

	List<SurveyBasicCompose> getInquiryBasicListByUserIDByRecent(long accountId, long personId, int firstNum, int size) throws BusinessException;

	SurveyBasicCompose getInquiryBasic(String id) throws BusinessException;

	InquirySurveybasic getInquiryBasic(Long id);

	String loadTempOrEdit(Map<String,Object> param) throws BusinessException;

	/**
	 * Records userId as the holder for the action and replaces any earlier holder; the other lock
	 * overload reads this back, and unlock drops it.
	 */
	void lock(Long inquiryId, Long userId, String action);

	/** The lock that another member holds on the survey, or null. */
	InquiryLock lock(Long inquiryId, String action);

	/**
	 * Answers "again" when the member already has an option choice or a written answer on the
	 * survey, else an empty string.
	 */
	String checkSubmitAgain(Long userId, Long inquiryId) throws BusinessException;

	String voteInquiry(Map<String,Object> params) throws BusinessException;

	Boolean saveCheckerHandle(String id, String type, String name, Long userId, String auditMsg) throws BusinessException;

	void delInquiry(Map<String,Object> param) throws BusinessException;

	String publishInquiry(Map<String,Object> param) throws BusinessException;

	void unlock(Long inquiryId);

	List<InquirySurveytype> getAccountSurveyTypeList(Long unitId);

	Object getGroupInquiryTypeList();

	List<InquiryBasicVo> getAcountInquiryByAcountid(Long memberId) throws BusinessException;

	List<InquiryBasicVo> getAcountInquiryByAcountid(long memberId, long boardId) throws BusinessException;

	Object saveInquirySurveyBasic(Map<String,Object> param) throws BusinessException;

	List<InquirySurveybasic> findInquiryBasicListForM3(List<Long> inquiryIds);

	FlipInfo createIStartTable(FlipInfo flipInfo, Map<String,Object> searchParams) throws BusinessException;

	List<InquirySurveytype> getInquiryTypeListByMemberAuth(long memberId);

	InquirySurveytype getSurveyTypeById(Long id);

	void updateInquiryType(InquirySurveytype bean, Set<InquirySurveytypeextend> managerSet);

	void transfer2NewChecker(Long typeId, Long oldMemberId, Long newMemberId);

	void updateSurveyBasic(InquirySurveybasic inquirySurveybasic);

	void saveCustomInquirySurveytype(Long spaceId, String spaceName, int spaceType, int typeFlag);

	void updateCustomBoardFlag(int typeFlag, Long spaceId, int spaceType);

	void auditInquiry(String objectId, String attitude, String auditAdvice) throws BusinessException;

	void saveCustomInquirySurveytype(Long spaceId, String spaceName, int spaceType);

	InquirySurveybasic getTemplateListByID(Long id);

	List<InquiryScope> getInquiryScopeListDAO(Long basicId);

	List<InquirySurveybasic> getTemplateList(Long memberId);

	void removeTemplate(List<Long> ids);

	List<InquirySurveytype> getAllCustomTypes();

	List<InquirySurveytype> getGroupSurveyTypeList();

	List<InquirySurveytype> findAccountInquiryTypes(Long accountId);

	List<InquirySurveytype> getCustomAccInquiryTypeList(Long accountId, Integer spaceType);

	Boolean isInquiryManager(Long typeId, Long memberId);

	/**
	 * The creator always passes; otherwise one of the survey's scope ids must be among the
	 * member's organization entity ids.
	 */
	Boolean checkScope(Long memberId, Long dataId) throws BusinessException;

	Boolean isInquiryManager(Long typeId);

	/**
	 * managerDesc picks managers or auditors (InquirySurveytypeextend.MANAGER_SYSTEM or
	 * MANAGER_CHECK), and userId must be numeric text.
	 */
	List<InquirySurveytype> getInquiryTypeListByUserId(String userId, int managerDesc);
}
