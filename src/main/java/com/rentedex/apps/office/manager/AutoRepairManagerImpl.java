/*
 * Keeps vehicle repair records: paged search, create, edit, delete and checks of repair times
 * against other records and vehicle applications. Search rewrites the caller's filter map into id
 * lists and Date bounds before the DAO query, then turns each row into a view object carrying the
 * vehicle number and member name. Create and edit both persist the record, schedule a reminder
 * when a next maintenance date is set, then write an app log and send a system message to the
 * people found by getReviewMembers. Delete logs and drops the reminder for each existing id before
 * removing them all in one DAO call.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.dao.AutoApplyDao;
import com.rentedex.apps.office.dao.AutoRepairDao;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.apps.office.util.AutoDriverUtils;
import com.rentedex.apps.office.vo.AutoRepairVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoRepairManagerImpl implements AutoRepairManager{

	private static final Log log = LogFactory.getLog(AutoRepairManagerImpl.class);
	
	/**
	 * Collaborators are injected through the setters below; no method checks them for null, so
	 * each must be set before the methods that use it run.
	 */
	private AutoRepairDao autoRepairDao;
	private AutoInfoManager autoInfoManager;
	private AutoDriverManager autoDriverManager;
	private OrgManager orgManager;
	private UserMessageManager userMessageManager;
	private AutoRemindManager autoRemindManager;
	private AutoApplyDao autoApplyDao;
	private AppLogManager appLogManager;
	
	public AppLogManager getAppLogManager() {
		return appLogManager;
	}
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
	public AutoRemindManager getAutoRemindManager() {
		return autoRemindManager;
	}
	public void setAutoRemindManager(AutoRemindManager autoRemindManager) {
		this.autoRemindManager = autoRemindManager;
	}
	public UserMessageManager getUserMessageManager() {
		return userMessageManager;
	}
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
	
	public AutoApplyDao getAutoApplyDao() {
		return autoApplyDao;
	}
	public void setAutoApplyDao(AutoApplyDao autoApplyDao) {
		this.autoApplyDao = autoApplyDao;
	}
	@Override
	public FlipInfo find(FlipInfo fi, Map<String, Object> params) {
		List<Long> carsIds = new ArrayList<Long>();
		String autoNumber = "";
		if(params.get("autoNumber") != null){
			autoNumber = String.valueOf(params.get("autoNumber"));
		}
		// The number lookup is called with an empty string when no number was given. When a number
		// was typed but matches no vehicle, a list holding only -1 is put in its place so the
		// vehicle filter stays in force rather than being dropped.
		carsIds = autoInfoManager.findAllAutoIdByNumber(autoNumber);
		if (carsIds.size() >0 ) {
			params.put("autoInfoId", carsIds);
		} else if (Strings.isNotBlank(autoNumber)) {
			List<Long> noCarsIds = new ArrayList<Long>();
			noCarsIds.add(-1l);
			params.put("autoInfoId", noCarsIds);
		}
		// These values are cast to String, so a caller passing any other type gets a
		// ClassCastException. A day string becomes that day at 00:00:00 for the lower bound and
		// 23:59:59 for the upper bound; a parse failure is swallowed and leaves the original
		// string in the map.
		String retrievalTime_ge = (String)params.get("retrievalTime_ge");
		String retrievalTime_le = (String)params.get("retrievalTime_le");
		try{
			if(Strings.isNotBlank(retrievalTime_ge)){ 					
				params.put("retrievalTime_ge", DateUtil.parse(retrievalTime_ge.toString()+" 00:00:00", "yyyy-MM-dd hh:mm:ss"));
			}
			if(Strings.isNotBlank(retrievalTime_le)){
				params.put("retrievalTime_le", DateUtil.parse(retrievalTime_le.toString()+" 23:59:59", "yyyy-MM-dd hh:mm:ss"));
			}

		}catch(ParseException e){

		}
		
		// The member id is widened to the id list returned by AutoDriverUtils; an empty result
		// becomes a list holding only -1 so the filter is kept.
		if(params.get("memberId") != null) {
			List<Long> memberids = AutoDriverUtils.getAllManagerAndDriverId(orgManager,autoDriverManager,
					String.valueOf(params.get("memberId")));
			if(memberids.isEmpty()){
				memberids.add(-1l);
			}
			params.put("memberId", memberids);
		}
		// These three keys come from the current user and overwrite whatever the caller put in the
		// map.
		List<Long> memberIds = new ArrayList<Long>();
		memberIds.add(AppContext.getCurrentUser().getId());
		params.put("memberIds", memberIds);
		params.put("createUser", AppContext.getCurrentUser().getId());
		params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		// The DAO pages through fi; the page data is then replaced with view objects, which costs
		// one vehicle lookup and one driver lookup per row.
		List<AutoRepairPO> autoRepairPOs = autoRepairDao.findBy(params, fi);
		fi.setData(compartToVoList(autoRepairPOs));
		return fi;
	}

	@Override
	public void save(Map<String, Object> propertitys) {
		
		// The new id set on the next line replaces any id carried in the map; create date, account
		// and creator are likewise taken from the session, not the input.
		AutoRepairPO autoRepairPO = ParamUtil.mapToBean(propertitys, new AutoRepairPO(), true);
		autoRepairPO.setNewId();
		autoRepairPO.setCreateDate(new Date());
		autoRepairPO.setAccountId(AppContext.currentAccountId());
		autoRepairPO.setCreateUser(AppContext.getCurrentUser().getId());
		autoRepairDao.save(autoRepairPO);

		// A reminder is scheduled only when a next maintenance date is present.
		if(autoRepairPO.getNextMaintenanceDate() != null) {
			autoRemindManager.saveQuartz(AutoConstants.AutoRemindType.repair.value, autoRepairPO.getId(), autoRepairPO.getNextMaintenanceDate());
		}

		// The vehicle number only feeds the message text and stays empty when the vehicle is not
		// found.
		AutoInfoPO autoInfo = autoInfoManager.findById(autoRepairPO.getAutoInfoId());
		List<Long> reviewMembers = getReviewMembers(autoRepairPO);
		String autoNum ="";
		if (autoInfo != null) {
			autoNum = autoInfo.getAutoNum();	
		}
		MessageContent _news = MessageContent.get("office.auto.message.repairView.js", AppContext.getCurrentUser().getName(),autoNum);
		Collection<MessageReceiver> receivers = MessageReceiver.get(autoRepairPO.getId(), reviewMembers, "message.link.office.autoN.repairView", autoRepairPO.getId());
		// A BusinessException from logging or messaging is logged and not rethrown, so the saved
		// record and its reminder remain even when notification fails.
		try {
			insertApplog(autoRepairPO.getAutoInfoId(), AppLogAction.Office_Auto_Repair_New);
			userMessageManager.sendSystemMessage(_news, ApplicationCategoryEnum.office, AppContext.getCurrentUser().getId(), receivers);			
		} catch (BusinessException e) {
			log.error("", e);
		}
	}

	@Override
	public void update(Map<String, Object> propertitys) {
		
		AutoRepairPO autoRepairPO = ParamUtil.mapToBean(propertitys, new AutoRepairPO(), true);
		// The map must carry the id of an existing record: the old row supplies account, create
		// date and creator, and a missing row makes the next line throw NullPointerException.
		AutoRepairPO oldAutoRepairPO = autoRepairDao.findById(autoRepairPO.getId());
		
		autoRepairPO.setAccountId(oldAutoRepairPO.getAccountId());
		autoRepairPO.setCreateDate(oldAutoRepairPO.getCreateDate());
		autoRepairPO.setCreateUser(oldAutoRepairPO.getCreateUser());
		autoRepairPO.setUpdateDate(new Date());
		autoRepairPO.setUpdateUser(AppContext.getCurrentUser().getId());
		autoRepairDao.update(autoRepairPO);
		
		// When the next maintenance date is empty, no reminder call is made for this record.
		if(autoRepairPO.getNextMaintenanceDate() != null) {
			autoRemindManager.saveQuartz(AutoConstants.AutoRemindType.repair.value, autoRepairPO.getId(), autoRepairPO.getNextMaintenanceDate());
		}
		
		AutoInfoPO autoInfo = autoInfoManager.findById(autoRepairPO.getAutoInfoId());
		List<Long> reviewMembers = getReviewMembers(autoRepairPO);
		String autoNum ="";
		if (autoInfo != null) {
			autoNum = autoInfo.getAutoNum();	
		}
		// Same flow as save, but with the edit message key and the modify log action.
		MessageContent _news = MessageContent.get("office.auto.message.repairView1.js", AppContext.getCurrentUser().getName(),autoNum);
		Collection<MessageReceiver> receivers = MessageReceiver.get(autoRepairPO.getId(), reviewMembers, "message.link.office.autoN.repairView", autoRepairPO.getId());
	    try {
	    	insertApplog(autoRepairPO.getAutoInfoId(), AppLogAction.Office_Auto_Repair_Modify);
			userMessageManager.sendSystemMessage(_news, ApplicationCategoryEnum.office, AppContext.getCurrentUser().getId(), receivers);
		} catch (BusinessException e) {
			log.error("", e);
		}
	}

	@Override
	public void deleteByIds(List<String> ids) {
		Set<Long> delIds = new HashSet<Long>();
		// Each id must be numeric or Long.valueOf throws. Ids with no record are skipped silently,
		// and the set collapses duplicates so each record is logged and unscheduled at most once
		// per call.
		for (String id : ids) {
			Long autoRepairId = Long.valueOf(id);
			AutoRepairVO repair = findById(autoRepairId);
			if(repair != null) {
				insertApplog(repair.getAutoInfoId(), AppLogAction.Office_Auto_Repair_Delete);
				autoRemindManager.deleteQuartz(AutoConstants.AutoRemindType.repair.value, autoRepairId);
				delIds.add(autoRepairId);
			}
		}
		// The delete runs only when at least one id matched, so an empty id filter never reaches
		// the DAO.
		if(delIds.size() > 0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", delIds);
			autoRepairDao.deleteBy(params);
		}
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public AutoInfoManager getAutoInfoManager() {
		return autoInfoManager;
	}

	public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
		this.autoInfoManager = autoInfoManager;
	}

	public AutoDriverManager getAutoDriverManager() {
		return autoDriverManager;
	}

	public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
		this.autoDriverManager = autoDriverManager;
	}

	public AutoRepairDao getAutoRepairDao() {
		return autoRepairDao;
	}

	public void setAutoRepairDao(AutoRepairDao autoRepairDao) {
		this.autoRepairDao = autoRepairDao;
	}

	@Override
	public List<AutoRepairVO> compartToVoList(List<AutoRepairPO> autoRepairPos) {
		List<AutoRepairVO> autoRepairVos = new ArrayList<AutoRepairVO>();
		for (AutoRepairPO autoRepairPO : autoRepairPos) {
			
			autoRepairVos.add(compartToVo(autoRepairPO));
		}
		return autoRepairVos;
	}

	/**
	 * The vehicle must exist, since its number is read without a null check. A driver name found
	 * for the member id wins; otherwise the id is shown as an organisation member name.
	 */
	private AutoRepairVO compartToVo(AutoRepairPO autoRepairPO) {
		AutoRepairVO autoRepairVO = new AutoRepairVO();
		autoRepairVO.setAutoRepairPO(autoRepairPO);
		AutoInfoPO autoInfo = autoInfoManager.findById(autoRepairPO.getAutoInfoId());
		autoRepairVO.setAutoInfoNumber(autoInfo.getAutoNum());
		String memberName = "";
		String driverName = autoDriverManager.getDriverNameById(autoRepairPO.getMemberId());
		if(Strings.isNotBlank(driverName)) {
			memberName = driverName;
		} else {
			memberName = Functions.showMemberName(autoRepairPO.getMemberId());
		}
		autoRepairVO.setMemberName(memberName);
		return autoRepairVO;
	}

	@Override
	public AutoRepairVO findById(Long id) {
		AutoRepairPO autoRepairPO = autoRepairDao.findById(id);
		if(autoRepairPO == null) return null;
		AutoRepairVO autoRepairVO = compartToVo(autoRepairPO);
		return autoRepairVO;
	}

	@Override
	public List<AutoRepairPO> findByRepairTime(Long autoInfoId, Date startDate, Date endDate) {
		return autoRepairDao.findByRepairTime(autoInfoId, startDate, endDate);
	}

	@Override
	public List<AutoRepairPO> findByRepairTimeArea(Long autoInfoId, Date startDate, Date endDate) {
		return autoRepairDao.findByRepairTimeArea(autoInfoId, startDate, endDate);
	}

	@Override
	public boolean findByRepairTimes(String autoRepairId,String autoInfoId,
			String startDateStr, String endDateStr) {
		// Times must match "yyyy-MM-dd HH:mm"; a parse or number error is logged and leaves the
		// result at true.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		//查到了记录
		boolean returnValue = true;
		if(Strings.isNotBlank(startDateStr) && Strings.isNotBlank(endDateStr)) {//开始时间和结束时间都有
			try {
				Date startDate = sdf.parse(startDateStr);
				Date endDate = sdf.parse(endDateStr);
				List<AutoRepairPO> findByRepairTime = findByRepairTime(Long.valueOf(autoInfoId), startDate, endDate);
				List<AutoRepairPO> findByRepairTimeArea = findByRepairTimeArea(Long.valueOf(autoInfoId), startDate, endDate);
				if(findByRepairTime.size() <= 0 && findByRepairTimeArea.size() <= 0) {
					returnValue =  false;
				} else {
					if (Strings.isNotBlank(autoRepairId)) {
						Long autoRepairIdL = Long.valueOf(autoRepairId);
						returnValue =  false;
						for (AutoRepairPO autoRepairPO : findByRepairTime) {
							if(autoRepairPO != null && !autoRepairPO.getId().equals(autoRepairIdL)) {
								returnValue =  true;
							}
						}
						for (AutoRepairPO autoRepairPO2 : findByRepairTimeArea) {
							if(autoRepairPO2 != null && !autoRepairPO2.getId().equals(autoRepairIdL)) {
								returnValue =  true;
							}
						}
					}
				}
			} catch (Exception e) {
				log.error("查询时间冲突异常", e);
			}
		} else {
			try {
				// At most one of the two times is non-blank here; if neither is, the result stays
				// true.
				String deteStr = "";
				if(Strings.isNotBlank(startDateStr)) {
					deteStr = startDateStr;
				}
				if(Strings.isNotBlank(endDateStr)) {
					deteStr = endDateStr;
				}
				if(Strings.isNotBlank(deteStr)) {
					Date startDate = sdf.parse(deteStr);
					List<AutoRepairPO> findByRepairTimes = autoRepairDao.findByRepairTimes(Long.valueOf(autoInfoId), startDate);
					if(findByRepairTimes.size() > 0) {
						if (Strings.isNotBlank(autoRepairId)) {
							Long autoRepairIdL = Long.valueOf(autoRepairId);
							returnValue =  false;
							for (AutoRepairPO autoRepairPO : findByRepairTimes) {
								if(autoRepairPO != null && !autoRepairPO.getId().equals(autoRepairIdL)) {
									returnValue =  true;
								}
							}	
						}
					}else {
						returnValue =  false;
					}
				}
			} catch (Exception e1) {
				log.error("查询时间冲突异常", e1);
			}
		}
		return returnValue;
	}
	//获取消息接收人员（管理员、司机和维修记录人员，不含当前用户）
	private List<Long> getReviewMembers(AutoRepairPO autoRepairPO) {
		// Stays empty when the vehicle is not found.
		List<Long> memberIds = new ArrayList<Long>();
		AutoInfoPO autoInfo = autoInfoManager.findById(autoRepairPO.getAutoInfoId());
		if(autoInfo != null) {
			//管理员
			String autoManager = autoInfo.getAutoManager();
			if(Strings.isNotBlank(autoManager)) {
				// Managers are stored as a comma-separated id string; blank pieces are skipped,
				// and a non-numeric piece throws NumberFormatException. The contains checks keep
				// each member at most once in the list.
				String[] managerId = autoManager.split(",");
				for(String memberId : managerId) {
					if (Strings.isNotBlank(memberId)) {
						Long id = Long.valueOf(memberId);
						if(!AppContext.getCurrentUser().getId().equals(id)) {
							if(!memberIds.contains(id)) {
								memberIds.add(id);
							}
						}
					} 
				}
			}
			// The vehicle holds a driver record id, which is resolved to the driver's member id
			// before it is added.
			Long autoDriver = autoInfo.getAutoDriver();
			if(autoDriver != null) {
				AutoDriverPO driver = autoDriverManager.findById(autoDriver);
				if (driver != null && driver.getMemberId() != null) {
					if (!AppContext.getCurrentUser().getId().equals(driver.getMemberId())) {
						if(!memberIds.contains(driver.getMemberId())) {
							if(!AppContext.getCurrentUser().getId().equals(driver.getMemberId())) {
								memberIds.add(driver.getMemberId());
							}
						}
					}
				}
			}
			//维修记录人员（人员或司机）
			Long memberId = autoRepairPO.getMemberId();
			if(memberId != null) {
				V3xOrgMember member = null;
				try {
					// The stored id may be an organisation member or a driver record, so both are
					// looked up. A failed member lookup is swallowed, letting the driver branch
					// decide. The driver branch is also tried when the member is the current user.
					member = orgManager.getMemberById(memberId);
				} catch (BusinessException e) {
				}
				AutoDriverPO dirver = autoDriverManager.findById(memberId);
				if(member != null && !AppContext.getCurrentUser().getId().equals(member.getId())) {
					if(!memberIds.contains(member.getId())) {
						memberIds.add(member.getId());
					}
				} else if(dirver != null && dirver.getMemberId() != null
						&& !AppContext.getCurrentUser().getId().equals(dirver.getMemberId())) {
					if(!memberIds.contains(dirver.getMemberId())) {
						memberIds.add(dirver.getMemberId());
					}
				}
			}
		}	
		return memberIds;
	}
	/**
	 * 插入日志
	 * @param autoId
	 * @param type
	 */
	private void insertApplog(Long autoId, AppLogAction type) {
		// The vehicle number is the log argument and is empty when the vehicle is missing.
		AutoInfoPO autoInfo = autoInfoManager.findById(autoId);
		String autoNum =""; 
		if(autoInfo != null) {
	         autoNum = autoInfo.getAutoNum(); 
		}
		appLogManager.insertLog(AppContext.getCurrentUser(), type, AppContext.currentUserName(), autoNum);
	}
	@Override
	public List<AutoRepairPO> findByAccountId(Long accountId) {
		return autoRepairDao.findByAccountId(accountId);
	}
	@Override
	public boolean verifyRepairTime(String autoInfoIdStr, String repairTimeStr,
			String repairTimeStrEnd) {
	    Long autoInfoId = null;
	    List<AutoApplyPO> list = new ArrayList<AutoApplyPO>();
		if(Strings.isBlank(autoInfoIdStr) || Strings.isBlank(repairTimeStr)) {
			return true;
		} 
		// A non-numeric vehicle id throws NumberFormatException here.
		autoInfoId = Long.valueOf(autoInfoIdStr);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("beginDate", repairTimeStr);
		param.put("endDate", repairTimeStrEnd);
		param.put("id", autoInfoId);
		list = autoApplyDao.findApplyByIdAndTime(param);
		if(list.isEmpty()) {
			return true;
		}else {
			for(AutoApplyPO apply :list){
				if(apply.getRealBacktime() != null){
					return false;
				} 
			}
		} 
	
		return true;
	}

}
