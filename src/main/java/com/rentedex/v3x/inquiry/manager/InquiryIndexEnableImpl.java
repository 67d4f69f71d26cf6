/*
 * Builds full-text search index entries for surveys, using survey queries inherited from
 * InquiryManagerImpl and the injected OrgManager for people and organisation units. getIndexInfo
 * loads one survey and joins its searchable text into a single space-separated string. It also
 * collects who may find the entry into owner, account, department and post ID lists. The count and
 * paged ID-list methods let the indexer walk surveys in a date range through the parent's queries.
 * setOrgManager must be called before getIndexInfo.
 */
package com.rentedex.v3x.inquiry.manager;

import com.rentedex.apps.index.bo.AuthorizationInfo;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.inquiry.domain.InquiryScope;
import com.rentedex.v3x.inquiry.domain.InquirySubsurvey;
import com.rentedex.v3x.inquiry.domain.InquirySubsurveyitem;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.domain.InquirySurveydiscuss;
import com.rentedex.v3x.inquiry.domain.InquirySurveytypeextend;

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

    private OrgManager orgManager;

    @Override
    public Integer getAppEnumKey() {
        return ApplicationCategoryEnum.inquiry.getKey();
    }

    /**
     * 获取已发调查的索引信息
     */
    @Override
    public IndexInfo getIndexInfo(Long id) throws BusinessException {

        // A survey that does not exist yields null rather than an exception, so there is no entry
        // to index.
        InquirySurveybasic basic = getBasicByID(id);

        if (basic == null) {
            return null;
        } else {
            IndexInfo indexInfo = new IndexInfo();
            indexInfo.setAppType(ApplicationCategoryEnum.inquiry);
            indexInfo.setEntityID(basic.getId());
            indexInfo.setTitle(basic.getSurveyName());
            indexInfo.setTypeId(basic.getSurveyTypeId());

            indexInfo.setStartMemberId(basic.getIssuerId());

            // 发送时间
            indexInfo.setCreateDate(new Date(basic.getSendDate().getTime()));

            indexInfo.setHasAttachment(basic.getAttachmentsFlag());

            // The issuer must resolve to a member, because its name is read without a null check.
            V3xOrgMember member = orgManager.getMemberById(basic.getIssuerId());
            indexInfo.setAuthor(member.getName());

            // 调查内容描述
            indexInfo.setContentType(13);

            StringBuffer content = new StringBuffer();

            // 所属部门
            V3xOrgDepartment dept = orgManager.getDepartmentById(basic.getDepartmentId());
            // Every fragment is followed by a space so words stay apart; for example, department
            // "Sales" and description "Q1 poll" produce "Sales Q1 poll ".
            content.append(dept.getName() + " ");

            // 调查说明
            if (basic.getSurveydesc() != null) {
                content.append(basic.getSurveydesc() + " ");
            }

            // 子问题内容:子问题名，子调查说明
            Set<InquirySubsurvey> subsurveys = basic.getInquirySubsurveys();
            // Sub-surveys and items are iterated with no null check, while discussions are guarded
            // by isNotEmpty, so these two sets must be non-null.
            for (InquirySubsurvey subsurvey : subsurveys) {
                content.append(subsurvey.getTitle() + " ");

                if (subsurvey.getSubsurveyDesc() != null) {
                    content.append(subsurvey.getSubsurveyDesc() + " ");
                }
            }

            // 点评内容
            Set<InquirySurveydiscuss> discusss = basic.getInquirySurveydiscusses();
            if (CollectionUtils.isNotEmpty(discusss)) {
                for (InquirySurveydiscuss discuss : discusss) {
                    if (discuss.getDiscussContent() != null) {
                        content.append(discuss.getDiscussContent() + " ");
                    }
                }
            }

            // 子调查项,主要是点评选项
            Set<InquirySubsurveyitem> items = basic.getInquirySubsurveyitems();
            for (InquirySubsurveyitem item : items) {
                content.append(item.getContent() + " ");
            }

            // 索引权限设置，主要设置了可索引调查的用户ID，可索引调查的部门ID。
            List<String> ownerList = new ArrayList<String>();
            List<String> accountList = new ArrayList<String>();
            List<String> departmentList = new ArrayList<String>();

            // 索引的发起人ID
            List<String> postList = new ArrayList<String>();
            // The creator always heads the owner list, so the creator can find the survey whatever
            // its scope.
            ownerList.add(basic.getCreaterId().toString());

            // Adds each manager found for this survey as an owner; if the lookup throws, the error
            // is logged and indexing continues with the owners gathered so far.
            try {
                // 管理员ID
                List<InquirySurveytypeextend> inqExtends = this.getSerById(basic.getId(), InquirySurveytypeextend.MANAGER_SYSTEM);
                for (InquirySurveytypeextend extend : inqExtends) {
                    ownerList.add(extend.getManagerId().toString());
                }
            } catch (Exception e) {
                log.error("", e);
            }

            // 索引 发布范围
            Set<InquiryScope> inquiryScopes = basic.getInquiryScopes();
            // Each scope is handled by its scopeDesc text; a value other than Member, Department,
            // Account or Post adds neither content nor permissions.
            for (InquiryScope inquiryScope : inquiryScopes) {
                if ("Member".equals(inquiryScope.getScopeDesc())) {
                    // 发送给个人权限
                    ownerList.add(inquiryScope.getScopeId().toString());
                    V3xOrgMember m = orgManager.getMemberById(inquiryScope.getScopeId());
                    content.append(m.getName() + " ");
                } else if ("Department".equals(inquiryScope.getScopeDesc())) {
                    // 发送给部门，索引它的所有下级部门，以及下级部门的所有成员。
                    Long departmentId = inquiryScope.getScopeId();

                    // 索引部门的下级部门
                    try {
                        // A failed sub-department lookup is logged and skipped, but the scope
                        // department itself is still added below.
                        List<V3xOrgDepartment> departments = orgManager.getChildDepartments(departmentId, false);
                        if (departments != null) {
                            for (V3xOrgDepartment department : departments) {
                                departmentList.add(department.getId().toString());
                                content.append(department.getName() + " ");
                            }
                        }
                    } catch (Exception e) {
                        log.error("", e);
                    }

                    // Reuses dept; the issuer's department name was already appended, so
                    // overwriting the variable does not change it.
                    dept = orgManager.getDepartmentById(departmentId);
                    content.append(dept.getName() + " ");
                    departmentList.add(departmentId.toString());
                } else if ("Account".equals(inquiryScope.getScopeDesc())) {
                    V3xOrgAccount account = orgManager.getAccountById(inquiryScope.getScopeId());
                    if (account != null) {
                        content.append(account.getName() + " ");
                    }

                    // A group-level account is recorded as the "ALL" owner marker instead of an
                    // account ID. A null account takes the else branch, so for example scope ID 5
                    // with no account still puts "5" into the account list.
                    if (account != null && account.isGroup()) {
                        // 系统之间标识
                        ownerList.add("ALL");
                    } else {
                        accountList.add(inquiryScope.getScopeId().toString());
                    }
                } else if ("Post".equals(inquiryScope.getScopeDesc())) {
                    V3xOrgPost post = orgManager.getPostById(inquiryScope.getScopeId());
                    content.append(post.getName() + " ");

                    postList.add(inquiryScope.getScopeId().toString());
                }
            }

            // Any of the four lists may be empty, but the owner list holds at least the creator.
            AuthorizationInfo authorizationInfo = new AuthorizationInfo();
            authorizationInfo.setOwner(ownerList);
            authorizationInfo.setAccount(accountList);
            authorizationInfo.setDepartment(departmentList);
            authorizationInfo.setPost(postList);

            indexInfo.setContent(content.toString());
            indexInfo.setAuthorizationInfo(authorizationInfo);

            // Called last, once both content and authorization are set on the entry.
            IndexUtil.convertToAccessory(indexInfo);

            return indexInfo;
        }
    }

    @Override
    public Integer findIndexResumeCount(Date beginDate, Date endDate) throws BusinessException {
        // Counts surveys in the date range by delegating to the inherited query.
        return super.findIndexByDate(beginDate, endDate);
    }

    @Override
    public List<Long> findIndexResumeIDList(Date starDate, Date endDate, Integer firstRow, Integer pageSize) throws BusinessException {
        // Returns one page of survey IDs in the range, passing firstRow and pageSize straight to
        // the parent query.
        return super.findDocSourcesList(starDate, endDate, firstRow, pageSize);
    }

    @Override
    public Map<String, Object> findSourceInfo(Long sourceId) throws BusinessException {
        // No extra source information is provided, so callers always get null.
        return null;
    }

    @Override
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;

    }

}
