/*
 * Routes each request by its path info and HTTP method to one of three handlers. The login handler
 * is shared by the form post and by the SSO path, which passes in a wrapped request and its own
 * destination. SSO and logout share SSOTicketManager state: SSO records a ticket under the user
 * name before logging in, and logout looks that ticket up by login name to notify its source
 * system and remove it.
 */
package com.rentedex.v3x.login;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.sso.SSOLoginContext;
import com.rentedex.v3x.sso.SSOLoginContextManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 登录页（/login/*）：GET /login 显示登录页，POST /login 通过 LoginControlBean 登录，成功后进入首页，失败时带着
 * LoginResult（loginResult）回到登录页或参数 com.rentedex.login.error_destination 指定的页面；
 * /login/sso?from=配置名&票据名=票据 用该 SSO 配置的握手取得用户名，发放票据后以票据登录；
 * /login/logout 注销会话中的用户（掉线的用户由 CommonInterceptor 送到这里），并通知其票据的来源系统。
 */
public class LoginServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final String PAGE = "/WEB-INF/jsp/login/login.jsp";

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The encoding has to be set before any parameter is read, because the container decodes
		// the parameters the first time one is requested.
		request.setCharacterEncoding("UTF-8");
		String path = request.getPathInfo();
		if ("/logout".equals(path)) {
			logout(request, response);
		} else if ("/sso".equals(path)) {
			sso(request, response);
		} else if ("POST".equals(request.getMethod())) {
			// Only a POST to a path other than /logout or /sso attempts a login; every other
			// request just forwards to the login page.
			login(request, response, request.getContextPath() + "/main.do?method=index");
		} else {
			request.getRequestDispatcher(PAGE).forward(request, response);
		}
	}

	private void login(HttpServletRequest request, HttpServletResponse response, String destination) throws ServletException, IOException {
		LoginResult result = LoginControlBean.getInstance().doLogin(request, request.getSession(), response);
		if (result.isOK()) {
			response.sendRedirect(destination);
			return;
		}
		request.setAttribute("loginResult", result);
		String page = request.getParameter(Constants.LOGIN_ERROR_DESTINATION);
		// A requested error page is honored only when it lies under /WEB-INF/jsp/login/ (the
		// directory part of PAGE) and has no "..". For example, "/WEB-INF/jsp/main.jsp" falls back
		// to PAGE.
		if (page != null && (!page.startsWith(PAGE.substring(0, PAGE.lastIndexOf('/') + 1)) || page.contains(".."))) {
			page = null;
		}
		request.getRequestDispatcher(page == null ? PAGE : page).forward(request, response);
	}

	private void sso(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SSOLoginContext context = SSOLoginContextManager.getInstance().getSSOLoginContext(request.getParameter("from"));
		// An unknown "from" gives a null context, so the ticket is null. The blank check on the
		// next line then skips the handshake, which keeps context from being dereferenced when it
		// is null.
		final String ticket = context == null ? null : request.getParameter(context.getTicketName());
		String username = Strings.isBlank(ticket) ? null : context.getHandshake().handshake(ticket);
		if (Strings.isBlank(username)) {
			request.setAttribute("loginResult", LoginResult.ERROR_UNKNOWN_USER);
			request.getRequestDispatcher(PAGE).forward(request, response);
			return;
		}
		// The ticket is recorded under the user name before the login, so that a later logout can
		// find it with getTicketInfoByUsername.
		SSOTicketManager.getInstance().newTicketInfo(ticket, username, context.getName());
		// SSOTicketLoginAuthentication logs in by the request's "ticket"
		login(new HttpServletRequestWrapper(request) {
			@Override
			public String getParameter(String name) {
				return "ticket".equals(name) ? ticket : super.getParameter(name);
			}
		}, response, context.getDestination());
	}

	private void logout(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Passing false avoids creating a session when none exists; a request without a session
		// just falls through to the redirect.
		HttpSession session = request.getSession(false);
		User user = session == null ? null : (User) session.getAttribute(Constants.SESSION_CURRENT_USER);
		if (user != null) {
			OnlineRecorder.logoutUser(user);
			SSOTicketManager.TicketInfo ticketInfo = SSOTicketManager.getInstance().getTicketInfoByUsername(user.getLoginName());
			if (ticketInfo != null) {
				SSOLoginContext context = SSOLoginContextManager.getInstance().getSSOLoginContext(ticketInfo.getFrom());
				if (context != null) {
					// The source system is told about the logout before the ticket record is
					// removed, because the notification needs the ticket value from that record.
					context.getHandshake().logoutNotify(ticketInfo.getTicket());
				}
				SSOTicketManager.getInstance().removeTicketInfo(user.getLoginName());
			}
		}
		if (session != null) {
			session.invalidate();
		}
		response.sendRedirect(request.getContextPath() + "/login");
	}
}
