/*
 * Runtime annotation for a type or method carrying a required NotificationType. RUNTIME retention
 * keeps it readable by reflection.
 */
package com.rentedex.v3x.util.annotation;

import com.rentedex.v3x.cluster.notification.NotificationType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 处理通知
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface HandleNotification {
	
	NotificationType type();

}
