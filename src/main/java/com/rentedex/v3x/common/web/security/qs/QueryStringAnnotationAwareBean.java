package com.rentedex.v3x.common.web.security.qs;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.annotation.AnnotationAware;
import com.rentedex.v3x.util.annotation.AnnotationFactory;
import com.rentedex.v3x.util.annotation.ClassAnnotation;
import com.rentedex.v3x.util.annotation.MethodAnnotation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * 实现 AnnotationAware 接口，查询所有使用了 @EncoderQueryString 注解的 Action 或 Action.method 。
 * 
 * 查询到后提供 doCheck 方法，接受 class method 参数，判断此 类/方法 是否需要进行 QueryString 检查。
 */
public class QueryStringAnnotationAwareBean implements AnnotationAware {

	private Map<String, Set<String>> encoderQS = new HashMap<String, Set<String>>();

	public void setAnnotationFactory(AnnotationFactory annotationFactory) {

		Set<ClassAnnotation> classAnnotations = annotationFactory.getAnnotationOfClass(EncoderQueryString.class);
		Set<MethodAnnotation> methodAnnotation = annotationFactory.getAnnotationOfMethod(EncoderQueryString.class);

		// 处理 Class 级别的注解
		if (classAnnotations != null) {
			for (ClassAnnotation annotation : classAnnotations) {
				String key = annotation.getClazz().getCanonicalName();
				Set<String> s = encoderQS.get(key);
				if (s == null) {
					s = new HashSet<String>();
					encoderQS.put(key, s);
				}
				s.add("*"); // 代表所有方法被注解
			}
		}

		// 处理 Method 级别的注解
		if (methodAnnotation != null) {
			for (MethodAnnotation annotation : methodAnnotation) {
				String key = annotation.getClazz().getCanonicalName();
				Set<String> s = encoderQS.get(key);
				if (s == null) {
					s = new HashSet<String>();
					encoderQS.put(key, s);
				}
				s.add(annotation.getMethodName());
			}
		}
	}

	/**
	 * 检查 clazz.method 是否需要进行 QS 检查，如果需要则检查 request 中是否包含 ___K 参数，并对其中的值进行检查。
	 * 
	 * @param clazz
	 * @param method
	 * @param request
	 * @return 如果不需要检查或者检查通过则返回 true。检查不通过返回 false。
	 */
	public boolean doCheck(String clazz, String method, HttpServletRequest request) {

		if (!this.isNeedCheck(clazz, method)) {
			return true;
		}

		User currentUser = CurrentUser.get();
		String key = request.getParameter("___K");
		if (Strings.isBlank(key)) {
			return false;
		}
		try {
			return currentUser.getSecurityKey() == Long.parseLong(key);
		}
		catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 判断此 class method 是否需要 QueryString 检查。
	 * 
	 * @param clazz
	 * @param method
	 */
	private boolean isNeedCheck(String clazz, String method) {

		Set<String> methods = this.encoderQS.get(clazz);
		if (methods == null || methods.isEmpty()) {
			return false;
		}
		if (methods.contains("*") || methods.contains(method)) {
			return true;
		}
		else {
			return false;
		}
	}
}
