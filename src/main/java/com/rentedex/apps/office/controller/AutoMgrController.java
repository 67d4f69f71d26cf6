/*
 * Serves the vehicle management pages for illegal, repair, safety and inspection records. Each
 * list action renders its view with only an isCarsAdmin flag for the current user in the current
 * account. Each edit action may load an existing record from the "id" parameter and put it in the
 * model as escaped JSON under "jval". It then fills memberName and memberId according to the
 * user's role. All managers arrive through setters and stay null until injected, so every setter a
 * method relies on must have run before requests arrive.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.AutoDriverManager;
import com.rentedex.apps.office.manager.AutoIllegalManager;
import com.rentedex.apps.office.manager.AutoInspectionManager;
import com.rentedex.apps.office.manager.AutoRemindManager;
import com.rentedex.apps.office.manager.AutoRepairManager;
import com.rentedex.apps.office.manager.AutoSafetyManager;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoRemindPO;
import com.rentedex.apps.office.vo.AutoIllegalVO;
import com.rentedex.apps.office.vo.AutoInspectionVO;
import com.rentedex.apps.office.vo.AutoRepairVO;
import com.rentedex.apps.office.vo.AutoSafetyVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * The annotation lists both the vehicle admin and driver roles for the whole class; each method
 * then tells the two roles apart itself through orgManager.isRole.
 */
@CheckRoleAccess(roleTypes = { Role_NAME.CarsAdmin, Role_NAME.CarsDriver })
public class AutoMgrController extends BaseController {

	// Used here only to ask whether the current user holds CarsAdmin in the current account.
	private OrgManager orgManager;

	private AutoIllegalManager autoIllegalManager;

	private AutoRepairManager autoRepairManager;

	private AutoSafetyManager autoSafetyManager;

	private AutoInspectionManager autoInspectionManager;
	
	// Consulted only for non-admin users, to map the logged-in user to a driver record whose id
	// becomes memberId.
	private AutoDriverManager autoDriverManager;
	
	// Read only by autoRepairEdit, to decide the isRemind flag.
	private AutoRemindManager autoRemindManager;
	
	// Plain setter-injection accessors; nothing else writes these fields.
	public AutoRemindManager getAutoRemindManager() {
		return autoRemindManager;
	}

	public void setAutoRemindManager(AutoRemindManager autoRemindManager) {
		this.autoRemindManager = autoRemindManager;
	}

	public AutoInspectionManager getAutoInspectionManager() {
		return autoInspectionManager;
	}

	public void setAutoInspectionManager(AutoInspectionManager autoInspectionManager) {
		this.autoInspectionManager = autoInspectionManager;
	}

	public AutoSafetyManager getAutoSafetyManager() {
		return autoSafetyManager;
	}

	public void setAutoSafetyManager(AutoSafetyManager autoSafetyManager) {
		this.autoSafetyManager = autoSafetyManager;
	}

	public AutoRepairManager getAutoRepairManager() {
		return autoRepairManager;
	}

	public void setAutoRepairManager(AutoRepairManager autoRepairManager) {
		this.autoRepairManager = autoRepairManager;
	}

	public AutoIllegalManager getAutoIllegalManager() {
		return autoIllegalManager;
	}

	public void setAutoIllegalManager(AutoIllegalManager autoIllegalManager) {
		this.autoIllegalManager = autoIllegalManager;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public AutoDriverManager getAutoDriverManager() {
		return autoDriverManager;
	}

	public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
		this.autoDriverManager = autoDriverManager;
	}

