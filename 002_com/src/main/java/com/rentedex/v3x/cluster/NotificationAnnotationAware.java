/*
 * When cluster notifications are enabled, finds every method marked HandleNotification and wraps
 * each in a listener that calls the bean method by reflection. It registers those listeners with
 * the notification manager and then drains the queue of notifications sent earlier. The beans must
 * be reachable by name through the application context, because each listener looks up its bean
 * and method once, when it is built.
 */
package com.rentedex.v3x.cluster;

import com.rentedex.v3x.cluster.notification.NotificationListener;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.cluster.notification.PendingNotificationQueue;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.util.annotation.AnnotationAware;
import com.rentedex.v3x.util.annotation.AnnotationFactory;
import com.rentedex.v3x.util.annotation.HandleNotification;
import com.rentedex.v3x.util.annotation.MethodAnnotation;

import java.lang.reflect.Method;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationAnnotationAware implements AnnotationAware {

	private static final Log logger = LogFactory.getLog(NotificationAnnotationAware.class);
	
	@Override
	public void setAnnotationFactory(AnnotationFactory annotationFactory) {
		// Returning here also skips the pending-queue drain, so queued notifications are left
		// alone while the cluster is disabled.
		if (!NotificationManager.getInstance().isEnabled()) {
			logger.debug("集群未启用，忽略。");
			return;
		}
		Set<MethodAnnotation> methodAnnotation = annotationFactory.getAnnotationOfMethod(HandleNotification.class);
		if (methodAnnotation != null) {
			for (MethodAnnotation annotation : methodAnnotation) {
				if (annotation.getAnnotation() instanceof HandleNotification) {
					// A failure for one method, such as a missing bean or no matching signature,
					// is logged and the loop goes on with the rest.
					try {
						NotificationManager.getInstance().register(
							new AnnotationReflectListener(annotation.getBeanName(), annotation.getMethodName(),
								((HandleNotification)annotation.getAnnotation()).type()
							));
					} catch (Exception e) {
						logger.error(e);
					}
				}
			}
		}
		//将未注册前发送的通知全部处理完。
		PendingNotificationQueue.getInstance().handle();
	}
	
	class AnnotationReflectListener implements NotificationListener {
		private final NotificationType type;
		private final String beanName;
		private final String methodName;
		private final Method method;
		private final Object bean;
		
		public AnnotationReflectListener(String beanName, String methodName, NotificationType type) 
			throws Exception {
			this.type = type;
			this.beanName = beanName;
			this.methodName = methodName;
			bean = ApplicationContextHolder.getBean(beanName);
			if (bean == null) {
				throw new UnsupportedOperationException("bean not found:" + beanName);
			}
			// Only a public method with exactly one Object parameter matches; any other signature
			// raises NoSuchMethodException here.
			method = bean.getClass().getMethod(methodName, Object.class);
		}

		@Override
		public NotificationType getType() {
			return type;
		}

		@Override
		public void handle(Object object) {
			// Exceptions thrown by the handler arrive wrapped in InvocationTargetException and are
			// logged, never rethrown to the caller.
			try {
				method.invoke(bean, object);
			} catch (Exception e) {
				logger.error(e);
			}
		}
		
		@Override
		public String toString() {
			StringBuffer s = new StringBuffer();
			s.append("AnnotationReflectListener:");
			// Looks the bean up again by name; if it is gone the class part stays empty, giving
			// for example "AnnotationReflectListener:.onEvent".
			String simpleName = "";
			if (beanName != null) {
				Object bean = ApplicationContextHolder.getBean(beanName);
				if (bean != null) {
					simpleName = bean.getClass().getSimpleName();
				}
			}
			s.append(simpleName).append(".").append(methodName);
			return s.toString();
		}
	}
}
