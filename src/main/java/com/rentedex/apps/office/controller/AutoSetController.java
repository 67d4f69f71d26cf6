/*
 * Serves the vehicle settings pages and the save, export and import actions for vehicle info. Most
 * actions only name a view. saveAutoInfo chooses update or insert from the submitted id. doImport
 * lets the manager fill an error list, which is then shown on a report page. All data work goes
 * through the one AutoInfoManager, set by setAutoInfoManager before use.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.AutoInfoManager;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Only CarsAdmin is listed here, unlike the management controller, which also lists CarsDriver.
 */
@CheckRoleAccess(roleTypes = { Role_NAME.CarsAdmin })
public class AutoSetController extends BaseController {

	// Injected through the setter at the end of the class and null until then.
	private AutoInfoManager autoInfoManager;

	@Override
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/auto/autoSet");
	}

	public ModelAndView autoInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoInfo");
		// Categories for the current user are preloaded into the view as escaped JSON under
		// "jval".
		mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(autoInfoManager.findCategoryByCurUser())));
		return mav;
	}

	public ModelAndView autoInfoEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/auto/autoInfoEdit");
	}

	public ModelAndView autoDriver(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/auto/autoDriver");
	}

	public ModelAndView autoDriverEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/auto/autoDriverEdit");
	}

	public ModelAndView autoCategory(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/auto/autoCategory");
	}

	public ModelAndView autoCategoryEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/auto/autoCategoryEdit");
	}

	public ModelAndView autoNoticeSet(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/auto/autoNoticeSet");
	}

	// Reads the form fields submitted under the "autoInfoDiv" domain. An id such as "42" updates
	// the existing vehicle, while a blank id or "-1" saves a new one. Returning null means no view
	// is rendered.
	public ModelAndView saveAutoInfo(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map<String, Object> params = ParamUtil.getJsonDomain("autoInfoDiv");
		String autoId = ParamUtil.getString(params, "id");
		if (Strings.isNotBlank(autoId) && !"-1".equals(autoId)) {
			autoInfoManager.update(params);
		} else {
			autoInfoManager.save(params);
		}
		return null;
	}

	public ModelAndView autoInfoUpdates(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		return new ModelAndView("apps/office/auto/autoInfoUpdates");
	}

	// The raw servlet parameter map, whose values are String arrays, goes straight to the manager,
	// which produces the export. Null means no view.
	public ModelAndView exportAutoInfo(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map param = request.getParameterMap();
		autoInfoManager.exportAutoInfo(param);
		return null;
	}

	public ModelAndView importAutoInfo(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// The content type is set before the file selection view is rendered.
		response.setContentType("text/html;charset=UTF-8");
		return new ModelAndView("apps/office/auto/selectImportExcel");
	}

	// The repeat and impURL values are echoed back to the report page.
	public ModelAndView doImport(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/importReport");
		Map<String, Object> params = (Map) request.getParameterMap();
		String repeat = ParamUtil.getString(params, "repeat");
		String impUrl = ParamUtil.getString(params, "impURL");
		mav.addObject("repeat", repeat);
		mav.addObject("impURL", impUrl);
		List<ImportInfoPO> errorInfos = new ArrayList<ImportInfoPO>();
		// The manager appends a row to errorInfos for each import problem. The list is already in
		// the model by reference, but it is added after the call, so the report sees every entry.
		autoInfoManager.doImport(request, errorInfos, repeat);
		mav.addObject("errorInfos", errorInfos);
		return mav;
	}

	public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
		this.autoInfoManager = autoInfoManager;
	}
}
