package com.rentedex.v3x.util.annotation;

import java.lang.annotation.Annotation;

/**
 * An annotation found on a public method of a Spring bean.
 */
public class MethodAnnotation extends ClassAnnotation {

    private final String methodName;

    public MethodAnnotation(Class<?> clazz, String beanName, String methodName, Annotation annotation) {
        super(clazz, beanName, annotation);
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }
}
