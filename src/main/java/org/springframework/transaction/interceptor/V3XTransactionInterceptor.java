/*
 * Wraps Spring's transaction interceptor so that NotificationTransactionManager gets begin, commit
 * and rollback notices that follow each transactional call. invoke resolves the attribute and
 * opens the Spring transaction. For propagation REQUIRED, REQUIRES_NEW or NESTED it then sends a
 * begin notice. A per-thread mark records the outermost such interceptor, so that call sends a
 * commit notice on normal return and clears the mark.
 */
package org.springframework.transaction.interceptor;

import com.rentedex.v3x.cluster.notification.NotificationTransactionManager;

import java.util.Properties;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Propagation;

/**
 * v3x事务拦截器，继承于spring事务拦截器，增加了对各集群成员间事务的支持。
 *
 */
public class V3XTransactionInterceptor extends TransactionInterceptor implements MethodInterceptor {
	
	public V3XTransactionInterceptor() {
	}
    
	/**
	 * 使用指定的属性
	 * @see #setTransactionAttributes
	 */
	public V3XTransactionInterceptor(PlatformTransactionManager ptm, Properties attributes) {
		setTransactionManager(ptm);
		setTransactionAttributes(attributes);
	}
	
	/**
	 * 使用特定的事务属性源
	 * @see #setTransactionAttributeSource
	 */
	public V3XTransactionInterceptor(PlatformTransactionManager ptm, TransactionAttributeSource tas) {
		setTransactionManager(ptm);
		setTransactionAttributeSource(tas);
	}

	/**
	 * Interceptor that opened the outermost notified call on this thread; null means none is open.
	 */
	private static ThreadLocal<TransactionInterceptor> firstTransactionInterceptor = new ThreadLocal<TransactionInterceptor>();
	
	

	/**
     * 覆盖父的Tranaction；为了处理集群环境中事务同步问题采集事务边界信息
     * 
     */
    public Object invoke(MethodInvocation invocation) throws Throwable {
        // 获取目标类
        Class targetClass = (invocation.getThis() != null ? invocation.getThis().getClass() : null);
        
        // 量化对象事务属性源
        TransactionAttribute txAttr = getTransactionAttributeSource().getTransactionAttribute(invocation.getMethod(), targetClass);
        
        // 量化事务
        TransactionInfo txInfo = createTransactionIfNecessary(invocation.getMethod(), targetClass);
        
        //从事务属性中获取事务传播属性
        int behavior = (txAttr != null ? txAttr.getPropagationBehavior() : Propagation.SUPPORTS.value());
        // first is true only in the call that set the thread mark; begun is true whenever a begin
        // notice was sent.
        boolean first = false;
        boolean begun = false;
        
        // Other values, including SUPPORTS used when no attribute is found, send no notices.
        if(behavior == Propagation.REQUIRED.value() || behavior == Propagation.REQUIRES_NEW.value() || behavior == Propagation.NESTED.value()) {
        	if(firstTransactionInterceptor.get() == null) {
        		firstTransactionInterceptor.set(this);
        		first = true;
        	}
        	
        	//采集事务开始边界信息
        	NotificationTransactionManager.getInstance().beginTransaction();
        	begun = true;
        }

        Object retVal = null;
        try {
            // 继续调用
            retVal = invocation.proceed();
        } catch (Throwable ex) {
            // 事务关闭
            completeTransactionAfterThrowing(txInfo, ex);
            // The cluster notification follows the outcome of the Spring transaction, then the error
            // is rethrown to the caller.
            if (begun) {
            	// txAttr is non-null here, because begun can only be set with a propagation read
            	// from it.
            	if (txAttr.rollbackOn(ex)) {
            		NotificationTransactionManager.getInstance().rollback();
            	} else if ((txInfo != null && txInfo.hasTransaction() && txInfo.getTransactionStatus().isNewTransaction()) || first) {
            		NotificationTransactionManager.getInstance().commit();
            	}
            }
            // Only the outermost call clears the mark, so an inner failure leaves the outer call's
            // mark in place.
            if (first) firstTransactionInterceptor.set(null);
            throw ex;
        } finally {
            // Runs on both the normal and the failing path, before the commit step below.
            cleanupTransactionInfo(txInfo);
        }
        // Reached only on normal return; Spring commits here, or leaves the commit to the outer
        // call when this one joined an existing transaction.
        commitTransactionAfterReturning(txInfo);
        
        // A commit notification is sent when this call began a new transaction, or when this
        // call is the outermost one recorded.
        if( (txInfo != null && txInfo.hasTransaction() && txInfo.getTransactionStatus().isNewTransaction()) || first) {
        	//采集事务提交边界信息
        	NotificationTransactionManager.getInstance().commit();
        	// A nested new transaction sends its own commit notice but leaves the outer mark
        	// untouched.
        	if (first) firstTransactionInterceptor.set(null);
        }
        
        
        return retVal;
    }
    
    /**
     * Drops the mark for the current thread, so the next notified call on it counts as the
     * outermost.
     */
    public static void removeThreadLocal() {
    	firstTransactionInterceptor.remove();
    }
}
