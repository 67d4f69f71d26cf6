/*
 * Builds a Spring RMI client proxy on each call. The lookup happens in afterPropertiesSet, and the
 * proxy is then cast to the service interface.
 */
package com.rentedex.v3x.rmi.client.util;

import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * RMI 客户端工具：取得 rmi://host:port/serviceName 上所注册服务的代理.
 */
public class ClientUtil {

    public static <T> T getProxy(String host, int port, String serviceName, Class<T> serviceInterface) {
        RmiProxyFactoryBean factory = new RmiProxyFactoryBean();
        factory.setServiceUrl("rmi://" + host + ":" + port + "/" + serviceName);
        factory.setServiceInterface(serviceInterface);
        factory.afterPropertiesSet();
        return serviceInterface.cast(factory.getObject());
    }
}
