package com.rentedex.ctp.common.plugin;

public interface PluginInitializer {
}
