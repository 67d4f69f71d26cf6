/*
 * Manages vehicle inspection records for the current user's login account: filtered queries,
 * creation, update, deletion and a check for overlapping inspection dates. find rewrites the
 * incoming filter map into DAO-ready values: the vehicle number becomes vehicle ids, date strings
 * become Dates, and the member id becomes an expanded id list; the current user and account are
 * added. It then turns each PO into a VO carrying a driver or member name and the vehicle number.
 * save and update persist the record, schedule an expiry reminder when an expiry date is set,
 * write an app log and message reviewers chosen by getReviewMembers. Every collaborator is
 * injected through a setter and must be set before these methods run.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.dao.AutoInspectionDao;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.AutoInspectionPO;
import com.rentedex.apps.office.util.AutoDriverUtils;
import com.rentedex.apps.office.vo.AutoInspectionVO;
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

public class AutoInspectionManagerImpl implements AutoInspectionManager {
	private static final Log log = LogFactory.getLog(AutoInspectionManagerImpl.class);
	private AutoInspectionDao autoInspectionDao;
	private AutoDriverManager autoDriverManager;
	private AutoInfoManager autoInfoManager;
	private OrgManager orgManager;
	private UserMessageManager userMessageManager;
	private AutoRemindManager autoRemindManager;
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

	public AutoInspectionDao getAutoInspectionDao() {
		return autoInspectionDao;
	}

	public void setAutoInspectionDao(AutoInspectionDao autoInspectionDao) {
		this.autoInspectionDao = autoInspectionDao;
	}

	@Override
	public FlipInfo find(FlipInfo fi, Map<String, Object> param) {
		// autoNumber stays empty when the key is absent, and the vehicle lookup below still runs
		// with it.
		String autoNumber = "";
		if(param.get("autoNumber")!=null){
			autoNumber = String.valueOf(param.get("autoNumber"));
		}
		List<Long> carsIds = new ArrayList<Long>();
		carsIds = autoInfoManager.findAllAutoIdByNumber(autoNumber);
		// Matching vehicle ids become the autoInfoId filter. When a number was given but nothing
		// matched, a list holding only -1 is put instead, so the vehicle filter is not dropped. A
		// blank number with no matches leaves autoInfoId unset.
		if(carsIds!=null && carsIds.size()>0) {
			param.put("autoInfoId",carsIds);
		} else if(Strings.isNotBlank(autoNumber)) {
			carsIds = new ArrayList<Long>();
			carsIds.add(-1L);
			param.put("autoInfoId",carsIds);
		}
		
		// Holds only the current user's id and is put under "memberIds" further down.
		List<Long> memberIds = new ArrayList<Long>();
		memberIds.add(AppContext.getCurrentUser().getId());

		String inspectionDate_ge = (String) param.get("inspectionDate_ge");
		String inspectionDate_le = (String) param.get("inspectionDate_le");
		String expDate_ge = (String) param.get("expDate_ge");
		String expDate_le = (String) param.get("expDate_le");
		// Each non-blank bound string is replaced in the map by a Date parsed as yyyy-MM-dd. A
		// ParseException is swallowed, so bounds handled before the bad one are already Dates,
		// while the bad one and any later ones keep their String value.
		try{
			if(Strings.isNotBlank(inspectionDate_ge)){
				param.put("inspectionDate_ge", DateUtil.parse(inspectionDate_ge.toString(), "yyyy-MM-dd"));
			}
			if(Strings.isNotBlank(inspectionDate_le)){
				param.put("inspectionDate_le", DateUtil.parse(inspectionDate_le.toString(), "yyyy-MM-dd"));
			}
			if(Strings.isNotBlank(expDate_ge)){
				param.put("expDate_ge", DateUtil.parse(expDate_ge.toString(), "yyyy-MM-dd"));
			}
			if(Strings.isNotBlank(expDate_le)){
				param.put("expDate_le", DateUtil.parse(expDate_le.toString(), "yyyy-MM-dd"));
			}
		}catch(ParseException e){}
		
		// The memberId value is replaced by a List<Long> from AutoDriverUtils. An empty list
		// becomes a list holding only -1.
		if(param.get("memberId")!=null){
			List<Long> memberids = AutoDriverUtils.getAllManagerAndDriverId(orgManager, autoDriverManager, String.valueOf(param.get("memberId")));
			if(memberids.isEmpty())//避免触发无意义的查询条件
				memberids.add(-1L);
			param.put("memberId", memberids);
		}
		// The current user id and login account are always added, whatever the caller passed.
		param.put("memberIds", memberIds);
		param.put("createUser", AppContext.getCurrentUser().getId());
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		// The DAO receives the rewritten map together with fi. The rows are converted in order,
		// set as fi's data, and the same fi object is returned.
		List<AutoInspectionPO> autoInspectionPoList = autoInspectionDao.findBy(param,fi);
		List<AutoInspectionVO> autoInspectionVoList = compartToVoList(autoInspectionPoList);
		fi.setData(autoInspectionVoList);
		return fi;
	}

	@Override
	public void save(Map<String, Object> map) {
		// Map fields are copied onto a new PO, then the id, creator, creation time and account are
		// set before saving. The new id is needed by the reminder, message link and log that
		// follow.
		AutoInspectionPO autoInspectionPO = ParamUtil.mapToBean(map, new AutoInspectionPO(), true);
		autoInspectionPO.setNewId();
		autoInspectionPO.setCreateUser(AppContext.getCurrentUser().getId());
		autoInspectionPO.setCreateDate(new Date());
		autoInspectionPO.setAccountId(AppContext.getCurrentUser().getLoginAccount());
		autoInspectionDao.save(autoInspectionPO);
		//发送到期提醒
		if(autoInspectionPO.getExpDate()!=null)
			autoRemindManager.saveQuartz(AutoConstants.AutoRemindType.inspection.value, autoInspectionPO.getId(),autoInspectionPO.getExpDate());
		//发送审核消息
		AutoInfoPO autoInfo = autoInfoManager.findById(autoInspectionPO.getAutoInfoId());
		// Recipients exclude the current user. autoNum falls back to "" when the vehicle is not
		// found.
		List<Long> reviewMembers = getReviewMembers(autoInspectionPO);
		String autoNum = (autoInfo != null)?autoInfo.getAutoNum():"";
		MessageContent messageContent = MessageContent.get("office.auto.message.inspectionView.js", new Object[] {
				 AppContext.getCurrentUser().getName(),autoNum});
		Collection<MessageReceiver> collection = MessageReceiver.get(autoInspectionPO.getId(), reviewMembers,
				"message.link.office.autoN.inspectionView", new Object[] { autoInspectionPO.getId() });
		// The log is written before the message is sent. A BusinessException raised here is only
		// logged, and save returns normally.
		try {
			insertApplog(autoInspectionPO.getAutoInfoId(),AppLogAction.Office_Auto_Inspection_New);
			userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.office,
					AppContext.getCurrentUser().getId(), collection);
		} catch (BusinessException e) {
			log.error("", e);
		}
	}

	@Override
	public AutoInspectionVO findById(Long id) {
		// Returns null when no stored row has this id.
		AutoInspectionPO autoSafetyPO = autoInspectionDao.findById(id);
		if(autoSafetyPO == null)
			return null;
		AutoInspectionVO autoInspectionVO = compartToVo(autoSafetyPO);
		return autoInspectionVO;
	}

	@Override
	public void update(Map<String, Object> map) {
		// The id in the map must belong to a stored record, because creator, creation date and
		// account are copied from that row. This means the map cannot change them, while the
		// update time and user are set to now and the current user. After saving, the reminder is
		// rescheduled only when the new expiry date is non-null.
		AutoInspectionPO autoInspectionPO = ParamUtil.mapToBean(map, new AutoInspectionPO(), true);
		AutoInspectionPO autoInspectionPOold = autoInspectionDao.findById(autoInspectionPO.getId());
		autoInspectionPO.setCreateUser(autoInspectionPOold.getCreateUser());
		autoInspectionPO.setCreateDate(autoInspectionPOold.getCreateDate());
		autoInspectionPO.setUpdateDate(new Date());
		autoInspectionPO.setUpdateUser(AppContext.getCurrentUser().getId());
		autoInspectionPO.setAccountId(autoInspectionPOold.getAccountId());
		autoInspectionDao.update(autoInspectionPO);
		//更新到期提醒
		if(autoInspectionPO.getExpDate()!=null)
			autoRemindManager.saveQuartz(AutoConstants.AutoRemindType.inspection.value, autoInspectionPO.getId(),autoInspectionPO.getExpDate());
		//发送审核消息
		AutoInfoPO autoInfo = autoInfoManager.findById(autoInspectionPO.getAutoInfoId());
		List<Long> reviewMembers = getReviewMembers(autoInspectionPO);
		String autoNum = (autoInfo != null)?autoInfo.getAutoNum():"";
		// Uses a different message key from save and logs a Modify action. The recipients and link
		// are the same as in save.
		MessageContent messageContent = MessageContent.get("office.auto.message.inspectionView1.js", new Object[] {
				 AppContext.getCurrentUser().getName(),autoNum});
		Collection<MessageReceiver> collection = MessageReceiver.get(autoInspectionPO.getId(), reviewMembers,
				"message.link.office.autoN.inspectionView", new Object[] { autoInspectionPO.getId() });
		try {
			insertApplog(autoInspectionPO.getAutoInfoId(),AppLogAction.Office_Auto_Inspection_Modify);
			userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.office,
					AppContext.getCurrentUser().getId(), collection);
		} catch (BusinessException e) {
			log.error("", e);
		}
	}

	/**
	 * Output order matches the input. Each row costs a driver-name lookup and a vehicle lookup.
	 */
	private List<AutoInspectionVO> compartToVoList(List<AutoInspectionPO> autoInspectionPOList) {
		List<AutoInspectionVO> autoInspectionVOList = new ArrayList<AutoInspectionVO>();
		for (AutoInspectionPO autoInspectionPO : autoInspectionPOList) {
			AutoInspectionVO autoInspectionVO = compartToVo(autoInspectionPO);
			autoInspectionVOList.add(autoInspectionVO);
		}
		return autoInspectionVOList;
	}

	/**
	 * The VO wraps the PO. memberName prefers the driver name found for memberId and falls back to
	 * the organisation member's display name when that is blank. The vehicle number is "" when the
	 * vehicle is missing.
	 */
	private AutoInspectionVO compartToVo(AutoInspectionPO autoInspectionPO) {
		AutoInspectionVO autoInspectionVO = new AutoInspectionVO();
		autoInspectionVO.setAutoInspectionPO(autoInspectionPO);
		String memberName = "";
		String driverName = autoDriverManager.getDriverNameById(autoInspectionPO.getMemberId());
		if(Strings.isNotBlank(driverName)){
			memberName = driverName;
		}else{
			memberName = Functions.showMemberName(autoInspectionPO.getMemberId());
		}
		AutoInfoPO autoInfoPo = autoInfoManager.findById(autoInspectionPO.getAutoInfoId());
		autoInspectionVO.setAutoInfoNumber((autoInfoPo!=null)?autoInfoPo.getAutoNum():"");
		autoInspectionVO.setMemberName(memberName);
		return autoInspectionVO;
	}

	@Override
	public void deleteByIds(List<String> ids) {
		// The Set means a repeated id is deleted once, but because each occurrence still finds the
		// record, its log and reminder removal run once per occurrence.
		Set<Long> delIds = new HashSet<Long>();
		for (String id : ids){
			// A non-numeric id throws NumberFormatException, stopping before the bulk delete.
			Long autoInspectionId = Long.valueOf(id);
			AutoInspectionVO inspection = findById(autoInspectionId);
			// Ids with no stored record are skipped without logging or reminder removal.
			if(inspection == null)
				continue;
			delIds.add(autoInspectionId);
			insertApplog(inspection.getAutoInfoId(), AppLogAction.Office_Auto_Inspection_Delete);
			autoRemindManager.deleteQuartz(AutoConstants.AutoRemindType.inspection.value, autoInspectionId);
		}
		// One bulk DAO delete by the id set runs only when at least one record was found.
		if(delIds.size()>0){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", delIds);
			autoInspectionDao.deleteBy(params);
		}
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	//获取需要审核的人
	private List<Long> getReviewMembers(AutoInspectionPO autoInspectionPO) {
		// Builds the recipients in order: the vehicle's managers, the vehicle's driver's member,
		// then the record's member. The current user and duplicates are left out. If the vehicle
		// is not found, the result is an empty list.
		List<Long> memberIds = new ArrayList<Long>();
		AutoInfoPO autoInfo = autoInfoManager.findById(autoInspectionPO.getAutoInfoId());
		if(autoInfo!=null){
			//获取车辆 审核人
			String autoManager = autoInfo.getAutoManager();
			if(Strings.isNotBlank(autoManager)){
				// Splits a comma list such as "11,,12"; the blank piece is skipped, giving 11 and
				// 12. A non-numeric piece throws NumberFormatException.
				String[] managerId = autoManager.split(",");
				for(String memberId:managerId){
					if(Strings.isNotBlank(memberId)){
						Long id = Long.valueOf(memberId);
						if(!AppContext.getCurrentUser().getId().equals(id) && !memberIds.contains(id)){
							memberIds.add(id);
						}
					}
				}
			}
			//获取车辆 司机
			Long autoDriver = autoInfo.getAutoDriver();
			if(autoDriver != null){
				// autoDriver is a driver record id, so it is resolved to that driver's member id.
				AutoDriverPO findById2 = autoDriverManager.findById(autoDriver);
				if(findById2!=null && findById2.getMemberId() !=null && !memberIds.contains(findById2.getMemberId()) && !AppContext.getCurrentUser().getId().equals(findById2.getMemberId()))
					memberIds.add(findById2.getMemberId());
			}
			
			//获取 车检人员本人 或者/ 司机 对应的人员
			Long memberId = autoInspectionPO.getMemberId();
			// memberId is tried first as an organisation member; a BusinessException there is
			// ignored. The driver-record lookup is used when no member is found or the member is
			// the current user. A found member who is already listed adds nothing.
			if (memberId != null) {
				V3xOrgMember member = null;
				try {
					member = orgManager.getMemberById(memberId);
				} catch (BusinessException e) {

				}
				AutoDriverPO dirver = autoDriverManager.findById(memberId);
				if (member != null && !AppContext.getCurrentUser().getId().equals(member.getId())) {
					if (!memberIds.contains(member.getId()))
						memberIds.add(member.getId());
				} else if (dirver != null && dirver.getMemberId() != null
						&& !dirver.getMemberId().equals(AppContext.currentUserId())&& !memberIds.contains(dirver.getMemberId())) {
						memberIds.add(dirver.getMemberId());
					}

			}
		}
		return memberIds;
	}

	@Override
	public boolean findByInspectionDates(String autoInspectionId, String autoInfoId,String startDateStr,String endDateStr) {
		// A new formatter is made on each call. The result is true when a conflicting inspection
		// exists.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Starts as true, so an exception caught below, such as a bad date or a non-numeric
		// autoInfoId, makes the method return true.
		boolean returnValue = true;
		if (Strings.isNotBlank(startDateStr) &&  Strings.isNotBlank(endDateStr)) {
			try {
				Date startDate = sdf.parse(startDateStr);
				Date endDate = sdf.parse(endDateStr);
				List<AutoInspectionPO> findByRepairTime = autoInspectionDao.findByInspectionDate(Long.valueOf(autoInfoId),startDate,endDate);
				List<AutoInspectionPO> findByRepairTimeArea = autoInspectionDao.findByInspectionDateArea(Long.valueOf(autoInfoId),startDate,endDate);
				// With both dates set, a conflict is any row from either range query other than
				// the record being edited. Example: hits with ids 5 and 7 while editing 5 give
				// true; a hit on 5 alone gives false. With a blank autoInspectionId, any hit gives
				// true.
				if (findByRepairTime.size() <= 0 && findByRepairTimeArea.size() <= 0) {
					returnValue = false;
				} else {
					if (Strings.isNotBlank(autoInspectionId)) {
						Long autoInspectionIdL = Long.valueOf(autoInspectionId);
						returnValue = false;
						for (AutoInspectionPO autoInspectionPO : findByRepairTime) {
							if (autoInspectionPO != null && !autoInspectionPO.getId().equals(autoInspectionIdL)) {
								returnValue = true;
							}
						}
						for (AutoInspectionPO autoInspectionPO2 : findByRepairTimeArea) {
							if (autoInspectionPO2 != null && !autoInspectionPO2.getId().equals(autoInspectionIdL)) {
								returnValue = true;
							}
						}
					} 
				}
			} catch (Exception e) {
				log.error("查询时间冲突异常", e);
			}
		}else {
			try {
				//判断输入的是开始时间还是结束时间
				String deteStr = "";
				if (Strings.isNotBlank(startDateStr)) deteStr = startDateStr;
				if (Strings.isNotBlank(endDateStr)) deteStr = endDateStr;
				if (Strings.isNotBlank(deteStr)) {
					Date startDate = sdf.parse(deteStr);
					List<AutoInspectionPO> findByRepairTimes = autoInspectionDao.findByInspectionDates(Long.valueOf(autoInfoId),startDate);
					if (findByRepairTimes.size() > 0) {
						if (Strings.isNotBlank(autoInspectionId)) {
							Long autoInspectionIdL = Long.valueOf(autoInspectionId);
							returnValue = false;
							for (AutoInspectionPO autoInspectionPO : findByRepairTimes) {
								if (autoInspectionPO != null && !autoInspectionPO.getId().equals(autoInspectionIdL)) {
									returnValue = true;
								}
							}
						} 
					} else {
						returnValue = false;
					}
				} else {
					//都为空的情况
					returnValue = false;
				}
			} catch (Exception e1) {
				log.error("查询时间冲突异常", e1);
			}
		}
		return returnValue;
		
	}
	
	/**
	 * The log arguments are the current user's name and the vehicle number, with "" used when the
	 * vehicle is not found.
	 */
	private void insertApplog(Long autoId,AppLogAction type){
		AutoInfoPO autoInfo = autoInfoManager.findById(autoId);
		String autoNum = (autoInfo != null)?autoInfo.getAutoNum():"";
		appLogManager.insertLog(AppContext.getCurrentUser()
				, type, new String[] {AppContext.currentUserName(),autoNum});
	}

	@Override
	public List<AutoInspectionPO> findByAccountId(Long accountId) {
		return autoInspectionDao.findByAccountId(accountId);
	}
}
