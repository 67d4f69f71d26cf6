/*
 * Implements vehicle-category management on top of AutoCategoryDao, AutoInfoDao and AppLogManager,
 * all injected through setters and needed before any call. Reads convert each category record to a
 * view object through rendVO, which attaches the category's scope entries as a comma-joined
 * "type|id" string plus its display text. Writes add an application log entry for each category
 * they change. deleteByIds first filters ids through canDelete, which rejects a category while any
 * vehicle outside the delete state still refers to it.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.dao.AutoCategoryDao;
import com.rentedex.apps.office.dao.AutoInfoDao;
import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.po.AutoCategoryScopePO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.vo.AutoCategoryVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * <p>
 * Title: AutoCategoryManagerImpl
 * </p>
 * <p>
 * Description:车辆类型管理实现类
 * </p>
 */
public class AutoCategoryManagerImpl implements AutoCategoryManager{

	private AutoCategoryDao autoCategoryDao;
	private AutoInfoDao autoInfoDao;
	private AppLogManager appLogManager;
	
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
	
	public void setAutoInfoDao(AutoInfoDao autoInfoDao) {
		this.autoInfoDao = autoInfoDao;
	}

	@Override
	public FlipInfo find(FlipInfo fi, Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (Strings.isNotBlank((String) param.get("value"))) {
			if ("name".equals((String) param.get("condition"))) {
				params.put("name_like", param.get("value"));
			}
		}
		List<AutoCategoryPO> autocategoryList = autoCategoryDao.listCategories(fi, params);
		List<AutoCategoryVO> voList = new ArrayList<AutoCategoryVO>(autocategoryList.size());
		for (AutoCategoryPO auto : autocategoryList) {
			AutoCategoryVO autovo = rendVO(auto);
			voList.add(autovo);
		}
		fi.setData(voList);
		return fi;
	}

	@Override
	public void save(AutoCategoryVO cateogryVo) {
		// A null id marks a new category, and the same flag picks the log action and tells the DAO
		// whether to insert or update; the log entry is written before the DAO call.
		Boolean isNew = cateogryVo.getId() == null;
		AppLogAction category = (isNew) ? AppLogAction.Office_Auto_Category_New : AppLogAction.Office_Auto_Category_Modify;
		appLogManager.insertLog(AppContext.getCurrentUser(), category, new String[] { AppContext.currentUserName(), cateogryVo.getSubject() });
		autoCategoryDao.saveOrUpdateCategory(cateogryVo, isNew);
	}

	@Override
	public void deleteByIds(List<String> ids) {
		// Ids still in use are dropped without error, and the set collapses duplicates. A
		// non-numeric id makes Long.valueOf throw NumberFormatException before anything is logged
		// or deleted.
		Set<Long> delIds = new HashSet<Long>();
		for (String id : ids) {
			if(canDelete(Long.valueOf(id))){
				delIds.add(Long.valueOf(id));
			}
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", delIds);
		// When every id was rejected, nothing is logged or deleted. Otherwise the records are
		// loaded first so their names can be logged, then removed by one deleteBy on the id set.
		if(!delIds.isEmpty()){
			List<AutoCategoryPO> categorys = autoCategoryDao.findBy(params);
			for (AutoCategoryPO autoCategoryPO : categorys) {
				appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Category_Delete, new String[] { AppContext.currentUserName(), autoCategoryPO.getName() });
			}
			autoCategoryDao.deleteBy(AutoCategoryPO.class, params);
		}
	}

	@Override
	public List<String> findIdAndOrgEntity(AutoCategoryVO categoryVO) {
		List<String> result = new ArrayList<String>();
		// Index 0 holds the raw "type|id" scope string and index 1 its display text; both are null
		// when the category has no scope entries.
		AutoCategoryPO autoCategory = autoCategoryDao.listById(categoryVO.getId());
		AutoCategoryVO vo = rendVO(autoCategory);
		result.add(vo.getRangeScope());
		result.add(vo.getRange());
		return result;
	}

	/*
	 * 判断车型名称在系统中是否唯一
	 */
	@Override
	public boolean isUniqName(AutoCategoryVO categoryVO) {
		// True only when the DAO's subject lookup returns no rows.
		List<AutoCategoryPO> autocategoryList = autoCategoryDao.findBySubject(categoryVO);
		if (autocategoryList.size() <= 0) {
			return true;
		}
		return false;
	}

	/*
	 * autoCategoryPo转为autoCategoryVo
	 */
	private AutoCategoryVO rendVO(AutoCategoryPO auto) {
		// pageContext stays null and is passed as it is to Functions.showOrgEntities.
		PageContext pageContext = null;
		AutoCategoryVO categoryVo = new AutoCategoryVO();
		categoryVo.setId(auto.getId());
		List<AutoCategoryScopePO> autoscopeList = autoCategoryDao.findCategoryScope(auto);
		StringBuilder sb = new StringBuilder();
		// Each entry appends "type|id,". For example, entries (A,1) and (B,2) build "A|1,B|2,",
		// and the trailing comma is cut off before use.
		for (AutoCategoryScopePO a : autoscopeList) {
			sb.append(a.getUserType() + "|" + a.getUserId() + ",");
		}
		categoryVo.setSubject(auto.getName());
		// The size check guards substring: with no entries the builder is empty and length-1 would
		// be -1.
		if (autoscopeList.size() > 0) {
			categoryVo.setRange(Functions.showOrgEntities(sb.substring(0, sb.length() - 1), pageContext));
			categoryVo.setRangeScope(sb.substring(0, sb.length() - 1));
		}

		return categoryVo;
	}
	
	/**
	 * 是否能删除
	 * @return
	 */
	@Override
	public  Boolean canDelete(Long categoryId){
		// A category can be deleted only when no vehicle with a state other than delete refers to
		// it; vehicles already in the delete state do not block it.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("categoryId", categoryId);
		params.put("state_ne", AutoInfoStateEnum.delete);
		List<AutoInfoPO> autoInfo = autoInfoDao.findBy(params);
		return autoInfo.isEmpty();
	}

	public void setAutoCategoryDao(AutoCategoryDao autoCategoryDao) {
		this.autoCategoryDao = autoCategoryDao;
	}

	@Override
	public List<AutoCategoryPO> getAll() {
		// Null paging and filter are passed to the DAO for the full list.
		return autoCategoryDao.listCategories(null, null);
	}

	@Override
	public AutoCategoryPO findBySubject(String subject) {
		// Wraps the name in a VO so the same DAO lookup used by isUniqName can run; returns the
		// first match, or null when there is none.
		AutoCategoryVO category = new AutoCategoryVO();
		category.setSubject(subject);
		List<AutoCategoryPO> categorys = autoCategoryDao.findBySubject(category);
		return categorys.size() > 0 ? categorys.get(0) : null;
	}
}
