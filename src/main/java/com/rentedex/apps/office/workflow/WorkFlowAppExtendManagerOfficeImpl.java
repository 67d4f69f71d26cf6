/*
 * Connects the office module's vehicle-use requests to the workflow engine. It reports the office
 * application category, the people-picker panels and the branch-setting pages and texts. It also
 * maps the five vehicle-use fields between internal names and Chinese display names. Matching
 * calls receive officeData as a JSON string keyed by internal names: findMatchedOrgMembers and
 * findMatchedOrgVo pick the member or department id according to the partyId prefix, and
 * getFormData renames the keys to display names. The static maps are filled once at class load and
 * only read afterwards, and orgManager must be injected before member matching runs.
 */
package com.rentedex.apps.office.workflow;

import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.bean.FormFieldComBean.FormFieldComEnum;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.vo.WorkflowOrgnazitionVO;
import com.rentedex.ctp.workflow.wapi.WorkFlowAppExtendAbstractManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 综合办公工作流App相关实现
 */
public class WorkFlowAppExtendManagerOfficeImpl extends WorkFlowAppExtendAbstractManager{
	private static Log log = LogFactory.getLog(WorkFlowAppExtendManagerOfficeImpl.class);
	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	/**需要从页面表单选的类型对应的表单字段名、表单字段显示名称、字段类别*/
	private static final Map<String,String> nameToDisplay=new HashMap<String, String>();
	/**
	 * Reverse of nameToDisplay; the two must be edited together so getDisplayByName and
	 * getNameByDisplay stay inverse.
	 */
	private static final Map<String,String> displayToName=new HashMap<String, String>();
	/**
	 * Keyed by both internal and display names so getRealType accepts either form.
	 */
	private static final Map<String,FormFieldComEnum> fieldType=new HashMap<String, FormFieldComEnum>();
	static{
		nameToDisplay.put("UseMember", "用车人");
		nameToDisplay.put("UseDept", "用车部门");
		nameToDisplay.put("UseType", "用车性质");
		nameToDisplay.put("UseReason", "用车事由");
		nameToDisplay.put("UseAutoNum", "车辆");
		displayToName.put("用车人", "UseMember");
		displayToName.put("用车部门", "UseDept");
		displayToName.put("用车性质", "UseType");
		displayToName.put("用车事由", "UseReason");
		displayToName.put("车辆", "UseAutoNum");
		//与表单完成统一
		fieldType.put("UseMember", FormFieldComEnum.EXTEND_MEMBER);
		fieldType.put("UseDept", FormFieldComEnum.EXTEND_DEPARTMENT);
		fieldType.put("UseType", FormFieldComEnum.SELECT);
		fieldType.put("UseReason", FormFieldComEnum.TEXT);
		fieldType.put("UseAutoNum", FormFieldComEnum.TEXT);
		fieldType.put("用车人", FormFieldComEnum.EXTEND_MEMBER);
		fieldType.put("用车部门", FormFieldComEnum.EXTEND_DEPARTMENT);
		fieldType.put("用车性质", FormFieldComEnum.SELECT);
		fieldType.put("用车事由", FormFieldComEnum.TEXT);
		fieldType.put("车辆", FormFieldComEnum.TEXT);
	}
	@Override
	public ApplicationCategoryEnum getAppName() {
		/**
		 * 工作流中，综合办公模块使用的枚举
		 */
		return ApplicationCategoryEnum.office;
	}

	@Override
	public String getSelectPeoplePanelTemplete(String subAppName) {
		//default
		String panel="Department,Team,Post,Level,Node";
		// Only the auto sub-app adds the office panel; every other sub-app gets the default list.
		if(OfficeAppEnum.auto.name().equals(subAppName)){
			panel+=",office";
		}
		return panel;
	}
	@Override
	public String getSelectPeopleTypeTemplete(String subAppName) {
		String type="Department,Team,Post,Level,Role,Node,Member";
		if(OfficeAppEnum.auto.name().equals(subAppName)){
			type+=",office";
		}
		return type;
	}

	@Override
	public boolean isShowNodeDeadLine(String subAppName) {
		return false;
	}
	
	@Override
	public boolean isNodePlicyEnable(String subAppName) {
		return false;
	}

	@Override
	public String getNodePolicyExplainUrl(String subAppName) {
		return "/office/officeTemplate.do?method=showOfficeWorkflowNodePolicy&subAppName="+subAppName;
	}

	@Override
	public boolean isShowBranchTab(String subAppName) {
		if(OfficeAppEnum.auto.name().equals(subAppName)){
			return true;
		}
		return  false;
	}

	@Override
	public String getBranchTabName(String subAppName) {
		return ResourceUtil.getString("office.template.branch.js");
	}

	@Override
	public String getBranchTabUrl(String subAppName, String urlParams) {
		return "/office/officeTemplate.do?method=showOfficeWorkflowBranchSet";
	}
	
	@Override
	public String getHtmlText1() {
		return ResourceUtil.getString("office.template.branch.data.js");
	}
	
	@Override
	public String getHtmlText2() {
		return ResourceUtil.getString("office.template.branch.operate.js");
	}
	
