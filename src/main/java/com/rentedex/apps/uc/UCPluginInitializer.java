/*
 * Allows the UC plugin to start only when its uc.enable property is exactly the string "true"; any
 * other value, or no value, blocks startup.
 */
package com.rentedex.apps.uc;

import com.rentedex.v3x.plugin.PluginDefintion;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

/**
 * 检查是否允许UC插件启动
 */
public class UCPluginInitializer implements PluginInitializer{

    @Override
    public boolean isAllowStartup(PluginDefintion pd, Logger log) {
    	return "true".equals(pd.getPluginProperty("uc.enable"));
    }
}
