/*
 * Contributes a single JSP path to the home page, but only when the "uc" plugin is installed and
 * the current user is not an admin.
 */
package com.rentedex.ctp.portal.expansion;

import com.rentedex.ctp.common.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UCExpandJspForHomePage extends AbstractExpandJspForHomePage {

	@Override
	public List<String> expandJspForHomePage(@SuppressWarnings("rawtypes") Map params) {
		if(AppContext.hasPlugin("uc") && !AppContext.getCurrentUser().isAdmin()){
			String ncJspPath= "/WEB-INF/jsp/apps/uc/uc_connection.jsp";
			List<String> jspPaths = new ArrayList<String>();
			jspPaths.add(ncJspPath);
			return jspPaths;
		}
		// In every other case this returns null rather than an empty list, so callers must check
		// for null.
		return null;
	}

}
