/*
 * Calls a controller's page method, named by a request parameter, through reflection and returns
 * the ModelAndView it produces.
 */
package com.rentedex.v3x.common.web.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class ExportHelper {
	private static final Log log = LogFactory.getLog(ExportHelper.class);

	/**
	 * 取得请求中的显示页面方法的方法名称，并调用这个方法。
	 * @param controller
	 * @param request
	 * @param pageMethodParameterName - 存放页面方法名称的请求参数名
	 */
	public static ModelAndView excutePageMethod(Object controller, HttpServletRequest request, HttpServletResponse response,String pageMethodParameterName)
			throws NoSuchMethodException, InvocationTargetException {
		
		String pageMethodName = request.getParameter(pageMethodParameterName);
		Method pageMethod = null;

		// The method must be public, as getMethod requires, and take exactly (HttpServletRequest,
		// HttpServletResponse); getMethod throws NoSuchMethodException when none matches.
		if(pageMethodName != null)
			pageMethod = controller.getClass().getMethod(pageMethodName,
					new Class[] { HttpServletRequest.class, HttpServletResponse.class });
		// A missing parameter or a return type that is not ModelAndView or a subtype also ends in
		// NoSuchMethodException.
		if (pageMethodName != null
				&& pageMethod.getReturnType() != null
				&& ModelAndView.class.isAssignableFrom(pageMethod.getReturnType())) {
			try {
				return (ModelAndView) pageMethod.invoke(controller, new Object[] {
						request, response });
			} catch (IllegalArgumentException e) {
				log.warn(pageMethodName, e);
			} catch (IllegalAccessException e) {
				log.warn(pageMethodName, e);
			}
			
		}else{
            throw new NoSuchMethodException("public ModelAndView " + pageMethodName + "(HttpServletRequest, HttpServletResponse)");
		}
		
		// Reached only when invoke threw IllegalArgumentException or IllegalAccessException, which
		// are logged under the method name; an InvocationTargetException from the page method
		// itself propagates to the caller.
		return null;
	}
	
	
}
