/*
 * Builds the search-index record for one inquiry survey. getIndexInfo loads the survey through the
 * inherited getBasicByID and copies its title, type, issuer, issue date and attachment flag. It
 * joins the department name, description, subsurvey titles and descriptions, discussion text and
 * item text into one space-separated content string. It then fills owner, account, department and
 * post lists from the creator, the type managers and the survey's scope entries. Counting and
 * paging of records to index go to the inherited findIndexByDate and findDocSourcesList, and both
 * collaborators must be injected through the setters before indexing.
 */
package com.rentedex.v3x.inquiry.index;

import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.index.bo.AuthorizationInfo;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.inquiry.domain.InquiryScope;
import com.rentedex.v3x.inquiry.domain.InquirySubsurvey;
import com.rentedex.v3x.inquiry.domain.InquirySubsurveyitem;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.domain.InquirySurveydiscuss;
import com.rentedex.v3x.inquiry.domain.InquirySurveytypeextend;
import com.rentedex.v3x.inquiry.manager.InquiryManagerImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InquiryIndexEnableImpl extends InquiryManagerImpl implements IndexEnable {

	private static Log log = LogFactory.getLog(InquiryIndexEnableImpl.class);
	/**
	 * Injected through setOrgManager; getIndexInfo reads issuer, department, child-department,
	 * account and post data from it.
	 */
	private OrgManager orgManager;
	private IndexApi indexApi;

	public Integer getAppEnumKey() {
		return ApplicationCategoryEnum.inquiry.getKey();
	}

	@SuppressWarnings("unchecked")
	@Override
	public IndexInfo getIndexInfo(Long id) throws BusinessException {
		// With no survey for this id the method returns null instead of an index record.
		InquirySurveybasic basic = this.getBasicByID(id);

		if (basic == null) {
			return null;
		}

		IndexInfo indexInfo = new IndexInfo();
		indexInfo.setAppType(ApplicationCategoryEnum.inquiry);
		indexInfo.setEntityID(basic.getId());
		indexInfo.setTitle(basic.getSurveyName());
		indexInfo.setTypeId(basic.getSurveyTypeId());
		indexInfo.setStartMemberId(basic.getIssuerId());
		// Wraps the issue time in a new Date, which means getIssueDate must not be null.
		indexInfo.setCreateDate(new Date(basic.getIssueDate().getTime()));
		indexInfo.setHasAttachment(basic.getAttachmentsFlag());
		//设置作者
		V3xOrgMember member = orgManager.getMemberById(basic.getIssuerId());
		// The issuer id must resolve to a member, because its name is read without a null check.
		indexInfo.setAuthor(member.getName());
		indexInfo.setContentType(13);
		// Each segment is followed by a space; a department "Sales", description "Q3 poll" and one
		// subsurvey "Lunch" give "Sales Q3 poll Lunch ".
		StringBuilder content = new StringBuilder();
		// 部门
		V3xOrgDepartment dept = orgManager.getDepartmentById(basic.getDepartmentId());
		content.append(dept.getName() + " ");

		// 描述
		if(basic.getSurveydesc() != null) {
			content.append(basic.getSurveydesc()  + " ");
		}

		// 调查主题
		Set<InquirySubsurvey> subsurveys = basic.getInquirySubsurveys();
		// Subsurveys, items and scopes are iterated without a null check, so their sets must be
		// non-null (empty is fine); only the discussion set is guarded by isNotEmpty.
		for(InquirySubsurvey subsurvey : subsurveys) {
			// 调查主题内容
			content.append(subsurvey.getTitle() + " ");
			// 调查主题描述
			if(subsurvey.getSubsurveyDesc() != null) {
				content.append(subsurvey.getSubsurveyDesc() + " ");
			}
		}

		// 评论
		Set<InquirySurveydiscuss> discusss = basic.getInquirySurveydiscusses();
		if(CollectionUtils.isNotEmpty(discusss)) {
			for(InquirySurveydiscuss discuss : discusss) {
				// 评论内容
				if(discuss.getDiscussContent() != null) {
					content.append(discuss.getDiscussContent() + " ");
				}
			}
		}

		// 选项
		Set<InquirySubsurveyitem> items = basic.getInquirySubsurveyitems();
		for(InquirySubsurveyitem item : items) {
			content.append(item.getContent() + " ");
		}
		// 设置授权信息
		List<String> ownerList = new ArrayList<String>();
        List<String> accountList = new ArrayList<String>();
        List<String> departmentList = new ArrayList<String>();
        List<String> postList = new ArrayList<String>();
        // The creator is added as an owner first and unconditionally, so getCreaterId must not be
        // null.
        ownerList.add(basic.getCreaterId().toString());
        // If the manager lookup fails, the error is logged and indexing continues with the owners
        // already collected.
        try {
        	// 调查类型管理员
			List<InquirySurveytypeextend> inqExtends = getSerById(basic.getId() , InquirySurveytypeextend.MANAGER_SYSTEM);
			for (InquirySurveytypeextend extend : inqExtends) {
				ownerList.add(extend.getManagerId().toString());
			}
		} catch (Exception e1) {
			log.error("", e1);
		}
        Set<InquiryScope> inquiryScopes = basic.getInquiryScopes();
		for(InquiryScope inquiryScope : inquiryScopes){
			// Each scope is routed by its description string. Member goes to owners, Department to
			// departments, Account to accounts or "ALL", and Post to posts, while any other
			// description adds nothing.
			if("Member".equals(inquiryScope.getScopeDesc())){
				ownerList.add(inquiryScope.getScopeId().toString());
				orgManager.getMemberById(inquiryScope.getScopeId());
			} else if("Department".equals(inquiryScope.getScopeDesc())){
				Long departmentId = inquiryScope.getScopeId();
				try {
					// Child departments are added before the scoped department itself; if the
					// lookup throws, it is logged and only the scoped id is kept.
					List<V3xOrgDepartment> departments = orgManager.getChildDepartments(departmentId, false);
					if (departments != null) {
						for (V3xOrgDepartment department : departments) {
							departmentList.add(department.getId().toString());
						}
					}
				} catch (Exception e) {
					log.error("", e);
				}
				orgManager.getDepartmentById(basic.getDepartmentId());
				departmentList.add(departmentId.toString());
			} else if("Account".equals(inquiryScope.getScopeDesc())){
				V3xOrgAccount account = orgManager.getAccountById(inquiryScope.getScopeId());
				// A group account grants everyone through the "ALL" owner marker. A null or
				// non-group account records its scope id in the account list.
				if(account != null && account.isGroup()){
					ownerList.add("ALL");
				}else{
					accountList.add(inquiryScope.getScopeId().toString());
				}
			} else if("Post".equals(inquiryScope.getScopeDesc())){
				orgManager.getPostById(inquiryScope.getScopeId());
				postList.add(inquiryScope.getScopeId().toString());
			}
		}
		AuthorizationInfo authorizationInfo = new AuthorizationInfo();
        authorizationInfo.setOwner(ownerList);
        authorizationInfo.setAccount(accountList);
        authorizationInfo.setDepartment(departmentList);
        authorizationInfo.setPost(postList);
		indexInfo.setContent(content.toString());
		indexInfo.setAuthorizationInfo(authorizationInfo);
		// Runs on the finished record, after content and authorization have been attached.
		indexApi.convertToAccessory(indexInfo);
		return indexInfo;
	}

	@Override
	public Integer findIndexResumeCount(Date beginDate, Date endDate) throws BusinessException {
		// Counting and paging both go to the inherited manager with the same date window, so the
		// two should agree on which surveys fall inside it.
		return super.findIndexByDate(beginDate, endDate);
	}

	@Override
	public List<Long> findIndexResumeIDList(Date starDate, Date endDate, Integer firstRow, Integer pageSize) throws BusinessException {
		return super.findDocSourcesList(starDate, endDate, firstRow, pageSize);
	}

	@Override
	public Map<String, Object> findSourceInfo(Long id) throws BusinessException {
		return null;
	}


	@Override
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
	public void setIndexApi(IndexApi indexApi) {
		this.indexApi = indexApi;
	}

	@Override
	public boolean isShowIndexSummary(Long id, Map<String, String> extendProperties) throws BusinessException {

		return true;
	}



}
