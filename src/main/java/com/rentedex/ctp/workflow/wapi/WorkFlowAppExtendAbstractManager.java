package com.rentedex.ctp.workflow.wapi;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.form.bean.FormFieldComBean.FormFieldComEnum;
import com.rentedex.ctp.workflow.vo.WorkflowOrgnazitionVO;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.List;
import java.util.Map;

/**
 * What an application tells the workflow designer and engine of itself: the people panels of its
 * nodes, its branch settings, its form fields, and the members or entities that a party of its own
 * (such as the applicant) stands for in a case's form data (JSON).
 */
public abstract class WorkFlowAppExtendAbstractManager {

	public abstract ApplicationCategoryEnum getAppName();

	public abstract String getSelectPeoplePanelTemplete(String subAppName);

	public abstract String getSelectPeopleTypeTemplete(String subAppName);

	public abstract boolean isShowNodeDeadLine(String subAppName);

	public abstract boolean isNodePlicyEnable(String subAppName);

	public abstract String getNodePolicyExplainUrl(String subAppName);

	public abstract boolean isShowBranchTab(String subAppName);

	public abstract String getBranchTabName(String subAppName);

	public abstract String getBranchTabUrl(String subAppName, String urlParams);

	public abstract String getHtmlText1();

	public abstract String getHtmlText2();

	public abstract String getHtmlText3(String branchType);

	public abstract String getDisplayByName(String fieldName);

	public abstract String getNameByDisplay(String displayName);

	public abstract boolean isFieldExist(String displayOrName);

	public abstract FormFieldComEnum getRealType(String displayOrName);

	public abstract List<V3xOrgMember> findMatchedOrgMembers(String partyId, String formData);

	public abstract Map<String, Object> getFormData(String formData);

	public abstract WorkflowOrgnazitionVO findMatchedOrgVo(String partyId, String formData);
}
