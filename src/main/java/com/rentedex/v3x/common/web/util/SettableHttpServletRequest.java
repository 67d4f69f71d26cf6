package com.rentedex.v3x.common.web.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The request as GenericFilter passes it on when it carries the ___UID parameter.
 */
public class SettableHttpServletRequest extends HttpServletRequestWrapper {

    public SettableHttpServletRequest(HttpServletRequest request) {
        super(request);
    }
}
