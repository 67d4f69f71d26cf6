package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.AutoStcInfoManager;
import com.rentedex.apps.office.util.ExpXlsUtils;
import com.rentedex.apps.office.util.OfficeUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.web.servlet.ModelAndView;

/**
 * There is no class-level role annotation; every role check happens inside the methods below.
 */
public class AutoStcController extends BaseController {
	private AutoStcInfoManager autoStcInfoManager;

	private OrgManager orgManager;

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public AutoStcInfoManager getAutoStcInfoManager() {
		return autoStcInfoManager;
	}

	public void setAutoStcInfoManager(AutoStcInfoManager autoStcInfoManager) {
		this.autoStcInfoManager = autoStcInfoManager;
	}

	/**
	 * Gives the statistics page both role flags. No role is required just to reach it.
	 */
	@Override
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoStc");

		boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(),
				Role_NAME.CarsAdmin.name());

		boolean isCarsDriver = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(),
				Role_NAME.CarsDriver.name());

		mav.addObject("isCarsAdmin", isCarsAdmin);
		mav.addObject("isCarsDriver", isCarsDriver);

		return mav;
	}

	/**
	 * Role checks here use the OfficeUtils helpers rather than calling orgManager.isRole directly.
	 */
	public ModelAndView autoStcInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {

		boolean isCarsAdmin = OfficeUtils.isCarsAdmin(orgManager, AppContext.currentUserId(),
				AppContext.currentAccountId());
		boolean isCarsDriver = OfficeUtils.isCarsDriver(orgManager, AppContext.currentUserId(),
				AppContext.currentAccountId());
		String option = request.getParameter("option");

		// "find" and "findByDept" need CarsAdmin, and "findByDriver" needs either role. Any other
		// option, including a missing one, is not checked, and null here returns with no view and
		// no output.
		if ("find".equals(option) || "findByDept".equals(option)) {
			if (!isCarsAdmin) {
				return null;
			}
		}

		if ("findByDriver".equals(option)) {
			if (!isCarsAdmin && !isCarsDriver) {
				return null;
			}
		}

		ModelAndView mav = new ModelAndView("apps/office/auto/autoStcInfo");
		mav.addObject("option", option);
		mav.addObject("isCarsAdmin", isCarsAdmin);

		return mav;
	}

	/**
	 * Renders the detail view with no model data and no role check.
	 */
	public ModelAndView autoStcInfoShow(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/auto/autoStcInfoShow");
	}

	/**
	 * 导出派车统计信息
	 */
	public ModelAndView exportAutoStc(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Builds a map with one string per parameter, via ParamUtil.getString, so the export
		// methods get plain strings instead of servlet value arrays.
		Map<String, Object> params = (Map) request.getParameterMap();
		Map<String, Object> param = new HashMap<String, Object>();
		Set<String> keySet = params.keySet();
		for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
			Object key = iterator.next();
			String string = ParamUtil.getString(params, key.toString());
			param.put(key.toString(), string);
		}
		String expOption = request.getParameter("option");
		boolean isCarsAdmin = OfficeUtils.isCarsAdmin(orgManager, AppContext.currentUserId(),
				AppContext.currentAccountId());
		boolean isCarsDriver = OfficeUtils.isCarsDriver(orgManager, AppContext.currentUserId(),
				AppContext.currentAccountId());
		// A blank option skips the export entirely, and nothing is written.
		if (Strings.isNotBlank(expOption)) {
			String fileFormat = ".xls";
			HSSFWorkbook wb = null;
			// The per-member export has no role check here. Every branch builds an HSSFWorkbook
			// and streams it with a localized name plus ".xls".
			if ("findByMember".equals(expOption)) {
				wb = autoStcInfoManager.expByMember(param);
				ExpXlsUtils.downExcalFile(ResourceUtil.getString("office.auto.autoStcInfo.gryctj.js") + fileFormat, wb, response);
			} else if ("findByDept".equals(expOption)) {
				if (!isCarsAdmin) {
					return null;
				}
				wb = autoStcInfoManager.expByDept(param);
				ExpXlsUtils.downExcalFile(ResourceUtil.getString("office.auto.autoStcInfo.bmyctj.js") + fileFormat, wb, response);
			} else if ("findByDriver".equals(expOption)) {
				if (!isCarsAdmin && !isCarsDriver) {
					return null;
				}
				wb = autoStcInfoManager.expByDriver(param);
				ExpXlsUtils.downExcalFile(ResourceUtil.getString("office.auto.autoStcInfo.jsyxstj.js") + fileFormat, wb, response);
			} else {
				if (!isCarsAdmin) {
					return null;
				}
				wb = autoStcInfoManager.expByCars(param);
				ExpXlsUtils.downExcalFile(ResourceUtil.getString("office.auto.autoStcInfo.clsyqktj.js") + fileFormat, wb, response);
			}
		}
		// Null on every path: any file has already been written to the response, so there is no
		// view to render.
		return null;
	}

}