	// Entry page for the module; it puts no model data in the view.
	@Override
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/auto/autoMgr");
	}

	// Only the admin flag goes to the view; the records themselves are not loaded here.
	public ModelAndView autoIllegal(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoIllegal");
		boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(),
				Role_NAME.CarsAdmin.name());
		return mav.addObject("isCarsAdmin", isCarsAdmin);
	}

	// A non-blank id means editing an existing record, and a blank or absent id means a new one.
	// Long.valueOf throws NumberFormatException for a non-numeric id such as "abc".
	public ModelAndView autoIllegalEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoIllegalEdit");
		String id = request.getParameter("id");
		if (Strings.isNotBlank(id)) {
			AutoIllegalVO autoIllegalVo = autoIllegalManager.findById(Long.valueOf(id));
			// The record no longer exists, for example because it was removed after the list was
			// shown. A small script alerts that the record has been deleted and closes the window.
			// Returning null means no view is rendered, because the response body is already
			// written.
			if(autoIllegalVo == null){
				response.setContentType("text/html;charset=UTF-8");
	            PrintWriter out = response.getWriter();
	    		response.setContentType("text/html;charset=UTF-8");
				out.println("<script type='text/javascript'>");
				out.println("alert('该记录已被删除！');");
				out.println("window.close();");
				out.println("</script>");
				out.flush();
				return null;
			}			
			// The record is serialized to a JSON string and then escaped, so the view can embed it
			// as a string value.
			mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(autoIllegalVo)));
		}

		// The role check comes after the record lookup, so a missing record ends the request
		// before any role query.
		boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(),
				Role_NAME.CarsAdmin.name());
		// For an admin, memberId is the user's own id.
		if (isCarsAdmin) {
			mav.addObject("memberName", AppContext.getCurrentUser().getName());
			mav.addObject("memberId", AppContext.getCurrentUser().getId());
		} else {
			// For a non-admin, memberId is the driver record's id, not the user id, so its meaning
			// depends on the role. When no driver record exists, neither memberName nor memberId
			// is added.
			AutoDriverPO systemDriver = autoDriverManager.getSystemDriver(AppContext.getCurrentUser().getId(), AppContext.currentAccountId());
			if(systemDriver != null){
				mav.addObject("memberName", AppContext.getCurrentUser().getName());
				mav.addObject("memberId", systemDriver.getId());
			}
		}

		return mav;
	}

	// Same as autoIllegal: only the admin flag is put in the model, for the repair list view.
	public ModelAndView autoRepair(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoRepair");
		boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(),
				Role_NAME.CarsAdmin.name());
		return mav.addObject("isCarsAdmin", isCarsAdmin);
	}

	// Same flow as autoIllegalEdit, plus an isRemind flag that is computed before the id is
	// examined, so it is set for both new and existing records.
	public ModelAndView autoRepairEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoRepairEdit");
		String id = request.getParameter("id");
		
		// Reminder settings are looked up per account, not per record, and the result may be null.
		AutoRemindPO autoRemindPO = autoRemindManager.findReminByAccountId(AppContext.currentAccountId());
		
		boolean isRemind = false;
		// isRemind is true when a settings row exists and at least one repair reminder, by mileage
		// or by date, is set. For example, a mileage value with a null date gives true, and no
		// settings row gives false.
		if(autoRemindPO != null && (autoRemindPO.getRemindMilRepair() != null || autoRemindPO.getRemindDateRepair() != null)){
			isRemind = true;
		}
		
		mav.addObject("isRemind", isRemind);
		
		if (Strings.isNotBlank(id)) {
			AutoRepairVO autoRepairVO = autoRepairManager.findById(Long.valueOf(id));
			// Missing record: the same alert-and-close script as the other edit actions, and no
			// view.
			if(autoRepairVO == null){
				response.setContentType("text/html;charset=UTF-8");
	            PrintWriter out = response.getWriter();
	    		response.setContentType("text/html;charset=UTF-8");
				out.println("<script type='text/javascript'>");
				out.println("alert('该记录已被删除！');");
				out.println("window.close();");
				out.println("</script>");
				out.flush();
				return null;
			}	
			mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(autoRepairVO)));
		}

		// The member fields follow the same role rule as autoIllegalEdit.
		boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(),
				Role_NAME.CarsAdmin.name());
		if (isCarsAdmin) {
			mav.addObject("memberName", AppContext.getCurrentUser().getName());
			mav.addObject("memberId", AppContext.getCurrentUser().getId());
		} else {
			AutoDriverPO systemDriver = autoDriverManager.getSystemDriver(AppContext.getCurrentUser().getId(), AppContext.currentAccountId());
			if(systemDriver != null){
				mav.addObject("memberName", AppContext.getCurrentUser().getName());
				mav.addObject("memberId", systemDriver.getId());
			}
		}

		return mav;
	}

	// Safety list view, with only the admin flag in the model.
	public ModelAndView autoSafety(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoSafety");
		boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(),
				Role_NAME.CarsAdmin.name());
		return mav.addObject("isCarsAdmin", isCarsAdmin);
	}

	// Same flow as autoIllegalEdit, applied to safety records through autoSafetyManager.
	public ModelAndView autoSafetyEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoSafetyEdit");
		String id = request.getParameter("id");
		if (Strings.isNotBlank(id)) {
			AutoSafetyVO autoSafetyVo = autoSafetyManager.findById(Long.valueOf(id));
			// Missing record: alert-and-close script, and null is returned so no view is rendered.
			if(autoSafetyVo == null){
				response.setContentType("text/html;charset=UTF-8");
	            PrintWriter out = response.getWriter();
	    		response.setContentType("text/html;charset=UTF-8");
				out.println("<script type='text/javascript'>");
				out.println("alert('该记录已被删除！');");
				out.println("window.close();");
				out.println("</script>");
				out.flush();
				return null;
			}	
			mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(autoSafetyVo)));
		}

		boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(),
				Role_NAME.CarsAdmin.name());
		if (isCarsAdmin) {
			mav.addObject("memberName", AppContext.getCurrentUser().getName());
			mav.addObject("memberId", AppContext.getCurrentUser().getId());
		} else {
			AutoDriverPO systemDriver = autoDriverManager.getSystemDriver(AppContext.getCurrentUser().getId(), AppContext.currentAccountId());
			if(systemDriver != null){
				mav.addObject("memberName", AppContext.getCurrentUser().getName());
				mav.addObject("memberId", systemDriver.getId());
			}
		}

		return mav;
	}

	// Inspection list view, with only the admin flag in the model.
	public ModelAndView autoInspection(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoInspection");
		boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(),
				Role_NAME.CarsAdmin.name());
		return mav.addObject("isCarsAdmin", isCarsAdmin);
	}

	// Same flow as autoIllegalEdit, applied to inspection records through autoInspectionManager.
	public ModelAndView autoInspectionEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoInspectionEdit");
		String id = request.getParameter("id");
		if (Strings.isNotBlank(id)) {
			AutoInspectionVO autoInspectionVO = autoInspectionManager.findById(Long.valueOf(id));
			// Missing record: alert-and-close script, and null is returned so no view is rendered.
			if(autoInspectionVO == null){
				response.setContentType("text/html;charset=UTF-8");
	            PrintWriter out = response.getWriter();
	    		response.setContentType("text/html;charset=UTF-8");
				out.println("<script type='text/javascript'>");
				out.println("alert('该记录已被删除！');");
				out.println("window.close();");
				out.println("</script>");
				out.flush();
				return null;
			}	
			mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(autoInspectionVO)));
		}

		// The member fields follow the same role rule as the other edit actions.
		boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(),
				Role_NAME.CarsAdmin.name());
		if (isCarsAdmin) {
			mav.addObject("memberName", AppContext.getCurrentUser().getName());
			mav.addObject("memberId", AppContext.getCurrentUser().getId());
		} else {
			AutoDriverPO systemDriver = autoDriverManager.getSystemDriver(AppContext.getCurrentUser().getId(), AppContext.currentAccountId());
			if(systemDriver != null){
				mav.addObject("memberName", AppContext.getCurrentUser().getName());
				mav.addObject("memberId", systemDriver.getId());
			}
		}

		return mav;
	}
}
