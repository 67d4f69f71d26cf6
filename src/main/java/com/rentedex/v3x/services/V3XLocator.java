/*
 * Typed front for CTPLocator. lookup casts the bean it finds to the requested type. A failed
 * lookup is logged and rethrown as a new ServiceException with the same number and message.
 */
package com.rentedex.v3x.services;

import com.rentedex.v3x.services.CTPLocator;
import com.rentedex.v3x.services.ServiceException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 各个Service的辅助类;用于内部各个服务之间调用而进行的服务定义查找;
 */
public class V3XLocator {
	private final Log log = LogFactory.getLog(V3XLocator.class);

    private static final V3XLocator INSTANCE = new V3XLocator();
    
    //服务对象;
    private Map<String,Object> classBeanMap = new ConcurrentHashMap<String,Object>();

    private V3XLocator() {
    }

    public static final V3XLocator getInstance() {
        return INSTANCE;
    }
    
    /**
     * 查找的方法任务<br>
     * 不暴露到服务端
     * @param <T> 服务对象类型
     * @param clazz 服务名称
     * @return 服务
     * @throws ServiceException 服务不存在或者查找发生异常
     */
    @SuppressWarnings("unchecked")
	public <T> T lookup(Class<T> clazz) throws ServiceException {
    	try{
    		// The cast is unchecked, so a bean of the wrong type would only fail at the caller's
    		// assignment.
    		return (T) (CTPLocator.getInstance().lookup(clazz));
    	}catch(ServiceException e){
    		log.error(e.getMessage(),e);
    		// A new exception is thrown, so its stack trace starts here. The original trace
    		// survives only in the log.
    		throw new ServiceException(e.getErrorNumber(), e.getMessage()) ;
    	}
    }
    
}
