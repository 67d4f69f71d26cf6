/*
 * Serves the admin pages that choose which accounts and departments take part in GKE
 * synchronization, and starts or stops the periodic sync timer. A selection is stored in
 * GuidMapper under "before.account.gke" or "before.department.gke" with the value "-1". The same
 * change is mirrored into the manager's sync list through putSynListEntityMap and
 * removeSynListEntityMap. Listing pages merge the live organization from OrgManager with the
 * manager's synced records, so each row gets a selection state and a synced-before state. The sync
 * interval is kept in GkeAppTempCache under "gke" as "day:hour:min"; toAutoSynchron and
 * startAutoSynchron read it, and only startAutoSynchron writes it on a successful start.
 */
package com.rentedex.v3x.plugin.gke.controller;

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
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.v3x.plugin.gke.domain.GKESynedDateValueBean;
import com.rentedex.v3x.plugin.gke.manager.GKESynchronManager;
import com.rentedex.v3x.plugin.gke.util.GKEConfig;
import com.rentedex.v3x.plugin.gke.util.GkeAppTempCache;
import com.rentedex.v3x.plugin.gke.util.GkeAutoSynTimer;
import com.rentedex.v3x.plugin.gke.util.GkeStringUtils;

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
 * Only the three admin role types named here may reach these actions.
 */
@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin,
		OrgConstants.Role_NAME.AccountAdministrator})
public class GKESynchronController extends BaseController {

	// showChildDeptInfo and showAccountState log through the inherited logger; the other methods
	// use this static log.
	private static final Log log = LogFactory.getLog(GKESynchronController.class);
	private GKESynchronManager gkeSynchronManager;
	private OrgManager orgManager;
	private GkeAutoSynTimer gkeAutoSynTimer;
	private GuidMapper guidMapper;
	public final String RTX_RESOURCE_NAME = "com.rentedex.v3x.plugin.rtx.resource.i18n.RTXSynchronResources";
	//GKE插件基础
	public final String GKE_RESOURCE_NAME = "com.rentedex.v3x.plugin.gke.resource.i18n.GKESynchronResources";

