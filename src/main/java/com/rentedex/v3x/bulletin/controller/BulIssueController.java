/*
 * Builds the bulletin pre-issue page. The entry parameter picks one of two view names. Only on the
 * first path is a numeric bodyType turned into its MainbodyType enum name. The model then gets the
 * bulletin types from the injected manager and an empty spaceNames map.
 */
package com.rentedex.v3x.bulletin.controller;

import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulIssueManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class BulIssueController extends BaseController {
	private BulIssueManager bulIssueManager;

	public ModelAndView preIssue(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String entry = request.getParameter("entry");
              	String bodyType=request.getParameter("bodyType");
		String preIssueBullUrl="";
		// Any entry other than "0", including a missing one, selects the Edoc view and passes
		// bodyType on unchanged.
		if("0".equals(entry)) {
			if(bodyType!=null && !"".equals(bodyType)){
				// Non-numeric text here makes Integer.parseInt throw NumberFormatException.
				bodyType = MainbodyType.getEnumByKey(Integer.parseInt(bodyType)).name();
			}
			preIssueBullUrl="bulletin/preIssueBull";
		}
		else{
			preIssueBullUrl="bulletin/preIssueBullEdoc";
		}
		ModelAndView mav = new ModelAndView(preIssueBullUrl);
		List<BulType> typeList = bulIssueManager.preIssue();
		Map<Long,String> spaceNames = new HashMap<Long,String>();
		mav.addObject("typeList", typeList);
		mav.addObject("spaceNames", spaceNames);
		mav.addObject("bodyType",bodyType);
		return mav;
	}


	public BulIssueManager getBulIssueManager() {
		return bulIssueManager;
	}

	public void setBulIssueManager(BulIssueManager bulIssueManager) {
		this.bulIssueManager = bulIssueManager;
	}

}
