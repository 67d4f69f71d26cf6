/*
 * Serves three personal tool pages, each handler returning a view for the request. The notepad
 * handler loads the current user's note page through the injected NotepagerManager and passes it
 * to its view. The calculator handler always returns one fixed view. The calendar handler reads a
 * browser flag from the request to choose between two calendar views. The notepad handler needs
 * the manager injected through the setter first.
 */
package com.rentedex.v3x.commontools.controller;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.v3x.common.flag.BrowserFlag;
import com.rentedex.v3x.notepager.domain.Notepage;
import com.rentedex.v3x.notepager.manager.NotepagerManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class CommonToolsController extends BaseController {
    
    private final static Log log = LogFactory.getLog(CommonToolsController.class);
    
    private NotepagerManager notepagerManager;
    
    /**
     * Setter injection of the manager; notepager() depends on it being set.
     */
    public void setNotepagerManager(NotepagerManager notepagerManager) {
        this.notepagerManager = notepagerManager;
    }


	public ModelAndView notepager(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ModelAndView mav = new ModelAndView("personalAffair/person/notepager");

		Long memberId = AppContext.getCurrentUser().getId();
		// The page is looked up by the logged-in member's id, so each user sees only their own
		// note page, exposed to the view as "notepage".
		Notepage notepage = this.notepagerManager.get(memberId);
		mav.addObject("notepage", notepage);
		
		return mav;
	}

	@SuppressWarnings("unused")
	public ModelAndView calculator(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ModelAndView modelAndView = new ModelAndView("personalAffair/tools/calculator");
		return modelAndView;
	}
	@SuppressWarnings("unused")
	public ModelAndView calendar(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Boolean f = (Boolean)(BrowserFlag.LoginOpenWindow.getFlag(request));
		String url = "personalAffair/tools/calendar";
		// A false flag switches to the calendarSupport view; true keeps the default calendar view.
		if(!f){
			url = "personalAffair/tools/calendarSupport";
		}
		ModelAndView modelAndView = new ModelAndView(url);
		return modelAndView;
	}
}
