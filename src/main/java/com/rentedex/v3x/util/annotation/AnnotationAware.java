package com.rentedex.v3x.util.annotation;

/**
 * Callback for receiving an AnnotationFactory.
 */
public interface AnnotationAware {

	void setAnnotationFactory(AnnotationFactory annotationFactory);

}
