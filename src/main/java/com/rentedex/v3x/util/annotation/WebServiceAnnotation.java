/*
 * Runtime annotation on a type or method carrying a url and an optional name.
 */
package com.rentedex.v3x.util.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE, ElementType.METHOD })
public @interface WebServiceAnnotation {

    String url();
    // name defaults to an empty string, while url has no default and must always be given.
    String name() default "";
}
