package com.rentedex.ctp.common.controller;

import java.beans.PropertyEditorSupport;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;
import org.springframework.web.servlet.mvc.multiaction.NoSuchRequestHandlingMethodException;
import org.springframework.web.servlet.mvc.multiaction.ParameterMethodNameResolver;
import org.springframework.web.servlet.view.RedirectView;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.util.Datetimes;

/**
 * The base of the controllers: the request parameter <code>method</code> names the action
 * (<code>index</code> where absent), and helpers to redirect or answer with a script.
 */
public abstract class BaseController extends MultiActionController {

	protected BaseController() {
		ParameterMethodNameResolver resolver = new ParameterMethodNameResolver();
		resolver.setParamName("method");
		resolver.setDefaultMethodName("index");
		setMethodNameResolver(resolver);
	}

	/** The action of a request without the method parameter; a controller that has none answers "not found". */
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		throw new NoSuchRequestHandlingMethodException("index", getClass());
	}

	/** bind() reads a date field as "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss"; an empty one as none. */
	protected void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) throws Exception {
		binder.registerCustomEditor(Date.class, new PropertyEditorSupport() {
			public void setAsText(String text) {
				setValue(Datetimes.parse(text));
			}
		});
	}

	protected User getCurrentUser() {
		return AppContext.getCurrentUser();
	}

	/**
	 * A redirect to a URL of this application (relative to its context path). After a script answered with
	 * rendJavaScriptUnclose the answer is under way, so the page goes on with a script that opens the URL.
	 */
	protected ModelAndView redirectModelAndView(String url) {
		return new ModelAndView(new RedirectView(url, true) {
			@Override
			protected void sendRedirect(HttpServletRequest request, HttpServletResponse response, String targetUrl,
					boolean http10Compatible) throws IOException {
				if (response.isCommitted()) {
					writeScript(response, "location.href='" + targetUrl + "';").flush();
				} else {
					super.sendRedirect(request, response, targetUrl, http10Compatible);
				}
			}
		});
	}

	/** Keeps the browser from caching the answer (forms filled anew each time). */
	protected void noCache(HttpServletResponse response) {
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
	}

	/** Sends the member back to his workspace (the start page), e.g. for a screen he has no right to. */
	protected ModelAndView refreshWorkspace() {
		return redirectModelAndView("/main.do?method=main");
	}

	/** A redirect of a frame of the page (e.g. "parent") to a URL of this application. */
	protected ModelAndView redirectModelAndView(final String url, final String target) {
		return new ModelAndView(new View() {
			public String getContentType() {
				return "text/html;charset=UTF-8";
			}

			public void render(Map<String, ?> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
				rendJavaScript(response, target + ".location.href='" + request.getContextPath() + url + "';");
			}
		});
	}

	/** Answers with a page that runs the script, and closes the answer. */
	protected void rendJavaScript(HttpServletResponse response, String script) throws IOException {
		PrintWriter out = writeScript(response, script);
		out.close();
	}

	/** Answers with the script and leaves the answer open, for more to follow. */
	protected void rendJavaScriptUnclose(HttpServletResponse response, String script) throws IOException {
		writeScript(response, script).flush();
	}

	private static PrintWriter writeScript(HttpServletResponse response, String script) throws IOException {
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<script type=\"text/javascript\">");
		out.println(script);
		out.println("</script>");
		return out;
	}
}
