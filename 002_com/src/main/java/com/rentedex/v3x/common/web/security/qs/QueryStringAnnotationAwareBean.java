/*
 * Decides whether a request to a controller class and method must carry the current user's
 * security key. When the annotation factory is supplied, the bean collects every
 * EncoderQueryString marker into a map from class name to marked methods. doCheck consults that
 * map and, for marked targets only, compares the ___K request parameter with the key of the user
 * from CurrentUser.
 */
package com.rentedex.v3x.common.web.security.qs;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.util.annotation.AnnotationAware;
import com.rentedex.ctp.util.annotation.AnnotationFactory;
import com.rentedex.ctp.util.annotation.ClassAnnotation;
import com.rentedex.ctp.util.annotation.MethodAnnotation;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class QueryStringAnnotationAwareBean implements AnnotationAware {

	/**
	 * Keys are canonical class names; each value holds method names, where "*" stands for every
	 * method of that class.
	 */
	private Map<String,Set<String>> encoderQS = new HashMap<String,Set<String>>();
	
	/**
	 * Both loops create a class's set on first use, so class-level and method-level markers on the
	 * same class merge into one set.
	 */
	public void setAnnotationFactory(AnnotationFactory annotationFactory) {
		Set<ClassAnnotation> classAnnotations = annotationFactory.getAnnotationOfClass(EncoderQueryString.class);
		Set<MethodAnnotation> methodAnnotation = annotationFactory.getAnnotationOfMethod(EncoderQueryString.class);
		if(classAnnotations != null){
			for(ClassAnnotation annotation : classAnnotations){
				String key = annotation.getClazz().getCanonicalName();
				Set<String> s = encoderQS.get(key);
				if(s == null){
					s = new HashSet<String>();
					encoderQS.put(key, s);
				}
				s.add("*");
			}
		}
		
		if(methodAnnotation != null){
			for(MethodAnnotation annotation : methodAnnotation){
				String key = annotation.getClazz().getCanonicalName();
				Set<String> s = encoderQS.get(key);
				if(s == null){
					s = new HashSet<String>();
					encoderQS.put(key, s);
				}
				s.add(annotation.getMethodName());
			}
		}
	}

	/**
	 *检查请求中的KEY是否与当前用户的安全KEY一致
	 */
	public boolean doCheck(String clazz, String method, HttpServletRequest request) {
		// Pairs that are not marked pass without the request being read.
		if(!isNeedCheck(clazz, method)){
			return true;
		}
		User currentUser=CurrentUser.get();
        // A missing or blank ___K gives false before any comparison is made.
        String key = request.getParameter("___K");
        if(Strings.isBlank(key)){
        	return false;
        }
       
        try {
        	// A value such as "abc" throws NumberFormatException, which is caught as false; a
        	// numeric value that differs from the key also ends in false.
        	if(currentUser.getSecurityKey() == Long.parseLong(key)){
        		return true;
        	}
        } catch (NumberFormatException e) {
        	return false;
        }
        return false;
	}

	/**
	 * clazz must be the canonical class name to match a key. "*" is checked before the method
	 * name, so a class-level marker requires the key for every method.
	 */
	private boolean isNeedCheck(String clazz, String method) {
		Set<String> methods = encoderQS.get(clazz);
		if(methods == null || methods.isEmpty()){
			return false;
		}
		if(methods.contains("*")){
			return true;
		}
		if(methods.contains(method)){
			return true;
		}
		return false;
	}

}
