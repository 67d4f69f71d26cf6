/*
 * Scans Spring bean definitions for a configured set of annotation types and indexes which bean
 * classes and public methods carry them, answering lookups through AnnotationFactory. Setup comes
 * first: setAnnotationTypes loads the types by class name, and the Spring callbacks supply the
 * bean registry and the application context. init then walks every bean definition and fills two
 * maps keyed by annotation type. The lookup methods only return what init collected, so they give
 * null until init has run.
 */
package com.rentedex.v3x.util.annotation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class AnnotationHandler implements BeanFactoryAware, ApplicationContextAware, AnnotationFactory {
	
	private static final Log log = LogFactory.getLog(AnnotationHandler.class);
	
	private BeanDefinitionRegistry beanFactory;
	
	private ApplicationContext applicationContext;
	
	/**
	 * The annotation types init filters against. An annotation whose type is not in this list is
	 * ignored during the scan.
	 */
	private List<Class<? extends Annotation>> annotationTypes = new ArrayList<Class<? extends Annotation>>();
	
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		// Kept as a BeanDefinitionRegistry so init can read each bean's definition. A factory that
		// is not a registry fails here with a ClassCastException.
		this.beanFactory = (BeanDefinitionRegistry)beanFactory;
	}
	
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		
		this.applicationContext = applicationContext;
	}

	/**
	 * @param annotationTypes the annotationTypes to set
	 */
	public void setAnnotationTypes(String[] annotationTypes) {
		// Each name is loaded on its own. A name that cannot be loaded is logged and skipped, so
		// the remaining names are still registered.
		for (String annotation  : annotationTypes) {
			
			try {
				Class<? extends Annotation> c = (Class<? extends Annotation>)Class.forName(annotation);
				this.annotationTypes.add(c);
			} catch(Throwable e) {
				log.error("", e);
			}
		}
	}

	public List<Class<? extends Annotation>> getAllAnnotationTypes() {
		// Returns the field itself rather than a copy, so callers see later additions.
		return annotationTypes;
	}

	/**
	 * Sets are created lazily, on the first match for a type. An annotation type with no annotated
	 * bean class has no key at all.
	 */
	private Map<Class<? extends Annotation>, Set<ClassAnnotation>> classAnnotations = new HashMap<Class<? extends Annotation>, Set<ClassAnnotation>>();

	/**
	 * Built the same way as classAnnotations, but from annotations found on public methods.
	 */
	private Map<Class<? extends Annotation>, Set<MethodAnnotation>> methodAnnotations = new HashMap<Class<? extends Annotation>, Set<MethodAnnotation>>();
	
	public void init() {
		// With no configured types the scan is skipped and both maps stay empty.
		if(this.annotationTypes.isEmpty()){
			return;
		}
		
		// Names come from the application context, but definitions come from the registry, so both
		// must describe the same beans.
		String[] beanDefinitionNames = applicationContext.getBeanDefinitionNames();
		if(beanDefinitionNames != null && beanDefinitionNames.length > 0) {
			for (String beanName : beanDefinitionNames) {
				AbstractBeanDefinition beanDefinition = (AbstractBeanDefinition)beanFactory.getBeanDefinition(beanName);
				// Abstract definitions and definitions without a resolved class have no class to
				// inspect.
				if(beanDefinition.isAbstract() || !beanDefinition.hasBeanClass()) {
					continue;
				}
				
				Class clazz = beanDefinition.getBeanClass();
				
				Annotation[] annotationsClass = AnnotationUtils.getAnnotations(clazz);
				if(annotationsClass != null && annotationsClass.length > 0) {
					for (Annotation annotation : annotationsClass) {
						Class<? extends Annotation> annotationType = annotation.annotationType();
						
						if(this.annotationTypes.contains(annotationType)){
							Set<ClassAnnotation> s = classAnnotations.get(annotationType);
							if(s == null){
								s = new HashSet<ClassAnnotation>();
								classAnnotations.put(annotationType, s);
							}
								
							s.add(new ClassAnnotation(clazz,beanName,annotation));
						}
					}
				}
				
				// getMethods returns public methods, including inherited ones, so non-public
				// methods are never indexed.
				Method[] methods = clazz.getMethods();
				if(methods != null) {
					for (Method method : methods) {
						Annotation[] annotations = AnnotationUtils.getAnnotations(method);
						if(annotations != null) {
							for (Annotation annotation : annotations) {
								
								if(this.annotationTypes.contains(annotation.annotationType())){
									
									Set<MethodAnnotation> c = methodAnnotations.get(annotation.annotationType());
									if(c == null){
										c =new HashSet<MethodAnnotation>();
										methodAnnotations.put(annotation.annotationType(), c);
									}
									
									// Writes a line to standard output for each method match.
									System.out.println("发现方法注解：" + annotation.annotationType().getName() + ":" + beanName + "." + method.getName());
									
									// Only the method name is stored, not the Method object, so
									// parameter types are not kept and overloads cannot be told
									// apart later.
									c.add(new MethodAnnotation(clazz,beanName,method.getName(),annotation));
								}
							}
							
						}
					}
				}
			}
		}
	}

	/**
	 * @return the classAnnotations
	 */
	public Set<ClassAnnotation> getAnnotationOfClass(Class<? extends Annotation> annotationType) {
		// Returns null when init has not run or when no bean class carries this type.
		return classAnnotations.get(annotationType);
	}

	/**
	 * @return the methodAnnotations
	 */
	public Set<MethodAnnotation> getAnnotationOfMethod(Class<? extends Annotation> annotationType) {
		// Returns null when init has not run or when no public bean method carries this type.
		return methodAnnotations.get(annotationType);
	}

}
