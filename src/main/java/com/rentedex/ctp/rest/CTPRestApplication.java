/*
 * Builds the fixed set of JAX-RS classes that the container reads through getClasses. A static
 * block runs once on class load: it picks a Jackson provider package based on whether the server
 * is WebSphere and adds every top-level class found there. It then adds only those
 * resource-package classes that are assignable to BaseResource, and finally the exception mapper.
 * loadTopLevelClasses does the scanning. An IOException is logged and leaves the set holding only
 * what was collected before the failure.
 */
package com.rentedex.ctp.rest;

import com.google.common.collect.Sets;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.rest.resources.BaseResource;
import com.rentedex.ctp.rest.resources.RestExceptionMapper;
import com.rentedex.ctp.util.ServerDetector;

import java.io.IOException;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.logging.Log;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;
import org.springframework.util.SystemPropertyUtils;

/**
 * CTP rest应用.
 */
public class CTPRestApplication extends Application {
    private static final Log LOG = CtpLogFactory.getLog(CTPRestApplication.class);
    /**
     * Filled only by the static block; getClasses returns this same instance on every call.
     */
    private static Set<Class<?>> classes = Sets.newHashSet();


    static {
        LOG.info("初始化REST资源..");

        try {
            // WebSphere uses the older codehaus Jackson providers; other servers use the fasterxml
            // JSON providers.
            String basePackage = ServerDetector.isWebSphere() ? "org.codehaus.jackson.jaxrs" : "com.fasterxml.jackson.jaxrs.json";
            classes.addAll(loadTopLevelClasses(basePackage));

            String rentedexPackage = "com.rentedex.ctp.rest.resources";
            Set<Class<?>> set = loadTopLevelClasses(rentedexPackage);
            for (Class<?> clazz : set) {
                // Keeps only resource classes, so helpers in the same package are not registered.
                if (BaseResource.class.isAssignableFrom(clazz)) {
                    classes.add(clazz);
                }
            }

            //响应异常
            classes.add(RestExceptionMapper.class);
        } catch (IOException e) {
            LOG.error("初始化REST资源异常:", e);
        }

    }

    @Override
    public Set<Class<?>> getClasses() {
        return classes;
    }

    /**
     * 加载指定的包下所有一级类.
     * @param basePackage 基础包
     * @return 加载到的类
     * @throws IOException 读取类资源失败时
     */
    private static Set<Class<?>> loadTopLevelClasses(String basePackage) throws IOException {
        Set<Class<?>> classes = Sets.newHashSet();
        ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();
        String packageSearchPath = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX +
                ClassUtils.convertClassNameToResourcePath(SystemPropertyUtils.resolvePlaceholders(basePackage)) + "/*.class";
        Resource[] resources = resourcePatternResolver.getResources(packageSearchPath);
        // With no matches, the method returns an empty set and skips creating the metadata reader
        // factory.
        if (ArrayUtils.isEmpty(resources)) {
            return classes;
        }
        MetadataReaderFactory metadataReaderFactory = new CachingMetadataReaderFactory(resourcePatternResolver);
        for (Resource resource : resources) {
            if (resource.isReadable()) {
                // Reads the class name from bytecode metadata, so filtering happens before any
                // class is loaded.
                MetadataReader metadataReader = metadataReaderFactory.getMetadataReader(resource);
                String className = metadataReader.getClassMetadata().getClassName();
                // Skips nested or anonymous classes (names containing $), names ending in Test,
                // and package-info.
                if (className.indexOf("$") > -1 || className.endsWith("Test") || "package-info".equals(ClassUtils.getShortName(className))) {
                    continue;
                }
                try {
                    // Class.forName also initializes the class; a failure here is logged per class
                    // and scanning continues.
                    Class<?> clazz = Class.forName(className);
                    classes.add(clazz);
                } catch (ClassNotFoundException e) {
                    LOG.error("类加载异常：", e);
                }
            }
        }
        return classes;
    }

}
