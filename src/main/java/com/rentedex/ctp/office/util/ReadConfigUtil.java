/*
 * Loads a Properties set from a path, preferring a file of that name on disk and otherwise looking
 * it up as a resource on the thread's context class loader. Read failures inside either helper are
 * logged rather than thrown, so the caller gets an empty Properties object when nothing could be
 * loaded.
 */
package com.rentedex.ctp.office.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReadConfigUtil {
    
    private static final Log log = LogFactory.getLog(ReadConfigUtil.class);
    
    public static Properties readConfig(String path) {
        Properties props;
        File f = new File(path);
        // A relative path is resolved against the working directory, so the same name may be read
        // from disk in one run and from the classpath in another.
        if (f.exists()) {
            props = getFromFilesystem(path);
        } else {
            props = getFromClasspath(path);
        }

        return props;
    }

    /**
     * 
     * @param filepath 实际文件地址
     * @return
     */
    private static Properties getFromFilesystem(String filepath) {
        log.debug("从文件系统加载配置文件" + filepath);

        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(filepath);
            if (in != null) {
                props.load(in);
                log.debug("load " + filepath);
            }
        } catch (Exception e) {
            log.error("加载配置文件" + filepath, e);
        } finally {
            // Close failures are ignored so the properties already loaded are still returned.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {

            }
        }

        return props;
    }

    /**
     * 从类路径（jar包后[包内的路径]大小写敏感）中加载
     * @param filepath
     * @return
     */
    private static Properties getFromClasspath(String filepath) {
        log.debug("从jar加载配置文件" + filepath);

        Properties props = new Properties();
        InputStream in = null;
        try {
            in = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream(filepath);

            // A missing resource gives a null stream, which leaves props empty without logging an
            // error.
            if (in != null) {
                props.load(in);
                log.debug("load " + filepath);
            }

        } catch (Exception e) {
            log.error("加载配置文件", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {

            }
        }

        return props;
    }

}
