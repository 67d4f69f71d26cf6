/*
 * Manages drivers stored through AutoDriverDao and keeps three other services in step with each
 * change: the CarsDriver role granted through RoleManager to drivers backed by a system member, a
 * "license" reminder scheduled through AutoRemindManager from the valid end date, and an
 * application log entry for each affected driver. Deletion is soft: records are set to the delete
 * state and stay in the table. The unit listings filter on the create state. A role failure is
 * logged and swallowed, so the driver record change still goes ahead. Collaborators are injected
 * through setters.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.dao.AutoDriverDao;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.util.AutoDriverUtils;
import com.rentedex.apps.office.vo.AutoDriverOrAdminVo;
import com.rentedex.apps.office.vo.AutoDriverVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Title: AutoDriverManagerImpl
 * </p>
 */
public class AutoDriverManagerImpl implements AutoDriverManager {

	private static final Log log = LogFactory.getLog(AutoDriverManagerImpl.class);
	private RoleManager roleManager;
	private AutoDriverDao autoDriverDao;
	private OrgManager orgManager;
	private AutoRemindManager autoRemindManager;
	private AutoInfoManager autoInfoManager;
	private AppLogManager appLogManager;

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public AutoInfoManager getAutoInfoManager() {
		return autoInfoManager;
	}

