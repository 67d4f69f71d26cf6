/*
 * Indexes which Spring beans carry chosen annotations, either on the class or on its public
 * methods. setAnnotationTypes loads the annotation types from class names, and the container
 * injects the bean factory and the application context. init then walks every bean definition,
 * resolves its class and fills two maps keyed by annotation type. Later lookups only read those
 * maps, so init must run after all three setters and before any getAnnotationOf call. init does
 * nothing when no annotation type was loaded.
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

    /**
     * Held as a registry because init reads bean definitions by name; the cast in setBeanFactory
     * throws ClassCastException when the factory is not a BeanDefinitionRegistry.
     */
    private BeanDefinitionRegistry beanFactory;

    private ApplicationContext applicationContext;

    /**
     * init matches each annotation it finds against this list by exact type, using contains.
     */
    private List<Class<? extends Annotation>> annotationTypes = new ArrayList<Class<? extends Annotation>>();

    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = (BeanDefinitionRegistry)beanFactory;
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * Each name is loaded with Class.forName, and one that fails is logged and left out. The list
     * can therefore end up shorter than the array, or empty, which turns init into a no-op.
     */
    public void setAnnotationTypes(String[] annotationTypes) {
        for(String annotation : annotationTypes) {
            try {
                Class<? extends Annotation> c = (Class<? extends Annotation>)Class.forName(annotation);
                this.annotationTypes.add(c);
            } catch (Throwable e) {
                log.error("", e);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it also changes what init will
     * match.
     */
    public List<Class<? extends Annotation>> getAllAnnotationTypes() {
        return this.annotationTypes;
    }

    /**
     * For each annotation type, the beans whose class carries it; a type gets an entry only once a
     * first match is found.
     */
    private Map<Class<? extends Annotation>, Set<ClassAnnotation>> classAnnotations = new HashMap<Class<? extends Annotation>, Set<ClassAnnotation>>();
    /**
     * Same as classAnnotations but for public methods; each entry records only the method name, so
     * overloads are not told apart by their parameters.
     */
    private Map<Class<? extends Annotation>, Set<MethodAnnotation>> methodAnnotations = new HashMap<Class<? extends Annotation>, Set<MethodAnnotation>>();

    public void init() {
        if(annotationTypes.isEmpty()) {
            return;
        }

        // The names come from the context but the definitions are fetched from the registry, so
        // both must describe the same container.
        String[] beanDefinitionNames = applicationContext.getBeanDefinitionNames();

        if(beanDefinitionNames != null && beanDefinitionNames.length > 0) {
            for(String beanName : beanDefinitionNames) {

                // The cast expects every definition to be an AbstractBeanDefinition; abstract
                // definitions produce no bean and are skipped.
                AbstractBeanDefinition beanDefinition = (AbstractBeanDefinition)beanFactory.getBeanDefinition(beanName);
                if(beanDefinition.isAbstract()) {
                    continue;
                }

                // Definitions read from XML hold only the class name: resolve it; one that fails to load is skipped.
                if(!beanDefinition.hasBeanClass() && beanDefinition.getBeanClassName() != null) {
                    try {
                        beanDefinition.resolveBeanClass(applicationContext.getClassLoader());
                    } catch (Throwable e) {
                        log.error("", e);
                    }
                }
                // Rechecked after resolving: a definition with no class name, or whose class
                // failed to load, is not scanned.
                if(beanDefinition.hasBeanClass()) {

                    Class clazz = beanDefinition.getBeanClass();

                    Annotation[] annotationsClass = AnnotationUtils.getAnnotations(clazz);

                    if (annotationsClass != null && annotationsClass.length > 0) {
                        for (Annotation annotation : annotationsClass) {
                            Class<? extends Annotation> annotationType = annotation.annotationType();
                            if(annotationTypes.contains(annotationType)) {
                                Set<ClassAnnotation> s = classAnnotations.get(annotationType);
                                if(s == null) {
                                    s = new HashSet<ClassAnnotation>();
                                    classAnnotations.put(annotationType, s);
                                }

                                // The set for this type is created lazily on its first match.
                                s.add(new ClassAnnotation(clazz, beanName, annotation));
                            }
                        }
                    }

                    // getMethods lists public methods only, inherited ones included, so annotated
                    // private or protected methods are never recorded.
                    Method[] methods = clazz.getMethods();
                    if (methods != null) {
                        for (Method method : methods) {
                            Annotation[] annotations = AnnotationUtils.getAnnotations(method);
                            if(annotations != null) {
                                for(Annotation annotation : annotations) {
                                    if(annotationTypes.contains(annotation.annotationType())) {
                                        Set<MethodAnnotation> c = methodAnnotations.get(annotation.annotationType());
                                        if(c == null) {
                                            c = new HashSet<MethodAnnotation>();
                                            methodAnnotations.put(annotation.annotationType(), c);
                                        }

                                        c.add(new MethodAnnotation(clazz, beanName, method.getName(), annotation));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null rather than an empty set when init found no bean for the type or has not run
     * yet; the set returned is the live one.
     */
    public Set<ClassAnnotation> getAnnotationOfClass(Class<? extends Annotation> annotationType) {
        return this.classAnnotations.get(annotationType);
    }

    /**
     * Same null and live-set behaviour as getAnnotationOfClass, applied to method matches.
     */
    public Set<MethodAnnotation> getAnnotationOfMethod(Class<? extends Annotation> annotationType) {
        return this.methodAnnotations.get(annotationType);
    }
}
