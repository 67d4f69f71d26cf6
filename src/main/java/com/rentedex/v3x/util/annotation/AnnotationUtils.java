package com.rentedex.v3x.util.annotation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * The annotations of a bean class or method, looking through a CGLIB subclass to the class it
 * extends.
 */
public class AnnotationUtils {

    public static Annotation[] getAnnotations(Class<?> clazz) {
        while (clazz != null && clazz.getName().contains("$$")) {
            clazz = clazz.getSuperclass();
        }
        return clazz == null ? null : clazz.getAnnotations();
    }

    public static Annotation[] getAnnotations(Method method) {
        return method.getAnnotations();
    }
}
