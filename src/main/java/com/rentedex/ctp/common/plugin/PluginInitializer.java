package com.rentedex.ctp.common.plugin;

import org.apache.log4j.Logger;

import com.rentedex.v3x.plugin.PluginDefintion;

/** The check of a plugin, before the start loads it, whether it may start. */
public interface PluginInitializer {

	boolean isAllowStartup(PluginDefintion pd, Logger log);
}