	@Override
	public String getHtmlText3(String branchType) {
		// Any branch type other than hand, null included, gets the second text.
		if("hand".equals(branchType)){
			return ResourceUtil.getString("office.template.branch.hand0.js");
		}else{
			return ResourceUtil.getString("office.template.branch.hand1.js");
		}
	}
	
	@Override
	public String getDisplayByName(String fieldName) {
		return nameToDisplay.get(fieldName);
	}
	@Override
	public String getNameByDisplay(String displayName) {
		return displayToName.get(displayName);
	}
	@Override
	public boolean isFieldExist(String displayOrName) {
		// Accepts either an internal name or a display name.
		if(nameToDisplay.containsKey(displayOrName) || displayToName.containsKey(displayOrName)){
			return true;
		}
		return false;
	}
	
	@Override
	public FormFieldComEnum getRealType(String displayOrName) {
		return fieldType.get(displayOrName);
	}

	/**
	 * 自动获取子节点：部门角色，子项：用车人，用车部门
	 * @param partyId
	 * @param officeData
	 * @return
	 */
	@Override
	public List<V3xOrgMember> findMatchedOrgMembers(String partyId, String officeData) {
		log.info("综合办公人员匹配******partyId="+partyId);
		log.info("综合办公人员匹配******officeData="+officeData);
		List<V3xOrgMember> members=new ArrayList<V3xOrgMember>();
		// Values are read as strings keyed by internal field names such as UseMember and UseDept.
		Map<String,String> map=(Map)JSONUtil.parseJSONString(officeData);
		try {
			// partyId is a field name optionally followed by a department role: UseMemberR
			// resolves role R in that member's department and returns its holders, while plain
			// UseMember returns just that member.
			if(partyId.startsWith("UseMember")){
				Long memberId=Long.valueOf(map.get("UseMember"));
				V3xOrgMember member=orgManager.getMemberById(memberId);
				String deptRole=partyId.substring("UseMember".length(), partyId.length());
				if(Strings.isBlank(deptRole)){
					members.add(member);
				}else{
					// The role named in partyId is first turned into a role id relative to the
					// member's department, then its holders are listed.
					String roleId=orgManager.getRoleByOtherBenchmarkRole(deptRole, member.getOrgDepartmentId());
					members=orgManager.getMembersByDepartmentRole(member.getOrgDepartmentId(), roleId);
				}
			}else if(partyId.startsWith("UseDept")){
				// A UseDept party with no role suffix matches nobody, so the empty list is
				// returned.
				Long deptId=Long.valueOf(map.get("UseDept"));
				String deptRole=partyId.substring("UseDept".length(), partyId.length());
				if(Strings.isNotBlank(deptRole)){
					String roleId=orgManager.getRoleByOtherBenchmarkRole(deptRole, deptId);
					members=orgManager.getMembersByDepartmentRole(deptId, roleId);
				}
			}
		} catch (Exception e) {
			// Failures inside the try, such as a missing or non-numeric id or a null partyId, are
			// logged and the list is returned as it stands, empty unless it was already filled.
			log.error("",e);
		}
		return members;
	}
	
	/**
	 * 获取表单数据
	 * @param officeData
	 * @return
	 */
	@Override
	public Map<String, Object> getFormData(String officeData){
		Map<String,Object> result=new HashMap<String, Object>();
		Map<String,Object> map=(Map)JSONUtil.parseJSONString(officeData);
		// Only the five known keys are copied, renamed to their display names; any other key is
		// dropped.
		for (String key : map.keySet()) {			
			Object value=map.get(key);
			if("UseMember".equals(key)){
				result.put("用车人", value);
			}else if("UseDept".equals(key)){
				result.put("用车部门", value);
			}else if("UseType".equals(key)){
				result.put("用车性质", value);
			}else if("UseReason".equals(key)){
				result.put("用车事由", value);
			}else if("UseAutoNum".equals(key)){
				result.put("车辆", value);
			}
		}
		return result;
	}

	/**
	 * 按子项（用车人，用车部门）获取匹配的组织实体
	 * @param partyId
	 * @param officeData
	 * @return
	 */
	@Override
	public WorkflowOrgnazitionVO findMatchedOrgVo(String partyId, String officeData) {
		log.info("综合办公findMatchedOrgVo******partyId="+partyId);
		log.info("综合办公findMatchedOrgVo******officeData="+officeData);
		Map<String,String> map=(Map)JSONUtil.parseJSONString(officeData);
		try {
			// Only the entity type is chosen here: UseMember gives a Member and UseDept a
			// Department with the id from officeData. Role suffixes are ignored, and any other
			// prefix returns null.
			if(partyId.startsWith("UseMember")){
				Long memberId=Long.valueOf(map.get("UseMember"));
				WorkflowOrgnazitionVO vo=new WorkflowOrgnazitionVO();
				vo.setId(memberId);
				vo.setType(OrgConstants.ORGENT_TYPE.Member);
				return vo;
			}else if(partyId.startsWith("UseDept")){
				Long deptId=Long.valueOf(map.get("UseDept"));
				WorkflowOrgnazitionVO vo=new WorkflowOrgnazitionVO();
				vo.setId(deptId);
				vo.setType(OrgConstants.ORGENT_TYPE.Department);
				return vo;
			}else{
				return null;
			}
		} catch (Exception e) {
			// Failures such as a missing or non-numeric id are logged and give null.
			log.error("",e);
		}
		return null;
	}
}
