package com.rentedex.v3x.common.web.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.rentedex.ctp.common.AppContext;

/**
 * The request and response being served, held per thread; without one set here, the request that
 * AppContext holds for the thread.
 */
public class WebUtil {

    private static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();

    private static final ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();

    public static HttpServletRequest getRequest() {
        HttpServletRequest r = request.get();
        return r != null ? r : (HttpServletRequest) AppContext.getThreadContext("RAW_REQUEST");
    }

    public static void setRequest(HttpServletRequest req) {
        request.set(req);
    }

    public static HttpServletResponse getResponse() {
        return response.get();
    }

    public static void setResponse(HttpServletResponse res) {
        response.set(res);
    }

    public static void remove() {
        request.remove();
        response.remove();
    }
}