	/**
	 * 首页
	 */
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("gke/index");
	}

	/**
	 * 整个框架
	 */
	public ModelAndView frame(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("gke/frameset");
	}

	public ModelAndView framesetThree(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("gke/framset_three");
	}

	public ModelAndView openModelWindow(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("gke/modelwindows");
	}

	/**
	 * 左边树
	 */
	public ModelAndView showLeftTree(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// In the group edition the group account stays in the list and its id is passed to the
		// view as groupAccountId. In other editions group accounts are skipped. If several
		// accounts report isGroup, the last one seen wins.
		ModelAndView modelAndView = new ModelAndView("gke/left_tree");
		List<V3xOrgAccount> accountlist = orgManager.getAllAccounts();
		List<WebV3xOrgAccount> resultlist = new ArrayList<WebV3xOrgAccount>();
		Long groupAccountId = null;
		for (V3xOrgAccount account : accountlist) {
			if((Boolean)SysFlag.sys_isGroupVer.getFlag()){
				if(account.isGroup()){
					groupAccountId = account.getId();
				}
			}else{
				if(account.isGroup()){
					continue;
				}
			}
			
			WebV3xOrgAccount webaccount = new WebV3xOrgAccount();
			webaccount.setV3xOrgAccount(account);
			Long superId = account.getSuperior();
			// A null or zero superior means there is no parent, so no superior name is looked up.
			if (null != superId && superId != 0) {
				V3xOrgAccount superaccount = orgManager.getAccountById(superId);
				if (null != superaccount) {
					webaccount.setSuperiorName(superaccount.getShortName());
				}
			}
			resultlist.add(webaccount);
		}

		modelAndView.addObject("accountlist", resultlist);
		modelAndView.addObject("groupAccountId", groupAccountId);
		return modelAndView;
	}

	/**
	 * 显示对应单位的所有部门
	 */
	public ModelAndView showChildDeptInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// selectIdFlag becomes 1 when the account itself is mapped, so the department page can
		// show whether the account is selected.
		ModelAndView mav = new ModelAndView("gke/deptlist");
		int selectIdFlag = 0;
		String accountId = request.getParameter("id");
		// A missing or non-numeric id parameter throws NumberFormatException here.
		long accountIdLong = Long.parseLong(accountId);
		String accountGid = guidMapper.getGuid(accountIdLong, "before.account.gke");
		// 以实体ID为键的已同步记录
		Map<String, GKESynedDateValueBean> entityList = new HashMap<String, GKESynedDateValueBean>();
		// If the synced records cannot be loaded, the map stays empty and every department is
		// shown with ISSYNEDSTATE_NOT.
		try {
			entityList = gkeSynchronManager.getAllSynedAccountOrDept(V3xOrgDepartment.class.getSimpleName(), accountId);
		} catch (Exception e) {
			logger.error("", e);
		}
		if (Strings.isNotBlank(accountGid)) {
			selectIdFlag = 1;
		}
		List<GKESynedDateValueBean> deptlist = new ArrayList<GKESynedDateValueBean>();
		List<V3xOrgEntity> departmentList = orgManager.getEntityListNoRelation(V3xOrgDepartment.class.getSimpleName(),
				"orgAccountId", accountIdLong, accountIdLong);
		// Departments are ordered by their path property so the list follows that order. Lists of
		// zero or one entry need no sort.
		if (departmentList != null && departmentList.size() > 1) {
			Collections.sort(departmentList, new BeanComparator("path"));
		}
		// There are four cases per department. If it is mapped and has a record, the record is
		// reused with its name and enabled flag refreshed. If it is mapped with no record, it gets
		// SYNSTATE_HAS and ISSYNEDSTATE_NOT. If it is unmapped with a record, it gets SYNSTATE_NOT
		// and ISSYNEDSTATE_HAS. If it is neither, both states are NOT.
		for (V3xOrgEntity dept : departmentList) {
			String gid = guidMapper.getGuid(dept.getId(), "before.department.gke");
			Object object = entityList.get(dept.getId().toString());
			if (StringUtils.hasText(gid)) {
				if (object != null) {
					GKESynedDateValueBean gkeSynedDateValueBean = (GKESynedDateValueBean) object;
					gkeSynedDateValueBean.setEntityName(dept.getName());
					gkeSynedDateValueBean.setEnabled(dept.getEnabled());
					deptlist.add(gkeSynedDateValueBean);
				} else {
					deptlist.add(new GKESynedDateValueBean(dept.getId().toString(), dept.getName(),
							GKESynedDateValueBean.SYNSTATE_HAS, GKESynedDateValueBean.ISSYNEDSTATE_NOT, dept
									.getEnabled()));
				}
			} else {
				if (object != null) {
					deptlist.add(new GKESynedDateValueBean(dept.getId().toString(), dept.getName(),
							GKESynedDateValueBean.SYNSTATE_NOT, GKESynedDateValueBean.ISSYNEDSTATE_HAS, dept
									.getEnabled()));
				} else {
					deptlist.add(new GKESynedDateValueBean(dept.getId().toString(), dept.getName(),
							GKESynedDateValueBean.SYNSTATE_NOT, GKESynedDateValueBean.ISSYNEDSTATE_NOT, dept
									.getEnabled()));
				}
			}
		}
		mav.addObject("selectIdFlag", selectIdFlag);
		mav.addObject("accountId", accountId);
		mav.addObject("deptlist", deptlist);
		return mav;
	}

	/**
	 * 设置自动同步 
	 */
	public ModelAndView toAutoSynchron(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Any non-empty editContent parameter adds editFlag 1 to the view.
		ModelAndView mav = new ModelAndView("gke/autosyn");
		String editFlag = request.getParameter("editContent");
		boolean isAutoSynFlag = false;
		isAutoSynFlag = gkeAutoSynTimer.isAutoSyn();
		if (StringUtils.hasText(editFlag)) {
			mav.addObject("editFlag", Integer.valueOf("1"));
		}

		try {
			// The stored interval "1:2:30" fills day 1, hour 2 and minute 30. A value that does
			// not split into exactly three parts adds no interval fields.
			String[] timeArray = GkeStringUtils.paser(GkeAppTempCache.read("gke"), ":");
			if (timeArray != null && timeArray.length == 3) {
				mav.addObject("intervalDay", timeArray[0]);
				mav.addObject("intervalHour", timeArray[1]);
				mav.addObject("intervalMin", timeArray[2]);
			}
		} catch (Exception e) {
			// On a read failure the default interval of 0 days, 0 hours and GKEConfig.synTime
			// minutes is written back and shown. This return skips isAutoSynFlag.
			GkeAppTempCache.save("gke", "0:0:" + GKEConfig.synTime + "");
			mav.addObject("intervalDay", "0");
			mav.addObject("intervalHour", "0");
			mav.addObject("intervalMin", GKEConfig.synTime);

			return mav;
		}
		mav.addObject("isAutoSynFlag", isAutoSynFlag);
		return mav;
	}

	/**
	 * 进行单位部门映射
	 */
	public ModelAndView saveAccountAndDept(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// With no id posted, a mapped account is unmapped and dropped from the sync list, and an
		// unmapped account just redirects. With ids posted, the account is mapped and each of its
		// departments is mapped only if its id was posted. Example: account 10 with departments 11
		// and 12 and id=11 posted maps 11 and unmaps 12.
		String accountId = request.getParameter("accountId");
		Long accoutID = Long.parseLong(accountId);
		String[] idArray = request.getParameterValues("id");
		Map<String, String> deptMap = new HashMap<String, String>();
		if (idArray == null) {
			String dbAccountId = guidMapper.getGuid(accoutID, "before.account.gke");
			if (!StringUtils.hasText(dbAccountId)) {
				return super.redirectModelAndView("/gke.do?method=showChildDeptInfo&id=" + accountId);
			}
			// The account mapping is removed using the guid that was read back. The department
			// removals below pass "-1".
			guidMapper.remove(accoutID, dbAccountId, "before.account.gke");
			gkeSynchronManager.removeSynListEntityMap(accountId);
		} else {
			guidMapper.map(accoutID, "-1", "before.account.gke");
			gkeSynchronManager.putSynListEntityMap(accountId);
			for (int i = 0; i < idArray.length; i++) {
				deptMap.put(idArray[i], idArray[i]);
			}
		}
		// When no ids were posted, deptMap is empty, so every department of the account is
		// unmapped here.
		List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(accoutID);
		for (V3xOrgEntity dept : departmentList) {
			Long depmentId = dept.getId();
			if (deptMap.get(depmentId.toString()) != null) {
				guidMapper.map(depmentId, "-1", "before.department.gke");
				gkeSynchronManager.putSynListEntityMap(depmentId.toString());
			} else {
				guidMapper.remove(depmentId, "-1", "before.department.gke");
				gkeSynchronManager.removeSynListEntityMap(depmentId.toString());
			}
		}
		return super.redirectModelAndView("/gke.do?method=showChildDeptInfo&id=" + accountId);
	}

	/**
	 * 选择部门列表
	 */
	public ModelAndView selectOrg(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Departments of every account are gathered into one flat list. With no accounts, neither
		// attribute is added.
		ModelAndView mav = new ModelAndView("gke/selectList");
		List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
		List<V3xOrgDepartment> deptlist = new ArrayList<V3xOrgDepartment>();
		if (!accountList.isEmpty()) {
			for (V3xOrgAccount account : accountList) {
				List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(account.getId());
				for (V3xOrgEntity dept : departmentList) {
					deptlist.add((V3xOrgDepartment) dept);
				}
			}
			mav.addObject("accountList", accountList);
			mav.addObject("deptlist", deptlist);
		}
		return mav;
	}

	/**
	 * 同步组织结构list
	 */
	public ModelAndView autoSynchronList(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("gke/synedlist");
		try {
			List<GKESynedDateValueBean> entityList = gkeSynchronManager.getAllSynedEntity();
			mav.addObject("list", CommonTools.pagenate(entityList));
		} catch (Exception e) {
			// Any failure while loading the synced entities is reported to the view through the
			// "notconnection" message.
			mav.addObject("notconnection", ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.autonet"));
		}
		return mav;
	}

	/**
	 * 执行自动同步
	 */
	public String startAutoSynchron(String intervalDay, String intervalHour, String intervalMin, String isStart)
			throws Exception {
		/* 0启动, 其他取消 */
		boolean isStartAutoSyn = "0".equals(isStart);
		try {
			// Only isStart "0" starts the timer. Any other value, null included, turns auto sync
			// off.
			if (isStartAutoSyn) {
				// The interval is turned into total minutes. For example, 1 day, 2 hours and 30
				// minutes gives 1440 + 120 + 30 = 1590. A non-numeric part is an invalid time.
				String time = ((Integer.parseInt(intervalDay) * 24 * 60) + (Integer.parseInt(intervalHour) * 60) + (Integer
						.parseInt(intervalMin)))
						+ "";

				// 时间数字非法
				if (!StringUtils.hasText(time) || !NumberUtils.isDigits(time) || time.matches("^0+")) {
					// The total is a formatted int, so "0" fails the zero check and a negative sum
					// such as "-5" fails isDigits. A part too large for int throws
					// NumberFormatException, which is handled below.
					log.info("无效时间格式: " + time);
					return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.alert.invalid.time");
				}
				// 正在手工同步中
				if (GkeAppTempCache.isNowSynHandGKE()) {
					return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.autosynhand");
				}
				// 正在自动同步
				if (gkeAutoSynTimer.isAutoSyn()) {
					// The running interval is echoed as day, then hour, then minutes. Only the day
					// and hour parts get a unit label appended here.
					StringBuffer sb = new StringBuffer();
					String[] timeArray = GkeStringUtils.paser(GkeAppTempCache.read("gke"), ":");
					if (timeArray != null && timeArray.length == 3) {
						sb.append(timeArray[0]).append(ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "synchron.day"));
						sb.append(timeArray[1]).append(ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "synchron.hour"));
						sb.append(timeArray[2]);
					}
					return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.autosyned", sb.toString());
				}
				// A start needs at least one synced entity. Otherwise the autoalert message is
				// returned and no timer is started.
				List<GKESynedDateValueBean> entityList = gkeSynchronManager.getAllSynedEntity();
				log.info("缓存大小 "+entityList.size());
				if (entityList != null && entityList.size() > 0) {
					// 缓存已同步实体的 A8 ID
					for (GKESynedDateValueBean bean : entityList) {
						// Each synced entity's A8 id is cached in the "gke" region before the
						// timer starts.
						GkeAppTempCache.set(bean.getA8Id(), bean.getA8Id(), "gke");
					}
					// The interval is stored in its three-part form. toAutoSynchron and the
					// already-running branch above read it back in that form.
					GkeAppTempCache.save("gke", intervalDay+":"+intervalHour+":"+intervalMin);
					// 启动定时任务
					gkeAutoSynTimer.setAutoSyn(true);
					// The timer gets the total minutes computed above, for example "1590".
					gkeAutoSynTimer.start("gke", time);
					return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.autosuccess");
				} else {
					return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.autoalert");
				}

			} else {
				// Cancelling clears the flag and stops the timer without touching the stored
				// interval.
				gkeAutoSynTimer.setAutoSyn(false);
				gkeAutoSynTimer.cancelTimer();
				return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.autocancel");
			}
		} catch (NumberFormatException e) {
			// This is reached when any of the three parts is not an integer.
			log.info("无效时间格式: " + intervalDay + ":" + intervalHour + ":" + intervalMin);
			return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.alert.invalid.time");
		} catch (Exception e) {
			// Any other failure switches auto sync off and cancels the timer, then falls through
			// to the autonet message below.
			gkeAutoSynTimer.setAutoSyn(false);
			gkeAutoSynTimer.cancelTimer();
			log.error(e);
		}
		return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.autonet");
	}

	/**
	 * 同步组织结构
	 */
	public ModelAndView synchronOrg(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("gke/gkesynchronizaion");
	}

	/*
	 * 停止手工同步
	 */
	public String stopSynHand() throws BusinessException {
		// This only raises the shared stop flag. The message comes back at once, without waiting
		// for the manual sync to end.
		GkeAppTempCache.setStopGKESyn(true);
		return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.stophandsyn");
	}

	/**
	 * 获取所有单位的list,在页面显示检查
	 */
	public ModelAndView showAccountState(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// This lists every account except group accounts and accounts whose superior is -1, each
		// with its selection and synced-before state.
		ModelAndView modelAndView = new ModelAndView("gke/account_state");
		List<GKESynedDateValueBean> list = new ArrayList<GKESynedDateValueBean>();
		String selectIdFlag = request.getParameter("selectIdFlag");
		List<V3xOrgAccount> accountlist = orgManager.getAllAccounts();

		Map<String, GKESynedDateValueBean> entityList = new HashMap<String, GKESynedDateValueBean>();

		try {
			// An empty second argument is passed when loading account records. A failure leaves
			// the map empty, so every account then shows ISSYNEDSTATE_NOT.
			entityList = gkeSynchronManager.getAllSynedAccountOrDept(V3xOrgAccount.class.getSimpleName(), "");
		} catch (Exception e) {
			logger.error("", e);
		}

		for (V3xOrgAccount account : accountlist) {
			if (account.isGroup() || account.getSuperior() == -1)
				continue;

			String accountId = account.getId().toString();
			Object object = entityList.get(accountId);
			// An account with a record reuses it, whatever its mapping. Only accounts without a
			// record take their selection state from the mapping.
			if (object != null) {
				GKESynedDateValueBean valueBean = (GKESynedDateValueBean) object;
				valueBean.setEntityName(account.getName());
				valueBean.setEnabled(account.getEnabled());
				list.add(valueBean);
			} else {
				String accountGid = guidMapper.getGuid(Long.parseLong(accountId), "before.account.gke");
				if (StringUtils.hasText(accountGid)) {
					list.add(new GKESynedDateValueBean(accountId, account.getName(), GKESynedDateValueBean.SYNSTATE_HAS,
							GKESynedDateValueBean.ACCOUNT_TYPE, GKESynedDateValueBean.ISSYNEDSTATE_NOT, account
									.getEnabled()));
				} else {
					list.add(new GKESynedDateValueBean(accountId, account.getName(), GKESynedDateValueBean.SYNSTATE_NOT,
							GKESynedDateValueBean.ACCOUNT_TYPE, GKESynedDateValueBean.ISSYNEDSTATE_NOT, account
									.getEnabled()));
				}
			}
		}

		// When no selectIdFlag is passed and no account is mapped, it becomes "0". When none is
		// passed but mappings exist, it stays null.
		if (!StringUtils.hasText(selectIdFlag)) {
			Map<Long, String> dbAccount = guidMapper.getAll("before.account.gke");
			if (dbAccount == null || dbAccount.isEmpty()) {
				selectIdFlag = "0";
			}
		}
		modelAndView.addObject("selectIdFlag", selectIdFlag);
		modelAndView.addObject("accountlist", list);
		return modelAndView;
	}

	// The four collaborators are injected through these setters, and every action uses at least
	// one of them.
	public GkeAutoSynTimer getGkeAutoSynTimer() {
		return gkeAutoSynTimer;
	}

	public void setGkeAutoSynTimer(GkeAutoSynTimer gkeAutoSynTimer) {
		this.gkeAutoSynTimer = gkeAutoSynTimer;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public GKESynchronManager getGkeSynchronManager() {
		return gkeSynchronManager;
	}

	public void setGkeSynchronManager(GKESynchronManager gkeSynchronManager) {
		this.gkeSynchronManager = gkeSynchronManager;
	}

	public GuidMapper getGuidMapper() {
		return guidMapper;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	/**
	 * 保存单位同步设置
	 */
	public ModelAndView saveAccountState(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The posted ids are the checked accounts. The group and accounts whose superior is -1 are
		// never listed, so they are handled apart below.
		String[] idArray = request.getParameterValues("id");
		Map<String, String> deptMap = new HashMap<String, String>();
		Map<Long, String> dbAccount = guidMapper.getAll("before.account.gke");
		if (idArray == null) { // 如果所有单位（集团除外）都没有选中
			Set<Map.Entry<Long, String>> entryValue = dbAccount.entrySet();
			// With nothing checked and nothing mapped, there is nothing to undo.
			if (null == dbAccount || dbAccount.isEmpty()) {
				return super.redirectModelAndView("/gke.do?method=showAccountState");
			} else {
				// With nothing checked, every mapped account is unmapped. Each of its departments
				// is also unmapped and removed from the sync list.
				for (Map.Entry<Long, String> entry : entryValue) {
					guidMapper.remove(entry.getKey().longValue(), "-1",
							"before.account.gke");
					gkeSynchronManager.removeSynListEntityMap(entry.getKey().toString());
					List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(entry.getKey());
					for (V3xOrgEntity dept : departmentList) {
						guidMapper.remove(dept.getId(), "-1",
								"before.department.gke");
						gkeSynchronManager.removeSynListEntityMap(dept.getId().toString());
					}
				}
			}
		} else {
			List<V3xOrgAccount> accountlist = orgManager.getAllAccounts();
			for (int i = 0; i < idArray.length; i++) {
				deptMap.put(idArray[i], idArray[i]);
			}
			for (V3xOrgAccount account : accountlist) {
				Long accountId = account.getId();
				String accountIdString = accountId.toString();
				// The group, or an account with superior -1, is always mapped; it is never listed,
				// so its id is never posted.
				if (account.isGroup() || account.getSuperior() == -1) {
					guidMapper.map(accountId, "-1", "before.account.gke");
					continue;
				}

				// 集团跟单位都要在此步映射
				if (deptMap.get(accountIdString) != null) {
					guidMapper.map(accountId, "-1", "before.account.gke");
					gkeSynchronManager.putSynListEntityMap(accountIdString);// 同步列表
				} else {
					// An unchecked account loses its own mapping and that of all its departments,
					// so none of them stays selected.
					guidMapper.remove(accountId, "-1", "before.account.gke");
					gkeSynchronManager.removeSynListEntityMap(accountIdString);
					List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(accountId);
					for (V3xOrgEntity dept : departmentList) {
						guidMapper.remove(dept.getId(), "-1", "before.department.gke");
						gkeSynchronManager.removeSynListEntityMap(dept.getId().toString());
					}
				}
			}
		}
		// The flag comes from dbAccount, which was fetched before the changes above were made.
		int selectIdFlag = 0;
		if (null != dbAccount && !dbAccount.isEmpty()) {
			selectIdFlag = 1;
		}

		return super.redirectModelAndView("/gke.do?method=showAccountState&selectIdFlag=" + selectIdFlag);
	}
}
