/*
 * Manages vehicle insurance registration records: it lists, saves, updates and deletes them, and
 * checks insured-date conflicts. find turns page filters (plate text, date strings, member id)
 * into DAO filter values, then converts each returned PO into a VO through compartToVo, which adds
 * a display name and the plate number. save and update persist the record, schedule an expiry
 * reminder when an expiry date is present, then write an application log entry and send a system
 * message to the people chosen by getReviewMembers. deleteByIds logs and cancels the reminder for
 * each record it finds, then removes them all in one DAO call.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.dao.AutoSafetyDao;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.AutoSafetyPO;
import com.rentedex.apps.office.util.AutoDriverUtils;
import com.rentedex.apps.office.vo.AutoSafetyVO;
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

/**
 * 车辆保险登记接口实现类
 * 
 */
public class AutoSafetyManagerImpl implements AutoSafetyManager {
	private static final Log log = LogFactory.getLog(AutoSafetyManagerImpl.class);
	// 相关DAO引用
	private AutoSafetyDao autoSafetyDao;
	/**
	 * Each collaborator is injected through its setter and has no default, so every one must be
	 * set before any business method runs.
	 */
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

	public AutoSafetyDao getAutoSafetyDao() {
		return autoSafetyDao;
	}

	public void setAutoSafetyDao(AutoSafetyDao autoSafetyDao) {
		this.autoSafetyDao = autoSafetyDao;
	}

	/**
	 * Rewrites entries of the caller's param map in place before handing it to the DAO, so the
	 * caller sees the converted values afterwards.
	 */
	@Override
	public FlipInfo find(FlipInfo fi, Map<String, Object> param) {
		String autoNumber="";
		//获取车牌号
		if(param.get("autoNumber")!=null){
			autoNumber=String.valueOf(param.get("autoNumber"));
		}
		//根据车牌号模糊查询得到车辆id集合，并放入到查询参数中
		List<Long> carsId=new ArrayList<Long>();
		carsId=autoInfoManager.findAllAutoIdByNumber(autoNumber);
		// When matching vehicle ids come back they become the filter. When none come back but a
		// plate was typed, the list [-1] makes the query return no rows instead of dropping the
		// plate filter. A blank plate with no matches adds no vehicle filter.
		if(carsId!=null && carsId.size()>0){
			param.put("autoInfoId", (Object)carsId);
		}else if(Strings.isNotBlank(autoNumber)){
			List<Long> noCarsId=new ArrayList<Long>();
			noCarsId.add(-1L);
			param.put("autoInfoId", (Object)noCarsId);
		}
		
		//上险日期起始时间
		String insuredDate_ge = (String)param.get("insuredDate_ge");
		//上险日期结束时间
		String insuredDate_le = (String)param.get("insuredDate_le");
		//失效日期起始时间
		String expDate_ge = (String)param.get("expDate_ge");
		//失效日期结束时间
		String expDate_le = (String)param.get("expDate_le");
		// Each non-blank date string is replaced by a Date parsed as yyyy-MM-dd. A parse failure
		// is logged, and the keys not yet reached keep their original string values.
		try{
			if(Strings.isNotBlank(insuredDate_ge)){
				param.put("insuredDate_ge", DateUtil.parse(insuredDate_ge.toString(),"yyyy-MM-dd"));
			}
			if(Strings.isNotBlank(insuredDate_le)){
				param.put("insuredDate_le", DateUtil.parse(insuredDate_le.toString(),"yyyy-MM-dd"));
			}
			if(Strings.isNotBlank(expDate_ge)){
				param.put("expDate_ge", DateUtil.parse(expDate_ge.toString(),"yyyy-MM-dd"));
			}
			if(Strings.isNotBlank(expDate_le)){
				param.put("expDate_le", DateUtil.parse(expDate_le.toString(),"yyyy-MM-dd"));
			}
		}catch(ParseException e){
			log.error("", e);
		}

		// The member id is widened to the list of manager and driver ids from AutoDriverUtils. An
		// empty result becomes [-1], so the filter matches nothing.
		if(param.get("memberId")!=null){
			List<Long> memberids = AutoDriverUtils.getAllManagerAndDriverId(orgManager,autoDriverManager,String.valueOf(param.get("memberId")));
			if (memberids.isEmpty()) {
				memberids.add(-1L);
			}
			param.put("memberId", memberids);
		}

		// memberIds holds only the current user's id. It is passed to the DAO together with
		// createUser and accountId below.
		List<Long> memberIds = new ArrayList<Long>();
		memberIds.add(AppContext.getCurrentUser().getId());
		param.put("memberIds", memberIds);

		
		//当前用户添加的保险登记
		param.put("createUser", AppContext.getCurrentUser().getId());
		//设置当前单位
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		//调用Dao方法
		List<AutoSafetyPO> autoSafetyPOList = autoSafetyDao.findBy(param,fi);
		//将保险登记列表PO对象转化成VO对象
		List<AutoSafetyVO> autoSafetyVOList = compartToVoList(autoSafetyPOList);
		//设置返回集合
		fi.setData(autoSafetyVOList);
		return fi;
	}

