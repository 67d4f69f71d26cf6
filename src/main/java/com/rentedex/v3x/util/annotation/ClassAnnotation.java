/*
 * Immutable holder that pairs a bean's class and bean name with one annotation found on it.
 * MethodAnnotation extends it by adding a method name.
 */
package com.rentedex.v3x.util.annotation;

import java.lang.annotation.Annotation;

/**
 * An annotation found on the class of a Spring bean.
 */
public class ClassAnnotation {

    private final Class<?> clazz;

    private final String beanName;

    private final Annotation annotation;

    public ClassAnnotation(Class<?> clazz, String beanName, Annotation annotation) {
        this.clazz = clazz;
        this.beanName = beanName;
        this.annotation = annotation;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public String getBeanName() {
        return beanName;
    }

    public Annotation getAnnotation() {
        return annotation;
    }
}
