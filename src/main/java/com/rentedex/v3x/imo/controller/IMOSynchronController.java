/*
 * Serves the admin pages that choose which accounts and departments go into the IMO address book
 * sync, show each one's mapping and sync state, and schedule or cancel automatic sync. A selection
 * is recorded in two places: a guidMapper entry under "before.account.imo" or
 * "before.department.imo" with the value "-1", and an entry in imoSynchronManager's sync list. The
 * save handlers update both and then redirect to showAccountState or showChildDeptInfo, which read
 * them back. Each row's state joins two facts: whether a guid mapping exists, and whether
 * imoSynchronManager returns a usable IMO id. Auto sync stores its interval as "day:hour:min" in
 * AppTempCache under "imo" and drives imoAutoSynTimer.
 */
package com.rentedex.v3x.imo.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.propertymapper.idmapper.GuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.organization.webmodel.WebV3xOrgAccount;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.v3x.imo.domain.IMOSynedDateValueBean;
import com.rentedex.v3x.imo.manager.IMOSynchronManager;
import com.rentedex.v3x.imo.util.AppTempCache;
import com.rentedex.v3x.imo.util.AutoSynTimer;
import com.rentedex.v3x.imo.util.IMOConfig;
import com.rentedex.v3x.imo.util.ImoStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * IMO通讯录同步
 * 
 *
 */
@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.SystemAdmin,OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator})
public class IMOSynchronController extends BaseController {
	private static final Log	log = LogFactory.getLog(IMOSynchronController.class);
	// These collaborators are set only through the setters near the end of the class, and every
	// handler uses them without a null check, so they must be injected before any request is
	// served.
	private IMOSynchronManager imoSynchronManager;
	private OrgManager orgManager;
	private AutoSynTimer imoAutoSynTimer;
	private GuidMapper guidMapper;
	
	public final String RTX_RESOURCE_NAME = "com.rentedex.v3x.plugin.rtx.resource.i18n.RTXSynchronResources";
	// Every message string that the handlers return is read from this bundle through
	// ResourceBundleUtil.
	public final String IMO_RESOURCE_NAME = "com.rentedex.v3x.plugin.imo.resource.i18n.IMOSynchronResources";
		
	public ModelAndView index(HttpServletRequest request,HttpServletResponse response) throws Exception{
		return new ModelAndView("imo/index");
	}
	
	/***
	 * 维护自动同步操作
	 * @param request
	 * @param response
	 * @return ModelAndView
	 * @throws Exception
	 */
	public ModelAndView frame(HttpServletRequest request,HttpServletResponse response) throws Exception{
		return new ModelAndView("imo/frameset");
	} 
	public ModelAndView framesetThree(HttpServletRequest request,HttpServletResponse response) throws Exception{
		return new ModelAndView("imo/framset_three");
	}
	
	public ModelAndView openModelWindow(HttpServletRequest request, HttpServletResponse response) throws Exception {
		 return new ModelAndView("imo/modelwindows");
	}
	
	/**
	 * 处理左侧的树形结构
	 * @param request
	 * @param response
	 * @return ModelAndView 左侧的树形结构
	 * @throws Exception
	 */
	public ModelAndView showLeftTree(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView modelAndView = new ModelAndView("imo/left_tree");
		List<V3xOrgAccount> accountlist = orgManager.getAllAccounts();
		List<WebV3xOrgAccount> resultlist = new ArrayList<WebV3xOrgAccount>();
		Long groupAccountId = null;
		// In the group edition the group account stays in the list and its id is kept as
		// groupAccountId; if there are several, the last one wins, and if there are none the value
		// stays null. In other editions group accounts are dropped.
		for(V3xOrgAccount account : accountlist){
			if((Boolean)SysFlag.sys_isGroupVer.getFlag()){
				if(account.isGroup()){
					groupAccountId = account.getId();
				}
			}else if(account.isGroup()){
				continue;
			}
			WebV3xOrgAccount webaccount = new WebV3xOrgAccount();
			webaccount.setV3xOrgAccount(account);
			Long superId = account.getSuperior();
			// A superior of null or 0 means no parent. An id that resolves to no account also
			// leaves superiorName unset.
			if(null != superId && superId != 0L){
				V3xOrgAccount superaccount = orgManager.getAccountById(superId);
				if(null != superaccount){
					webaccount.setSuperiorName(superaccount.getShortName());
				}
			}
			resultlist.add(webaccount);
		}
		/**账户集合*/
		modelAndView.addObject("accountlist", resultlist);
		modelAndView.addObject("groupAccountId", groupAccountId);
		return modelAndView;
	}
	
