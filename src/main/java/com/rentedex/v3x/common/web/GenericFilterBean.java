package com.rentedex.v3x.common.web;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.AntPathMatcher;

/**
 * The bean GenericFilter hands each request to (bean name GenericFilterBean): it runs every
 * GenericFilterProxy bean of the context whose URL patterns match the request path; the request
 * goes on only when none of them stops it.
 */
public class GenericFilterBean implements ApplicationContextAware {

    private final AntPathMatcher matcher = new AntPathMatcher();

    private final List<GenericFilterProxy> filters = new ArrayList<GenericFilterProxy>();

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        filters.addAll(applicationContext.getBeansOfType(GenericFilterProxy.class).values());
    }

    public boolean doFilter(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String path = request.getRequestURI().substring(request.getContextPath().length());
        for (GenericFilterProxy filter : filters) {
            if (matches(filter.getUrlPattern(), path) && !filter.doFilter(request, response)) {
                return false;
            }
        }
        return true;
    }

    private boolean matches(String[] urlPatterns, String path) {
        if (urlPatterns != null) {
            for (String pattern : urlPatterns) {
                if (matcher.match(pattern, path)) {
                    return true;
                }
            }
        }
        return false;
    }
}
