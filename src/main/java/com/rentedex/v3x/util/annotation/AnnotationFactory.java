/*
 * Read-only lookup of annotated classes and methods by annotation type, plus the list of tracked
 * types. AnnotationHandler implements it.
 */
package com.rentedex.v3x.util.annotation;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Set;

public interface AnnotationFactory {

	public Set<ClassAnnotation> getAnnotationOfClass(Class<? extends Annotation> annotationType);
	
	public Set<MethodAnnotation> getAnnotationOfMethod(Class<? extends Annotation> annotationType);
	
	public List<Class<? extends Annotation>> getAllAnnotationTypes();
	
}
