package com.rentedex.v3x.plugin;

import com.rentedex.v3x.common.SystemInitialitionInterface;

/**
 * 用来定义插件自定义的初始化类
 * 
 */
public interface PluginInitializtion extends SystemInitialitionInterface {

}
