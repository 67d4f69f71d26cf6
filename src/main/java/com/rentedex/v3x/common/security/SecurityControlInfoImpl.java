/*
 * Decides whether the current user may open an object by trying a chain of grants in order and
 * returning true at the first that holds. The chain is: being a party on the affair, acting for
 * the affair's owner, supervising the object, having access to an archived document, affair
 * permission for the user or those they act for, a related-form grant, or form query, report or
 * linkage rights when the object is opened from those views. The three managers are injected
 * through setters and must be set before check runs. If nothing grants access, the result is
 * false.
 */
package com.rentedex.v3x.common.security;

import com.rentedex.v3x.common.authenticate.domain.MemberAgentBean;
import com.rentedex.apps.collaboration.bo.DateSharedWithWorkflowEngineThreadLocal;
import com.rentedex.apps.collaboration.enums.ColOpenFrom;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormQueryBean;
import com.rentedex.ctp.form.formreport.bo.FormReportBean;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.form.service.FormService;
import com.rentedex.ctp.form.util.Enums;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 对信息栏目的访问权限
 */
public class SecurityControlInfoImpl implements SecurityControl {
	private Log log = LogFactory.getLog(SecurityControlInfoImpl.class);

	private SuperviseManager superviseManager;
	private AffairManager affairManager;
	private FormManager formManager;
	
	public void setSuperviseManager(SuperviseManager superviseManager) {
		this.superviseManager = superviseManager;
	}
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
	public void setFormManager(FormManager formManager) {
		this.formManager = formManager;
	}

	public boolean check(HttpServletRequest request,
			ApplicationCategoryEnum appEnum, Long currentUserId, Long objectId,CtpAffair affair,
			Long preArchiveId) {
		String openForm = request.getParameter("openFrom");
		// A direct party is the affair's owner, its from user, transactor or sender. currentUserId
		// must be non-null, and a non-null affair must carry a member id, since both are
		// dereferenced here.
		if (affair != null) {
			if (affair.getMemberId().equals(currentUserId)
					|| currentUserId.equals(affair.getFromId())
					|| currentUserId.equals(affair.getTransactorId())
					|| currentUserId.equals(affair.getSenderId())) {
				return true;
			}
		}
		
		// 序号为19、20、21的应用按序号4查询代理
		int edocAppEnum = (int) appEnum.ordinal(); 
		// Categories with ordinal 19, 20 or 21 look up agents under ordinal 4. For example,
		// ordinal 20 queries with 4, while ordinal 5 stays 5. This ties the result to the enum's
		// declaration order.
		if(appEnum.ordinal() == 19 || appEnum.ordinal() == 20 || appEnum.ordinal() == 21){
			edocAppEnum = 4;
		}		
		
		// 代理人具有了该代理事项的权限
		List<Long> agentToList = MemberAgentBean.getInstance().getAgentToMemberId(edocAppEnum,currentUserId);
		// Access is granted when the affair's owner is in the list returned for the current user
		// under that ordinal.
		if(agentToList!=null && !agentToList.isEmpty() && affair != null && agentToList.contains(affair.getMemberId())){
			return true;
		}
		
		try {
			// A failing supervisor lookup is only logged, and the chain moves on to the next
			// grant.
			if(superviseManager.isSupervisor(currentUserId,objectId)){
				return true;
			}
		} catch (BusinessException e) {
			log.error(e);
		}
		
		// 流程归档到文档，判断当前用户是否有该文档的访问权限
		if (preArchiveId != null && SecurityCheck.isDocCanAccess(preArchiveId)) {
			return true;
		}
		if (affair != null && affair.getArchiveId() != null && SecurityCheck.isDocCanAccess(affair.getArchiveId())) {
			return true;
		}
		
		// The permission query covers the current user plus everyone in the agent list.
		List<Long> memberIds = new ArrayList<Long>();
		memberIds.add(currentUserId);
		if (agentToList != null && !agentToList.isEmpty()) {
			memberIds.addAll(agentToList);
		}

		if (affairManager.checkPermission4TheObject(appEnum, objectId, memberIds)) {
			return true;
		}
		
		// 协同关联表单权限控制
		try {
			// An error here is logged and counts as no grant.
			boolean isRelativeAuth = formManager.hasRight4UserCol(currentUserId, objectId);
			if(isRelativeAuth){
				return true;
			}
		} catch (BusinessException e) {
			log.error("协同权限控制,关联表单授权", e);
		}		
		
		//从表单查询或表单统计打开的
		if (ColOpenFrom.formQuery.name().equals(openForm)) {
		    ColSummary summary = (ColSummary) DateSharedWithWorkflowEngineThreadLocal.getColSummary();
		    FormBean bean = formManager.getForm(summary.getFormAppid());
			List<FormQueryBean> formQueryBeans = bean.getFormQueryList();
			// Access is granted by any single query the user has rights to. A query whose check
			// throws is logged and skipped.
			for (FormQueryBean formQueryBean : formQueryBeans) {
				long id = formQueryBean.getId();
				try {
					boolean hasRight = FormService.checkRight(Enums.FormModuleAuthModuleType.Query,id,AppContext.currentUserId(), bean.getId());
					if(!hasRight) {
						continue;
					}else{
						return true;
					}
				} catch (BusinessException e) {
					log.error("", e);
				}
			}			
		}
		if (ColOpenFrom.formStatistical.name().equals(openForm)) {
		    ColSummary summary = (ColSummary) DateSharedWithWorkflowEngineThreadLocal.getColSummary();
		    FormBean bean = formManager.getForm(summary.getFormAppid());
			List<FormReportBean> formReportBeans = bean.getFormReportList();
			// Reports follow the same rule as queries, but each one is identified by its report
			// definition id.
			for (FormReportBean formReportBean : formReportBeans) {
				long id = formReportBean.getReportDefinition().getId();
				try {
					boolean hasRight = FormService.checkRight(Enums.FormModuleAuthModuleType.Report,id,AppContext.currentUserId(), bean.getId());
					if(!hasRight) {
						continue;
					}else{
						return true;
					}
				} catch (BusinessException e) {
					log.error("", e);
				}
			}			
		}
		//表单联动处理
		if (ColOpenFrom.formRelation.name().equals(openForm)) {
		    ColSummary summary = (ColSummary) DateSharedWithWorkflowEngineThreadLocal.getColSummary();
		    FormBean bean = formManager.getForm(summary.getFormAppid());		    
			try {
				// Linkage rights are checked with id 0. The result is returned directly, and an
				// error gives false.
				return FormService.checkRight(Enums.FormModuleAuthModuleType.Relation,0L, AppContext.currentUserId(), bean.getId());
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
				return false;
			}
		}
		
		// No grant in the chain applied.
		return false;
	}
}