	public ModelAndView showChildDeptInfo(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("imo/deptlist");
		int selectIdFlag = 0;//用来区分是否选择的单位列表页面要选单位
		// The id parameter is required; if it is missing or not numeric, parseLong throws and the
		// request fails.
		String accountId = request.getParameter("id");
		long accountIdLong = Long.parseLong(accountId);
		// A non-empty account mapping means the account was selected earlier, and the page is then
		// told, through selectIdFlag 1, that departments can be chosen.
		String accountGid = guidMapper.getGuid(accountIdLong, "before.account.imo");		
		if(accountGid != null && !accountGid.equals("")){
			selectIdFlag=1;
		}
		List<IMOSynedDateValueBean> deptlist = new ArrayList<IMOSynedDateValueBean>();
		List<V3xOrgEntity> departmentList = orgManager.getEntityListNoRelation(V3xOrgDepartment.class.getSimpleName(), "orgAccountId", accountIdLong, accountIdLong);
		// Departments are ordered by comparing the string value of their path property.
		if(departmentList!=null && departmentList.size() > 1) {
			Collections.sort(departmentList,new BeanComparator("path"));
		}
		for(V3xOrgEntity dept : departmentList){		    
			String gid = guidMapper.getGuid(dept.getId(), "before.department.imo");
			boolean hasFlag = false;
			// Relevance type "1" is used for departments here, and "0" for accounts in
			// showAccountState.
			String imoid = imoSynchronManager.getImoIdByRelevance(dept.getId().toString(), "1");
    		// Only an id that is non-empty and contains neither "false" nor "False" counts as
    		// synced; for example "False" or "xfalse" gives hasFlag false.
    		if((imoid!=null && !imoid.equals("")) && !imoid.equals("false") && !imoid.equals("False") && imoid.indexOf("False")==-1 && imoid.indexOf("false")==-1 ) 
    			hasFlag=true;
    		else
    			hasFlag=false;
    		 // Any exception while working out the level, including a failed cast, leaves level at
    		 // 0.
    		 int level=0;
      		 try{
      			 V3xOrgDepartment dept1=(V3xOrgDepartment) dept;
      			 level=getDeptLevel(dept1.getSuperior(),0);
      		  }
      		 catch(Exception e){}
      		 // SYNSTATE comes from whether the department is mapped, that is selected, and
      		 // ISSYNEDSTATE comes from hasFlag, which gives four combinations.
      		 if(StringUtils.hasText(gid)){
  				if(hasFlag){
  					deptlist.add(new IMOSynedDateValueBean(dept.getId().toString(), dept.getName(),IMOSynedDateValueBean.SYNSTATE_HAS,IMOSynedDateValueBean.DEPT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_HAS,dept.getEnabled(),level));
  				}else{
  					deptlist.add(new IMOSynedDateValueBean(dept.getId().toString(), dept.getName(),IMOSynedDateValueBean.SYNSTATE_HAS,IMOSynedDateValueBean.DEPT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_NOT,dept.getEnabled(),level));
  				}
  			}else{
  				if(hasFlag){
  					deptlist.add(new IMOSynedDateValueBean(dept.getId().toString(), dept.getName(),IMOSynedDateValueBean.SYNSTATE_NOT,IMOSynedDateValueBean.DEPT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_HAS,dept.getEnabled(),level));
  				}else{
  					deptlist.add(new IMOSynedDateValueBean(dept.getId().toString(), dept.getName(),IMOSynedDateValueBean.SYNSTATE_NOT,IMOSynedDateValueBean.DEPT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_NOT,dept.getEnabled(),level));
  				}
  			}
	   }
		mav.addObject("selectIdFlag", selectIdFlag);
		mav.addObject("accountId", accountId);
		mav.addObject("deptlist", deptlist);
		return mav;
	}
	// Counts department hops from a8Id up to the first account. If a8Id is an account or resolves
	// to nothing, i is returned unchanged; otherwise the count goes up by one and the method
	// recurses on the department's superior. Example: D2 sits under D1, which sits under account
	// A; calling with D1 and 0 gives 1, then A is an account, so the result is 1. A
	// BusinessException is logged and the count reached so far is returned.
	public int getDeptLevel(Long a8Id,int i) {
		try {
			V3xOrgAccount account =orgManager.getAccountById(a8Id);
			if (null != account) {
				return i;
			}else {
				V3xOrgDepartment department = orgManager.getDepartmentById(a8Id);
				if (null == department) {
					return i;
				}else {
					i++;
					i=getDeptLevel(department.getSuperior(),i);
				}
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		return i;
	}
	// Counts account hops above a8Id, and stops at id -1 or at an account whose superior is -1.
	// Example: C sits under B, B under A, and A's superior is -1. Calling with B and 0 gives 1,
	// then A has superior -1, so the result is 1. Calling with A gives 0. An unknown id returns i
	// unchanged.
	public int getAccountLevel(Long a8Id,int i) {
		/**
		 * 递归的结束条件是id不在单位里了，
		 * 如果对每一级都要返回结果的话
		 * 就需要自已造一个错误的accountId了
		 * 对于其上级就是错误的数值的时候，就跳过
		 */
		if (-1L==a8Id) {
			return i;
		}
		try {
			V3xOrgAccount account =orgManager.getAccountById(a8Id);
			if (null != account) {
				if (account.getSuperior() == -1) 
					return i;
				i++;
				i=getAccountLevel(account.getSuperior(),i);
			}		
		} catch (BusinessException e) {
			log.error("", e);
		}
		return i;
	}
	/*映射信息实体生成页面*/
	public ModelAndView toAutoSynchron(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("imo/autosyn");
		// Any non-empty editContent parameter marks the page as editing an existing schedule.
		String editFlag = request.getParameter("editContent");
		boolean isAutoSynFlag = false;
        isAutoSynFlag = imoAutoSynTimer.isAutoSyn();
		if(StringUtils.hasText(editFlag)){
			mav.addObject("editFlag",new Integer("1"));//表示是修改自动同步时间。
		}
		try{
			// Expects the cached "imo" value as "d:h:m". When the split does not give exactly
			// three parts, no interval fields are added and the page gets no values.
			String[] timeArray = ImoStringUtils.paser(AppTempCache.read("imo"),":");
			if(timeArray != null && timeArray.length==3){
				mav.addObject("intervalDay", timeArray[0]);
				mav.addObject("intervalHour", timeArray[1]);
				mav.addObject("intervalMin",timeArray[2]);//分钟
			}
		}catch(Exception e){
			   //读取已保存的自动同步配置失败时，使用配置的默认同步间隔IMOConfig.synTime
			   AppTempCache.save("imo","0:0:"+IMOConfig.synTime+"");//保存格式为 天:小时:分钟 ，例如 0天0小时211分钟 保存为0:0:211
		       mav.addObject("intervalDay", "0");//默认的天数和小时数为0
		       mav.addObject("intervalHour", "0");
		       mav.addObject("intervalMin",IMOConfig.synTime);
		       // This returns before isAutoSynFlag is added, so after a read failure the page
		       // receives the default interval but no auto-sync flag.
		       return mav;
		}
		mav.addObject("isAutoSynFlag",isAutoSynFlag);
		return mav;
	}
	
	
	public ModelAndView saveAccountAndDept(HttpServletRequest request,HttpServletResponse response) throws Exception {
		String accountId = request.getParameter("accountId");
		Long accoutID=Long.parseLong(accountId);
		String[] idArray = request.getParameterValues("id");
		Map<String, String> deptMap = new HashMap<String,String>();
		// With no id values the whole account is deselected. If the account was never mapped, the
		// handler only redirects. Otherwise the account mapping and its sync-list entry are
		// removed, and the department loop below then unmaps every department, because deptMap
		// stays empty.
		if(idArray == null){
			String dbAccountId = guidMapper.getGuid(accoutID, "before.account.imo");
			if(!StringUtils.hasText(dbAccountId)){
				return super.redirectModelAndView("/imo.do?method=showChildDeptInfo&id="+accountId);
			}
			else{
				guidMapper.remove(accoutID, dbAccountId, "before.account.imo");
				imoSynchronManager.removeSynListEntityMap(accountId);
			}
		}else{
			// When any departments are submitted, the account is mapped with the "-1" placeholder
			// and put on the sync list. The submitted ids go into deptMap, which serves as a
			// lookup set.
			guidMapper.map(accoutID, "-1", "before.account.imo");
			imoSynchronManager.putSynListEntityMap(accountId);
			for(int i=0;i<idArray.length;i++){
				deptMap.put(idArray[i], idArray[i]);
			}
		}
		List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(accoutID);
		// Each department of this account is mapped and listed if its id was submitted, and
		// unmapped and delisted if not. Submitted ids that do not belong to this account are
		// ignored.
		for(V3xOrgEntity dept : departmentList){
			Long depmentId = dept.getId();
			if(deptMap.get(depmentId.toString())!=null){
				guidMapper.map(depmentId, "-1", "before.department.imo");
				imoSynchronManager.putSynListEntityMap(depmentId.toString());
			}else{
				guidMapper.remove(depmentId, "-1", "before.department.imo");
				imoSynchronManager.removeSynListEntityMap(depmentId.toString());
			}
		}
		return super.redirectModelAndView("/imo.do?method=showChildDeptInfo&id="+accountId);
	}
	
	/**
	 * 点击导航条中的映射维护 
	 * @param request
	 * @param response
	 * @return ModelAndView
	 */
	public ModelAndView selectOrg(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("imo/selectList");
		List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
		List<V3xOrgDepartment> deptlist = new ArrayList<V3xOrgDepartment>();
		// When there are no accounts, neither attribute is added to the model.
		if(!accountList.isEmpty()){
			for(V3xOrgAccount account : accountList){
				List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(account.getId());
				for(V3xOrgEntity dept : departmentList){
					deptlist.add((V3xOrgDepartment)dept);
				}
			}
			mav.addObject("accountList", accountList);
			mav.addObject("deptlist", deptlist);
		}
		return mav;
	}
		
	
	
	//-----------------------------已映射页面列表--------<start>--------------------------------//
	/**
	 * 已映射列表
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView autoSynchronList(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("imo/synedlist");
		try{
			//得到所有实例的别名
			List<IMOSynedDateValueBean> entityList = imoSynchronManager.getAllSynedEntity();
			//使用分页查询
			mav.addObject("list", CommonTools.pagenate(entityList));
		}catch (Exception e) {
			// Any failure while loading or paging the mapped entities shows the
			// "org.synchron.autonet" message instead of the list.
			mav.addObject("notconnection", ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.autonet"));
		}
		return mav;
	}
	/**
	 * 设置或取消定制时间
	 * @param intervalDay 几天
	 * @param intervalHour 几时
	 * @param intervalMin 几分
	 * @param isStart 1取消定制0未取消定制
	 * @return
	 * @throws Exception
	 */
	public String startAutoSynchron(String intervalDay,String intervalHour,String intervalMin,String isStart) throws Exception{
		// Only "0" starts auto sync; any other value falls through to the cancel branch.
		boolean isStartAutoSyn = isStart.equals("0");
		try{
			if(isStartAutoSyn)
			{
				//自动同步时间间隔  天数*24小时*60分钟+小时数*60分钟=定制时间间隔，具体几分钟同步一次                    
				String time = Integer.parseInt(intervalDay)*24*60+ Integer.parseInt(intervalHour)*60 + Integer.parseInt(intervalMin) + "";
				// A total of 0 is rejected because "0" matches ^0+. A negative total such as "-5"
				// is rejected because the minus sign fails isDigits.
				if(!StringUtils.hasText(time) || !NumberUtils.isDigits(time) || time.matches("^0+")){//返回时间   是数字型的
					log.info("无效时间格式: "+time);
					return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.alert.invalid.time");
				}
				if(AppTempCache.isNowSynHandIMO()){//手动同步状态中
					return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.autosynhand");
				}
				
				
				// An existing schedule is not replaced; the handler answers with the stored
				// interval. For example, a stored "1:2:30" is rendered as 1, the day label, 2, the
				// hour label, then 30. It has to be cancelled before a new interval can be set.
				if(imoAutoSynTimer.isAutoSyn()){//已定制自动同步
	              StringBuffer sb = new StringBuffer();
	              String[] timeArray = ImoStringUtils.paser(AppTempCache.read("imo"),":");
	              if(timeArray != null && timeArray.length==3){
	                    sb.append(timeArray[0]).append(ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "synchron.day"));
	                    sb.append(timeArray[1]).append(ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "synchron.hour"));
	                    sb.append(timeArray[2]);
	              }
	              return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.autosyned",sb.toString());
				}
				//得到所有映射的实例名称和其id
				List<IMOSynedDateValueBean> entityList = imoSynchronManager.getAllSynedEntity();
				log.info("缓存大小 "+entityList.size());
				// When nothing is mapped, the timer is not started and the
				// "org.synchron.autoalert" message is returned.
				if(entityList != null && entityList.size() > 0){
					 // The steps run in order: cache each mapped a8Id under "imo", save the
					 // interval text so toAutoSynchron can show it, set the flag, then start the
					 // timer with the total in minutes.
					 for(IMOSynedDateValueBean bean : entityList){
						  //将部门或单位的a8id放在缓存中（取实例名称，基本上没必要）
						  AppTempCache.set(bean.getA8Id(), bean.getA8Id(),"imo"); 					  
	                 } 
					 //自动同步时间
	                 AppTempCache.save("imo", intervalDay+":"+intervalHour+":"+intervalMin);
	                 //设置已定制自动同步为真
	                 imoAutoSynTimer.setAutoSyn(true);
	                 //启动定制任务
	                 imoAutoSynTimer.start("imo",time);
	                 return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.autosuccess");
				}else{
					return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.autoalert");
				}
			}
			//取消定制
			imoAutoSynTimer.setAutoSyn(false);
			imoAutoSynTimer.cancelTimer();
			return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.autocancel");
			
		}catch (NumberFormatException e) {
			log.info("无效时间格式: "+intervalDay+":"+intervalHour+":"+intervalMin);
			return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.alert.invalid.time");
		}catch (Exception e) {
            imoAutoSynTimer.setAutoSyn(false);
            imoAutoSynTimer.cancelTimer();
            log.error(e);
            return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.autonet");
		}
	}
	//-----------------------手动同步页面---------------------//
	public ModelAndView synchronOrg(HttpServletRequest request,HttpServletResponse response) throws Exception{
		return new ModelAndView("imo/imosynchronizaion");
	}
	
	
	//停止同步
	public String stopSynHand() throws BusinessException{
		// This only raises the stop flag in AppTempCache and returns the message straight away; it
		// does not wait for a running manual sync to end.
		AppTempCache.setStopIMOSyn(true);
		return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.stophandsyn");
	}
	//--------------------------手动同步页面--------------------------//
	/***
	 * 维护自动同步操作
	 * @param request
	 * @param response
	 * @return ModelAndView
	 * @throws Exception
	 */
	public ModelAndView showAccountState(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView modelAndView = new ModelAndView("imo/account_state");
		List<IMOSynedDateValueBean> list = new ArrayList<IMOSynedDateValueBean>();
		String selectIdFlag = request.getParameter("selectIdFlag");//用来区分是否选择的单位列表页面要选单位
		List<V3xOrgAccount> accountlist = orgManager.getAllAccounts();
		for(V3xOrgAccount account : accountlist){		
			// Group accounts and root accounts, whose superior is -1, are not listed; only
			// subordinate accounts can be chosen.
			if(account.isGroup() || account.getSuperior()==-1L)
				continue;
			String accountId = account.getId().toString();
			boolean hasFlag=false;
			String imoid = imoSynchronManager.getImoIdByRelevance(accountId, "0");
    		if((imoid!=null && !imoid.equals("")) && !imoid.equals("false") && !imoid.equals("False")&& imoid.indexOf("False")==-1 && imoid.indexOf("false")==-1 ) 
    			hasFlag=true;
    		else
    			hasFlag=false;
			String accountGid = guidMapper.getGuid(Long.parseLong(accountId), "before.account.imo");
				int level=0;
				try{
					// The level starts from the account's superior, so an account directly under
					// the root gets 0.
					level=getAccountLevel(account.getSuperior(),level);
				}
				catch(Exception e){}					
				if(hasFlag){
					if(StringUtils.hasText(accountGid)){
						list.add(new IMOSynedDateValueBean(accountId, account.getName(),IMOSynedDateValueBean.SYNSTATE_HAS,IMOSynedDateValueBean.ACCOUNT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_HAS,account.getEnabled(),level));
					}else{
						list.add(new IMOSynedDateValueBean(accountId, account.getName(),IMOSynedDateValueBean.SYNSTATE_NOT,IMOSynedDateValueBean.ACCOUNT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_HAS,account.getEnabled(),level));
					}
				}else{
					if(StringUtils.hasText(accountGid)){
						list.add(new IMOSynedDateValueBean(accountId, account.getName(),IMOSynedDateValueBean.SYNSTATE_HAS,IMOSynedDateValueBean.ACCOUNT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_NOT,account.getEnabled(),level));
					}else{
						list.add(new IMOSynedDateValueBean(accountId, account.getName(),IMOSynedDateValueBean.SYNSTATE_NOT,IMOSynedDateValueBean.ACCOUNT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_NOT,account.getEnabled(),level));
					}
				}			
		}
		
		// When the request brings no selectIdFlag, it is set to "0" only if no account is mapped
		// at all; otherwise it is passed on empty.
		if(!StringUtils.hasText(selectIdFlag)){
			Map<Long, String> dbAccount = guidMapper.getAll("before.account.imo");
			if((null == dbAccount || dbAccount.isEmpty())){
				selectIdFlag = "0";
			}			
		}	
		modelAndView.addObject("selectIdFlag", selectIdFlag);
		modelAndView.addObject("accountlist", list);
		return modelAndView;
	}
	public AutoSynTimer getImoAutoSynTimer() {
		return imoAutoSynTimer;
	}
	public void setImoAutoSynTimer(AutoSynTimer imoAutoSynTimer) {
		this.imoAutoSynTimer = imoAutoSynTimer;
	}
	public OrgManager getOrgManager() {
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public IMOSynchronManager getImoSynchronManager() {
		return imoSynchronManager;
	}
	public void setImoSynchronManager(IMOSynchronManager imoSynchronManager) {
		this.imoSynchronManager = imoSynchronManager;
	}
	public GuidMapper getGuidMapper() {
		return guidMapper;
	}
	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}
	
