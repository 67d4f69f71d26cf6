package com.rentedex.apps.uc;

import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

/**
 * 检查是否允许UC插件启动
 */
public class UCPluginInitializer implements PluginInitializer{

    @Override
    public boolean isAllowStartup(PluginDefinition pd, Logger log) {
    	return "true".equals(pd.getPluginProperty("uc.enable"));
    }
}
