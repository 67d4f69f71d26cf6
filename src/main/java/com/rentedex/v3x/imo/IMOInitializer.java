/*
 * Ties the IMO module to system startup and shutdown: initialize logs and then loads IMOConfig,
 * while destroy only writes a log line and releases nothing.
 */
package com.rentedex.v3x.imo;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.v3x.imo.util.IMOConfig;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * IMO模块初始化类
 */
public class IMOInitializer extends AbstractSystemInitializer {
    private static final Log log = LogFactory.getLog(IMOInitializer.class);

    public void initialize() {
		log.info("初始化IMO模块");
		IMOConfig.init();
	}

	public void destroy() {
        log.info("销毁IMO模块");
	}
}
