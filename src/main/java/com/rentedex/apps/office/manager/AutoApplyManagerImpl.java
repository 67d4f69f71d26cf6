/*
 * Manages vehicle-use applications: it lists the current user's own applications, saves new or
 * resubmitted ones, revokes and deletes them, and reports whether a vehicle is free, requested, in
 * use or under maintenance for a time window. Saving picks a workflow template account from the
 * chosen vehicle, or from the accounts whose vehicles the applicant may use. It then either starts
 * a workflow case and records a sent affair, or reuses the stored case. Availability checks share
 * one path: findApplyByIdAndTime fetches applications, filterAutoInfo keeps those overlapping the
 * window, getFinalState maps their states to use states, and setApplyState picks the strongest
 * one.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.constants.AutoUseStateEnum;
import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.dao.AutoApplyDao;
import com.rentedex.apps.office.dao.AutoAuditDao;
import com.rentedex.apps.office.dao.AutoCategoryDao;
import com.rentedex.apps.office.dao.AutoDriverDao;
import com.rentedex.apps.office.dao.AutoInfoDao;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.apps.office.vo.AutoChackVO;
import com.rentedex.apps.office.vo.AutoUseInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.event.EventDataContext;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoApplyManagerImpl implements AutoApplyManager {
	
	private static final Log log=LogFactory.getLog(AutoApplyManagerImpl.class);
	/**
	 * Every collaborator below is set through the setters in this class and is called directly by
	 * the methods.
	 */
	private WorkflowApiManager wapi;
	private AffairManager affairManager;
	private OfficeTemplateManager officeTemplateManager;
	private AutoApplyDao autoApplyDao;
	private OrgManager orgManager;
	private AutoCategoryDao autoCategoryDao;
	private AutoInfoDao autoInfoDao;
	private AutoDriverDao autoDriverDao;
	private AutoInfoManager autoInfoManager;
	private AutoRepairManager autoRepairManager;
	private AppLogManager appLogManager;
	private AutoAuditDao autoAuditDao;
	
	
	
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
	public void setAutoRepairManager(AutoRepairManager autoRepairManager) {
		this.autoRepairManager = autoRepairManager;
	}
	public void setAutoInfoDao(AutoInfoDao autoInfoDao) {
		this.autoInfoDao = autoInfoDao;
	}
	public void setAutoAuditDao(AutoAuditDao autoAuditDao) {
		this.autoAuditDao = autoAuditDao;
	}
	public OrgManager getOrgManager() {
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public AutoCategoryDao getAutoCategoryDao() {
		return autoCategoryDao;
	}
	public void setAutoCategoryDao(AutoCategoryDao autoCategoryDao) {
		this.autoCategoryDao = autoCategoryDao;
	}
	public WorkflowApiManager getWapi() {
		return wapi;
	}
	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}
	
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
	
	public void setAutoApplyDao(AutoApplyDao autoApplyDao) {
		this.autoApplyDao = autoApplyDao;
	}
	
	/**
	 * Lists the current user's applications as view objects. It starts from that user's office
	 * affairs in the waiting-to-send or sent states whose sub-app is office_auto. Their object ids
	 * become the id filter, and their activity ids later become each row's work item id.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public FlipInfo find(FlipInfo flipinfo,Map<String, Object> param) {
		List<ApplicationCategoryEnum> apps=new ArrayList<ApplicationCategoryEnum>();
		apps.add(ApplicationCategoryEnum.office);
		List<StateEnum> states=new ArrayList<StateEnum>();
		states.add(StateEnum.col_waitSend);
		states.add(StateEnum.col_sent);
		List<Long> ids=new ArrayList<Long>();
		Map<Long,Long>idAndObjId = new HashMap<Long,Long>();
		// A null first argument is passed, with the office app, the two states and the current
		// user id as the other filters.
		List<CtpAffair> cas = affairManager.getAffairsByAppsAndStatesAndMemberId(null, apps, states, AppContext.currentUserId());
		for (CtpAffair ca : cas) {
			if (ca.getSubApp().intValue() == ApplicationSubCategoryEnum.office_auto.getKey()) {
				ids.add(ca.getObjectId());
				// Keyed by application id so the loop below can attach the matching activity id to
				// each row as its work item id.
				idAndObjId.put(ca.getObjectId(), ca.getActivityId());
			}
		}
		
		// With no matching affairs the page is returned with an empty list at once, so the DAO is
		// never asked for an empty id list.
		if (ids.isEmpty()) {
			flipinfo.setData(new ArrayList<AutoInfoPO>());
			return flipinfo;
		}
		param.put("id", ids);
		
		// Only a search request, marked by the string "true", rewrites the text filters. The
		// applicant name and plate text are turned into id lists before the DAO query.
		if ("true".equals(param.get("isQuery"))) {
			HqlUtil.parseSBarParam(param);
			param.remove("userType");
			param.remove("isQuery");
			
			if (param.get("applyUser") != null) {
				// The name becomes a list of member ids that always ends with -1 when the lookup
				// succeeds, so a name matching nobody yields no rows.
				List<Long> applyUserIds = findOrgMemberByName(param.get("applyUser").toString(), param);
				param.put("applyUser", applyUserIds);
			}
			
			if(param.get("applyAutoIdName") != null){
				// The plate text is replaced by a set of vehicle ids under the key applyAutoId,
				// and the display-only key is removed.
				Set<Long> applyAutoIds = findByAutoNum(param.get("applyAutoIdName").toString());
				param.remove("applyAutoIdName");
				param.put("applyAutoId", applyAutoIds);
			}
			
			// A state of 999 drops the state filter entirely, so applications in every state are
			// listed.
			if(param.get("state") != null && ((Integer)param.get("state")).equals(999)){
				param.remove("state");
			}
		}
		
		 // Results are further limited to applications started in the current user's account.
		 param.put("starAccountId",AppContext.currentAccountId());	
		List<AutoApplyPO> autoApplyList= autoApplyDao.listApplies(flipinfo, param);
		List<AutoUseInfoVO> voList=new ArrayList<AutoUseInfoVO>(autoApplyList.size());
		for (AutoApplyPO auto : autoApplyList) {
			//历史数据applyAutoId为null会报错
			Long autoId = auto.getApplyAutoId()==null?0:auto.getApplyAutoId();
			AutoUseInfoVO autovo=new AutoUseInfoVO(auto,autoInfoDao.getById(autoId));
			// The lookup is by application id, so a row with no matching affair gets a null work
			// item id.
			autovo.setWorkItemId(idAndObjId.get(autovo.getId()));
			voList.add(autovo);
		}
		flipinfo.setData(voList);
		return flipinfo;
	}
	
	/**
	 * Saves an application from request parameters. It takes one of two paths. A record that is
	 * not new and whose stored state is not withdraw, noPass or noSend is merged back into its
	 * existing workflow case as pending. Anything else starts a new workflow case. Audit rows of
	 * non-new records are then cleared. Any failure is logged and rethrown as a RuntimeException,
	 * and the app log entry is written only after success.
	 */
	@Override
	public void save(Map<String, Object> map){
		AutoApplyPO autoApplyPO=ParamUtil.mapToBean(map, new AutoApplyPO(),true);
		autoApplyPO.setDispatchOpinion("");
		Boolean isNew=autoApplyPO.isNew();
		Date now=new Date();
		Integer oldState=0;
		
		try {
			// For self-driving, the driver becomes the applicant's system driver record in the
			// current account, or null when there is none.
			if(autoApplyPO.getSelfDriving()!=null&&autoApplyPO.getSelfDriving()){
			AutoDriverPO autoDriverPO=autoDriverDao.getSystemDriver(autoApplyPO.getApplyUser(),AppContext.currentAccountId());
			if(autoDriverPO!=null){
				autoApplyPO.setApplyDriver(autoDriverPO.getId()); 
			}else{
				autoApplyPO.setApplyDriver(null); 
			}
		}
			
		if (!isNew) {
			// The stored state is read only for existing records; new ones keep 0, which matches
			// none of the states tested below.
			oldState = getById(autoApplyPO.getId()).getState();
		}
		
		// The default template account is the applicant's own organisation account.
		Long wfTemplateAccountId = orgManager.getMemberById(autoApplyPO.getApplyUser()).getOrgAccountId();
		
		// With no vehicle chosen, the accounts owning every vehicle the applicant may use are
		// collected. The template account switches only when that set has exactly one account and
		// it is not the applicant's. Example: applicant in A, usable vehicles all in B, so B is
		// used. Vehicles in A and B leave A in place.
		if (autoApplyPO.getApplyAutoId() == null) {
			List<Long> ids = orgManager.getAllUserDomainIDs(autoApplyPO.getApplyUser());

			List<AutoInfoPO> autoList = findCanApplyAutoByApplyId(ids);
			Set<Long> otherAccIdSet = new HashSet<Long>();
			for (AutoInfoPO info : autoList) {
				otherAccIdSet.add(info.getAccountId());
			}
			if (otherAccIdSet.size() == 1 && !otherAccIdSet.contains(wfTemplateAccountId)) {
				for (Long otherAccId : otherAccIdSet) {
					wfTemplateAccountId = otherAccId;
				}
			}
		} else {
			// With a vehicle chosen, its owning account decides which template starts the
			// workflow.
			AutoInfoPO autoInfo = autoInfoManager.findById(autoApplyPO.getApplyAutoId());
			wfTemplateAccountId = autoInfo.getAccountId();
		}
		
		// Reusing the case means copying the process id, case id and create date from the stored
		// record. The state is reset to pending and the start member, department and account are
		// refreshed. No new workflow case or affair is created on this path.
		if(!isNew&&(!oldState.equals(AutoApplyState.withdraw.value)&&!oldState.equals(AutoApplyState.noPass.value)&&!oldState.equals(AutoApplyState.noSend.value))){
			//驳回
			Long theId=autoApplyPO.getId();
			AutoApplyPO oldPO=getById(theId);
			autoApplyPO.setProcessId(oldPO.getProcessId());
			autoApplyPO.setCaseId(oldPO.getCaseId());
			autoApplyPO.setCreateDate(oldPO.getCreateDate());
			autoApplyPO.setUpdateDate(new Date());
			autoApplyPO.setApplyDate(now);
			autoApplyPO.setState(AutoApplyState.pending.value);
			autoApplyPO.setStartMemberId(AppContext.currentUserId());
			autoApplyPO.setStartDepartmentId(AppContext.getCurrentUser().getDepartmentId());
			autoApplyPO.setStarAccountId(AppContext.currentAccountId());
			autoApplyPO.setWfTemplateAccountId(wfTemplateAccountId);
			autoApplyDao.merge(autoApplyPO);
		}else{
			// An id must exist before the workflow starts, because it is sent as objectId in the
			// business data.
			autoApplyPO.setIdIfNew();
			Map<String, Object> workFlowMap = autoApplyPO.getWorkFlow();
		
			// The template is found by account and the auto app key; its workflow id is the
			// process template to run.
			OfficeTemplatePO officeTemplate = officeTemplateManager.findByAccountId(wfTemplateAccountId,OfficeAppEnum.auto.key());
			Long processTemplateId = officeTemplate.getWorkflowId();
			Long userId = AppContext.currentUserId();

			WorkflowBpmContext context = new WorkflowBpmContext();
			
			context.setAppName(ApplicationCategoryEnum.office.name());
			context.setProcessTemplateId(String.valueOf(processTemplateId));
			context.setStartUserId(String.valueOf(userId));
			context.setStartUserName(AppContext.currentUserName());
			context.setStartAccountId(String.valueOf(AppContext.currentAccountId()));
			context.setStartAccountName(AppContext.currentAccountName());
			// These business-data entries travel with the new case: operation type, sender,
			// vehicle id, application id and sub-app.
			context.setBusinessData("operationType", 1);
			context.setBusinessData("senderId", userId);
			context.setBusinessData("applyInfoId", autoApplyPO.getApplyAutoId());
			context.setBusinessData("objectId", autoApplyPO.getId());
			context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_auto.getKey());
			// The form data, node conditions and selected node people all come from the workflow
			// map carried by the submitted application.
			context.setFormData((String) workFlowMap.get("officeData"));
			context.setVersion("2.0");
			context.setConditionsOfNodes((String) workFlowMap.get("workflow_node_condition_input"));
			context.setSelectedPeoplesOfNodes((String) workFlowMap.get("workflow_node_peoples_input"));
			
			// Of the returned array, index 0 is stored as the case id and index 1 as the process
			// id. Index 5 decides the initial state.
			String[] result = wapi.transRunCaseFromTemplate(context);	
			autoApplyPO.setProcessId(Long.valueOf(result[1]));
			autoApplyPO.setCaseId(Long.valueOf(result[0]));
			autoApplyPO.setWfTemplateAccountId(wfTemplateAccountId);
			autoApplyPO.setApplyDate(now);
			
			autoApplyPO.setCreateDate(now);
			autoApplyPO.setUpdateDate(now);
			// A string "true" at index 5 makes the application sending; any other value leaves it
			// pending.
			if ("true".equals(result[5])) {
				autoApplyPO.setState(AutoApplyState.sending.value);
			}else {
				autoApplyPO.setState(AutoApplyState.pending.value);
			}
			
			//设置申请人
			autoApplyPO.setStartMemberId(AppContext.currentUserId());
			autoApplyPO.setStartDepartmentId(AppContext.getCurrentUser().getDepartmentId());
			autoApplyPO.setStarAccountId(AppContext.currentAccountId());
			
			// A brand-new application gets a sent affair for the current user, with a localised
			// subject, saved before the application itself.
			if (isNew) {
				
				CtpAffair affair=new CtpAffair();
				affair.setIdIfNew();
				affair.setApp(ApplicationCategoryEnum.office.getKey());
				affair.setSubApp(ApplicationSubCategoryEnum.office_auto.getKey());
				affair.setState(StateEnum.col_sent.key());
				affair.setSubState(SubStateEnum.col_normal.key());
				affair.setSubject(ResourceUtil.getString("office.pending.auto.js"));
				affair.setMemberId(userId);
				affair.setSenderId(userId);
				affair.setObjectId(autoApplyPO.getId());
				affair.setCreateDate(now);
				affair.setReceiveTime(now);
				affairManager.save(affair);
				autoApplyDao.save(autoApplyPO);
				
			}else {
				// A record restarted after withdraw, noPass or noSend has its waiting-to-send
				// affairs moved to sent. Only the affair whose member is the applicant is changed;
				// others are left as they were.
				List<CtpAffair> colSend = affairManager.getAffairsByObjectIdAndState(
						autoApplyPO.getId(), StateEnum.col_waitSend);
				if (!colSend.isEmpty()) {
					for (CtpAffair ctpAffair : colSend) {
						if (autoApplyPO.getApplyUser().equals(ctpAffair.getMemberId())) {
							ctpAffair.setState(StateEnum.col_sent.getKey());
							affairManager.updateAffair(ctpAffair);
						}
					}
				}
				
				autoApplyDao.merge(autoApplyPO);
			}
		}
		// This runs for any existing record on either path, so earlier audit results for that
		// application id are always discarded.
		if(!isNew){
			Map<String, Object>params=new HashMap<String, Object>();
			params.put("applyId", autoApplyPO.getId());
			autoAuditDao.deleteBy(params);
		}
		
		}catch (Exception e) {
			log.error("综合办公-车辆申请",e);
			throw new RuntimeException(e);
		}
		
		
		// The log action differs for new and modified applications but is written with the same
		// argument, the current user's name.
		AppLogAction action = isNew?AppLogAction.Office_Auto_Apply_New:AppLogAction.Office_Auto_Apply_Modify;
		appLogManager.insertLog(AppContext.getCurrentUser(), action, new String[]{AppContext.currentUserName()});

		
	}
	/**
	 * Lists the vehicles the applicant may request in a window, paged in memory. The applyUserId
	 * value is split on '|', and the part after the bar is used when present. The domain ids are
	 * the applicant's, minus the current user's concurrent accounts, plus the current account. A
	 * badly formed number is only logged, and the query then runs without the ids key.
	 */
	@Override
	public FlipInfo findAutoByApplyIdAndTime(FlipInfo flipinfo,Map<String, Object> param) throws BusinessException {
		String applyUserId = (String) param.get("applyUserId");		
		try {
			String [] applyUser = applyUserId.split("\\|");
			List<Long> ids=new ArrayList<Long>();
			ids.add(-1L);
			if(applyUser.length>1) {
			     ids = orgManager.getAllUserDomainIDs(Long.valueOf(applyUser[1]));
			}else {
			     ids = orgManager.getAllUserDomainIDs(Long.valueOf(applyUser[0]));
			}
			// Each concurrent account id is removed by value from the domain list.
			List<V3xOrgAccount> v3xOrgAccount = orgManager.concurrentAccount(AppContext.currentUserId());
			for (V3xOrgAccount account : v3xOrgAccount) {
			    ids.remove(account.getId());
		    }
			
			// The current account is added after the removals, so it stays even when it was also a
			// concurrent account.
			ids.add(AppContext.currentAccountId());
			param.put("ids", ids);
		} catch (NumberFormatException e) {
			log.error("类型转换错误："+e);
		}
		
		List<AutoInfoPO> autoInfoAll = new ArrayList<AutoInfoPO>();
		List<AutoInfoPO> applyUserHasAcl = autoApplyDao.findAutoByApplyIdAndTime(null,param);
		
	    // For a vehicle administrator the result keeps only vehicles that are both usable by the
	    // applicant and administered by the current user, using List.contains on the applicant's
	    // list.
	    if("autoAdmin".equals(param.get("isAdmin"))){
	    	List<AutoInfoPO> adminHasAclList = autoInfoManager.findHasAclCarByAdmin(AppContext.currentUserId());
	    	for (AutoInfoPO info : adminHasAclList) {
	    		if(applyUserHasAcl.contains(info)){
	    			autoInfoAll.add(info);
	    		}
	    	}
		       		  
		   }else{
			   autoInfoAll = applyUserHasAcl;
		   }
		List<AutoChackVO> autoInfoVos = parseAutoInfoVo(autoInfoAll,param);
		// AutoChackVO itself serves as the comparator that orders the rows before paging.
		Collections.sort(autoInfoVos, new AutoChackVO());
		// The whole sorted list is built first and only then cut to the requested page.
		DBAgent.memoryPaging(autoInfoVos, flipinfo);
		return flipinfo;
	}

	/**
	 * Builds timeline entries for one vehicle, the id key, between the begin and end dates. It
	 * returns repair entries and application entries. hasAcl is true only when the current user
	 * administers that vehicle, and it is copied onto every entry.
	 */
	@Override
	public List<HashMap> findByTime(Map<String, Object> param) throws BusinessException {

		List<AutoApplyPO> autoInfoPoList = autoApplyDao.findApplyByIdAndTime(param);
		List<HashMap> list = new ArrayList<HashMap>();
		Long autoId = (Long) param.get("id");
          //某个车辆ID  有没有权限看该车辆维修情况
		 //权限控制： userId 车辆Id      		admin --》车辆  --》有权限
		List<AutoInfoPO> autoInfoPOs = autoInfoManager.findHasAclCarByAdmin(AppContext.currentUserId());
		 boolean hasAcl = false;
		for (AutoInfoPO a : autoInfoPOs) {
			if(a.getId().equals(autoId)){
				hasAcl= true;
			break;
			}
		}
			
		    // Repairs come from findByRepairTimeArea for the same vehicle and date range.
		    List<AutoRepairPO> autoRepairList = autoRepairManager.findByRepairTimeArea(autoId,(Date)param.get("begin_Date"),(Date)param.get("end_Date"));
		     for (AutoRepairPO a : autoRepairList) {
					HashMap<String, Object> h = new HashMap<String, Object>();
					h.put("id",a.getId());
					// A repair missing either its repair time or its retrieval time produces no
					// entry.
					if(a.getRepairTime()!= null&&a.getRetrievalTime() != null){
						h.put("beginDate", a.getRepairTime());
						h.put("endDate", a.getRetrievalTime());
						// Repair entries carry "-1" as applicant and type 2 so they look like
						// application entries.
						h.put("applyUser", "-1");
						h.put("applyDes", "车辆维修中");				
						h.put("hasAcl", hasAcl);
						h.put("type",2);
						list.add(h);
					}
				}
		    
		 // Each application is mapped on its own, so its state set has at most one member. A
		 // mapped value of 2 gives type 1 and the applied times. A value of 1 gives type 1 and the
		 // entry is skipped. Any other value, or an unmapped state, gives type 2, with real times
		 // used where they exist.
		 for (AutoApplyPO a : autoInfoPoList) {
			List<AutoApplyPO> templist = new ArrayList<AutoApplyPO>();
			HashMap<String, Object> h = new HashMap<String, Object>();
				h.put("id",a.getId());
				h.put("beginDate", a.getApplyOuttime());
				h.put("endDate", a.getApplyBacktime());
				h.put("applyUser", Functions.showMemberName(a.getApplyUser()));
				h.put("applyDes", a.getApplyDes()==null?"":a.getApplyDes());
				h.put("hasAcl", hasAcl);
				
				templist.add(a);
				Set<Integer> tempSet = getFinalState(templist);
				Integer type = 2;
				for (Iterator<Integer> iterator = tempSet.iterator(); iterator.hasNext();) {
					Integer i =  iterator.next();
					if( i.equals(2) ||  i.equals(1)) {
						type = 1 ;
					}else type = 2;
					
				}
				h.put("type",type);
				if(type.equals(2)){
					h.put("beginDate", a.getRealOuttime()==null?a.getApplyOuttime():a.getRealOuttime());
					h.put("endDate", a.getRealBacktime()==null?a.getApplyBacktime():a.getRealBacktime());
				}
				
				if(tempSet.contains(1)) continue;
				list.add(h);
		}
		return list;
	}

	
	/**
	 * Converts vehicles into availability rows for the window in applyOuttime/applyBacktime,
	 * format yyyy-MM-dd HH:mm. It copies descriptive fields, resolves the category name and driver
	 * contact, and computes one use state per vehicle. A vehicle whose state is not normal is
	 * always shown as under maintenance.
	 */
	private List<AutoChackVO> parseAutoInfoVo(List<AutoInfoPO> autoInfoPos,Map<String, Object>param) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<AutoChackVO> autoChackVOs = new ArrayList<AutoChackVO>();
		for (AutoInfoPO po : autoInfoPos) {
			AutoChackVO vo = new AutoChackVO();
			vo.setId(po.getId());
			String autoNum = po.getAutoNum();
			if (Strings.isNotBlank(autoNum)) {
				vo.setAutoNum(autoNum);
			}
			String autoType = po.getAutoType();
			if (Strings.isNotBlank(autoType)) {
				vo.setAutoType(autoType);
			}
			
			Long categoryId = po.getCategoryId();
			if (Strings.isNotBlank(categoryId.toString())) {
				AutoCategoryPO autoCate = autoCategoryDao.getById(categoryId);
				vo.setCategory(autoCate.getName());
			}
			String autoBrand = po.getAutoBrand();
			if (Strings.isNotBlank(autoBrand)) {
				vo.setAutoBrand(autoBrand);
			}
			
			String autoModel = po.getAutoModel();
			if (Strings.isNotBlank(autoModel)) {
				vo.setAutoModel(autoModel);
			}
			if (po.getAutoImage()!=null) {
				vo.setAutoImage(po.getAutoImage());
			}
			vo.setAccountId(po.getAccountId());
			
			Integer autoPernum = po.getAutoPernum();
			vo.setAutoPernum(autoPernum);
			
			if (po.getAutoDriver() != null) {
				// For a system driver, the name and phone come from the organisation member.
				// Otherwise they come from the driver record. A failed member lookup is only
				// logged and leaves them unset.
				AutoDriverPO driver = autoDriverDao.getById(po.getAutoDriver());
				if (driver != null) {
					vo.setMemberType(driver.getMemberType());
					vo.setMemberId(driver.getId());
					if (AutoConstants.DriverType.system.value.equals(driver
							.getMemberType())) {							
						try {
							vo.setMemberName(Functions.showMemberName(driver
									.getMemberId()));
							vo.setPhoneNumber(orgManager.getMemberById(driver.getMemberId()).getTelNumber());
						} catch (BusinessException e) {
							log.error("", e);
						}
					} else {
						vo.setMemberName(driver.getMemberName());
						vo.setPhoneNumber(driver.getPhoneNumber());
					}
				}
			}
			Integer state = AutoUseStateEnum.mainten.value;// 维修状态 将车辆状态初始化为维修中,判断车辆和维修有没有冲突
			Integer statePO = po.getState();
			
			Set<Integer> finalState = new HashSet<Integer>();
			if (statePO != null && statePO.equals(AutoInfoStateEnum.normal.value)) {
				// The caller's map is reused with this vehicle's id, so each DAO call in the loop
				// is filtered to the current vehicle, and the last id stays in the map afterwards.
				param.put("id",po.getId());
			
				List<AutoApplyPO> applyList = autoApplyDao.findApplyByIdAndTime(param);
			List<AutoApplyPO> tempList = filterAutoInfo(applyList, param);

			// No overlapping application means free. Otherwise the states of the overlapping
			// applications are mapped to use states.
			if (tempList.isEmpty() ) {
				finalState.add(AutoUseStateEnum.free.value);
			}else {
				finalState = getFinalState(tempList);
			}
			
			 try {
				// A repair with both times from either repair query adds the maintenance state,
				// which setApplyState then ranks above all others. If a date fails to parse, this
				// is logged and repairs are not checked for that vehicle.
				List<AutoRepairPO> autoRepairList = autoRepairManager.findByRepairTime(po.getId(), sdf.parse((String) param.get("applyOuttime")),
						    														   sdf.parse((String) param.get("applyBacktime")));
				
				if (autoRepairList.size() > 0) {
					for (AutoRepairPO a : autoRepairList) {
						if (a.getRepairTime()!= null&&a.getRetrievalTime() != null) {
							finalState.add(state);
							break;
						}
							
					}
				}
				List<AutoRepairPO> autoRepairListnew = autoRepairManager.findByRepairTimeArea(po.getId(), sdf.parse((String) param.get("applyOuttime")),
						sdf.parse((String) param.get("applyBacktime")));
				if (autoRepairListnew.size() > 0) {
					for (AutoRepairPO a : autoRepairListnew) {
						if (a.getRepairTime()!= null&&a.getRetrievalTime() != null) {
							finalState.add(state);
							break;
						}
							
					}
				}
				
			} catch (ParseException e) {
				log.error("日期转换错误:"+e);
			}
			}else {
				finalState.add(state);
			}
			vo.setState(setApplyState(finalState));
			autoChackVOs.add(vo);
		}
		return autoChackVOs;
	}

   
	public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager) {
		this.officeTemplateManager = officeTemplateManager;
	}
	@Override
	public void update(AutoApplyPO po) {
		autoApplyDao.update(po);
	}
	/**
	 * For each id that canDo allows to be deleted, removes the current user's affair for that
	 * application. When some ids fail the check, it returns the failed count and the applicant
	 * name of the first id in the list, checked or not. Example: three ids, two deletable, gives
	 * "1,<name>". When all pass, it writes one app log entry per deleted id and returns null.
	 */
	@Override
	public String deleteByIds(List<String> ids) throws BusinessException {
		Set<Long> delIds = new HashSet<Long>();
		Long firstId = 0L;
		for (String id : ids) {
			Long applyId = Long.valueOf(id);
			if(canDo(AutoApplyState.delete, Long.valueOf(id))){
				affairManager.deleteByObjectIdAndMemberId(applyId,AppContext.currentUserId());
				delIds.add(applyId);
			}
			if (firstId.equals(0L)) {
				firstId = applyId;
			}
		}
		if (ids.size()!=delIds.size()) {
			return ids.size()-delIds.size()+","+orgManager.getMemberById(getById(firstId).getApplyUser()).getName();
		}else {
	             for (Long l : delIds) {
	            	 appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Apply_Delete,  new String[]{AppContext.currentUserName()});
		          }
			return null;
		}
	}
	@Override
	public String revokeByIds(Map<String, Object>tempMap) {
		String id = (String) tempMap.get("id");
		List<String>ids = new ArrayList<String>();
		ids.add(id);
		Long theid = Long.valueOf(id);
		Set<String> delIds = new HashSet<String>();
		if(canDo(AutoApplyState.withdraw, theid)){
			String repealComment = (String) tempMap.get("repealComment");
			AutoApplyPO aPo = getById(theid);
			if(aPo.getState().equals(AutoApplyState.pending.value)){
				WorkflowBpmContext context=new WorkflowBpmContext();
				context.setCaseId(aPo.getCaseId());
				context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_auto.getKey());
				context.setBusinessData("objectId", theid);
				context.setBusinessData("operationType", 3);
				context.setBusinessData("senderId", aPo.getStartMemberId());
				context.setBusinessData("applyInfoId", aPo.getApplyAutoId());
				context.setBusinessData("comment", repealComment);
				int result;
				try {
					result = wapi.cancelCase(context);
					if(result ==0 ){
						delIds.add(id);
					}
				} catch (BPMException e) {
					log.error("", e);
				}
			}else if (aPo.getState().equals(AutoApplyState.sending.value)||aPo.getState().equals(AutoApplyState.outing.value)) {
				EventDataContext context = new EventDataContext();
				context.setAppName(ApplicationCategoryEnum.office.name());
				context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_auto.getKey());
				context.setBusinessData("objectId",theid);
				context.setBusinessData("operationType", 3);
				context.setBusinessData("senderId", aPo.getStartMemberId());
				context.setBusinessData("applyInfoId", aPo.getApplyAutoId());
				context.setBusinessData("comment", repealComment);
				officeTemplateManager.onProcessCanceled(context);
				delIds.add(id);
			}
		}
		Map<String, Object>params = new HashMap<String, Object>();
		Map<String, Object>condition = new HashMap<String, Object>();
		if (!delIds.isEmpty()) {
			List<Long> revokeIds = new ArrayList<Long>();
			for (String s :delIds) {
				revokeIds.add(NumberUtils.toLong(s));
			}
			params.put("state",AutoApplyState.withdraw.value);
			condition.put("id", revokeIds);
			autoApplyDao.updateBy(params, condition);
			// ids holds the single requested id, so after this removal it is empty exactly when
			// that id was revoked.
			ids.removeAll(delIds);
		}
		
		if (ids.size()>0) {
			return "false";
		}else {
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Apply_Repeal, new String[]{AppContext.currentUserName()});
			return "true";
		}
	}
	/**
	 * 是否可以修改、撤销或删除
	 */
	private Boolean canDo(AutoApplyState state, Long id){
		// Decides by the stored state. Withdraw is allowed from sending, pending or outing. Delete
		// is allowed from remanded, noPass, noSend or withdraw. Pending, meaning modify, is
		// allowed from noPass, noSend or withdraw. Example: withdrawing an outing application
		// gives TRUE; deleting a pending one gives FALSE.
		Integer theState = getById(id).getState();
		if(state == AutoApplyState.withdraw&&(theState.equals(AutoApplyState.sending.value)||theState.equals(AutoApplyState.pending.value)||theState.equals(AutoApplyState.outing.value))){
			return Boolean.TRUE;
		}else if (state == AutoApplyState.delete&&(theState.equals(AutoApplyState.remanded.value)||theState.equals(AutoApplyState.noPass.value)||theState.equals(AutoApplyState.noSend.value)||theState.equals(AutoApplyState.withdraw.value))) {
			return Boolean.TRUE;
		}else if (state == AutoApplyState.pending&&(theState.equals(AutoApplyState.noPass.value)||theState.equals(AutoApplyState.noSend.value)||theState.equals(AutoApplyState.withdraw.value))) {
			return Boolean.TRUE;
		}else {
			return Boolean.FALSE;
		}
	}
	
	
	/**
	 * 是否可以修改
	 */
	@Override
	public Boolean canModify(Long id) {
		return canDo(AutoApplyState.pending, id);
	}


	/**
	 * 是否可以撤销
	 */
	@Override
	public Boolean canRevoke(Long id) {
		return canDo(AutoApplyState.withdraw, id);
	}

	@Override
	public Map<String, Object> canApply(Map<String, Object> map) throws BusinessException {
		Map<String, Object> retunMap = new HashMap<String, Object>();
		boolean state = false;
		String applyUserId = (String)map.get("applyUserId");
		Long applyUserIdLong = NumberUtils.toLong(applyUserId.split("\\|")[1]);
		String applyAutoId = (String)map.get("applyAutoId");
		List<Long> ids = orgManager.getAllUserDomainIDs(applyUserIdLong);
		// The vehicle id is written into the caller's map so findApplyByIdAndTime below searches
		// that vehicle only.
		map.put("id", NumberUtils.toLong(applyAutoId));
		List<AutoInfoPO> autoList = autoApplyDao.findCanApplyAutoByApplyId(ids);
		
		//判断车辆范围
		Set<Long> otherAccIdSet = new HashSet<Long>();
		for (AutoInfoPO info : autoList) {
			otherAccIdSet.add(info.getAccountId());
		}
		Long applyUserAccId = orgManager.getMemberById(applyUserIdLong).getOrgAccountId();
		// The flag is set when the usable vehicles span two or more accounts and none of them
		// belongs to the applicant's own account.
		if (!otherAccIdSet.contains(applyUserAccId) && otherAccIdSet.size() > 1) {
			retunMap.put("moreAcc2noneSelfAccCar", Boolean.TRUE);
		}
		
		state = !autoList.isEmpty();
		if (state) {
			Long autoInfoId = TypeCastUtil.toLong(applyAutoId);
			if(Strings.isNotBlank(applyAutoId)){
				 AutoInfoPO autoInfo = autoInfoDao.getById(autoInfoId);
				 
				//车辆不存在或已删除
			    if(autoInfo!=null&&!AutoInfoStateEnum.delete.equals(autoInfo.getState())) {
			    	if(autoInfo.getState().equals(AutoInfoStateEnum.normal.value)){
			    		for (AutoInfoPO a : autoList) {
					    	// If the chosen vehicle appears among the usable ones with a
					    	// non-normal state, the method returns at once without adding the
					    	// state key.
					    	if(a.getId().equals(autoInfoId)&&!a.getState().equals(AutoInfoStateEnum.normal.value)){
						    	retunMap.put("applyState", Boolean.FALSE);
								return retunMap;
						     }
			     	    }
			    		//其他 车辆不合法不会去查看实际出车时间以及用车状态
			    		List<AutoApplyPO> applyList = autoApplyDao.findApplyByIdAndTime(map);
						// With no overlapping applications, applyState is not added. Otherwise in
						// use or maintenance refuses the request, while requested or free allows
						// it, and the mapped use state is returned under type.
						List<AutoApplyPO> tempList = filterAutoInfo(applyList, map);
						Set<Integer> finalState = new HashSet<Integer>();
						if (!tempList.isEmpty()) {
							finalState = getFinalState(tempList);
							Integer usestate = setApplyState(finalState);
							if (usestate.equals(AutoUseStateEnum.use.value) || usestate.equals(AutoUseStateEnum.mainten.value)) {
								retunMap.put("type", usestate);
								retunMap.put("applyState", Boolean.FALSE);
							}else if (usestate.equals(AutoUseStateEnum.request.value) || usestate.equals(AutoUseStateEnum.free.value)) {
								retunMap.put("type", usestate);
								retunMap.put("applyState", Boolean.TRUE);
							}
						}
			    		
			    	}else{
			    		retunMap.put("applyState", Boolean.FALSE);
			    	}
			    }else{
			    	// A failed vehicle lookup is reported under autoInfoDel instead of an apply
			    	// state.
			    	retunMap.put("autoInfoDel", Boolean.TRUE);
			    }
			}	
		}
		retunMap.put("state", state);
		return retunMap;
	}
	
	/**
	 * Maps each application state to a use state. Outing and remand mean in use. Pending and
	 * sending mean requested. noPass, noSend, withdraw, delete and remanded mean free. Any other
	 * state adds nothing, and the set removes duplicates.
	 */
	private Set<Integer> getFinalState(List<AutoApplyPO> applyList ){
		Set<Integer> finalState = new HashSet<Integer>();
		for (AutoApplyPO aa :applyList) {
			Integer theState =  aa.getState();
			if (theState.equals(AutoApplyState.outing.value)||theState.equals(AutoApplyState.remand.value)) {
				finalState.add(AutoUseStateEnum.use.value);//已出车
			}else if (theState.equals(AutoApplyState.pending.value)||theState.equals(AutoApplyState.sending.value)) {
				finalState.add(AutoUseStateEnum.request.value);//申请中
			}else if (theState.equals(AutoApplyState.noPass.value)||theState.equals(AutoApplyState.noSend.value)||theState.equals(AutoApplyState.withdraw.value)||theState.equals(AutoApplyState.delete.value)||theState.equals(AutoApplyState.remanded.value)) {
				finalState.add(AutoUseStateEnum.free.value);//空闲
			}
		}
		return finalState;
	}
    /**
     * Picks the strongest state in the order maintenance, in use, requested, free. Example: {free,
     * requested} gives requested. An empty set gives maintenance.
     */
    private Integer setApplyState (Set<Integer> finalState){
    	if(finalState.contains(AutoUseStateEnum.mainten.value)){
			return AutoUseStateEnum.mainten.value;
		}else if (finalState.contains(AutoUseStateEnum.use.value)) {
			return AutoUseStateEnum.use.value;
		}else if (finalState.contains(AutoUseStateEnum.request.value)) {
			return AutoUseStateEnum.request.value;
		}else if (finalState.contains(AutoUseStateEnum.free.value)) {
			return AutoUseStateEnum.free.value;
		}else {
			return AutoUseStateEnum.mainten.value;
		}
    }
	/**
	 * 根据成员名称 模糊查询成员id，结果中始终追加-1
	 * @param name
	 * @param baseParam
	 * @return
	 */
	private List<Long> findOrgMemberByName(String name, Map<String, Object> baseParam) {
		// Up to 999 fuzzy-matched members are used directly. Above that, an HQL query returns only
		// members who appear as applicants under the other search filters. If the member lookup
		// throws BusinessException, the error is logged and an empty list is returned without -1.
		List<Long> ids = new ArrayList<Long>();
		List<Long> mids = null;
		try {
			
			List<V3xOrgMember> orgMembers = orgManager.getMemberByIndistinctName(name);
			
			if(orgMembers.size() <= 999){
				for (V3xOrgMember v3xOrgMember : orgMembers) {
					ids.add(v3xOrgMember.getId());
				}
			}else{
				Map<String,Object> param = new HashMap<String,Object>();
				// The base filters are copied without applyUser, so HqlUtil.buildCondition adds
				// the remaining filters on the _this alias and not the name itself.
				param.putAll(baseParam);
				param.remove("applyUser");
				StringBuilder hql = new StringBuilder();
				hql.append("select distinct m.id from AutoApplyPO _this,OrgMember m");
				hql.append(" where _this.applyUser = m.id and m.name like :name ");
				
				HqlUtil.buildCondition(hql, param, "_this");
				// The name is escaped with SQLWildcardUtil and wrapped in % so the like clause
				// matches it anywhere in the member name.
				param.put("name", "%"+SQLWildcardUtil.escape(name)+"%");
				
				mids = (List<Long>) DBAgent.find(hql.toString(),param);
				
				ids.addAll(mids);
			}
			//没查到人员，添加-1作为id条件，不影响results查询。
			ids.add(-1L);
		} catch (BusinessException e) {
			log.error("", e);
		}
		return ids;		
	}
	/**
	 * Turns plate text into the ids of matching vehicles from the info manager; -1 is always
	 * added.
	 */
	private Set<Long> findByAutoNum(String name){
		Set<Long> ids = new HashSet<Long>();		
		List<AutoInfoPO> autoInfoPO = autoInfoManager.findByAutoNum(name);
		for (AutoInfoPO a : autoInfoPO) {
			ids.add(a.getId());
		}
		//没查到车牌号--》-1ID 搜不出记录
		ids.add(-1L);
		return ids;
	}
	
	@Override
	public List<String> findIdAndOrgEntity(AutoApplyPO autoApplyPO) {
		return null;
	}
	@Override
	public AutoApplyPO getById(Long id) {
		return autoApplyDao.getById(id);
	}

	@Override
	public List<AutoApplyPO> findByIds(Collection<Number> ids) {
		return autoApplyDao.findByIds(ids);
	}

	@Override
	public List<AutoApplyPO> findByAutoId(List<String> applyAutoIds) {
		// Returns an empty list for a null or empty input. Otherwise every string must parse as a
		// long, or Long.valueOf throws.
		if (applyAutoIds == null || applyAutoIds.isEmpty()) {
			return new ArrayList<AutoApplyPO>();
		}else {
			Map<String, Object> params = new HashMap<String, Object>();
			List<Long> ids = new ArrayList<Long>();
			for (String string : applyAutoIds) {
				ids.add(Long.valueOf(string));
			}
			params.put("applyAutoId", ids);
			List<Integer> list = new ArrayList<Integer>();
			//只有待发送  已发送  已出车  驳回会影响车辆状态
			list.add(AutoApplyState.pending.value);
			list.add(AutoApplyState.sending.value);
			list.add(AutoApplyState.outing.value);
			list.add(AutoApplyState.remand.value);
			// The state_in key passes the four states as a list for the DAO to match against.
			params.put("state_in", list);
			return  autoApplyDao.findBy(params);
		}
	}
	

	/**
	 * 根据时间范围过滤车辆申请
	 * @param applyList
	 * @param param
	 * @return
	 */
	private List<AutoApplyPO> filterAutoInfo(List<AutoApplyPO> applyList,Map<String, Object>param){
		
		// The window start is date2 and the end is date1, both now by default. beginDate/endDate,
		// when both are present, override applyOuttime/applyBacktime. A parse error is logged and
		// keeps the values set so far. A remand application with no real times is added twice,
		// which getFinalState collapses into one state.
		List<AutoApplyPO> tempList = new ArrayList<AutoApplyPO>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date now = new Date();
		Date date1 = now;
		Date date2 = now;
		try {
			if ((param.get("applyBacktime")!=null)&&(param.get("applyOuttime")!=null)) {
				date1 = sdf.parse((String) param.get("applyBacktime"));
				date2 = sdf.parse((String) param.get("applyOuttime"));
			}
			if ((param.get("beginDate")!=null)&&(param.get("endDate")!=null)) {
				date2 = sdf.parse((String) param.get("beginDate"));
				date1 = sdf.parse((String) param.get("endDate"));
			}
		} catch (ParseException e) {
			log.error(e);
		}
		for (AutoApplyPO aa :applyList) {
			Integer theState =  aa.getState();
			if (theState.equals(AutoApplyState.remand.value)) {
				tempList.add(aa);
			}
			// An application not yet driven out is always kept. One with a real back time but no
			// real out time is never kept.
			if (aa.getRealOuttime() == null && aa.getRealBacktime() == null) {
				tempList.add(aa);
			}else if (aa.getRealOuttime() != null && aa.getRealBacktime() == null) {
				// It overlaps if it left before the window start and its applied back time is at
				// or after that start, or if it left inside the window. Example: window
				// 09:00–12:00, left at 10:00, so it is kept.
				if ((aa.getRealOuttime().getTime() <=  date2.getTime() && aa.getApplyBacktime().getTime() >= date2.getTime())||(aa.getRealOuttime().getTime() >=  date2.getTime() && aa.getRealOuttime().getTime()<=date1.getTime())) {
					tempList.add(aa);
				}
			}else if (aa.getRealOuttime() != null && aa.getRealBacktime() != null) {
				// Same test using the real back time. Example: window 09:00–12:00, out 07:00 and
				// back 08:30. That is before the start and ended before it, so it is dropped.
				if ((aa.getRealOuttime().getTime() <=  date2.getTime() && aa.getRealBacktime().getTime() >= date2.getTime())||(aa.getRealOuttime().getTime() >=  date2.getTime() && aa.getRealOuttime().getTime()<=date1.getTime())) {
					tempList.add(aa);
				}
			}
		}	
		return tempList;
	}


	@Override
	public List<AutoInfoPO> findCanApplyAutoByApplyId(List<Long> ids) {
		return autoApplyDao.findCanApplyAutoByApplyId(ids);
	}
	

	
	@Override
	public int deleteBy(Map<String, Object> params) {
		return autoApplyDao.deleteBy(params);
	}

	public void setAutoDriverDao(AutoDriverDao autoDriverDao) {
		this.autoDriverDao = autoDriverDao;
	}
	
	public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
		this.autoInfoManager = autoInfoManager;
	}

}
