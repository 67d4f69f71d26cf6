/*
 * Servlet filter that hands each request to a GenericFilterBean taken from AppContext and
 * continues the chain only when the bean returns true. If the request has a non-blank ___UID
 * parameter, it is first wrapped in a SettableHttpServletRequest, and both the bean and the chain
 * receive that wrapper.
 */
package com.rentedex.v3x.common.web;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.web.util.SettableHttpServletRequest;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GenericFilter implements Filter {

    private static final Log logger = LogFactory.getLog(GenericFilter.class);
    
    private GenericFilterBean bean;

    public void destroy() {

    }
 
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    	Object o = request;
    	// Looked up on the first request instead of in init, then kept for later requests.
    	if(bean == null){
    		bean = (GenericFilterBean)AppContext.getBean("GenericFilterBean");
    	}
    	String uid = request.getParameter("___UID");
    	if(Strings.isNotBlank(uid)){
    		SettableHttpServletRequest req = null;
    		// A request that is already a SettableHttpServletRequest is reused rather than wrapped
    		// a second time.
    		if(o instanceof SettableHttpServletRequest){
    			req = (SettableHttpServletRequest)o;
    		}else{
    			req = new SettableHttpServletRequest((HttpServletRequest)o);
    		}
    		o = req;
    	}
  
    	// Starts as true, so when the bean throws, the exception is logged and the chain still
    	// runs; only a false return stops the request here.
    	boolean r = true;
		try {
			r = bean.doFilter((HttpServletRequest) o, (HttpServletResponse) response);
		} catch (Exception e) {
			logger.error("", e);
		}
		if(r){
    		chain.doFilter((ServletRequest)o, response);
    	}
    }

    public void init(FilterConfig fConfig) throws ServletException {

    }

}
