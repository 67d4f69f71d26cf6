/*
 * Implements the AutoIllegalManager operations for records tied to a vehicle (autoInfoId), an
 * optional driver and an illegal date. The operations are paged listing, a same-minute conflict
 * check, create, update, delete, and a lookup of the driver for a vehicle at a given time. Reads
 * and writes go through autoIllegalDao, while autoInfoManager and autoDriverManager supply vehicle
 * numbers, manager lists and driver names that compartToVo folds into AutoIllegalVO objects. After
 * save and update, getReviewMembers collects recipients, and a system message plus an app log
 * entry are issued. Every collaborator arrives through a setter, and the current user and account
 * come from AppContext.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.dao.AutoIllegalDao;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoIllegalPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.vo.AutoIllegalVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.ParseException;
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

public class AutoIllegalManagerImpl implements AutoIllegalManager {
	private static final Log log = LogFactory.getLog(AutoIllegalManagerImpl.class);
	private AutoIllegalDao autoIllegalDao;
	private AutoDriverManager autoDriverManager;
	private AutoInfoManager autoInfoManager;
	private OrgManager orgManager;
	
	private UserMessageManager userMessageManager;
    private AppLogManager appLogManager;
	
	public AppLogManager getAppLogManager() {
		return appLogManager;
	}
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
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
	public AutoIllegalDao getAutoIllegalDao() {
		return autoIllegalDao;
	}
	public void setAutoIllegalDao(AutoIllegalDao autoIllegalDao) {
		this.autoIllegalDao = autoIllegalDao;
	}

	/**
	 * Builds the query filters for the current user and pages through autoIllegalDao. fi carries
	 * paging in and the VO list out, and param is modified in place.
	 */
	@Override
	public FlipInfo find(FlipInfo fi, Map<String, Object> param) {
		List<Long> carsIds = new ArrayList<Long>();
		String autoNumber = "";
		if (param.get("autoNumber") != null) {
			autoNumber = String.valueOf(param.get("autoNumber"));
		}
		// A blank autoNumber is still passed on, and any ids returned become an autoInfoId filter.
		// When a non-blank number matches no vehicle, an empty page is returned at once, because
		// querying without the filter would list records of other vehicles.
		carsIds = autoInfoManager.findAllAutoIdByNumber(autoNumber);
		if (carsIds.size() > 0) {
			param.put("autoInfoId", carsIds);
		} else if (Strings.isNotBlank(autoNumber)) {
			fi.setData(new ArrayList<AutoIllegalVO>());
			return fi;
		}	
		
		List<Long> driverIds = new ArrayList<Long>();
		boolean isCarsAdmin = false;
		boolean isCarsDriver = false;
		// A BusinessException from either role check is only logged. Both flags then stay false
		// and driverIds stays empty.
		try {
			isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name());
			isCarsDriver = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsDriver.name());	
		} catch (BusinessException e) {
			log.error("", e);
		}
		 // An admin contributes the user id itself, while a driver contributes the id of the
		 // driver record linked to that user. A user holding both roles adds both values.
		 if (isCarsAdmin) {
			  driverIds.add(AppContext.getCurrentUser().getId());
		  }
		 if (isCarsDriver) {
			 AutoDriverPO systemDriver = autoDriverManager.getSystemDriver(AppContext.getCurrentUser().getId(), AppContext.currentAccountId());
			 if (systemDriver != null) {
				 driverIds.add(systemDriver.getId());
			 }
		 }
		 // The bounds arrive as yyyy-MM-dd strings and are replaced in param by Date objects
		 // covering whole days. For example, a lower bound of D becomes D 00:00:00 and an upper
		 // bound of D becomes D 23:59:59.
		 String illegalDate_ge = (String) param.get("illegalDate_ge");
		 String illegalDate_le = (String) param.get("illegalDate_le");
		 // A ParseException is swallowed. If the lower bound fails, neither bound is converted; if
		 // only the upper bound fails, the lower is a Date and the upper stays a string.
		 try {
			if (Strings.isNotBlank(illegalDate_ge)) {
				  param.put("illegalDate_ge", DateUtil.parse(illegalDate_ge.toString()+" 00:00:00", "yyyy-MM-dd HH:mm:ss"));
			  }
			  if (Strings.isNotBlank(illegalDate_le)) {
				  param.put("illegalDate_le", DateUtil.parse(illegalDate_le.toString()+" 23:59:59", "yyyy-MM-dd HH:mm:ss"));
			  }
		} catch (ParseException e) {
		}
		
		 // Driver ids, creating user and login account are handed to findBy, which decides how
		 // they combine with the other filters.
		 param.put("autoDriverId", driverIds);
		 param.put("createUser", AppContext.getCurrentUser().getId());
		 param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		// Each returned row is turned into a VO, which costs one driver-name lookup and one
		// vehicle lookup per row.
		List<AutoIllegalPO> autoIllegalPoList = autoIllegalDao.findBy(param, fi);
		List<AutoIllegalVO> autoIllegaVoList = compartToVoList(autoIllegalPoList);
		fi.setData(autoIllegaVoList);	
		return fi;
	}
	/**
	 * Returns true when a stored record for the same vehicle falls in the same minute as startDate
	 * (yyyy-MM-dd HH:mm), which is widened to HH:mm:00 through HH:mm:59. Blank inputs give false,
	 * and so do parse errors and non-numeric ids, which reach the catch.
	 */
	@Override
	public boolean findByAutoIllegalDate(String autoIllegalId,String autoInfoId,String startDate) {
		try {
			if (Strings.isNotBlank(autoInfoId) && Strings.isNotBlank(startDate)) {
				 Date minuteStart = DateUtil.parse(startDate.toString()+":00", "yyyy-MM-dd HH:mm:ss");
				 Date minuteEnd = DateUtil.parse(startDate.toString()+":59", "yyyy-MM-dd HH:mm:ss");
				 List<AutoIllegalPO> findByIllegalDate = autoIllegalDao.findByIllegalDate(Long.valueOf(autoInfoId), minuteStart, minuteEnd);
				 if (findByIllegalDate.size() > 0) {
					 // When editing, only the first match is compared with the record's own id,
					 // and that match alone returns false. A match belonging to another record
					 // returns true.
					 if (Strings.isNotBlank(autoIllegalId)) {
						 Long autoIllegalIdL = Long.valueOf(autoIllegalId);
						 AutoIllegalPO autoIllegalPO = findByIllegalDate.get(0);
						 if (autoIllegalPO != null && autoIllegalPO.getId().equals(autoIllegalIdL)) {
							return false;
						 }
						 return true;
					 }
					 return true;
				 }
			}
		} catch (Exception e) {
			log.error("查询时间冲突报错",e); 
		}
		return false;
	}
	/**
	 * Creates a record from the request map. Id, creation date, creator and account are set here
	 * and override any such values in the map.
	 */
	@Override
	public void save(Map<String, Object> map) {
		AutoIllegalPO autoIllegalPO = ParamUtil.mapToBean(map, new AutoIllegalPO(), true);
		autoIllegalPO.setNewId();
		autoIllegalPO.setCreateDate(new Date());
		autoIllegalPO.setCreateUser(AppContext.getCurrentUser().getId());
		autoIllegalPO.setAccountId(AppContext.currentAccountId());
		autoIllegalDao.save(autoIllegalPO);
		AutoInfoPO autoInfo = autoInfoManager.findById(autoIllegalPO.getAutoInfoId());
		List<Long> reviewMembers = getReviewMembers(autoIllegalPO);
		// A missing vehicle gives an empty number in the message instead of failing.
		String autoNum = autoInfo != null ? autoInfo.getAutoNum() : "";
		MessageContent messageContent = MessageContent.get("office.auto.message.illegalView.js", AppContext.getCurrentUser().getName(),autoNum);
		Collection<MessageReceiver> collection = MessageReceiver.get(autoIllegalPO.getId(), reviewMembers, "message.link.office.autoN.illegalView", new Object[] { autoIllegalPO.getId() });
		// The log insert and message send share one try, so a failure in the log insert skips the
		// message. A BusinessException here is only logged, after the record is already saved.
		try {
			insertApplog(autoIllegalPO.getAutoInfoId(),AppLogAction.Office_Auto_Illegal_New);
			userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.office, AppContext.getCurrentUser().getId(), collection);
		} catch (BusinessException e) {
			log.error("",e);
			}
		}
	/**
	 * Returns null for an unknown id instead of throwing, which lets deleteByIds skip missing ids.
	 */
	@Override
	public AutoIllegalVO findById(Long id) {
		AutoIllegalPO autoIllegalPo = autoIllegalDao.findById(id);
		if (autoIllegalPo == null) {
			 return null;
		}
		AutoIllegalVO autoIllegalVO = compartToVo(autoIllegalPo);
		return autoIllegalVO;
	}
	/**
	 * The id in the map must belong to a stored record: account, creation date and creator are
	 * copied from it so the map cannot change them, and a missing record leaves oldAutoIllegalPO
	 * null and throws NullPointerException.
	 */
	@Override
	public void update(Map<String, Object> map) {
		AutoIllegalPO autoIllegalPO = ParamUtil.mapToBean(map, new AutoIllegalPO(), true);
		AutoIllegalPO oldAutoIllegalPO = autoIllegalDao.findById(autoIllegalPO.getId());
		autoIllegalPO.setAccountId(oldAutoIllegalPO.getAccountId());
		autoIllegalPO.setCreateDate(oldAutoIllegalPO.getCreateDate());
		autoIllegalPO.setCreateUser(oldAutoIllegalPO.getCreateUser());
		autoIllegalPO.setUpdateDate(new Date());
		autoIllegalPO.setUpdateUser(AppContext.getCurrentUser().getId());
		autoIllegalDao.update(autoIllegalPO);
		AutoInfoPO autoInfo = autoInfoManager.findById(autoIllegalPO.getAutoInfoId());
		List<Long> reviewMembers = getReviewMembers(autoIllegalPO);
		String autoNum = autoInfo != null ? autoInfo.getAutoNum() : "";
		// The notification follows the same flow as save, with a different message key.
		MessageContent messageContent = MessageContent.get("office.auto.message.illegalView1.js", AppContext.getCurrentUser().getName(),autoNum);
		Collection<MessageReceiver> collection = MessageReceiver.get(autoIllegalPO.getId(), reviewMembers, "message.link.office.autoN.illegalView", new Object[] { autoIllegalPO.getId() });
		try {
			insertApplog(autoIllegalPO.getAutoInfoId(),AppLogAction.Office_Auto_Illegal_Modify);
			userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.office, AppContext.getCurrentUser().getId(), collection);
		} catch (BusinessException e) {
			log.error("",e);
			}
		}

	/**
	 * Maps each PO in order. An empty list gives an empty list, and a null list throws.
	 */
	@Override
	public List<AutoIllegalVO> compartToVoList(List<AutoIllegalPO> autoIllegalPoList) {
		List<AutoIllegalVO> autoIllegalVoList = new ArrayList<AutoIllegalVO>();
		for (AutoIllegalPO autoIllegalPo : autoIllegalPoList) {
			AutoIllegalVO autoIllegalVo = compartToVo(autoIllegalPo);
			autoIllegalVoList.add(autoIllegalVo);
		}
		return autoIllegalVoList;
	}
	/**
	 * Adds display fields to the wrapped PO. The driver name is filled only when a driver id is
	 * set, and the vehicle number only when the vehicle is found; otherwise each is an empty
	 * string.
	 */
	private AutoIllegalVO compartToVo(AutoIllegalPO autoIllegalPO) {
		 AutoIllegalVO autoIllegalVo = new AutoIllegalVO();
		 autoIllegalVo.setAutoIllegalPO(autoIllegalPO);
		 String driverName = autoIllegalVo.getAutoDriverId() != null ? autoDriverManager.getDriverNameById(autoIllegalVo.getAutoDriverId()) : "";
		 AutoInfoPO autoInfoPo = autoInfoManager.findById(autoIllegalVo.getAutoInfoId());
		 autoIllegalVo.setAutoInfoNumber((autoInfoPo != null) ? autoInfoPo.getAutoNum() : "");
		 autoIllegalVo.setDriverMemberName(driverName);
		 return autoIllegalVo;
	}
	/**
	 * Each id is parsed with Long.valueOf, so a non-numeric id throws before the delete runs. Ids
	 * with no stored record are skipped. One log entry is written per found id, and then a single
	 * deleteBy removes the collected set, so a repeated id is deleted once but logged twice.
	 */
	@Override
	public void deleteByIds(List<String> ids) {
		Set<Long> delIds = new HashSet<Long>();
		for (String id : ids) {
			AutoIllegalVO illegal = findById(Long.valueOf(id));
			if (illegal != null) {
				delIds.add(Long.valueOf(id));
				insertApplog(illegal.getAutoInfoId(), AppLogAction.Office_Auto_Illegal_Delete);
			}
		}
		if (delIds.size() > 0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", delIds);
			autoIllegalDao.deleteBy(params);
		}
	}
	public OrgManager getOrgManager() {
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	/**
	 * Returns the driver recorded for a vehicle at a yyyy-MM-dd HH:mm time as a one-element JSON
	 * array. The result is an empty string when the date or vehicle id is blank or unparsable,
	 * when nothing is found, or when the driver's state is not DriverState.create.
	 */
	@Override
	public String fingDriverByIllegal(Map<String, Object> params) {
		String autoInfoId = (String) params.get("autoInfoId");
		String illegalDateStr = (String) params.get("illegalDate");
		 Date illegaleDate = null;
		if (Strings.isNotBlank(illegalDateStr)) {
			try {
				illegaleDate = DateUtil.parse(illegalDateStr, "yyyy-MM-dd HH:mm");
			} catch (ParseException e) {
				log.error("",e); 
			}
		}
		 Object autoDriverId = null;
		if ( illegaleDate != null && Strings.isNotBlank(autoInfoId)) {
		     autoDriverId = autoIllegalDao.findDriverByIllegal(Long.valueOf(autoInfoId), illegaleDate);
		}
		String returnValue = "";
		if (autoDriverId != null) {
			// The DAO returns a plain Object, so it is converted through its string form to a Long
			// id.
			AutoDriverPO autoDriverPo = autoDriverManager.findById(Long.valueOf(String.valueOf(autoDriverId)));
			if (autoDriverPo != null && AutoConstants.DriverState.create.value.equals(autoDriverPo.getState())) {
				if (autoDriverPo.getState().equals(AutoConstants.DriverState.create.value)) {
					 List<AutoDriverPO> autoDriverPos = new ArrayList<AutoDriverPO>();
					 autoDriverPos.add(autoDriverPo);
					 returnValue = JSONUtil.toJSONString(autoDriverPos);
					}
			   }
			}
		return returnValue;
	}
	/**
	 * Builds the message recipients in order: ids from the vehicle's comma-separated manager list,
	 * then the member behind the vehicle's assigned driver, then the member behind the record's
	 * driver. The current user is left out and each id appears once. For example, managers
	 * "5,,7,5" with current user 7 give [5], and an unknown vehicle gives an empty list.
	 */
	private List<Long> getReviewMembers(AutoIllegalPO autoIllegalPO) {
		AutoInfoPO autoInfo = autoInfoManager.findById(autoIllegalPO.getAutoInfoId());
		List<Long> memberIds = new ArrayList<Long>();
		if (autoInfo != null) {
			String autoManager =autoInfo.getAutoManager();
			if (Strings.isNotBlank(autoManager)) {
				// Blank pieces from consecutive commas are skipped, and a non-numeric piece makes
				// Long.valueOf throw.
				String[] managerId = autoManager.split(",");
				for (String memberId : managerId) {
					if (Strings.isNotBlank(memberId)) {
						 Long id = Long.valueOf(memberId);
						 if (AppContext.getCurrentUser().getId().equals(id) || memberIds.contains(id)) {
							 continue;
						 }
						 memberIds.add(id);
					}
				}
			}
	          // autoDriver is passed to autoDriverManager.findById, and the member id is taken
	          // from the driver record it returns.
	          Long autoDriver = autoInfo.getAutoDriver();
	          if (autoDriver != null) {
	        	 AutoDriverPO findById2 = autoDriverManager.findById(autoDriver); 
	        	 if (findById2 != null) {
		        	 if (findById2.getMemberId() != null && !memberIds.contains(findById2.getMemberId())) {
		        		 if (!AppContext.getCurrentUser().getId().equals(findById2.getMemberId())) {
		        			 memberIds.add(findById2.getMemberId());
		        		 }
		        	 }	 
				}
	          }
	          if (autoIllegalPO.getAutoDriverId() != null) {
	        	  AutoDriverPO driver =  autoDriverManager.findById(autoIllegalPO.getAutoDriverId());
	        	  if (driver != null && driver.getMemberId()!= null) {
	        		  if (!AppContext.getCurrentUser().getId().equals(driver.getMemberId()) && !memberIds.contains(driver.getMemberId())) {
	        			  memberIds.add(driver.getMemberId());
					}
				}
	          }
		}
		return memberIds;
	}
	/**
	 * Writes one app log entry of the given action with the current user's name and the vehicle
	 * number, which is empty when the vehicle is not found.
	 */
	private void insertApplog(Long autoId,AppLogAction type) {
		AutoInfoPO autoInfo = autoInfoManager.findById(autoId);
		String autoNum = autoInfo != null ? autoInfo.getAutoNum() : "";
		appLogManager.insertLog(AppContext.getCurrentUser(), type, AppContext.currentUserName(), autoNum);
	}
	/**
	 * Delegates straight to the DAO and applies no role or user filtering.
	 */
	@Override
	public List<AutoIllegalPO> findByAccountId(Long accountId) {
		return autoIllegalDao.findByAccountId(accountId);
	}
	
	
	
}
