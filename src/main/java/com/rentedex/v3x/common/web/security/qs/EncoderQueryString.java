/*
 * Runtime marker on classes or methods; QueryStringAnnotationAwareBean reads it to require the
 * ___K security key.
 */
package com.rentedex.v3x.common.web.security.qs;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD ,ElementType.TYPE} )
public @interface EncoderQueryString {

}
