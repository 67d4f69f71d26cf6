/*
 * Routes GCCP HTTP requests to services found in the Spring context. init builds a map from each
 * ServiceEnum to the IGCCPService bean that lists it. service matches each request to a
 * ServiceEnum and hands it to that bean inside request and response wrappers. It flushes the
 * wrapper only when the service returns normally.
 */
package com.rentedex.v3x.plugin.gccp.services;

import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.exception.GCCPException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * GCCP 请求分发：按请求方法和 /gccp 之后的路径找到服务，交给 Spring 中声明支持该服务的
 * IGCCPService 处理，再输出其返回.
 */
public class GCCPServlet extends HttpServlet {
	private static final long serialVersionUID = -2503127532815066361L;

	private static final Logger log = Logger.getLogger(GCCPServlet.class);

	private Map<GCCPEnum.ServiceEnum, IGCCPService> services = new HashMap<GCCPEnum.ServiceEnum, IGCCPService>();

	@Override
	public void init() throws ServletException {
		for (IGCCPService s : WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext())
				.getBeansOfType(IGCCPService.class).values()) {
			// If two beans list the same service, the one visited last overwrites the other, and
			// the visiting order comes from the map Spring returns.
			for (GCCPEnum.ServiceEnum e : s.defintions()) {
				services.put(e, s);
			}
		}
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		GCCPEnum.ServiceEnum e = GCCPEnum.ServiceEnum.getEnumByRequest(req);
		IGCCPService s = e == null ? null : services.get(e);
		// Catches both a request that matches no ServiceEnum and a service that no bean handles,
		// and answers 404 to either.
		if (s == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no gccp service: " + req.getMethod() + " " + req.getPathInfo());
			return;
		}
		GCCPServiceResponse response = new GCCPServiceResponse(resp);
		try {
			s.service(e, new GCCPServiceRequest(e, req), response);
		} catch (GCCPException ex) {
			// The wrapper is not flushed on this path; a 500 carrying the exception message is
			// sent instead.
			log.error("处理GCCP请求失败", ex);
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getMessage());
			return;
		}
		response.flush();
	}
}
