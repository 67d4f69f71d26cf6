/*
 * Runs the web.xml "rest" servlet (a Jersey ServletContainer) in the test JVM against the started
 * program. start builds it once from the servlet's init parameters. call shapes a mock request the
 * way a container maps /rentedex/rest/{path}, and returns a response that keeps the first error
 * sent. token creates a new REST user and returns the id field of the token endpoint's JSON.
 */
package com.rentedex.ctp.rest;

import com.rentedex.v3x.common.StartHarness;
import com.sun.jersey.spi.container.servlet.ServletContainer;

import java.io.File;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.WebApplicationContext;

/** The REST servlet of web.xml ("rest", /rest/*) on the started program, called as the container calls it. */
public final class RestCalls {
	/**
	 * Created once by start, and shared by every caller in the JVM.
	 */
	private static ServletContainer servlet;

	/** The address of the client that the next calls come from. */
	public static String remoteAddr = "127.0.0.1";

	private RestCalls() {
	}

	/**
	 * Synchronized and guarded by the null check, so several test classes can call it and only the
	 * first one builds the servlet.
	 */
	public static synchronized void start() throws Exception {
		if (servlet == null) {
			WebApplicationContext root = StartHarness.start();
			MockServletConfig config = new MockServletConfig(root.getServletContext(), "rest");
			Element webApp = new SAXReader().read(new File("src/main/webapp/WEB-INF/web.xml")).getRootElement();
			// Copies each init-param of the servlet named "rest" into the config, in file order,
			// before init.
			for (Object s : webApp.elements("servlet")) {
				Element e = (Element) s;
				if ("rest".equals(e.elementTextTrim("servlet-name"))) {
					for (Object p : e.elements("init-param")) {
						Element ip = (Element) p;
						config.addInitParameter(ip.elementTextTrim("param-name"), ip.elementTextTrim("param-value"));
					}
				}
			}
			servlet = new ServletContainer();
			servlet.init(config);
		}
	}

	/** A token of a new REST user (with every resource group open), got through token/{user}/{password}. */
	public static String token() throws Exception {
		com.rentedex.ctp.usersystem.po.RestUser user = new com.rentedex.ctp.usersystem.po.RestUser();
		user.setLoginName("rest-" + System.nanoTime());
		user.setPassWord("pw-rest");
		user.setEnabled(1);
		// Ten ones, giving the authority every resource group as the Javadoc says.
		user.setResourceAuthority("1111111111");
		((com.rentedex.ctp.usersystem.manager.RestUserManager) com.rentedex.ctp.common.AppContext.getBean("restUserManager"))
				.createUser(user);
		MockHttpServletResponse r = call("GET", "token/" + user.getLoginName() + "/pw-rest", null, null);
		// The token is the "id" field of the JSON answer.
		return (String) new org.codehaus.jackson.map.ObjectMapper().readValue(r.getContentAsString(), Map.class).get("id");
	}

	/** As a container answers: once an error is sent, the answer is committed and keeps its status and message. */
	private static class ContainerResponse extends MockHttpServletResponse {
		@Override
		public void setStatus(int status) {
			// Once an error has committed the answer, a later status cannot replace the status
			// that the tests read.
			if (!isCommitted()) {
				super.setStatus(status);
			}
		}

		@Override
		@SuppressWarnings("deprecation")
		public void setStatus(int status, String message) {
			if (!isCommitted()) {
				super.setStatus(status, message);
			}
		}

		@Override
		public void sendError(int status, String errorMessage) throws java.io.IOException {
			if (!isCommitted()) {
				super.sendError(status, errorMessage);
			}
		}

		@Override
		public void sendError(int status) throws java.io.IOException {
			if (!isCommitted()) {
				super.sendError(status);
			}
		}
	}

	/** Calls /rentedex/rest/{path} (path may carry a query) with the headers and the JSON body given. */
	public static MockHttpServletResponse call(String method, String path, Map<String, String> headers, String json)
			throws Exception {
		return call(method, path, headers, json, null);
	}

	/** The same call in the session given. */
	public static MockHttpServletResponse call(String method, String path, Map<String, String> headers, String json,
			MockHttpSession session) throws Exception {
		String query = null;
		// Splits the query off, so the path alone builds the URI and the path info. For
		// "bulletin/count?a=1", the path is "bulletin/count" and the query is "a=1".
		int q = path.indexOf('?');
		if (q >= 0) {
			query = path.substring(q + 1);
			path = path.substring(0, q);
		}
		MockHttpServletRequest request = new MockHttpServletRequest(method, "/rentedex/rest/" + path);
		// The context path, servlet path and path info together match /rentedex/rest/{path}, so
		// the servlet sees pathInfo "/" + path.
		request.setContextPath("/rentedex");
		request.setServletPath("/rest");
		request.setPathInfo("/" + path);
		request.setServerName("localhost");
		request.setRemoteAddr(remoteAddr);
		if (session != null) {
			request.setSession(session);
		}
		if (query != null) {
			request.setQueryString(query);
			// Query pairs become parameters without URL decoding. The limit of 2 keeps any further
			// '=' in the value, and a pair without '=' gets an empty value.
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				request.addParameter(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
		// JSON is always asked for, and caller headers are added after it.
		request.addHeader("Accept", "application/json");
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				request.addHeader(h.getKey(), h.getValue());
			}
		}
		if (json != null) {
			// The type is set both as the request property and as a header, so either way of
			// reading it finds JSON.
			request.setContentType("application/json");
			request.addHeader("Content-Type", "application/json");
			request.setContent(json.getBytes("UTF-8"));
		}
		MockHttpServletResponse response = new ContainerResponse();
		servlet.service(request, response);
		return response;
	}
}
