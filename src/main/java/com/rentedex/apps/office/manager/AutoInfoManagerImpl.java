/*
 * Manages vehicle records for the current account: paged and filtered listing, create, update,
 * batch field updates, soft delete, Excel import and export, and lookups of which vehicles an
 * administrator, user or driver may see. Reads and writes go through autoInfoDao and
 * autoCategoryDao, and display data is built by parseAutoInfoVo, which resolves type names,
 * category names, driver names and administrator names through the injected managers. doImport is
 * the longest path: upload, copy and read the sheet, check headers with checkExcel, validate each
 * row, then hand the accepted rows to saveAllList. Most write paths add an entry through
 * appLogManager.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.constants.ImportResultEnum;
import com.rentedex.apps.office.dao.AutoCategoryDao;
import com.rentedex.apps.office.dao.AutoInfoDao;
import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.vo.AutoInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.inexportutil.DataUtil;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @class_description 车辆信息业务处理接口实现类
 */
public class AutoInfoManagerImpl implements AutoInfoManager {

	private static final Log log = LogFactory.getLog(AutoInfoManagerImpl.class);
	private AutoInfoDao autoInfoDao;
	private AutoCategoryDao autoCategoryDao;
	/**
	 * Resolves driver display names in parseAutoInfoVo and finds the signed-in user's own driver
	 * record in findAllAutoIdByNumber.
	 */
	private AutoDriverManager autoDriverManager;
	private OrgManager orgManager;
	private AttachmentManager attachmentManager;
	private FileToExcelManager fileToExcelManager;
	private FileManager fileManager;
	/**
	 * Source of the vehicle type enum items: each item pairs a stored enum value with a display
	 * value, and this class converts between the two.
	 */
	private EnumManager enumManagerNew;
	/**
	 * Used only by doImport, to turn a category name from the sheet into a category id.
	 */
	private AutoCategoryManager autoCategoryManager;
	private AppLogManager appLogManager;

	/**
	 * The setters are the only way dependencies arrive, so each must be set before any method that
	 * uses it is called.
	 */
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setAutoCategoryManager(AutoCategoryManager autoCategoryManager) {
		this.autoCategoryManager = autoCategoryManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
		this.autoDriverManager = autoDriverManager;
	}

	public void setAutoInfoDao(AutoInfoDao autoInfoDao) {
		this.autoInfoDao = autoInfoDao;
	}

	public void setAutoCategoryDao(AutoCategoryDao autoCategoryDao) {
		this.autoCategoryDao = autoCategoryDao;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	@Override
	public FlipInfo find(FlipInfo fi, Map<String, Object> params) {
		// The base filter covers vehicles whose administrator list contains the current user, that
		// are not soft-deleted, and that belong to the current account.
		Long curAdminId = AppContext.currentUserId();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("autoManager_like", curAdminId);
		param.put("state_ne", AutoInfoStateEnum.delete);
		param.put("accountId", AppContext.currentAccountId());
		// Runs on the caller's search-bar map before it is merged into the base filter.
		HqlUtil.parseSBarParam(params);
		HqlUtil.mergerParams(param, params);
		// fi supplies the paging, and the same fi is returned carrying the converted rows.
		List<AutoInfoPO> autoInfoPos = autoInfoDao.findBy(param, fi);
		List<AutoInfoVO> autoInfoVos = parseAutoInfoVo(autoInfoPos);
		fi.setData(autoInfoVos);
		return fi;
	}

	@Override
	public AutoInfoPO save(Map<String, Object> params) {
		// The creation fields are set after mapToBean, so the server's values replace any the
		// request sent for them.
		Calendar cal = Calendar.getInstance();
		Date newDate = cal.getTime();
		Long curUser = AppContext.currentUserId();
		Long curAccount = AppContext.currentAccountId();
		AutoInfoPO newAuto = new AutoInfoPO();
		ParamUtil.mapToBean(params, newAuto, false);
		newAuto.setCreateDate(newDate);
		newAuto.setCreateUser(curUser);
		newAuto.setAccountId(curAccount);
		// The id must exist before saveAttachment, because attachments are stored under the
		// vehicle id.
		newAuto.setIdIfNew();
		saveAttachment(newAuto.getId());
		autoInfoDao.save(newAuto);
		// The log entry records the current user's name and the new plate number.
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Info_New, new String[] { AppContext.currentUserName(), newAuto.getAutoNum() });
		return newAuto;
	}

