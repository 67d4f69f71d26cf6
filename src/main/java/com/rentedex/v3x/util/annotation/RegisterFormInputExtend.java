/*
 * Runtime annotation for a type or method with one required name element. It can be read by
 * reflection at run time.
 */
package com.rentedex.v3x.util.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface RegisterFormInputExtend {
	
	/**
	 * 输入框的名字
	 */
	String name();
}
