/*
 * Exposes inquiry data to other modules as BO objects, mostly by delegating to InquiryManager and
 * converting each returned domain object with an InquiryRemind POToBO method, in the order the
 * manager returns them. Two finders instead build HQL themselves and run it through DBAgent with
 * the caller's FlipInfo. findInquiryBasicsByTypeId also uses OrgManager to limit results to
 * surveys the member can see, unless the member manages the type. Both managers are injected
 * through setters and must be set before the methods that use them are called.
 */
package com.rentedex.apps.inquiry.api;

import com.rentedex.apps.inquiry.bo.InquiryScopeBO;
import com.rentedex.apps.inquiry.bo.InquirySurveybasicBO;
import com.rentedex.apps.inquiry.bo.InquirySurveytypeBO;
import com.rentedex.apps.inquiry.constants.InquiryConstants;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.inquiry.domain.InquiryScope;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.domain.InquirySurveytype;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.inquiry.util.InquiryRemind;
import com.rentedex.v3x.inquiry.vo.SurveyBasicCompose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InquiryApiImpl extends AbstractInquiryApi implements InquiryApi{
	
	private static final Log log = LogFactory.getLog(InquiryApiImpl.class);
	
	private InquiryManager inquiryManager;
	private OrgManager orgManager;
	
	
	/**
	 * Setter injection target; every delegating method dereferences inquiryManager without a null
	 * check.
	 */
	public void setInquiryManager(InquiryManager inquiryManager) {
		this.inquiryManager = inquiryManager;
	}
	/**
	 * Only findInquiryBasicsByTypeId reads orgManager, to get the member's domain ids.
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	/**
	 * Loads the survey through the Long overload of getInquiryBasic, which returns the entity
	 * itself, then converts it to a BO.
	 */
	@Override
	public  InquirySurveybasicBO getSimpleInquiryBasic(Long id)throws BusinessException{
		InquirySurveybasic inquirySurveybasic =  inquiryManager.getInquiryBasic(id);
		return InquiryRemind.inquirySurveybasicPOToBO(inquirySurveybasic);
	}

	/**
	 * 根据id获取调查基本信息
	 */
	public InquirySurveybasicBO getInquiryBasic(Long id) throws BusinessException {
		 // The String overload returns a SurveyBasicCompose; only its InquirySurveybasic part is
		 // converted and the rest of the compose is dropped.
		 SurveyBasicCompose  surveyBasicCompose = inquiryManager.getInquiryBasic(id.toString());
		 return InquiryRemind.inquirySurveybasicPOToBO(surveyBasicCompose.getInquirySurveybasic());
	}
	
	
	/**
	 * Templates are loaded by getTemplateListByID rather than getInquiryBasic, then converted the
	 * same way.
	 */
	@Override
	public InquirySurveybasicBO getInquiryBasicTemplate(Long id) throws BusinessException {
		InquirySurveybasic inquirySurveybasic =  inquiryManager.getTemplateListByID(id);
		return InquiryRemind.inquirySurveybasicPOToBO(inquirySurveybasic);
	}

	
	
	/**
	 * 获取调查范围信息
	 */
	@Override	
	public List<InquiryScopeBO> findInquiryScopes(Long basicId) throws BusinessException {
		// Builds one BO per scope row, keeping the manager's order, so an empty scope list yields
		// an empty result.
		List<InquiryScope> inquiryScopes = inquiryManager.getInquiryScopeListDAO(basicId);
		List<InquiryScopeBO> inquiryScopeBO = new ArrayList<InquiryScopeBO>();
		for(InquiryScope inquiryScope : inquiryScopes){
			inquiryScopeBO.add(InquiryRemind.inquiryScopePOToBO(inquiryScope));
		}
		return  inquiryScopeBO;
	}

	/**
	 * Read-modify-write: the stored template is loaded, only its survey name changes, and the
	 * whole entity is saved back through updateSurveyBasic.
	 */
	@Override
	public void updateInquiryTemplateName(Long id, String name) throws BusinessException {
		InquirySurveybasic inquiryTemplate = inquiryManager.getTemplateListByID(id);
		inquiryTemplate.setSurveyName(name);
		inquiryManager.updateSurveyBasic(inquiryTemplate);
	}
	
	/**
	 * 获得调查模板列表
	 */
	@Override
	public List<InquirySurveybasicBO> findInquiryTemplates(Long memberId) throws BusinessException {
		List<InquirySurveybasicBO> inquirySurveybasicBO = new ArrayList<InquirySurveybasicBO>();
		// Any exception from loading or converting is logged and swallowed, so the caller gets
		// whatever BOs were added before the failure, possibly none, and cannot tell an error from
		// having no templates.
		try{
			List<InquirySurveybasic> inquirySurveybasics = inquiryManager.getTemplateList(memberId);
			for(InquirySurveybasic inquirySurveybasic : inquirySurveybasics){
				inquirySurveybasicBO.add(InquiryRemind.inquirySurveybasicPOToBO(inquirySurveybasic));
		    }
		}catch(Exception e){log.error("",e);}
		return inquirySurveybasicBO;
	}

	/**
	 * 删除调查模板
	 */
	@Override
	public void deleteInquiryTemplates(List<Long> ids) throws BusinessException {
		// The id list is handed to removeTemplate unchanged.
		inquiryManager.removeTemplate(ids);
	}

	/**
	 * 获取所有自定义调查类型
	 */
	@Override
	public List<InquirySurveytypeBO> findAllCustomInquiryTypes() throws BusinessException  {
		List<InquirySurveytypeBO> inquirySurveytypeBO = new ArrayList<InquirySurveytypeBO>();
		// Converted one to one in the manager's order, as in the other type finders below.
		List<InquirySurveytype> inquirySurveytypes =  inquiryManager.getAllCustomTypes();
		for(InquirySurveytype inquirySurveytype : inquirySurveytypes){
			inquirySurveytypeBO.add(InquiryRemind.inquirySurveytypePOToBO(inquirySurveytype));
		}
		return inquirySurveytypeBO;
	}
	
	/**
	 * Same conversion as findAllCustomInquiryTypes, applied to the list from
	 * getGroupSurveyTypeList.
	 */
	@Override
	public List<InquirySurveytypeBO> findGroupInquiryTypes() throws BusinessException {
		List<InquirySurveytypeBO> InquirySurveytypeBO = new ArrayList<InquirySurveytypeBO>();
		List<InquirySurveytype> surveyTypeComposes = inquiryManager.getGroupSurveyTypeList();
		for(InquirySurveytype type:surveyTypeComposes){
			InquirySurveytypeBO.add(InquiryRemind.inquirySurveytypePOToBO(type));
		}
		return InquirySurveytypeBO;
	}

	
	@Override
	public List<InquirySurveytypeBO> findAccountInquiryTypes(Long accountId) throws BusinessException {
		List<InquirySurveytypeBO> InquirySurveytypeBO = new ArrayList<InquirySurveytypeBO>();
		List<InquirySurveytype> inquirySurveytypes = inquiryManager.findAccountInquiryTypes(accountId);
		for(InquirySurveytype inquirySurveytype:inquirySurveytypes){
			InquirySurveytypeBO.add(InquiryRemind.inquirySurveytypePOToBO(inquirySurveytype));
		}
		return InquirySurveytypeBO;
	}

	/**
	 * 根据单位id和空间类型获取自定义调查类型
	 */
	@Override	
	public List<InquirySurveytypeBO> findCustomTypesByAccountId(Long accountId,Integer spaceType) throws BusinessException{
		List<InquirySurveytypeBO> InquirySurveytypeBO = new ArrayList<InquirySurveytypeBO>();
		// Both the account id and the space type are passed to the manager as the filter.
		List<InquirySurveytype> inquirySurveytypes = inquiryManager.getCustomAccInquiryTypeList(accountId,spaceType);
		for(InquirySurveytype inquirySurveytype:inquirySurveytypes){
			InquirySurveytypeBO.add(InquiryRemind.inquirySurveytypePOToBO(inquirySurveytype));
		}
		return InquirySurveytypeBO;
		
	}
	
	
	/**
	 * 判断是否是当前类型下的管理员
	 */
	@Override
	public boolean isInquiryTypeManager(Long typeId,Long memberId)throws BusinessException {
		// The same manager check decides inside findInquiryBasicsByTypeId whether the scope filter
		// is applied.
		return inquiryManager.isInquiryManager(typeId, memberId);
	}
    
	
	
	/**
	 * 判断是否在当前范围内
	 */
	@Override
	public boolean checkScope(Long memberId, Long dataId)throws BusinessException {
		return inquiryManager.checkScope(memberId, dataId);
	}


	/**
	 * 根据单位id查询所有调查类型
	 */
	@Override
	public List<InquirySurveytypeBO> findInquiryTypesByAccountId(FlipInfo fi,Long accountId, String condition,String value1, String value2) throws BusinessException {
		// A null account id is rejected before any query is built, since it would be bound as a
		// query parameter.
		if(accountId == null){
			throw new BusinessException("参数不能为空！");
		}
		// Every result is a normal-flag type of this account; the optional name filter below only
		// narrows it.
		StringBuilder hql = new StringBuilder(" from InquirySurveytype where flag = :flag and accountId = :accountId ");
		Map parameter = new HashMap();
		parameter.put("flag", InquiryConstants.FLAG_NORMAL);
		parameter.put("accountId", accountId);
		// The name filter applies only when condition is exactly "name" and value1 is not blank;
		// any other condition returns all types of the account.
		if(Strings.isNotBlank(condition)&&"name".equals(condition)){
			//名称
			if(Strings.isNotBlank(value1)){
				hql.append(" and typeName like :typeName ");
				// value1 is passed through SQLWildcardUtil.escape and wrapped in % on both sides,
				// giving a contains match on typeName.
				parameter.put("typeName", "%" + SQLWildcardUtil.escape(value1) + "%");
			}
		}
		// The FlipInfo goes to DBAgent.find together with the query and its named parameters.
		List<InquirySurveytype> list = DBAgent.find(hql.toString(), parameter,fi);
		List<InquirySurveytypeBO> result = new ArrayList<InquirySurveytypeBO>();
		// A null or empty query result leaves the returned list empty instead of failing.
		if (Strings.isNotEmpty(list)) {
			for (InquirySurveytype inquirySurveytype:list) {
				result.add(InquiryRemind.inquirySurveytypePOToBO(inquirySurveytype));
			}
		}
		return result;
	}


	
	/**
	 * 根据调查类型id查询所有调查
	 */
	@Override
	public List<InquirySurveybasicBO> findInquiryBasicsByTypeId(FlipInfo fi, Long memberId, Long typeId,String condition,String value1, String value2) throws BusinessException {
		if(memberId == null || typeId == null){
			throw new BusinessException("参数不能为空！");
		}
		// A type manager sees every matching survey of the type; anyone else gets the scope filter
		// appended below.
		boolean isAdmin = inquiryManager.isInquiryManager(typeId, memberId);	
		// Domain ids are fetched even for managers, though they are bound only in the non-manager
		// branch.
		List<Long> domainIds = orgManager.getAllUserDomainIDs(memberId);
		// Joining InquiryScope gives one row per scope entry, so distinct keeps a survey with
		// several scopes from appearing more than once; only normal-flag surveys whose censor is
		// pass or close qualify.
		StringBuilder hql = new StringBuilder(" select distinct b from InquirySurveybasic b, InquiryScope s where s.surveybasicId = b.id and b.surveyTypeId = :typeId and b.flag = :flag and (b.censor = :censor1 or b.censor = :censor2) ");
		Map parameter = new HashMap();
		parameter.put("typeId", typeId);
		parameter.put("flag", InquirySurveybasic.FLAG_NORMAL.intValue());
		parameter.put("censor1", InquirySurveybasic.CENSOR_PASS.intValue());
		parameter.put("censor2", InquirySurveybasic.CENSOR_CLOSE.intValue());
		if(!isAdmin){
			// For example, a member in domains 10 and 20 sees a survey scoped to domain 20, and
			// any survey they created even if none of its scopes match.
			hql.append(" and (s.scopeId in (:domainIds) or b.createrId = :createrId) ");
			parameter.put("domainIds", domainIds);
			parameter.put("createrId", memberId);
		}
		// Works like the name filter in findInquiryTypesByAccountId: condition must be "title" and
		// value1 non-blank.
		if(Strings.isNotBlank(condition)&&"title".equals(condition)){
			//标题
			if(Strings.isNotBlank(value1)){
				hql.append(" and b.surveyName like :surveyName ");
				parameter.put("surveyName", "%" + SQLWildcardUtil.escape(value1) + "%");
			}
		}
		// Appended after every condition so the HQL stays valid; the newest send date comes first.
		hql.append(" order by b.sendDate desc ");
		List<InquirySurveybasic> list = DBAgent.find(hql.toString(), parameter, fi);
		List<InquirySurveybasicBO> result = new ArrayList<InquirySurveybasicBO>();
		if (Strings.isNotEmpty(list)) {
			for (InquirySurveybasic inquirySurveybasic:list) {
				result.add(InquiryRemind.inquirySurveybasicPOToBO(inquirySurveybasic));
			}
		}
		return result;
	}
	

}