	public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
		this.autoInfoManager = autoInfoManager;
	}

	public void setAutoRemindManager(AutoRemindManager autoRemindManager) {
		this.autoRemindManager = autoRemindManager;
	}

	@Override
	public FlipInfo find(FlipInfo fi, Map<String, Object> params) {
		List<AutoDriverPO> list = new ArrayList<AutoDriverPO>();
		Map<String, Object> param = new HashMap<String, Object>();
		AutoDriverUtils.findCondition(param, params);
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		param.put("state", AutoConstants.DriverState.create.value);
		list = autoDriverDao.findBy(param, fi);
		List<AutoDriverVO> autoDirverVoList = AutoDriverUtils.compartToVoList(list);
		fi.setData(autoDirverVoList);
		return fi;
	}

	@Override
	public AutoDriverPO findById(Long id) {
		return autoDriverDao.getById(id);
	}

	@Override
	public void save(AutoDriverVO autoDriver) {
		// The state is set to create whatever the VO carried. After the save come the role grant
		// for a system member, the reminder when an end date exists, and then the log entry.
		AutoDriverPO autoDriverPO = AutoDriverUtils.voToPo(autoDriver);
		autoDriverPO.setState(AutoConstants.DriverState.create.value);
		autoDriverDao.save(autoDriverPO);
		// intValue() throws NullPointerException when memberType is null.
		if (autoDriverPO.getMemberType().intValue() == AutoConstants.DriverType.system.value.intValue()) {
			try {
				roleManager.batchRole2Member(OrgConstants.Role_NAME.CarsDriver.name(), String.valueOf(autoDriverPO.getMemberId()));
			} catch (BusinessException e) {
				log.error("", e);
			}
		}
		// Only system-member drivers with an end date get a reminder; custom drivers never do.
		if (AutoConstants.DriverType.system.value.equals(autoDriverPO.getMemberType())) {
			if (autoDriverPO.getValidEndDate() != null) {
				autoRemindManager.saveQuartz("license", autoDriverPO.getId(), autoDriverPO.getValidEndDate());
			}
		}
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Driver_New, new String[] { AppContext.currentUserName(), autoDriverPO.getMemberName() });
	}

	/*
	 * 更新修改后的系统成员驾驶员和外部驾驶员
	 */
	@Override
	public void update(AutoDriverVO autoDriver) {
		// With a null VO the placeholder PO has no state, so nothing is updated.
		AutoDriverPO autoDriverPO = new AutoDriverPO();
		if (autoDriver != null) {
			autoDriverPO = autoDriverDao.getById(autoDriver.getId());
		}
		// Only drivers still in the create state are changed; a deleted driver is left as it is,
		// without error.
		if (AutoConstants.DriverState.create.value.equals(autoDriverPO.getState())) {
			// The previous member id is read before the VO is copied over, so the role can be
			// moved when the driver is switched to another member.
			Long oldMemberId = autoDriverPO.getMemberId();
			autoDriverPO = AutoDriverUtils.voToPoToBean(autoDriver, autoDriverPO);
			autoDriverPO.setUpdateUser(AppContext.getCurrentUser().getId());
			autoDriverDao.update(autoDriverPO);
			if (autoDriverPO.getMemberType().intValue() == AutoConstants.DriverType.system.value.intValue()) {
				try {
					// The old member loses CarsDriver only if the organization still has that
					// member, and the new member is then granted the role. When the member is
					// unchanged, the role is removed and granted again.
					if (oldMemberId != null && orgManager.getEntity("Member|" + String.valueOf(oldMemberId)) != null) {
						roleManager.delRole2Entity(OrgConstants.Role_NAME.CarsDriver.name(), "Member|" + String.valueOf(oldMemberId));
					}
					roleManager.batchRole2Member(OrgConstants.Role_NAME.CarsDriver.name(), String.valueOf(autoDriverPO.getMemberId()));
				} catch (BusinessException e) {
					log.error("", e);
				}
			}
			if (AutoConstants.DriverType.system.value.equals(autoDriverPO.getMemberType())) {
				// Clearing the end date cancels the reminder; otherwise the reminder is
				// rescheduled with the new date.
				if (autoDriverPO.getValidEndDate() == null) {
					autoRemindManager.deleteQuartz("license", autoDriverPO.getId());
				} else {
					autoRemindManager.saveQuartz("license", autoDriverPO.getId(), autoDriverPO.getValidEndDate());
				}
			}
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Driver_Modify, new String[] { AppContext.currentUserName(), autoDriverPO.getMemberName() });

		}
	}

	/*
	 * 判断数据库中是否存一样的记录
	 */
	@Override
	public boolean isUniqDriver(AutoDriverVO autoDriver) {
		// Returns true when some create-state driver in the login unit has this name, unless the
		// VO has an id that is among the matches, which gives false even if other rows match too.
		// For example, a new VO whose name matches one record returns true, and editing record 5
		// when its name matches only record 5 returns false.
		String memberName = "";
		boolean retunValue = true;
		// A custom driver uses the typed name. Other types use the chosen system member's display text.
		if (autoDriver.getMemberType().equals(AutoConstants.DriverType.custom.value)) {
			memberName = autoDriver.getMemberName();
		} else {
			memberName = autoDriver.getSystemMemberName_txt();
		}
		List<AutoDriverPO> findByMember = new ArrayList<AutoDriverPO>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberName", memberName);
		params.put("state", AutoConstants.DriverState.create.value);
		params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		// A blank name skips the query and leaves the list empty, so the result is false.
		if (Strings.isNotBlank(memberName)) {
			findByMember = autoDriverDao.findBy(params, null);
		}
		if (findByMember.size() > 0) {
			if (autoDriver.getId() != null) {
				for (AutoDriverPO autoDriverPo : findByMember) {
					if (autoDriverPo.getId().equals(autoDriver.getId())) {
						retunValue = false;
					}
				}
			}
		} else {
			retunValue = false;
		}
		return retunValue;
	}

	@Override
	public int deleteByIds(List<String> ids) {
		List<Long> delIds = new ArrayList<Long>();
		for (String id : ids) {
			// NumberUtils.toLong gives 0 for a non-numeric id, so that lookup finds nothing, but
			// Long.valueOf below throws NumberFormatException for the same string.
			AutoDriverPO autoDriver = findById(NumberUtils.toLong(id));
			if (autoDriver != null && autoDriver.getMemberType().intValue() == AutoConstants.DriverType.system.value.intValue()) {
				try {
					// The role removal and reminder cancellation run per id, before the state
					// update below.
					roleManager.delRole2Entity(OrgConstants.Role_NAME.CarsDriver.name(), "Member|" + String.valueOf(autoDriver.getMemberId()));
				} catch (BusinessException e) {
					log.error("", e);
				}
				if (autoDriver.getValidEndDate() != null) {
					autoRemindManager.deleteQuartz("license", autoDriver.getId());
				}
			}
			// Every id is marked, including ids with no record and custom drivers.
			delIds.add(Long.valueOf(id));
		}
		Map<String, Object> condition = new HashMap<String, Object>();
		Map<String, Object> params = new HashMap<String, Object>();
		condition.put("id", delIds);
		params.put("state", AutoConstants.DriverState.delete.value);
		int updateBy = 0;
		// A failure in the state update is logged and swallowed, and the count stays 0. A failure
		// in the vehicle unlink after the update is logged and rethrown.
		boolean stateUpdated = false;
		try {
			updateBy = autoDriverDao.updateBy(params, condition);
			stateUpdated = true;
			autoInfoManager.deleteDriver(delIds);
		} catch (Exception e) {
			log.error("删除驾驶员对应的车辆信息报错", e);
			if (stateUpdated) {
				throw new RuntimeException(e);
			}
		}
		if (!delIds.isEmpty()) {
			// Names for the log are read back after the update; the returned count stays 0 if the
			// update threw.
			List<AutoDriverPO> drivers = autoDriverDao.findByIds(delIds);
			for (AutoDriverPO driver : drivers) {
				appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Driver_Delete, new String[] { AppContext.currentUserName(), driver.getMemberName() });
			}
		}
		return updateBy;
	}

	@Override
	public int deleteByMemberId(Long memberId,Long accountId) {
		// With no unit given, the CarsDriver role is removed and drivers are matched across all
		// units. With a unit, the role is kept and only that unit's drivers are matched.
		if(accountId == null){
			try {
				roleManager.delRole2Entity(OrgConstants.Role_NAME.CarsDriver.name(), "Member|" + String.valueOf(memberId));
			} catch (BusinessException e) {
				log.error("", e);
			}
		}
		
		Map<String, Object> condition = new HashMap<String, Object>();
		Map<String, Object> params = new HashMap<String, Object>();
		condition.put("memberId", memberId);
		if (accountId != null) {
			condition.put("accountId", accountId);
		}
		// The match does not filter on state, so rows already deleted are logged and updated
		// again. Only system-member drivers with an end date have a reminder cancelled.
		List<AutoDriverPO> autoDrivers = autoDriverDao.findBy(condition, null);
		if (autoDrivers != null) {
			for (AutoDriverPO autoDriver : autoDrivers) {
				if (AutoConstants.DriverType.system.value.equals(autoDriver.getMemberType())) {
					if (autoDriver.getValidEndDate() != null) {
						autoRemindManager.deleteQuartz("license", autoDriver.getId());
					}
				}
				appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Driver_Delete, new String[] { AppContext.currentUserName(), autoDriver.getMemberName() });
			}
		}
		params.put("state", AutoConstants.DriverState.delete.value);
		return autoDriverDao.updateBy(params, condition);
	}

	@Override
	public String getDriverNameById(Long driverId) {
		AutoDriverPO autoDriverPO = autoDriverDao.getById(driverId);
		// A missing driver gives an empty string instead of null.
		return (autoDriverPO != null) ? AutoDriverUtils.poToVo(autoDriverPO).getMemberNameShow() : "";
	}

	@Override
	public FlipInfo getAll(FlipInfo fi, Map<String, Object> params) {
		// Writes the unit and state into the caller's map, so the caller sees those keys
		// afterwards. No paging is applied, and the size is set only when at least one driver is
		// found.
		params.put("accountId", AppContext.currentAccountId());
		params.put("state", AutoConstants.DriverState.create.value);
		List<AutoDriverPO> drivers = autoDriverDao.findBy(params, null);
		fi.setData(AutoDriverUtils.compartToVoList(drivers));
		if (drivers.size() >= 1) {
			fi.setSize(drivers.size());
		}
		return fi;
	}

	@Override
	public AutoDriverPO getSystemDriver(Long memberId, Long accountId) {
		return autoDriverDao.getSystemDriver(memberId,accountId);
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	public void setAutoDriverDao(AutoDriverDao autoDriverDao) {
		this.autoDriverDao = autoDriverDao;
	}

	@Override
	public void updateSystemDriver(V3xOrgMember member) {
		// Copies the member's name and phone onto every create-state system-member driver for that
		// member, in every unit. Each log entry is written before the update, so it carries the
		// old name.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberName", member.getName());
		params.put("phoneNumber", member.getTelNumber());
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("memberType", AutoConstants.DriverType.system.value);
		condition.put("memberId", member.getId());
		condition.put("state", AutoConstants.DriverState.create.value);
		List<AutoDriverPO> dirvers = autoDriverDao.findBy(condition, null);
		for (AutoDriverPO driver : dirvers) {
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Driver_Modify, new String[] { AppContext.currentUserName(), driver.getMemberName() });
		}
		autoDriverDao.updateBy(params, condition);

	}

	@Override
	public FlipInfo getAllDriverAndCarsAdmin(FlipInfo fi, Map<String, Object> params) {
		// Builds one id-to-name map: system drivers keyed by member id, custom drivers by driver
		// id, then the current unit's CarsAdmin members keyed by member id. An admin who is also a
		// system driver appears once, with the admin's display name, because later puts overwrite
		// earlier ones. If the role lookup fails, only the drivers are listed, in HashMap order.
		List<AutoDriverOrAdminVo> list = new ArrayList<AutoDriverOrAdminVo>();
		Map<Long, String> map = new HashMap<Long, String>();
		// A null map is replaced; otherwise the caller's map gains the unit and state keys.
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		params.put("accountId", AppContext.currentAccountId());
		params.put("state", AutoConstants.DriverState.create.value);
		List<AutoDriverPO> autoDriverVoList = autoDriverDao.findBy(params, null);
		for (AutoDriverPO autoDriver : autoDriverVoList) {
			if (AutoConstants.DriverType.system.value.equals(autoDriver.getMemberType())) {
				map.put(autoDriver.getMemberId(), autoDriver.getMemberName());
			} else {
				map.put(autoDriver.getId(), autoDriver.getMemberName());
			}
		}
		List<V3xOrgMember> membersByRole = new ArrayList<V3xOrgMember>();
		try {
			membersByRole = orgManager.getMembersByRole(Long.valueOf(AppContext.currentAccountId()), OrgConstants.Role_NAME.CarsAdmin.name());
		} catch (BusinessException e) {
			log.error("", e);
		}
		for (V3xOrgMember member : membersByRole) {
			map.put(member.getId(), Functions.showMemberName(member.getId()));
		}
		for (Map.Entry<Long, String> entry : map.entrySet()) {
			list.add(new AutoDriverOrAdminVo(entry.getKey(), entry.getValue()));
		}
		fi.setData(list);
		return fi;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	@Override
	public List<AutoDriverPO> findAllDriver() {
		// An empty filter returns drivers of every unit and every state.
		return autoDriverDao.findBy(new HashMap<String,Object>(), null);
	}

	@Override
	public List<AutoDriverPO> findDriverByAccountId(Long accountId) {
		return autoDriverDao.findDriverByAccountId(accountId);
	}
}