	@Override
	public void save(Map<String, Object> map) {
		//将Map对象解析成PO
		AutoSafetyPO autoSafetyPO = ParamUtil.mapToBean(map, new AutoSafetyPO(), true);
		// The record gets a fresh id before it is saved, so the reminder, the message and its link
		// all refer to that id.
		autoSafetyPO.setNewId();
		//当前用户Id
		autoSafetyPO.setCreateUser(AppContext.getCurrentUser().getId());
		autoSafetyPO.setCreateDate(new Date());
		autoSafetyPO.setAccountId(AppContext.getCurrentUser().getLoginAccount());
		//调用Dao方法
		autoSafetyDao.save(autoSafetyPO);
		// A reminder is scheduled only when an expiry date was given.
		if(autoSafetyPO.getExpDate()!=null){
			//日期定时提醒
			autoRemindManager.saveQuartz(AutoConstants.AutoRemindType.safety.value, autoSafetyPO.getId(), autoSafetyPO.getExpDate());
		}
		// 需求——申请消息提醒
		AutoInfoPO autoInfo = autoInfoManager.findById(autoSafetyPO.getAutoInfoId());
		// Recipients exclude the current user; the plate falls back to an empty string when the
		// vehicle no longer exists.
		List<Long> reviewMembers = this.getReviewMembers(autoSafetyPO);
		String autoNum = autoInfo != null ? autoInfo.getAutoNum() : "";
		MessageContent messageContent = MessageContent.get("office.auto.message.safetyView.js",AppContext.getCurrentUser().getName(),autoNum);
		Collection<MessageReceiver> collection = MessageReceiver.get(autoSafetyPO.getId(), reviewMembers,
				"message.link.office.autoN.safetyView", autoSafetyPO.getId());
		// A BusinessException here is logged and not rethrown, so the saved record and reminder
		// stay in place.
		try {
			insertApplog(autoSafetyPO.getAutoInfoId(),AppLogAction.Office_Auto_Safety_New);
			userMessageManager.sendSystemMessage(messageContent,ApplicationCategoryEnum.office,AppContext.getCurrentUser().getId(),collection);
		} catch (BusinessException e) {
			log.error("",e);
		}
	}

	/**
	 * Returns null when no record has the id; deleteByIds relies on this to skip unknown ids.
	 */
	@Override
	public AutoSafetyVO findById(Long id) {
		//调用Dao方法
		AutoSafetyPO autoSafetyPO = autoSafetyDao.findById(id);
		if(autoSafetyPO==null){
			return null;
		}
		//将保险登记PO对象转化成VO对象
		AutoSafetyVO autoSafetyVO = compartToVo(autoSafetyPO);
		return autoSafetyVO;
	}
	
