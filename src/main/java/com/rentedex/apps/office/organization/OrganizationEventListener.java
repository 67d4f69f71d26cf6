/*
 * Keeps office data in step with organization events delivered to the annotated handlers. Adding
 * or updating an account runs initProcessTemplate, which copies each office app's group-level
 * template and workflow to the account when the account has none. Member updates, member deletion
 * and removal of a concurrent post delete or refresh driver records through AutoDriverManager.
 * Each handler catches and logs its exceptions, so a failure is not passed back to whoever raised
 * the event.
 */
package com.rentedex.apps.office.organization;

import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.manager.AutoDriverManager;
import com.rentedex.apps.office.manager.OfficeTemplateManager;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.DeleteConCurrentPostEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.ctp.workflow.manager.ProcessTemplateManager;
import com.rentedex.ctp.workflow.po.ProcessTemplete;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrganizationEventListener {

    private static final Log log = LogFactory.getLog(OrganizationEventListener.class);

	/**
	 * All four collaborators are injected through the setters below and must be set before any
	 * event arrives.
	 */
	private WorkflowApiManager wapi;
	private ProcessTemplateManager processTemplateManager;
	private OfficeTemplateManager officeTemplateManager;
	private AutoDriverManager autoDriverManager;
	
	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}
	
	public void setProcessTemplateManager(
			ProcessTemplateManager processTemplateManager) {
		this.processTemplateManager = processTemplateManager;
	}
	
	public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager) {
		this.officeTemplateManager = officeTemplateManager;
	}

	public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
		this.autoDriverManager = autoDriverManager;
	}

	@ListenEvent(event = AddAccountEvent.class)
	public void onAddAccount(AddAccountEvent evt) {
		try {
			// Because only missing account templates are created, running this on both add and
			// update does not duplicate templates.
			initProcessTemplate(evt.getAccount().getId());
		} catch (Exception e) {
			log.error("", e);
		}
	}
	
	@ListenEvent(event = UpdateAccountEvent.class)
	public void onUpdateAccount(UpdateAccountEvent evt) {
		try {
			initProcessTemplate(evt.getAccount().getId());
		} catch (Exception e) {
			log.error("", e);
		}
	}
	
	@ListenEvent(event=UpdateMemberEvent.class)
	public void onUpdateMember(UpdateMemberEvent evt) {
		try{
			V3xOrgMember member = evt.getMember();
			V3xOrgMember oldMember = evt.getOldMember();
			
			// An invalid member has its driver records deleted by member id, with null as the
			// account. A valid member is refreshed only when one of the conditions below holds.
			if(!member.isValid()){
				autoDriverManager.deleteByMemberId(member.getId(), null);
			}else{
				// Both numbers are turned into strings so they can go through StringUtil.checkNull
				// and be compared with equals.
				String oldTel = String.valueOf(oldMember.getTelNumber());
				String newTel = String.valueOf(member.getTelNumber());
				// Info-level trace of both numbers with their checkNull results, then the three
				// conditions tested below.
				log.info("综合办公兼听人员修改：：："+oldTel+"~_~"+StringUtil.checkNull(oldTel)+"~_~"+newTel+"~_~"+StringUtil.checkNull(newTel));
				log.info("综合办公兼听人员修改：：："+member.getName().equals(oldMember.getName())+"~_~"+ (!StringUtil.checkNull(newTel) && !newTel.equals(oldTel))+"~_~"+(StringUtil.checkNull(newTel) && !StringUtil.checkNull(oldTel)));
				// A refresh is needed when any of three things holds. The names differ. Or
				// checkNull(newTel) is false and the two strings differ. Or checkNull(newTel) is
				// true while checkNull(oldTel) is false. Two numbers that both give true from
				// checkNull cause no refresh on their own.
				if(!member.getName().equals(oldMember.getName()) 
				||(!StringUtil.checkNull(newTel) && !newTel.equals(oldTel))
				||(StringUtil.checkNull(newTel) && !StringUtil.checkNull(oldTel))){
					autoDriverManager.updateSystemDriver(member);
				}
			}
		}catch (Exception e) {
			log.error("", e);
		}
	}
	
	@ListenEvent(event=DeleteMemberEvent.class)
	public void onDeleteMember(DeleteMemberEvent evt) {
		try{
			V3xOrgMember member = evt.getMember();
			// Same call used for invalid members in onUpdateMember: delete by member id with null
			// as the account.
			autoDriverManager.deleteByMemberId(member.getId(), null);
		}catch (Exception e) {
			log.error("", e);
		}
	}
	
	@ListenEvent(event=DeleteConCurrentPostEvent.class)
	public void onDeleteConCurrentPost(DeleteConCurrentPostEvent evt) {
		try{
			V3xOrgRelationship rel = evt.getRel();
			// The relationship's source id is passed as the member, and its account id as the
			// account, unlike the member handlers, which pass null.
			autoDriverManager.deleteByMemberId(rel.getSourceId(), rel.getOrgAccountId());
		}catch (Exception e) {
			log.error("", e);
		}
	}
	
	/**
	 * Loops over every OfficeAppEnum value and looks up the group template under
	 * OrgConstants.GROUPID and its process template. If both exist and the account has no template
	 * for that app, a copied workflow is inserted and a new template linking it to the account is
	 * saved. Apps without a group template or process template are skipped.
	 */
	private void initProcessTemplate(Long accountId) {
		try {
			OfficeAppEnum[] officeApps = OfficeAppEnum.values();
			if (officeApps != null) {
				for (OfficeAppEnum officeApp : officeApps) {
					OfficeTemplatePO officeTemplateBase = officeTemplateManager.findByAccountId(OrgConstants.GROUPID, officeApp.key());
					if (officeTemplateBase != null) {
						ProcessTemplete processTemplateBase = processTemplateManager.selectProcessTemplateById(officeTemplateBase.getWorkflowId());
						if (processTemplateBase != null) {
							OfficeTemplatePO autoTemplate = officeTemplateManager.findByAccountId(accountId, officeApp.key());
							// An existing account template is left as it is, which keeps repeated
							// account events harmless.
							if (autoTemplate == null) {
								String processXmlBase = processTemplateBase.getWorkflow();
								// copy the group workflow, pointing every accountId attribute at this account
								String processXml = processXmlBase.replaceAll("accountId=\"[-]{0,1}[\\d]+?\"", "accountId=\"" + accountId + "\"");
										
								// The regex matches an accountId attribute of digits with an
								// optional leading minus. For account 42, accountId="-5" becomes
								// accountId="42". The new workflow keeps the base process name,
								// rule and creator.
								Long workflowId = wapi.insertWorkflowTemplate(ApplicationCategoryEnum.office.name(), processTemplateBase.getProcessName(),
										processXml, processTemplateBase.getWorkflowRule(), processTemplateBase.getCreateUser());
								
								OfficeTemplatePO officeTemplate = new OfficeTemplatePO();
								// The copy gets a fresh id, the group template's subject and
								// sub-app, and the workflow id inserted just above.
								officeTemplate.setNewId();
								officeTemplate.setSubject(officeTemplateBase.getSubject());
								officeTemplate.setSubApp(officeTemplateBase.getSubApp());
								officeTemplate.setWorkflowId(workflowId);
								officeTemplate.setAccountId(accountId);
								officeTemplateManager.saveOrUpdate(officeTemplate);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception from any app stops the loop for the apps after it. It is logged here
			// and not rethrown, so the calling handler's catch is not reached.
			log.error("单位初始化综合办公流程：", e);
		}
	}
}
