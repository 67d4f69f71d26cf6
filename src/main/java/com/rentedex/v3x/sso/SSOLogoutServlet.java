/*
 * Lets an external system end a user's SSO session. The from parameter must name a context
 * registered in SSOLoginContextManager. The ticket is read from the parameter named by that
 * context's ticketName, and its ticket entry and matching online-user record are removed before
 * the caller's session is invalidated. Each outcome is reported twice: as a text line in the body
 * and in an SSOLogoutError or SSOLogoutOK header. doPost delegates to doGet.
 */
package com.rentedex.v3x.sso;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Description: 其它系统可以通过此Servlet来退出OA系统.
 */
public class SSOLogoutServlet extends HttpServlet {

	private static final long serialVersionUID = -3314991710981137290L;
	private static final Log logLogin = LogFactory.getLog("login");

	@SuppressWarnings("static-access")
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		// Must run before any getParameter call so that request parameters are decoded as UTF-8.
		req.setCharacterEncoding("UTF-8");
		resp.setContentType("text/html; charset=UTF-8");
		PrintWriter out = resp.getWriter();

		// 判断 from 参数是否有效。
		String from = req.getParameter("from");
		// Each failed check writes its message and header and returns without logging anyone out.
		if (isBlank(from)) {
			out.println("Parameter 'from' is not available.");
			resp.addHeader("SSOLogoutError", "Parameter 'from' is not available.");
			return;
		}

		// 判断 from 对应的配置是否存在
		SSOLoginContext ssoLoginContext = SSOLoginContextManager.getInstance().getSSOLoginContext(from);
		if (ssoLoginContext == null) {
			// The from value is echoed into the HTML body only after passing through escapeHtml.
			out.println(escapeHtml(from) + " is not available.");
			resp.addHeader("SSOLogoutError", from + " is not available.");
			return;
		}

		// 判断 ticketName 参数是否有效。
		String ticketName = ssoLoginContext.getTicketName();
		// If the context's ticketName is "token", the ticket is read from the "token" parameter.
		String ticket = req.getParameter(ticketName);
		if (isBlank(ticket)) {
			out.println("Parameter '" + ticketName + "' is not available.");
			resp.addHeader("SSOLogoutError", "Parameter '" + ticketName + "' is not available.");
			return;
		}

		// 取得 ticket 对应的登录信息
		SSOTicketManager.TicketInfo ticketInfo = SSOTicketManager.getInstance().getTicketInfo(ticket);
		// An unknown ticket skips the removal steps, but the session is still invalidated and OK
		// is still reported.
		if (ticketInfo != null) {
			
			// 删除 ticketInfo
			SSOTicketManager.getInstance().removeTicketInfo(ticketInfo.getUsername());
			
	    	// 从在线用户列表删除
			logoutUser(ticketInfo.getUsername(), req);
			
		}
		try {
			// getSession(false) avoids creating a session just to invalidate it; exceptions, such
			// as one from an already invalidated session, are ignored.
			HttpSession session = req.getSession(false);
			if (session != null)
				session.invalidate();
		} catch (Exception e) {
			
		}
		
		out.println("SSO Logout OK.");
		resp.addHeader("SSOLogoutOK", "SSO Logout OK.");
	}
	
    /**
     * 从在线用户记录中注销用户，使用户状态变为离线
     */
    private void logoutUser(String loginName, HttpServletRequest request) {
    	// Regular online users are checked first and administrators second; a name found in
    	// neither list means nothing to log out.
    	OnlineUser onlineUser = OnlineRecorder.getOnlineUser(loginName);
    	if(onlineUser == null)
    		onlineUser = OnlineRecorder.getOnlineAdmin(loginName);
    	
    	if(onlineUser == null)
    		return;
    	
    	// Carries the online record's session id, account id, internal id and login type, together
    	// with the login name, to OnlineRecorder.logoutUser.
    	User user = new User();
    	user.setSessionId(onlineUser.getSessionId());
    	user.setLoginAccount(onlineUser.getCurrentAccountId());
    	user.setId(onlineUser.getInternalId());
    	user.setUserAgentFrom(onlineUser.getLoginType());
    	user.setLoginName(loginName);
    	
    	OnlineRecorder.logoutUser(user);
    	// Written to the "login" logger together with the caller's remote address.
    	logLogin.info("SSO退出：" + user.getLoginName() + ", " + user.getUserAgentFrom() + ", " + request.getRemoteAddr());
    }

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		this.doGet(req, resp);
	}

	/**
	 * 判断字符串是否为空或 0 长度。
	 * 
	 * @param s
	 * @return 当 s 为 null 或 0 长度时，返回 true，否则返回 false
	 */
	private boolean isBlank(String s) {
		// Whitespace is not blank here: " " returns false.
		return (s == null || s.length() == 0);
	}

	private static String escapeHtml(String s) {
		// Escapes five characters, so a<b becomes a&lt;b; s is never null here because it has
		// already passed isBlank.
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
