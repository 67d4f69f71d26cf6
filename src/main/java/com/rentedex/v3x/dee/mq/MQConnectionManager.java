/*
 * Holds a process-wide pooled ActiveMQ connection factory, built once in a static initializer from
 * the credentials and broker URL in MQConstants, and hands it to consumers such as
 * MessageReceiver. A separate unpooled factory is created lazily on demand and cached.
 */
package com.rentedex.v3x.dee.mq;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.pool.PooledConnectionFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MQConnectionManager {
    
    private static Log log = LogFactory.getLog(MQConnectionManager.class);
    private static ActiveMQConnectionFactory connectionFactory;
    private static PooledConnectionFactory pooledConnectionFactory;
    
    /**
     * 初始化PooledConnectionFactory
     */
    static {
        // If construction fails, the error is only logged and getPooledConnectionFactory returns
        // null, so callers fail with a NullPointerException when creating connections.
        try {
            ActiveMQConnectionFactory activeMQConnectionFactory = new ActiveMQConnectionFactory();
            activeMQConnectionFactory.setUserName(MQConstants.MQ_USERNAME);
            activeMQConnectionFactory.setPassword(MQConstants.MQ_PASSWORD);
            activeMQConnectionFactory.setBrokerURL(MQConstants.MQ_URL);
            pooledConnectionFactory = new PooledConnectionFactory(activeMQConnectionFactory);
            int maximumActive = 5;
            //设置最多连接数
            pooledConnectionFactory.setMaximumActive(maximumActive);
        } catch (Exception e) {
            log.error(e);
        }
    }
    
    public static ActiveMQConnectionFactory getMyActiveMQConnectionFactory() {
	// Not tied to the pool above: the first call creates this factory and later calls return the
	// same instance.
	if (null == connectionFactory) {
	    connectionFactory = new ActiveMQConnectionFactory(MQConstants.MQ_USERNAME,
		    MQConstants.MQ_PASSWORD, MQConstants.MQ_URL);
	}
	return connectionFactory;
    }
    
    /**
     * 获得连接池工厂
     * 
     * @return PooledConnectionFactory
     */
    public static PooledConnectionFactory getPooledConnectionFactory() {
        return pooledConnectionFactory;
    }

    /**
     * 销毁
     * 
     * @throws Throwable 
     */
    @Override
	protected void finalize() throws Throwable {
    	pooledConnectionFactory.stop();
    	super.finalize();
    }
}