	/**
	 * Returns true when the vehicle already has an insurance record that conflicts with the given
	 * dates. When autoSafetyId is set, a hit counts only if its id differs, so a record being
	 * edited does not conflict with itself. For example, when editing record 7, hits [7] give
	 * false and hits [7, 9] give true.
	 */
	@Override
	public boolean findByAutoSafetyDate(String autoSafetyId,String autoInfoId,String startDateStr,String endDateStr){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		boolean returnValue=true;
		// With both dates present, two DAO queries are merged; their exact range rules live in the
		// DAO. With no hits the result is false; with hits and a blank autoSafetyId it stays true.
		if(Strings.isNotBlank(startDateStr) && Strings.isNotBlank(endDateStr)){
			try{
				Date startDate = sdf.parse(startDateStr);
				Date endDate = sdf.parse(endDateStr);
				List<AutoSafetyPO> findByRepairTime = autoSafetyDao.findByInsuredDate(Long.valueOf(autoInfoId),startDate, endDate);
				List<AutoSafetyPO> findByRepairTimeArea = autoSafetyDao.findByInsuredDateArea(Long.valueOf(autoInfoId),startDate, endDate);
				
				if(findByRepairTime.size()>0 || findByRepairTimeArea.size()>0){
					if(Strings.isNotBlank(autoSafetyId)){
						Long autoSafetyId2=Long.valueOf(autoSafetyId);
						returnValue=false;
						for(AutoSafetyPO autoSafetyPO : findByRepairTime){
							if(autoSafetyPO!=null && !autoSafetyPO.getId().equals(autoSafetyId2)){
								returnValue=true;
							}
						}
						for(AutoSafetyPO autoSafetyPO2 : findByRepairTimeArea){
							if(autoSafetyPO2!=null && !autoSafetyPO2.getId().equals(autoSafetyId2)){
								returnValue=true;
							}
						}
					}
				}else{
					returnValue=false;
				}
			}catch(Exception e){
				log.error("查询时间冲突异常",e);
			}
		}else {
			// With only one date present, that date is used for a single-date query. With neither
			// date present nothing is queried and the method returns true.
			try{
				String deteStr="";
				if(Strings.isNotBlank(startDateStr)){
					deteStr=startDateStr;
				}
				if(Strings.isNotBlank(endDateStr)){
					deteStr=endDateStr;
				}

				if(Strings.isNotBlank(deteStr)){
					Date startDate = sdf.parse(deteStr);
					List<AutoSafetyPO> findByRepairTimes = autoSafetyDao.findByInsuredDates(Long.valueOf(autoInfoId),startDate);
					
					if(findByRepairTimes.size()>0){
						if(Strings.isNotBlank(autoSafetyId)){
							Long autoSafetyId2=Long.valueOf(autoSafetyId);
							returnValue=false;
							for(AutoSafetyPO autoSafetyPO : findByRepairTimes){
								if(autoSafetyPO!=null && !autoSafetyPO.getId().equals(autoSafetyId2)){
									returnValue=true;
								}
							}
						}
					}else{
						returnValue=false;
					}
				}
			}catch(Exception e){
				log.error("查询时间冲突异常",e);
			}
		}
		return returnValue;
	}
	
	
	@Override
	public void update(Map<String, Object> map) {
		//将Map对象解析成PO
		AutoSafetyPO autoSafetyPO = ParamUtil.mapToBean(map, new AutoSafetyPO(), true);

		// The stored row supplies the creator, creation date and account, so an edit keeps those
		// values whatever the map contained.
		AutoSafetyPO autoSafetyPO2 = autoSafetyDao.findById(autoSafetyPO.getId());
		
		autoSafetyPO.setCreateUser(autoSafetyPO2.getCreateUser());
		autoSafetyPO.setCreateDate(autoSafetyPO2.getCreateDate());

		autoSafetyPO.setUpdateDate(new Date());
		autoSafetyPO.setUpdateUser(AppContext.getCurrentUser().getId());
		autoSafetyPO.setAccountId(autoSafetyPO2.getAccountId());

		
		//调用Dao方法
		autoSafetyDao.update(autoSafetyPO);
		
		// The reminder is scheduled again from the submitted expiry date.
		if(autoSafetyPO.getExpDate()!=null){
			//日期定时提醒
			autoRemindManager.saveQuartz(AutoConstants.AutoRemindType.safety.value, autoSafetyPO.getId(), autoSafetyPO.getExpDate());
		}
		// 需求——申请消息提醒
		AutoInfoPO autoInfo = autoInfoManager.findById(autoSafetyPO.getAutoInfoId());
		List<Long> reviewMembers = this.getReviewMembers(autoSafetyPO);
		String autoNum = autoInfo != null ? autoInfo.getAutoNum() : "";
		// Uses a different message key from save, so recipients can tell an edit from a new
		// record.
		MessageContent messageContent = MessageContent.get("office.auto.message.safetyView1.js",AppContext.getCurrentUser().getName(),autoNum);
		Collection<MessageReceiver> collection = MessageReceiver.get(autoSafetyPO.getId(), reviewMembers,
				"message.link.office.autoN.safetyView", autoSafetyPO.getId());
		try {
			insertApplog(autoSafetyPO.getAutoInfoId(),AppLogAction.Office_Auto_Safety_Modify);
			userMessageManager.sendSystemMessage(messageContent,ApplicationCategoryEnum.office,AppContext.getCurrentUser().getId(),collection);
		} catch (BusinessException e) {
			log.error("",e);
		}
	}

	/**
	 * 将保险登记POList转化成VOList
	 */
	private List<AutoSafetyVO> compartToVoList(List<AutoSafetyPO> autoIllegalPoList) {
		List<AutoSafetyVO> autoSafetyVOList = new ArrayList<AutoSafetyVO>();
		for (AutoSafetyPO autoSafetyPO : autoIllegalPoList) {
			AutoSafetyVO autoSafetyVO = compartToVo(autoSafetyPO);
			autoSafetyVOList.add(autoSafetyVO);
		}
		return autoSafetyVOList;
	}

