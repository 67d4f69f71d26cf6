/*
 * Turns methods marked with HandleNotification into cluster notification listeners. When the
 * annotation factory is injected and clustering is enabled, each annotated method is wrapped in a
 * reflective listener bound to its Spring bean and registered with the notification manager. After
 * that, the pending notification queue is handled. Each listener calls its method with the
 * notification payload.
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

	/*
	 * @see com.rentedex.v3x.util.annotation.AnnotationAware#setAnnotationFactory(com.rentedex.v3x.util.annotation.AnnotationFactory)
	 */
	public void setAnnotationFactory(AnnotationFactory annotationFactory) {
		// With clustering off, no listener is registered and the pending queue is left untouched.
		if (!NotificationManager.getInstance().isEnabled()) {
			logger.debug("集群未启用，忽略。");
			return;
		}

		Set<MethodAnnotation> methodAnnotation = annotationFactory.getAnnotationOfMethod(HandleNotification.class);
		if (methodAnnotation != null) {
			for (MethodAnnotation annotation : methodAnnotation) {
				if (annotation.getAnnotation() instanceof HandleNotification) {
					// A failure for one method is logged, and the loop goes on with the rest.
					try {
						NotificationManager.getInstance()
								.register(new AnnotationReflectListener(annotation.getBeanName(), annotation
										.getMethodName(), ((HandleNotification) annotation.getAnnotation()).type()));
					} catch (Exception e) {
						logger.error(e);
					}
				}
			}
		}

		// 处理消息队列里的通知
		PendingNotificationQueue.getInstance().handle();
	}

	class AnnotationReflectListener implements NotificationListener {
		private final NotificationType type;
		private final String beanName;
		private final String methodName;
		private final Method method;
		// 所处理的bean
		private final Object bean;

		/**
		 * Resolves the bean at construction time, and the target must be a public method that
		 * takes a single Object. Otherwise getMethod throws NoSuchMethodException, which the
		 * registering loop logs.
		 */
		public AnnotationReflectListener(String beanName, String methodName, NotificationType type) throws Exception {
			this.type = type;
			this.beanName = beanName;
			this.methodName = methodName;

			bean = ApplicationContextHolder.getBean(beanName);
			if (bean != null) {
				method = bean.getClass().getMethod(methodName, Object.class);
			} else {
				throw new UnsupportedOperationException("bean not found:" + beanName);
			}
		}

		public NotificationType getType() {
			return this.type;
		}

		/**
		 * Any exception from the reflective call, including one thrown by the target method, is
		 * logged and not rethrown.
		 */
		public void handle(Object o) {
			try {
				method.invoke(bean, o);
			} catch (Exception e) {
				logger.error(e);
			}
		}

		/**
		 * Looks the bean up again to get its simple class name. With no bean the name is empty,
		 * giving, for example, AnnotationReflectListener:.updateCache.
		 */
		public String toString() {
			StringBuffer s = new StringBuffer();
			s.append("AnnotationReflectListener:");
			String simpleName = "";
			if( beanName != null ) {
				Object bean = ApplicationContextHolder.getBean(beanName);
				if( bean != null ) {
					simpleName = bean.getClass().getSimpleName();
				}
			}
			
			s.append(simpleName).append(".").append(methodName);
			return s.toString();
		}
	}
}