	public ModelAndView saveAccountState(HttpServletRequest request,HttpServletResponse response) throws Exception{
		String[] idArray = request.getParameterValues("id");
		Map<String, String> deptMap = new HashMap<String,String>();
		// This snapshot is read before any change, so the selectIdFlag computed at the end
		// reflects the mappings as they were before this save.
		Map<Long, String> dbAccount = guidMapper.getAll("before.account.imo");
		// With no id values, every currently mapped account is unmapped and removed from the sync
		// list, along with all of its departments.
		if(idArray == null){	
			Set<Map.Entry<Long, String>> entryValue = dbAccount.entrySet();
			if(null == dbAccount || dbAccount.isEmpty()){
				return super.redirectModelAndView("/imo.do?method=showAccountState");
			}else{
				for(Map.Entry<Long, String> entry : entryValue){
					guidMapper.remove(entry.getKey(), "-1", "before.account.imo");
					imoSynchronManager.removeSynListEntityMap(entry.getKey().toString());
					List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(entry.getKey());
					for(V3xOrgEntity dept : departmentList){
						guidMapper.remove(dept.getId(), "-1", "before.department.imo");
						imoSynchronManager.removeSynListEntityMap(dept.getId().toString());
					}
				}
			}
		}else{
			List<V3xOrgAccount> accountlist = orgManager.getAllAccounts();
			for(int i=0;i<idArray.length;i++){
				deptMap.put(idArray[i], idArray[i]);
			}
			for(V3xOrgAccount account : accountlist){
				Long accountId = account.getId();
				String accountIdString = accountId.toString();
				//总单位是映射的
				if(account.isGroup() || account.getSuperior()==-1L){
					guidMapper.map(accountId, "-1", "before.account.imo");
					continue;
				}
				// A submitted account is mapped and listed, and its departments keep their current
				// state. An account that was not submitted is unmapped together with all of its
				// departments.
				if(deptMap.get(accountIdString)!=null){
					guidMapper.map(accountId, "-1", "before.account.imo");
					imoSynchronManager.putSynListEntityMap(accountIdString);
				}else{			
					guidMapper.remove(accountId, "-1", "before.account.imo");
					imoSynchronManager.removeSynListEntityMap(accountIdString);
					List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(accountId);
					for(V3xOrgEntity dept : departmentList){
						guidMapper.remove(dept.getId(), "-1", "before.department.imo");
						imoSynchronManager.removeSynListEntityMap(dept.getId().toString());
					}
				}
			}
		}
		int selectIdFlag=0;
		if(null != dbAccount && !dbAccount.isEmpty()){
			selectIdFlag=1;
		}
		return super.redirectModelAndView("/imo.do?method=showAccountState&selectIdFlag="+selectIdFlag);
	}
}