	/**
	 * 将保险登记PO转化为VO
	 */
	private AutoSafetyVO compartToVo(AutoSafetyPO autoSafetyPO) {
		AutoSafetyVO autoSafetyVO = new AutoSafetyVO();
		autoSafetyVO.setAutoSafetyPO(autoSafetyPO);//设置保险登记信息
		String memberName = "";
		//司机名称
		String driverName = autoDriverManager.getDriverNameById(autoSafetyPO.getMemberId());
		if(Strings.isNotBlank(driverName)){
			memberName = driverName;
		}else{//如果司机取不到,则取用车人
			memberName = Functions.showMemberName(autoSafetyPO.getMemberId());
		}
		AutoInfoPO autoInfoPO = autoInfoManager.findById(autoSafetyPO.getAutoInfoId());
		//车辆信息
		autoSafetyVO.setAutoInfoNumber(autoInfoPO!=null?autoInfoPO.getAutoNum():"");
		autoSafetyVO.setMemberName(memberName); //设置用车人名称,司机名称
		return autoSafetyVO;
	}

	@Override
	public void deleteByIds(List<String> ids) {
		Set<Long> delIds = new HashSet<Long>();
		for(String id : ids){
			Long autoSafetyId = Long.valueOf(id);
			AutoSafetyVO safety = this.findById(autoSafetyId);
			if(safety!=null){
				insertApplog(safety.getAutoInfoId(),AppLogAction.Office_Auto_Safety_Delete);
				autoRemindManager.deleteQuartz(AutoConstants.AutoRemindType.safety.value, autoSafetyId);
				delIds.add(autoSafetyId);
			}
		}
		// All found ids are removed by one DAO call, and the call is skipped entirely when none
		// were found.
		if(delIds.size()>0){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", delIds);
			autoSafetyDao.deleteBy(params);
		}
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	/**
	 * Builds a duplicate-free list of message recipients, never including the current user.
	 * Vehicle managers are added first, then the vehicle driver's member, then the record's
	 * member. The list is empty when the vehicle is missing.
	 */
	private List<Long> getReviewMembers(AutoSafetyPO autoSafetyPO){
		List<Long> memberIds = new ArrayList<Long>();
		AutoInfoPO autoInfo = autoInfoManager.findById(autoSafetyPO.getAutoInfoId());
		if(autoInfo!=null){
			String autoManager = autoInfo.getAutoManager();
			if(Strings.isNotBlank(autoManager)){
				// The managers field is a comma-separated id list. For example, "11,12,,11" with
				// current user 12 yields [11], because blanks are skipped, 12 is the current user
				// and the second 11 is a duplicate.
				for(String memberId : autoManager.split(",")){
					if(Strings.isNotBlank(memberId)){
						Long id = Long.valueOf(memberId);
						if(!AppContext.getCurrentUser().getId().equals(id) && !memberIds.contains(id)){
							memberIds.add(id);
						}
					}
				}
			}
			Long autoDriver = autoInfo.getAutoDriver();//车辆司机
			if(autoDriver!=null){
				AutoDriverPO findById2 = autoDriverManager.findById(autoDriver);
				if(findById2!=null && findById2.getMemberId()!=null && !memberIds.contains(findById2.getMemberId())){
					if(!AppContext.getCurrentUser().getId().equals(findById2.getMemberId())){
						memberIds.add(findById2.getMemberId());
					}
					
				}
			}
			Long memberId = autoSafetyPO.getMemberId();//经办人
			if(memberId!=null){
				V3xOrgMember member = null;
				// A lookup failure is ignored; member then stays null, and the driver lookup below
				// decides.
				try {
					member = orgManager.getMemberById(memberId);
				} catch (BusinessException e) {

				}
				// The same memberId is also tried as a driver id. The driver's member is added
				// only when no organisation member was found, or when the member found is the
				// current user.
				AutoDriverPO dirver = autoDriverManager.findById(memberId);
				if(member !=null && !AppContext.getCurrentUser().getId().equals(member.getId())){
					if(!memberIds.contains(member.getId())){
						memberIds.add(member.getId());
					}
				}else if(dirver!=null && dirver.getMemberId()!=null 
						&& !AppContext.getCurrentUser().getId().equals(dirver.getMemberId())
						&& !memberIds.contains(dirver.getMemberId())){
					memberIds.add(dirver.getMemberId());
				}
			}
		}
		return memberIds;
	}
	/**
	 * Log parameters are the current user's name and the plate, which is empty when the vehicle is
	 * missing.
	 */
	private void insertApplog(Long autoId,AppLogAction type){
		//记录日志信息
		AutoInfoPO autoInfo = autoInfoManager.findById(autoId);
		String autoNum = autoInfo != null ? autoInfo.getAutoNum() : "";
		appLogManager.insertLog(AppContext.getCurrentUser(), type,
				new String[]{AppContext.currentUserName(),autoNum});
	}

	@Override
	public List<AutoSafetyPO> findByAccountId(Long accountId) {
		// Passes straight through to the DAO with no conversion or filtering by the current user.
		return autoSafetyDao.findByAccountId(accountId);
	}
	
}
