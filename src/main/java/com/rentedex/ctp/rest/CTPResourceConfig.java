package com.rentedex.ctp.rest;

import javax.ws.rs.ApplicationPath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * CTP的资源配置.
 */
@ApplicationPath(value = "/rest/*")
public class CTPResourceConfig extends ResourceConfig {
    private static final Log LOG = LogFactory.getLog(CTPResourceConfig.class);

    public CTPResourceConfig() {
        //扫描rest包
        packages("com.rentedex.ctp.rest.resources");

        //使用jackson作为序列化工具
        packages("com.fasterxml.jackson.jaxrs");

        //注册过滤器和功能
        add("com.rentedex.ctp.rest.filter.AuthorizationRequestFilter");
        add("com.rentedex.ctp.rest.filter.ResponseFilter");
        add("com.fasterxml.jackson.jaxrs.annotation.JacksonFeatures");
        add("org.glassfish.jersey.media.multipart.MultiPartFeature");
    }

    /**
     * Loads the named class and registers it; a missing class is logged and skipped, so
     * construction continues with the remaining registrations.
     */
    private void add(String className) {
        try {
            register(Class.forName(className));
        } catch (ClassNotFoundException e) {
            LOG.error(e.getLocalizedMessage(), e);
        }
    }
}
