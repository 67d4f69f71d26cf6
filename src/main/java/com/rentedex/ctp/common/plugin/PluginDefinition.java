package com.rentedex.ctp.common.plugin;

public class PluginDefinition {
}
