package com.rentedex.v3x.common.web;

import java.io.UnsupportedEncodingException;

import javax.servlet.ServletRequest;

/**
 * What CommonInterceptor does to a request before its controller reads it: parameters of a request
 * that names no encoding are read as UTF-8, the encoding of the pages.
 */
public final class ServletRequestImpl {

    private ServletRequestImpl() {
    }

    public static void invoke(ServletRequest request) {
        if (request.getCharacterEncoding() == null) {
            try {
                request.setCharacterEncoding("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
