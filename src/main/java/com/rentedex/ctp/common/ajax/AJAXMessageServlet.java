/*
 * Serves the current user's online message text over HTTP, and POST is handled the same way as
 * GET. Each request sets up the thread's AppContext, fetches the text from the lazily looked-up
 * UserMessageManager bean and writes it out. The finally block then may write a timing line to the
 * capability log, and it clears the thread context.
 */
package com.rentedex.ctp.common.ajax;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.log.CapabilityLogger;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;

public class AJAXMessageServlet extends HttpServlet {
	private static final long serialVersionUID = -8096904944719448242L;
	private static final Log log = CtpLogFactory.getLog(AJAXMessageServlet.class);

	private transient UserMessageManager userMessageManager;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// These headers stop browsers and proxies from caching the response, so each request gets
		// fresh text.
		response.setContentType("text/html; charset=UTF-8");
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		long startTime = System.currentTimeMillis();

		AppContext.initSystemEnvironmentContext(request, response, false);
		User user = AppContext.getCurrentUser();

		try {
			// The bean is looked up on first use and then kept. The field is transient, so it is
			// not serialized with the servlet.
			if(userMessageManager == null)
				userMessageManager = (UserMessageManager) AppContext.getBean("userMessageManager");

			String o = userMessageManager.getUserOnlineMessage();
			PrintWriter out = response.getWriter();
			out.print(o);
			out.close();
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
		} finally {
			// The log line has the form ip,loginName,M,elapsedMillis,queryString, with NOUSER when
			// no user is logged in.
			if (CapabilityLogger.getInstance().isDebugEnabled()){
				String loginName = "NOUSER";
				if (user != null){
					loginName = user.getLoginName();
				}
				String ip = Strings.getRemoteAddr(request);
				String queryString = request.getQueryString();
				String action = "M";
				long loadTime = System.currentTimeMillis() - startTime;
				CapabilityLogger.getInstance().debug(ip + "," + loginName + "," + action + "," + loadTime + "," + queryString);
			}
			// The context is cleared in finally so that this request's context does not stay on
			// the thread for later requests.
			AppContext.clearThreadContext();
		}
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
