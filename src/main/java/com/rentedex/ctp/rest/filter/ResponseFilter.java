/*
 * Acts as a Jersey resource filter that returns itself as both its request and response filter.
 * The request side stores a start time in a static ThreadLocal. The response side adds a UTF-8
 * charset to the content type and adds CORS headers that allow any origin. It then writes one
 * "capability" debug line with client address, login name, path, method and elapsed milliseconds,
 * plus query parameters when PerfLogConfig enables them. Elapsed time is measured from the start
 * stored on the thread that runs the response filter.
 */
package com.rentedex.ctp.rest.filter;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.monitor.perfmon.PerfLogConfig;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.services.security.ServiceManager;
import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.container.ContainerRequestFilter;
import com.sun.jersey.spi.container.ContainerResponse;
import com.sun.jersey.spi.container.ContainerResponseFilter;
import com.sun.jersey.spi.container.ResourceFilter;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResponseFilter implements ResourceFilter, ContainerRequestFilter, ContainerResponseFilter {
    /**
     * initialValue supplies the current time, so stop() on a thread that never called start()
     * returns about 0 instead of failing on a null.
     */
    private static final class TimerThreadLocal extends ThreadLocal<Long> {
        public long start() {
            long value = System.currentTimeMillis();
            set(value);
            return value;
        }

        public long stop() {
            return System.currentTimeMillis() - get();
        }

        protected Long initialValue() {
            return System.currentTimeMillis();
        }
    }

    private static final Log logc = LogFactory.getLog("capability");
    /**
     * The charset parameter is the only parameter on rewritten media types.
     */
    private static Map<String, String> charset = Collections.singletonMap("charset", "UTF-8");
    @Context
    private HttpServletRequest req;
    private static final TimerThreadLocal timer = new TimerThreadLocal();

    public ContainerRequestFilter getRequestFilter() {
        return this;
    }

    public ContainerResponseFilter getResponseFilter() {
        return this;
    }

    public ContainerRequest filter(ContainerRequest request) {
        timer.start();
        return request;
    }

    public ContainerResponse filter(ContainerRequest request, ContainerResponse response) {
        MediaType oldType = response.getMediaType();
        if (oldType != null) {
            // Rebuilds the type with just the charset, so application/json becomes
            // application/json;charset=UTF-8, and any other parameters of the old type are
            // dropped.
            MediaType newType = new MediaType(oldType.getType(), oldType.getSubtype(), charset);
            response.getHttpHeaders().putSingle("Content-Type", newType);
        }
		// add appends, so a response that already carries these CORS headers gets a second value.
		response.getHttpHeaders().add("Access-Control-Allow-Origin", "*");
		response.getHttpHeaders().add("Access-Control-Allow-Headers", "origin, content-type, accept, authorization");
		response.getHttpHeaders().add("Access-Control-Allow-Credentials", "true");
		response.getHttpHeaders().add("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS, HEAD");
        //获取header中token 或者param中token
        String token = request.getHeaderValue("token");
        if(Strings.isEmpty(token)) {
            token = request.getQueryParameters().getFirst("token");	
        }
        // With no token, token endpoints log AppContext's current user and other paths log the
        // literal "token". With a token, the mapped login name is logged, which is null for an
        // unknown token.
        String loginName = token;
        if (loginName == null) {
            String path = request.getPath();
            if(path.startsWith("token/") || path.equals("token")) {
                log(request, AppContext.currentUserLoginName());
            } else {
                log(request, "token");
            }
        } else {
            log(request, ServiceManager.getTokenSessionMap().get(token));
        }
        return response;
    }

    private void log(ContainerRequest request, String loginName) {
        // Must follow the request-side start() on the same thread for dt to cover the request.
        long dt = timer.stop();
        logc.debug(new StringBuilder()
        .append(req.getRemoteAddr()).append(",")
        .append(loginName).append(",")
        .append(request.getPath()).append(" ").append(request.getMethod()).append(",")
        .append(dt)
        .append(PerfLogConfig.isRecordControllerParam() ? "," + request.getQueryParameters() : "")
        .toString());
    }
}
