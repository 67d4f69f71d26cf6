/*
 * Turns methods marked with the ListenEvent annotation into event listeners. When the annotation
 * factory is supplied, each annotated method is wrapped in an AnnotationReflectListener. That
 * listener looks up the bean by name and the public method taking the annotated event class,
 * copies the annotation's async flag, and is registered with EventDispatcher for that event class.
 * Each dispatched event is then passed to the method by reflection, and reflection failures are
 * logged with a dump of the event's properties instead of being thrown.
 */
package com.rentedex.v3x.event;

import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.util.annotation.AnnotationAware;
import com.rentedex.v3x.util.annotation.AnnotationFactory;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.util.annotation.MethodAnnotation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ListenEventAnnotationAware implements AnnotationAware {

    private final static Log logger = LogFactory.getLog(ListenEventAnnotationAware.class);
    
    @SuppressWarnings("unchecked")
    @Override
    public void setAnnotationFactory(AnnotationFactory annotationFactory) {

        // A null set means nothing is registered.
        Set<MethodAnnotation> methodAnnotation = annotationFactory.getAnnotationOfMethod(ListenEvent.class);
        if(methodAnnotation!=null){
            for(MethodAnnotation annotation : methodAnnotation){
                // Entries whose annotation is not a ListenEvent are skipped.
                if(annotation.getAnnotation() instanceof ListenEvent){
                    try{
                    	ListenEvent listenEvent = (ListenEvent)annotation.getAnnotation();
                        Class<? extends Event> event = listenEvent.event();
                        // Construction fails if the bean is missing or has no matching public
                        // method. Such a failure is logged for that annotation, and the remaining
                        // annotations are still processed.
                        AnnotationReflectListener listener = new AnnotationReflectListener(annotation.getBeanName(), annotation.getMethodName(), event);
                        // Copies the annotation's async flag, which the dispatcher reads on each
                        // event to choose between a new thread and a direct call.
                        listener.async(listenEvent.async());
                        EventDispatcher.register(event, listener);
                    }catch(Exception e){
                        logger.error(e.getMessage(), e);
                    }
                }
            }
        }
        
    }

    /**
     * Listener bound to one bean method, resolved once at construction and invoked reflectively
     * for each event.
     */
    class AnnotationReflectListener implements EventListener{

        private final String beanName;
        private final String methodName;
        private final Method method;
        private final Object bean;
        private boolean async = false;

        public AnnotationReflectListener(String beanName, String methodName, @SuppressWarnings("unchecked") Class event) throws Exception {
            this.beanName = beanName;
            this.methodName = methodName;
            // The bean is fetched once here and reused for every event.
            bean = ApplicationContextHolder.getBean(beanName);
            if(bean==null){
                throw new UnsupportedOperationException("bean not found:" + beanName);
            }
            // getMethod finds only public methods, inherited ones included, whose single parameter
            // type is exactly the event class. A method declared with a supertype parameter is not
            // found, and NoSuchMethodException is thrown.
            method = bean.getClass().getMethod(methodName, new Class[]{event});
        }
        /**
         * The three reflection exceptions caught here are logged with the bean, method and event
         * properties and are not rethrown.
         */
        public void handle(Event event) {
            try {
                method.invoke(bean, new Object[]{event});
            } catch (IllegalArgumentException e) {
                logger.error(e.getMessage(), e);
                dumpEVent(event);
            } catch (IllegalAccessException e) {
                logger.error(e.getMessage(), e);
                dumpEVent(event);
            } catch (InvocationTargetException e) {
                logger.error(e.getMessage(), e);
                // The wrapped exception is the one the listener method itself threw, so it is
                // logged on its own with its stack trace.
                Throwable targetException = e.getTargetException();
                logger.error(targetException.getMessage(), targetException);
                dumpEVent(event);
            }
        }
        
        /**
         * Logs the event's readable properties through BeanUtils.describe; an Exception while
         * describing is swallowed, so dumping does not raise one.
         */
        private void dumpEVent(Event event){
            try{
                logger.error(beanName + "." + methodName + ":" + BeanUtils.describe(event).toString());
            }catch(Exception e){
                
            }
            
        }
        public String toString(){
            StringBuffer s = new StringBuffer();
            s.append("AnnotationReflectListener:");
            // Looks the bean up again by name, not through the stored field, to get its simple
            // class name.
            s.append(ApplicationContextHolder.getBean(beanName).getClass().getSimpleName()).append(".").append(methodName);
            return s.toString(); 
        }
        public boolean async() {
            return this.async;
        }
        /**
         * Sets the flag and returns the new value.
         */
        public boolean async(boolean async) {
            this.async = async;
            return async();
        }
        
    }
}
