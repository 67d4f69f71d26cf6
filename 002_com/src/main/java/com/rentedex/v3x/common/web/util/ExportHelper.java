/*
 * Calls a controller method whose name comes from a request parameter. The method must be public,
 * take (HttpServletRequest, HttpServletResponse) and return ModelAndView or a subtype. getMethod
 * also finds inherited public methods. Reflection access or argument failures are logged and give
 * null, while exceptions thrown inside the target reach the caller wrapped in
 * InvocationTargetException.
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
	
	public static ModelAndView excutePageMethod(Object controller,
			HttpServletRequest req, HttpServletResponse res,
			String pageMethodParameterName) throws NoSuchMethodException,
			InvocationTargetException{
		
		String pageMethodName = req.getParameter(pageMethodParameterName);
		
		Method pageMethod = null;
		
		if(pageMethodName != null){
			pageMethod = controller.getClass().getMethod(pageMethodName, new Class[]{HttpServletRequest.class, HttpServletResponse.class});
		}
		
		// When no name is given, or the return type cannot be assigned to ModelAndView, the result
		// is the same NoSuchMethodException that getMethod throws when nothing matches.
		if(pageMethodName == null || pageMethod.getReturnType() == null || !ModelAndView.class.isAssignableFrom(pageMethod.getReturnType())){
			throw new NoSuchMethodException("public ModelAndView "+ pageMethodName +"(HttpServletRequest, HttpServletResponse)");
		}
		
		try {
			return (ModelAndView) pageMethod.invoke(controller, new Object[]{req, res});
		} catch (IllegalArgumentException e) {
			log.warn(pageMethodName, e);
		} catch (IllegalAccessException e) {
			log.warn(pageMethodName, e);
		}
		
		return null;
		
	}
	
}
