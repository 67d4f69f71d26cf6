/*
 * Runtime-retained marker for a type or method that names the Event subtype it reacts to, with
 * async defaulting to false.
 */
package com.rentedex.v3x.util.annotation;

import com.rentedex.v3x.event.Event;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD, ElementType.TYPE })
public @interface ListenEvent {

    @SuppressWarnings("unchecked")
    public Class<? extends Event> event();

    public boolean async() default false;
}