	/**
	 * Builds a new object rather than editing the loaded one. It keeps only the creator, account
	 * and creation date from the old record, copies the request over it, then deletes the old row
	 * and saves the new one under the same id.
	 */
	@Override
	public AutoInfoPO update(Map<String, Object> params) {
		// oldAuto is dereferenced at once, so the id must name an existing record.
		Long autoId = ParamUtil.getLong(params, "id");
		AutoInfoPO oldAuto = autoInfoDao.getById(autoId);
		Calendar cal = Calendar.getInstance();
		Date newDate = cal.getTime();
		Long curUser = AppContext.currentUserId();
		AutoInfoPO newAuto = new AutoInfoPO();
		newAuto.setCreateUser(oldAuto.getCreateUser());
		newAuto.setAccountId(oldAuto.getAccountId());
		newAuto.setCreateDate(oldAuto.getCreateDate());
		newAuto.setUpdateUser(curUser);
		newAuto.setUpdateDate(newDate);
		// This copy runs after the kept and update fields are set, so request keys with those
		// names are written over them.
		ParamUtil.mapToBean(params, newAuto, false);
		// Forcing the id back makes the saved row take the place of the one deleted below.
		newAuto.setId(autoId);
		String imgUrl = ParamUtil.getString(params, "autoImage");
		// String.valueOf turns a null old image into the text "null", so any non-blank new image
		// counts as a change. Attachments are rebuilt only when the value differs.
		if (Strings.isNotBlank(imgUrl) && !imgUrl.equals(String.valueOf(oldAuto.getAutoImage()))) {
			saveAttachment(newAuto.getId());
		}
		// The old row is removed before the save so the re-saved object can reuse its id.
		autoInfoDao.delete(oldAuto);
		autoInfoDao.save(newAuto);
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Info_Modify, new String[] { AppContext.currentUserName(), newAuto.getAutoNum() });
		return newAuto;
	}

	/**
	 * Updates every vehicle listed in "ids" in one statement, setting only the fields that arrive
	 * non-blank, and returns the count from updateBy.
	 */
	@Override
	public int saveUpdates(Map param) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> condition = new HashMap<String, Object>();
		if (Strings.isNotBlank(ParamUtil.getString(param, "autoManager"))) {
			params.put("autoManager", ParamUtil.getString(param, "autoManager"));// 设置车辆管理员
		}
		if (Strings.isNotBlank(ParamUtil.getString(param, "autoDriver"))) {
			// The presence check reads the driver as text, but the value stored is a Long.
			params.put("autoDriver", ParamUtil.getLong(param, "autoDriver"));// 设置当前司机
		}
		if (Strings.isNotBlank(ParamUtil.getString(param, "aveFuelConsump"))) {
			// getDouble is given 0.0 as its default.
			params.put("aveFuelConsump", ParamUtil.getDouble(param, "aveFuelConsump", 0.0, false));
		}
		if (Strings.isNotBlank(ParamUtil.getString(param, "aveFuelCost"))) {
			params.put("aveFuelCost", ParamUtil.getDouble(param, "aveFuelCost", 0.0, false));
		}
		if (Strings.isNotBlank(ParamUtil.getString(param, "autoMemo"))) {
			params.put("autoMemo", ParamUtil.getString(param, "autoMemo"));
		}
		// "ids" must be present and comma separated; "12,15" becomes [12, 15]. Long.valueOf throws
		// on any entry that is not a number, before anything is written.
		String[] id = ParamUtil.getString(param, "ids").split(",");
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0, j = id.length; i < j; i++) {
			ids.add(Long.valueOf(id[i]));
		}
		condition.put("id", ids);
		// The log entry is written before updateBy runs.
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Info_BatchModify, new String[] { AppContext.currentUserName() });
		return autoInfoDao.updateBy(params, condition);
	}

	@Override
	public List<AutoInfoPO> saveAllList(List<AutoInfoPO> autos) {
		// doImport always ends here, so a batch-import log entry is written even when no rows were
		// accepted.
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Info_BatchImport, new String[] { AppContext.currentUserName() });
		return autoInfoDao.saveAllList(autos);
	}

	@Override
	public FlipInfo deleteBy(Map<String, Object> params) {
		return null;
	}

	@Override
	public AutoInfoPO findById(Long id) {
		return autoInfoDao.getById(id);
	}

	@Override
	public List<AutoInfoPO> findHasAclCarByAdmin(Long userId) {
		// Only vehicles in the normal state.
		return findHasAclCarByAdmin2States(userId, AutoInfoStateEnum.normal);
	}

	@Override
	public List<AutoInfoPO> findHasAclCarByAdminByStc(Long userId) {
		// Accepts every state passed here, so deleted vehicles are left out.
		return findHasAclCarByAdmin2States(userId, AutoInfoStateEnum.normal, AutoInfoStateEnum.repairing, AutoInfoStateEnum.detention, AutoInfoStateEnum.lost2scrapped);
	}

	@Override
	public List<AutoInfoPO> findHasAclCarByAdmin2States(Long userId, AutoInfoStateEnum... hasNormalStates) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("autoManager_like", userId);
		List<Integer> states = new ArrayList<Integer>();
		for (AutoInfoStateEnum state : hasNormalStates) {
			states.add(state.value);
		}
		// With no states passed, no state filter is added.
		if (!states.isEmpty()) {
			param.put("state_in", states);
		}
		// The account comes from the current user's login account, not from
		// AppContext.currentAccountId as elsewhere.
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		return autoInfoDao.findBy(param);
	}

	@Override
	public List<AutoInfoPO> findHasAclCarByUser(Long userId) {
		return findHasAclCarByUserAndState(userId, AutoInfoStateEnum.normal);
	}

	@Override
	public List<AutoInfoPO> findHasAclCarByUserAndState(Long userId, AutoInfoStateEnum... autoInfoStates) {
		Map<String, Object> param = new HashMap<String, Object>();
		try {
			List<Long> userIds = orgManager.getAllUserDomainIDs(userId);
			List<Long> categoryIds = autoCategoryDao.findHasRole(userIds);
			// Returns early on no categories, which also keeps an empty list out of the id filter.
			if (categoryIds.isEmpty()) {
				return Collections.emptyList();
			}
			param.put("categoryId", categoryIds);
			List<Integer> states = new ArrayList<Integer>();
			for (AutoInfoStateEnum state : autoInfoStates) {
				states.add(state.value);
			}
			if (!states.isEmpty()) {
				param.put("state_in", states);
			}
			return autoInfoDao.findBy(param);
		} catch (BusinessException e) {
			log.error("", e);
		}
		return Collections.emptyList();
	}

	@Override
	public void deleteByIds(List<String> ids) {
		Map<String, Object> condition = new HashMap<String, Object>();
		List<Long> idList = new ArrayList<Long>();
		for (String id : ids) {
			// Each id is parsed before any write, so one bad entry throws and nothing is changed.
			idList.add(Long.valueOf(id));
		}
		condition.put("id", idList);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state", AutoInfoStateEnum.delete);
		try {
			if (!idList.isEmpty()) {
				autoInfoDao.updateBy(params, condition);
				attachmentManager.deleteByReference(idList);
				// The condition filters only on id, so the re-read still finds the rows that were
				// just marked deleted and can log their plates.
				List<AutoInfoPO> infos = autoInfoDao.findBy(condition);
				for (AutoInfoPO info : infos) {
					appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Info_Delete, new String[] { AppContext.currentUserName(), info.getAutoNum() });
				}
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
	}

	@Override
	public List<AutoInfoPO> doImport(HttpServletRequest request, List<ImportInfoPO> resultInfos, String repeat) {
		List<AutoInfoPO> importAuto = new ArrayList<AutoInfoPO>();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("accountId", AppContext.currentAccountId());
		param.put("state_ne", AutoInfoStateEnum.delete);
		// Existing non-deleted vehicles in the account are loaded once and used below to detect
		// plates already on record.
		List<AutoInfoPO> autos = autoInfoDao.findBy(param);
		try {
			File file = uploadFile(request);
			if (file == null) {
				// A missing upload returns before saveAllList, so nothing is saved or logged.
				return null;
			}
			// The copy's path is the full path with the file name appended, so "/data/f1" becomes
			// "/data/f1f1". The copy is read and then removed in the finally block, even when
			// reading fails.
			String path = file.getAbsolutePath() + file.getName();
			File realfile = new File(path);
			DataUtil.CopyFile(file, realfile);
			List<List<String>> accountList;
			try {
				accountList = fileToExcelManager.readExcel(realfile);
			} finally {
				realfile.delete();
			}
			Map colMap = new HashMap<String, Integer>();
			// checkExcel fills colMap with header label to column index and returns the required
			// labels it could not find.
			List<String> notName = checkExcel(colMap, accountList);

			// Any missing header adds one failure per missing label and stops the import before
			// any row is read.
			if (CollectionUtils.isNotEmpty(notName)) {
				for (String name : notName) {
					ImportInfoPO notNameInfo = new ImportInfoPO();
					notNameInfo.setFiledName(name);
					notNameInfo.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.btzdmcbzq.js"));
					resultInfos.add(notNameInfo);
				}
				return null;
			}
			// Each lookup unboxes the map value, so a label not stored in colMap throws. The outer
			// catch records that as a single failure.
			int indexNum = (Integer) colMap.get(ResourceUtil.getString("office.auto.num.js"));// 车牌号
			int indexType = (Integer) colMap.get(ResourceUtil.getString("office.auto.type.js"));// 车辆类型
			int indexCategory = (Integer) colMap.get(ResourceUtil.getString("office.auto.car.category.js"));// 所属车组
			int indexBrand = (Integer) colMap.get(ResourceUtil.getString("office.auto.name.js"));// 所属品牌
			int indexModel = (Integer) colMap.get(ResourceUtil.getString("office.asset.apply.assetModel.js"));// 车辆型号
			int indexSite = (Integer) colMap.get(ResourceUtil.getString("office.auto.sitsum.js"));// 座位数
			int indexFuelNum = (Integer) colMap.get(ResourceUtil.getString("office.auto.fulnum.js"));// 车辆油号
			int indexFuelCard = (Integer) colMap.get(ResourceUtil.getString("office.auto.fuelcard.js"));// 加油卡号
			int indexEngine = (Integer) colMap.get(ResourceUtil.getString("office.auto.motornum.js"));// 发动机号
			int indexIdentifier = (Integer) colMap.get(ResourceUtil.getString("office.auto.autoidentifier.js"));// 车架识别号
			int indexPrice = (Integer) colMap.get(ResourceUtil.getString("office.auto.price.js"));// 购置价
			int indexDate = (Integer) colMap.get(ResourceUtil.getString("office.auto.buyData.js"));// 购置日期
			// Loaded once for the whole sheet and used to turn type display text into the stored
			// enum value.
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_type);

			// Plates accepted so far from this file, used to find duplicates within the same
			// sheet.
			List<String> usedNum = new ArrayList<String>();

			// Data starts at index 2: index 1 is the header row read by checkExcel, and index 0 is
			// skipped.
			for (int row = 2; row < accountList.size(); row++) {
				List<String> rows = accountList.get(row);
				// Rows can be shorter than the header, so each optional cell is read only when its
				// index is below rowSize and is otherwise left as "".
				int rowSize = rows.size();
				AutoInfoPO auto = new AutoInfoPO();
				ImportInfoPO info = new ImportInfoPO();
				// A fresh id is assigned up front. When an existing record is replaced, it is
				// swapped for that record's id.
				auto.setIdIfNew();
				// The plate cell is read without the rowSize guard. It is validated only after the
				// other columns, so earlier failures are labelled with whatever this cell holds.
				String num = rows.get(indexNum);// 表格里的车牌号（序列号）
				String type = "";
				if (indexType < rowSize) {
					type = rows.get(indexType);// 车辆类型
				}
				if (Strings.isEmpty(type)) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.nottypeempty.js"));
					resultInfos.add(info);
					continue;
				} else if (checkAutoType(type) != null) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.nottype.js"));
					resultInfos.add(info);
					continue;
				} else {
					if (Strings.isNotBlank(type)) {
						// Every enum item is checked, whatever its state, and the last item whose
						// display value matches sets the type.
						for (CtpEnumItem item : enumItems) {
							if (item.getShowvalue().equals(type)) {
								auto.setAutoType(item.getEnumvalue());
							}
						}
					}
				}
				String category = "";
				if (indexCategory < rowSize) {
					category = rows.get(indexCategory);
				}
				if (Strings.isBlank(category)) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.category.notempty.js"));
					resultInfos.add(info);
					continue;
				} else if (checkCategory(category) != null) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.notcategory.js"));
					resultInfos.add(info);
					continue;
				}
				// Only a found category sets categoryId; when none is found, the vehicle keeps no
				// category id.
				AutoCategoryPO c = autoCategoryManager.findBySubject(category);
				if (c != null) {
					auto.setCategoryId(c.getId());
				}
				String brand = "";
				if (indexBrand < rowSize) {
					brand = rows.get(indexBrand);// 品牌
				}
				// Brand longer than 65 characters rejects the row; a blank brand is simply left
				// unset.
				if (brand.length() > 65) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.brandtoolong.js"));
					resultInfos.add(info);
					continue;
				} else {
					if (Strings.isNotBlank(brand)) {
						auto.setAutoBrand(brand);
					}
				}
				String model = "";
				if (indexModel < rowSize) {
					model = rows.get(indexModel);// 车辆型号
				}
				// Model uses the same 65-character limit as brand.
				if (model.length() > 65) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.modeltoolong.js"));
					resultInfos.add(info);
					continue;
				} else {
					if (Strings.isNotBlank(model)) {
						auto.setAutoModel(model);
					}
				}
				String pernum = "";
				if (indexSite < rowSize) {
					pernum = rows.get(indexSite);// 座位数
				}
				// More than two characters is rejected before parsing, so "100" fails here. "05"
				// parses to 5 and is kept; "-1" passes the length check but fails the below-1
				// check.
				if (Strings.isNotBlank(pernum) && pernum.length() > 2) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.seattoolong.js"));
					resultInfos.add(info);
					continue;
				} else {
					if (Strings.isNotBlank(pernum)) {
						try {
							int perNum = Integer.parseInt(pernum);
							if (perNum < 1) {
								info.setFiledName(num);
								info.setImportResult(ImportResultEnum.fail.getText());
								info.setErrorInfo(ResourceUtil.getString("office.auto.import.seaterror.js"));
								resultInfos.add(info);
								// This continue, and the one in the catch, moves on to the next
								// sheet row.
								continue;
							} else {
								auto.setAutoPernum(Integer.valueOf(pernum));
							}
						} catch (Exception e) {
							info.setFiledName(num);
							info.setImportResult(ImportResultEnum.fail.getText());
							info.setErrorInfo(ResourceUtil.getString("office.auto.import.seaterror.js"));
							resultInfos.add(info);
							continue;
						}
					}
				}
				String fuelNum = "";
				if (indexFuelNum < rowSize) {
					fuelNum = rows.get(indexFuelNum);// 车辆油号
				}
				// Fuel number allows up to 45 characters, unlike the 65 used for the other text
				// cells.
				if (Strings.isNotBlank(fuelNum) && fuelNum.length() > 45) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.fuelnumtoolong.js"));
					resultInfos.add(info);
					continue;
				} else {
					if (Strings.isNotBlank(fuelNum)) {
						auto.setAutoFuelNum(fuelNum);
					}
				}
				String fuelCard = "";
				if (indexFuelCard < rowSize) {
					fuelCard = rows.get(indexFuelCard);// 加油卡号
				}
				if (Strings.isNotBlank(fuelCard) && fuelCard.length() > 65) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.fuelcardtoolong.js"));
					resultInfos.add(info);
					continue;
				} else {
					if (Strings.isNotBlank(fuelCard)) {
						auto.setAutoFuelCard(fuelCard);
					}
				}
				String engine = "";
				if (indexEngine < rowSize) {
					engine = rows.get(indexEngine);// 发动机号
				}
				if (Strings.isNotBlank(engine) && engine.length() > 65) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.enginetoolong.js"));
					resultInfos.add(info);
					continue;
				} else {
					if (Strings.isNotBlank(engine)) {
						auto.setAutoEngine(engine);
					}
				}
				String identifier = "";
				if (indexIdentifier < rowSize) {
					identifier = rows.get(indexIdentifier);// 车架识别号
				}
				if (Strings.isNotBlank(identifier) && identifier.length() > 65) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.identifiertoolong.js"));
					resultInfos.add(info);
					continue;
				} else {
					if (Strings.isNotBlank(identifier)) {
						auto.setAutoIdentifier(identifier);
					}
				}
				String price = "";
				if (indexPrice < rowSize) {
					price = rows.get(indexPrice);// 购置价
				}
				if (Strings.isNotBlank(price)) {
					try {
						// Any price at or above 90000000 is rejected. Text that does not parse as
						// a double goes to the catch and gets the price-format error; "12.5" is
						// stored as 12.5.
						if (Double.parseDouble(price) >= 90000000) {
							info.setFiledName(num);
							info.setImportResult(ImportResultEnum.fail.getText());
							info.setErrorInfo(ResourceUtil.getString("office.auto.import.buypricebig.js"));
							resultInfos.add(info);
							continue;
						} else {
							auto.setBuyPrice(Double.valueOf(price));
						}
					} catch (Exception e) {
						info.setFiledName(num);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.auto.import.buypriceerror.js"));
						resultInfos.add(info);
						continue;
					}
				}
				String buyDate = "";
				if (indexDate < rowSize) {
					buyDate = rows.get(indexDate);// 购置日期
				}
				if (Strings.isNotBlank(buyDate)) {
					try {
						// The date must match yyyy-MM-dd and must not be later than now. A parse
						// failure gets the date-format error.
						Date _buyDate = DateUtil.parse(buyDate, "yyyy-MM-dd");
						Date _curDate = Calendar.getInstance().getTime();
						if (_curDate.before(_buyDate)) {
							info.setFiledName(num);
							info.setImportResult(ImportResultEnum.fail.getText());
							info.setErrorInfo(ResourceUtil.getString("office.auto.import.buydateovertoday.js"));
							resultInfos.add(info);
							continue;
						} else {
							auto.setBuyDate(DateUtil.parse(buyDate, "yyyy-MM-dd"));
						}
					} catch (Exception e) {
						info.setFiledName(num);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.auto.import.buydateerror.js"));
						resultInfos.add(info);
						continue;
					}

				}

				// A blank plate or one over 15 characters fails without setting a field name, so
				// that result entry carries no plate.
				if (Strings.isBlank(num)) {
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.autonul.check.js"));
					resultInfos.add(info);
					continue;
				} else if (num.length() > 15) {
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.numtoolong.js"));
					resultInfos.add(info);
					continue;
					// 唯一性校验车辆车牌号
				} else if (checkNum(num, usedNum) != null && "1".equals(repeat)) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.jump.js"));
					resultInfos.add(info);
					continue;
				} else if (checkNum(num, usedNum) != null && "0".equals(repeat)) {

					// When repeat is "0", a later row in the file replaces the earlier one.
					// Earlier objects with this plate leave importAuto, and their result entries
					// turn into failures with the cover message.
					for (int i = 0; i < importAuto.size(); i++) {
						AutoInfoPO temp = importAuto.get(i);
						if (temp.getAutoNum().equals(num)) {
							importAuto.remove(temp);
						}
					}
					for (ImportInfoPO temp : resultInfos) {
						if (num.equals(temp.getFiledName())) {
							temp.setImportResult(ImportResultEnum.fail.getText());
							temp.setErrorInfo(ResourceUtil.getString("office.auto.import.cover.js"));
						}
					}

					// After the in-file replacement, the plate is checked against the existing
					// records in the same way as in the branch below.
					String isNew = "new";
					for (AutoInfoPO t : autos) {
						if (t.getAutoNum().equals(num)) {
							if ("1".equals(repeat)) {
								isNew = "jump";
								info.setFiledName(num);
								info.setImportResult(ImportResultEnum.fail.getText());
								info.setErrorInfo(ResourceUtil.getString("office.auto.import.jump.js"));
							} else if ("0".equals(repeat)) {
								isNew = "cover";
								auto.setId(t.getId());
								info.setFiledName(num);
								info.setImportResult(ImportResultEnum.success.getText());
								info.setErrorInfo(ResourceUtil.getString("office.auto.import.cover.js"));
								// An existing record being replaced is deleted here, at once and
								// before the batch save. The new object reuses its id.
								autoInfoDao.delete(t);
							}
							resultInfos.add(info);
						}
					}
					if ("new".equals(isNew)) {
						info.setFiledName(num);
						info.setImportResult(ImportResultEnum.success.getText());
						info.setErrorInfo(ResourceUtil.getString("office.auto.import.cover.js"));
						resultInfos.add(info);
					}
					if (!"jump".equals(isNew)) {
						usedNum.add(num);
						auto.setAutoNum(num);
						auto.setCreateDate(new Date());
						auto.setState(AutoInfoStateEnum.normal.value);
						auto.setAutoManager(String.valueOf(AppContext.currentUserId()));
						auto.setCreateUser(AppContext.currentUserId());
						auto.setAccountId(AppContext.currentAccountId());
						importAuto.add(auto);
					}
				} else {
					// First occurrence of this plate in the file. "jump" means skip the row;
					// "cover" and "new" both lead to saving it.
					String isNew = "new";
					for (AutoInfoPO t : autos) {
						if (t.getAutoNum().equals(num)) {
							if ("1".equals(repeat)) {
								isNew = "jump";
								info.setFiledName(num);
								info.setImportResult(ImportResultEnum.fail.getText());
								info.setErrorInfo(ResourceUtil.getString("office.auto.import.jump.js"));
							} else if ("0".equals(repeat)) {
								isNew = "cover";
								auto.setId(t.getId());
								info.setFiledName(num);
								info.setImportResult(ImportResultEnum.success.getText());
								info.setErrorInfo(ResourceUtil.getString("office.auto.import.cover.js"));
								autoInfoDao.delete(t);
							}
							// The result entry is added inside the loop, once for each existing
							// record that has the plate.
							resultInfos.add(info);
						}
					}

					if ("new".equals(isNew)) {
						info.setFiledName(num);
						info.setImportResult(ImportResultEnum.success.getText());
						resultInfos.add(info);
					}
					// Every saved row gets the plate, the current time, the normal state, the
					// current user as sole administrator and creator, and the current account.
					if (!"jump".equals(isNew)) {
						usedNum.add(num);
						auto.setAutoNum(num);
						auto.setCreateDate(new Date());
						auto.setState(AutoInfoStateEnum.normal.value);
						auto.setAutoManager(String.valueOf(AppContext.currentUserId()));
						auto.setCreateUser(AppContext.currentUserId());
						auto.setAccountId(AppContext.currentAccountId());
						importAuto.add(auto);
					}
				}
			}
		} catch (Exception e1) {
			log.error(e1 + "");
			ImportInfoPO failInfo = new ImportInfoPO();
			failInfo.setImportResult(ImportResultEnum.fail.getText());
			failInfo.setErrorInfo(e1.getMessage());
			resultInfos.add(failInfo);
		}
		return saveAllList(importAuto);
	}

	/**
	 * Uploads only xls or xlsx files and returns the stored file. If several files arrive, the
	 * last key the map iterates wins. Failures are logged and give null.
	 */
	private File uploadFile(HttpServletRequest request) throws Exception {
		Map<String, V3XFile> v3xFiles = new HashMap<String, V3XFile>();
		File file = null;
		try {
			V3XFile v3x = null;
			v3xFiles = fileManager.uploadFiles(request, "xls,xlsx", null);
			String key = "";
			if (v3xFiles != null) {
				Iterator<String> keys = v3xFiles.keySet().iterator();
				while (keys.hasNext()) {
					key = keys.next();
					v3x = v3xFiles.get(key);
				}
			}
			if (v3x != null) {
				file = fileManager.getFile(v3x.getId(), v3x.getCreateDate());
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return file;
	}

	/**
	 * Turns stored records into display objects. Enum values become type names, category ids
	 * become names, driver ids become driver names, and administrator ids become a joined name
	 * list. Numbers and dates are formatted as text.
	 */
	private List<AutoInfoVO> parseAutoInfoVo(List<AutoInfoPO> autoInfoPos) {
		List<AutoInfoVO> autoInfoVos = new ArrayList<AutoInfoVO>();
		// "0.##" keeps at most two decimals and drops trailing zeros, so 3.0 becomes "3" and 12.5
		// becomes "12.5".
		DecimalFormat df = new DecimalFormat("0.##");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		for (AutoInfoPO po : autoInfoPos) {
			AutoInfoVO vo = new AutoInfoVO();
			vo.setId(po.getId());
			String autoNum = po.getAutoNum();
			if (Strings.isNotBlank(autoNum)) {
				vo.setAutoNum(autoNum);// 车牌号
			}
			String autoType = po.getAutoType();
			if (Strings.isNotBlank(autoType)) {
				try {
					// The type enum list is fetched again for each vehicle that has a type.
					List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_type);
					for (CtpEnumItem e : enumItems) {
						if (e.getEnumvalue().equals(autoType)) {
							vo.setAutoTypeName(e.getShowvalue());
						}
					}
				} catch (BusinessException e) {
					log.error(e + "");
				}
				vo.setAutoType(autoType);
			}
			Long categoryId = po.getCategoryId();
			// A category is looked up with one dao call per vehicle, and its name is copied to the
			// view.
			if (Strings.isNotBlank(categoryId.toString())) {
				AutoCategoryPO autoCate = autoCategoryDao.getById(categoryId);
				vo.setCategoryId(categoryId);
				vo.setCategory(autoCate.getName());// 所属类别
			}
			String autoBrand = po.getAutoBrand();
			if (Strings.isNotBlank(autoBrand)) {
				vo.setAutoBrand(autoBrand);// 车辆品牌
			}
			String autoModel = po.getAutoModel();
			if (Strings.isNotBlank(autoModel)) {
				vo.setAutoModel(autoModel);// 车辆型号
			}
			Integer autoPernum = po.getAutoPernum();

			vo.setAutoPernum(autoPernum);// 座位数

			String fuelCard = po.getAutoFuelCard();
			// Only the literal text "null" is skipped; a null value is passed to the setter
			// unchanged.
			if (!"null".equals(fuelCard)) {
				vo.setAutoFuelCard(fuelCard);// 加油卡号
			}

			vo.setAutoEngine(po.getAutoEngine());// 发动机号
			vo.setAutoIdentifier(po.getAutoIdentifier());// 车架识别号
			Double buyPrice = po.getBuyPrice();// 购置价
			// A price of zero or below, or no price, is shown as an empty string.
			if (buyPrice != null && buyPrice > 0) {
				vo.setBuyPrice(df.format(buyPrice));
			} else {
				vo.setBuyPrice("");
			}

			Double aveFuelConsump = po.getAveFuelConsump();// 平均百公里耗油量
			if (aveFuelConsump == null) {
				vo.setAveFuelConsump("");
			} else {
				vo.setAveFuelConsump(df.format(aveFuelConsump));
			}

			Double aveFuelCost = po.getAveFuelCost();// 平均每公里花费
			if (aveFuelCost == null) {
				vo.setAveFuelCost("");
			} else {
				vo.setAveFuelCost(df.format(aveFuelCost));
			}

			Long autoDriverId = po.getAutoDriver();// 当前司机
			// String.valueOf(null) gives "null", which is not blank, so the null check is what
			// actually excludes a missing driver.
			if (Strings.isNotBlank(String.valueOf(autoDriverId)) && autoDriverId != null) {
				vo.setAutoDriver(String.valueOf(autoDriverId));
				vo.setAutoDrivertxt(autoDriverManager.getDriverNameById(autoDriverId));

			}
			vo.setAutoMemo(po.getAutoMemo());// 备注
			Date buyDate = po.getBuyDate();
			if (buyDate != null && Strings.isNotBlank(String.valueOf(buyDate))) {
				String strDate = sdf.format(buyDate);
				vo.setBuyDate(strDate);// 购置日期
			}

			String autoManager = po.getAutoManager();// 车辆管理员
			if (Strings.isNotBlank(autoManager)) {
				vo.setAutoManager(autoManager);
				// Administrators are stored as comma-separated member ids. Names are joined with
				// "、", and only members currently in the vehicle administrator role are included;
				// "5,7" with both in the role gives two names.
				String[] arrManager = autoManager.split(",");
				StringBuilder sb = new StringBuilder();
				for (int i = 0, j = arrManager.length; i < j; i++) {
					try {
						V3xOrgMember v3xMember = orgManager.getMemberById(Long.valueOf(arrManager[i]));
						if (isExit(v3xMember)) {// 判断是否存在本帐号拟于车户管理员角色中
							String managerName = Functions.showMemberName(v3xMember.getId());
							if (sb.length() > 0) {
								sb.append("、");
							}
							sb.append(managerName);
						}
					} catch (Exception e) {
						// A bad id or failed lookup skips that administrator and keeps the rest.
						log.error("", e);
					}
				}
				vo.setAutoManagertxt(sb.toString());
			}
			vo.setState(po.getState());
			vo.setAutoImage(po.getAutoImage());// 车辆图片
			vo.setAutoFuelNum(po.getAutoFuelNum());// 车辆油号

			autoInfoVos.add(vo);
		}
		return autoInfoVos;
	}

	@Override
	public FlipInfo listAutoManager(FlipInfo fi, Map<String, Object> params) {
		Long accountId = AppContext.currentAccountId();
		try {
			// Lists the members in the vehicle administrator role for the current account, each
			// with its display name.
			List<V3xOrgMember> orgMembers = orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.CarsAdmin.name());
			List<V3xOrgMember> tempMembers = new ArrayList<V3xOrgMember>();
			for (V3xOrgMember orgMember : orgMembers) {
				// The name is set on a copy, not on the member object returned by orgManager.
				V3xOrgMember member = new V3xOrgMember(orgMember);
				String newName = Functions.showMemberName(member.getId());
				member.setName(newName);
				tempMembers.add(member);
			}
			fi.setData(tempMembers);
			// The size is set only above 20 entries; otherwise fi keeps the size it came with.
			if (tempMembers.size() > 20) {
				fi.setSize(tempMembers.size());
			}
			return fi;
		} catch (BusinessException e) {
			log.error("", e);
		}
		return fi;
	}

	@Override
	public Set<Long> findAutoInfoManager() {
		Set<Long> receiverIds2 = new HashSet<Long>();
		try {
			Long accountId = AppContext.currentAccountId();
			List<V3xOrgMember> orgMembers = orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.CarsAdmin.name());
			for (V3xOrgMember v3xOrgMember : orgMembers) {
				receiverIds2.add(v3xOrgMember.getId());
			}
			return receiverIds2;
		} catch (BusinessException e) {
			log.error("", e);
		}
		return receiverIds2;
	}

	@Override
	public String isUniqName(String autoNum, Long autoId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state_ne", AutoInfoStateEnum.delete);
		params.put("autoNum", autoNum);
		params.put("id_ne", autoId);
		List<AutoInfoPO> autoInfoPos = autoInfoDao.findBy(params);
		for (AutoInfoPO po : autoInfoPos) {
			// Matching is rechecked case-insensitively, and a blank plate never produces a
			// message.
			if (Strings.isNotBlank(autoNum) && autoNum.equalsIgnoreCase(po.getAutoNum())) {
				String autoManager = po.getAutoManager();
				String[] arrManager = autoManager.split(",");
				V3xOrgMember v3xMember = new V3xOrgMember();

				try {
					// If the lookup fails, the empty member created above supplies the name, and
					// String.valueOf turns a null name into "null".
					v3xMember = orgManager.getMemberById(Long.valueOf(arrManager[0]));
				} catch (Exception e) {
					log.error("", e);
				}
				String managerName = v3xMember.getName();// 车辆管理员名字
				String msg = null;
				String s1 = ResourceUtil.getString("office.auto.num.same.js");
				String s2 = ResourceUtil.getString("office.auto.manager.moreone.js");
				if (arrManager.length > 1) {
					msg = new StringBuilder(String.valueOf(managerName)).append(s2).append(s1).toString();
				} else {
					msg = new StringBuilder(String.valueOf(managerName)).append(s1).toString();
				}
				return msg;
			}
		}
		return null;
	}

	/**
	 * Replaces the vehicle's attachments: existing references to the id are removed, then new ones
	 * are created for it under the office category. Failures are logged so the caller's save
	 * continues.
	 */
	private void saveAttachment(Long autoId) {
		try {
			attachmentManager.deleteByReference(autoId);
			attachmentManager.create(ApplicationCategoryEnum.office, autoId, null);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	@Override
	public String getAttachment(Long fileUrl) {
		// Returns the attachment found for that file URL as a JSON string.
		return JSONUtil.toJSONString(attachmentManager.getAttachmentByFileURL(fileUrl));
	}

	@Override
	public List<AutoInfoPO> findHasAclCarByDriver(Long driverId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("autoDriver", driverId);
		return autoInfoDao.findBy(params);
	}

	@Override
	public AutoInfoVO preNew() {
		AutoInfoVO newAuto = new AutoInfoVO();
		Long curUserId = AppContext.currentUserId();// 当先登录用户ID
		V3xOrgMember orgMember = new V3xOrgMember();
		try {
			orgMember = orgManager.getMemberById(curUserId);
		} catch (BusinessException e) {
			log.error("", e);
		}
		newAuto.setAutoManager(String.valueOf(orgMember.getId()));// 车辆管理员ID
		newAuto.setAutoManagertxt(orgMember.getName());// 车辆管理员名字
		return newAuto;
	}

	// 判断是否为车辆管理员角色成员
	private boolean isExit(V3xOrgMember orgMember) {
		Long accountId = AppContext.currentAccountId();
		try {
			List<V3xOrgMember> orgMembers = orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.CarsAdmin.name());
			for (V3xOrgMember o : orgMembers) {
				if (o.equals(orgMember)) {
					return true;
				}
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		return false;
	}

	@Override
	public List<AutoInfoPO> findByAutoNum(String autoNum) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("autoNum_like", autoNum);
		param.put("state_ne", AutoInfoStateEnum.delete);
		return autoInfoDao.findBy(param);
	}

	@Override
	public List<AutoInfoPO> findByAutoNum(String autoNum, Collection<Long> carIds) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("autoNum_like", autoNum);
		param.put("state_ne", AutoInfoStateEnum.delete);
		param.put("id", carIds);
		return autoInfoDao.findBy(param);
	}

	@Override
	public void exportAutoInfo(Map<String, Object> params) {
		DataRecord dr = getDataRecord(params);
		HttpServletResponse response = AppContext.getRawResponse();
		try {
			fileToExcelManager.save(response, dr.getTitle(), new DataRecord[] { dr });
		} catch (Exception e) {
			log.error(e + "");
		}

	}

	/**
	 * The base filter is the current user's non-deleted vehicles. "con" names one field, and "val"
	 * is parsed to match it: a like-match for plate, brand or model, a Long for category, and an
	 * int for state. Other con values add nothing.
	 */
	private DataRecord getDataRecord(Map<String, Object> params) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("autoManager_like", AppContext.currentUserId());
		condition.put("state_ne", AutoInfoStateEnum.delete);
		String con = ParamUtil.getString(params, "con");
		String model = ParamUtil.getString(params, "model");
		if (Strings.isNotBlank(con)) {
			if ("autoNum".equals(con) || "autoBrand".equals(con) || "autoModel".equals(con)) {
				condition.put(con + "_like", ParamUtil.getString(params, "val"));
			}
		}
		if (Strings.isNotBlank(con)) {
			if ("categoryId".equals(con)) {
				condition.put(con, ParamUtil.getLong(params, "val"));
			}
		}
		if (Strings.isNotBlank(con)) {
			if ("state".equals(con)) {
				condition.put(con, ParamUtil.getInt(params, "val"));
			}
		}
		// "ids" such as "3,4" limits the export to those vehicles through an id_in condition.
		String ids = ParamUtil.getString(params, "ids");
		if (Strings.isNotBlank(ids) && !"".equals(ids)) {
			String[] arrIds = ids.split(",");
			List<Long> id = new ArrayList<Long>();
			for (int i = 0, j = arrIds.length; i < j; i++) {
				id.add(Long.valueOf(arrIds[i]));
			}
			condition.put("id_in", id);
		}
		// The query runs even for a template download, whose result is never used.
		List<AutoInfoPO> poList = autoInfoDao.findBy(condition);
		List<AutoInfoVO> voList = parseAutoInfoVo(poList);
		DataRecord dr = new DataRecord();
		// 设置导出的Excel标题
		dr.setTitle(ResourceUtil.getString("office.auto.info.js"));// 车辆信息
		// 设置导出的Excel页名
		dr.setSheetName("sheet1");
		// 设置导出的Excel列名

		String[] columnNames = new String[12];
		// The cells added per row below follow this same order, and the width array has one entry
		// per column.
		columnNames[0] = ResourceUtil.getString("office.auto.num.js");
		columnNames[1] = ResourceUtil.getString("office.auto.type.js");
		columnNames[2] = ResourceUtil.getString("office.auto.group.js");
		columnNames[3] = ResourceUtil.getString("office.auto.name.js");
		columnNames[4] = ResourceUtil.getString("office.auto.model.js");
		columnNames[5] = ResourceUtil.getString("office.auto.sitsum.js");
		columnNames[6] = ResourceUtil.getString("office.auto.fulnum.js");
		columnNames[7] = ResourceUtil.getString("office.auto.fuelcard.js");
		columnNames[8] = ResourceUtil.getString("office.auto.motornum.js");
		columnNames[9] = ResourceUtil.getString("office.auto.autoidentifier.js");
		columnNames[10] = ResourceUtil.getString("office.auto.price.js");
		columnNames[11] = ResourceUtil.getString("office.auto.buyData.js");

		dr.setColumnName(columnNames);
		short[] width = new short[] { 30, 30, 30, 30, 20, 20, 30, 20, 20, 20, 20, 20 };

		dr.setColumnWith(width);
		// A template download returns headers and widths only.
		if ("downloadTemplate".equals(model)) {// 如果是下载模板
			return dr;
		}

		try {
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_type);
			for (AutoInfoVO vo : voList) {// 循环，设置要导出的数据
				DataRow row = new DataRow();

				row.addDataCell(vo.getAutoNum(), 1);// 车辆编号
				// The type cell is added only for an enum item whose value matches the vehicle's
				// type.
				for (CtpEnumItem item : enumItems) {
					if (item.getEnumvalue().equals(vo.getAutoType())) {
						row.addDataCell(item.getShowvalue(), 1);
					}
				}
				row.addDataCell(vo.getCategory(), 1);// 车辆类别
				row.addDataCell(vo.getAutoBrand(), 1);// 所属品牌
				row.addDataCell(vo.getAutoModel(), 1);// 车辆型号
				if (vo.getAutoPernum() != null && Strings.isNotBlank(String.valueOf(vo.getAutoPernum()))) {
					row.addDataCell(String.valueOf(vo.getAutoPernum()), 1);// 座位数
				} else {
					row.addDataCell("", 1);// 座位数
				}
				row.addDataCell(vo.getAutoFuelNum(), 1);// 车辆油号
				row.addDataCell(vo.getAutoFuelCard(), 1);// 加油卡号
				row.addDataCell(vo.getAutoEngine(), 1);// 发动机号
				row.addDataCell(vo.getAutoIdentifier(), 1);// 车架识别号
				row.addDataCell(vo.getBuyPrice(), 1);// 购置价
				row.addDataCell(vo.getBuyDate(), 1);// 购置日期
				dr.addDataRow(new DataRow[] { row });
			}
			return dr;
		} catch (BusinessException e) {
			log.error(e + "");
		}
		return dr;
	}

	/**
	 * @方 法 名 : checkExcel
	 * @功能描述 : 检查列名及贮存列索引
	 */
	@Override
	public List<String> checkExcel(Map<String, Integer> colMap, List<List<String>> importData) {
		String[] headers = { ResourceUtil.getString("office.auto.autoStcInfo.cph.js"), ResourceUtil.getString("office.auto.type.js"), ResourceUtil.getString("office.auto.car.category.js"),
				ResourceUtil.getString("office.asset.apply.assetBrand.js"), ResourceUtil.getString("office.auto.model.js"), ResourceUtil.getString("office.auto.sitsum.js"),
				ResourceUtil.getString("office.auto.fulnum.js"), ResourceUtil.getString("office.auto.fuelcard.js"), ResourceUtil.getString("office.auto.motornum.js"),
				ResourceUtil.getString("office.auto.autoidentifier.js"), ResourceUtil.getString("office.auto.price.js"), ResourceUtil.getString("office.auto.buyData.js") };
		List<String> result = new ArrayList<String>();
		List<String> colHead = importData.get(1);
		for (String s : headers) {
			boolean hasCol = false;
			for (int i = 0; i < colHead.size(); i++) {
				String col = colHead.get(i);
				if (s.equals(col)) {
					colMap.put(col, i);
					hasCol = true;
				}
			}
			if (!hasCol) {
				result.add(s);
			}
		}
		return result;
	}

	/**
	 * 车辆类型存不存在
	 */
	@Override
	public String checkAutoType(String type) {
		try {
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_type);
			boolean hasType = false;
			for (CtpEnumItem item : enumItems) {
				if (item.getState() == 1 && item.getShowvalue().equals(type)) {
					hasType = true;
				}
			}
			if (!hasType) {
				return type;
			}
		} catch (BusinessException e) {
			log.error(e + "");
		}
		return null;
	}

	/**
	 * 校验车辆分组是否存在
	 */
	@Override
	public String checkCategory(String category) {

		List<AutoCategoryPO> categoryList = autoCategoryDao.getAll();
		boolean hasCategory = false;

		for (AutoCategoryPO o : categoryList) {
			if (o.getName().equals(category)) {
				hasCategory = true;
			}
		}

		if (!hasCategory) {
			return category;
		} else {
			return null;
		}
	}

	@Override
	public String checkNum(String num, List<String> nums) {
		for (int i = 0; i < nums.size(); i++) {
			if (num.equals(nums.get(i))) {
				return num;
			}
		}
		return null;
	}

	@Override
	public void deleteDriver(List<Long> driverIds) {
		for (Long driverId : driverIds) {
			List<AutoInfoPO> findHasAclCarByDriver = this.findHasAclCarByDriver(driverId);
			for (AutoInfoPO autoInfoPO : findHasAclCarByDriver) {
				autoInfoPO.setAutoDriver(null);
			}
			DBAgent.updateAll(findHasAclCarByDriver);
		}


	}

	@Override
	public List<Long> findAllAutoIdByNumber(String autoNumber) {
		boolean isCarsAdmin = false;
		boolean isCarsDriver = false;
		List<Long> carsIds = new ArrayList<Long>();
		List<AutoInfoPO> carsList = new ArrayList<AutoInfoPO>();
		try {
			isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name());
			isCarsDriver = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsDriver.name());
		} catch (BusinessException e) {
			// If a role check fails, the flags stay false and those vehicles are left out.
			log.error("", e);
		}
		if (isCarsAdmin) {
			List<AutoInfoPO> carList = this.findHasAclCarByAdminByStc(AppContext.getCurrentUser().getId());
			if (carList != null) {
				carsList.addAll(carList);
			}
		}
		if (isCarsDriver) {
			AutoDriverPO systemDriver = autoDriverManager.getSystemDriver(AppContext.getCurrentUser().getId(), AppContext.currentAccountId());
			if (systemDriver != null) {
				List<AutoInfoPO> carList = this.findHasAclCarByDriver(systemDriver.getId());
				if (carList != null) {
					carsList.addAll(carList);
				}
			}
		}
		// A vehicle the user both administers and drives appears in both lists, so its id is added
		// twice.
		for (AutoInfoPO autoinfo : carsList) {
			if (Strings.isNotBlank(autoNumber)) {
				// A case-sensitive substring match; a blank autoNumber keeps every vehicle.
				if (autoinfo.getAutoNum().indexOf(autoNumber) > -1) {
					carsIds.add(autoinfo.getId());
				}
			} else {
				carsIds.add(autoinfo.getId());
			}
		}
		return carsIds;
	}

	@Override
	public FlipInfo findAllAutoByAccount(FlipInfo fi, Map<String, Object> params) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("accountId", AppContext.currentAccountId());
		param.put("state_ne", AutoInfoStateEnum.delete);
		if (params.get("manager") != null) {
			param.put("autoManager_like", AppContext.currentUserId());
		}
		param.remove("manager");
		params.remove("manager");
		HqlUtil.parseSBarParam(params);
		HqlUtil.mergerParams(param, params);
		// A null FlipInfo is passed, so the whole filtered list is loaded and set on fi without
		// paging.
		List<AutoInfoPO> autoInfoPos = autoInfoDao.findBy(param, null);
		List<AutoInfoVO> autoInfoVos = parseAutoInfoVo(autoInfoPos);
		fi.setData(autoInfoVos);
		return fi;
	}

	@Override
	public List<Long> findHasAclByUser(Long userId) {
		List<Long> ids = new ArrayList<Long>();
		List<Map<String, Object>> listMap = findHasAclByUserToMap(userId);
		for (Map<String, Object> map : listMap) {
			ids.add((Long) map.get("value"));
		}
		return ids;
	}

	/**
	 * Collects the user's domain ids of every organization type in the current account. It then
	 * walks up from the account, adding each parent unit until none is left. Returns the
	 * non-deleted categories whose scope names any of those ids, as maps with id under "value" and
	 * name under "text".
	 */
	private List<Map<String, Object>> findHasAclByUserToMap(Long userId) {
		try {
			List<String> userTypes = new ArrayList<String>();
			for (OrgConstants.ORGENT_TYPE orgType : OrgConstants.ORGENT_TYPE.values()) {
				userTypes.add(orgType.name());
			}
			List<Long> domainIds = orgManager.getUserDomainIDs(userId, Long.valueOf(AppContext.currentAccountId()), userTypes.toArray(new String[0]));
			Long accountId = AppContext.currentAccountId();
			for (V3xOrgUnit u = orgManager.getParentUnitById(accountId); u != null; u = orgManager.getParentUnitById(accountId)) {
				accountId = u.getId();
				domainIds.add(accountId);
			}

			StringBuilder hql = new StringBuilder();
			hql.append("select new map(_this.id as value,_this.name as text) ");
			hql.append("from AutoCategoryPO _this where _this.state<>:state and ");
			hql.append("exists(from AutoCategoryScopePO scope where _this.id = scope.categoryId ");
			hql.append("and scope.userId in(:domainIds)) ");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("state", AutoConstants.CategoryState.delete.value);
			params.put("domainIds", domainIds);
			return DBAgent.find(hql.toString(), params);
		} catch (BusinessException e) {
			log.error(e);
		}
		return new ArrayList<Map<String, Object>>();
	}

	@Override
	public List<AutoCategoryPO> findCategoryByCurUser() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state", AutoConstants.CategoryState.create.value);
		params.put("accountId", AppContext.currentAccountId());
		return autoCategoryDao.findBy(params);
	}

	@Override
	public List<AutoInfoPO> findByAccountId(Long accountId) {
		String hql = "from AutoInfoPO where accountId=:accountId and state!=:state";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		params.put("state", AutoInfoStateEnum.delete);

		List<AutoInfoPO> list = autoInfoDao.find(hql, params, null);

		return list;
	}
}
