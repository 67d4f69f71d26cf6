/*
 * Gates the plugin's startup on a single setting read from its plugin definition, and consults no
 * other property and not the logger.
 */
package com.rentedex.v3x.imo;

import com.rentedex.v3x.plugin.PluginDefintion;
import com.rentedex.ctp.common.plugin.PluginInitializer;
import com.rentedex.ctp.util.Strings;

import org.apache.log4j.Logger;

public class IMOPluginInitializer implements PluginInitializer {

	@Override
	public boolean isAllowStartup(PluginDefintion pd, Logger log) {
		// Startup is refused unless imo.host holds a non-blank value.
		if(Strings.isNotBlank(pd.getPluginProperty("imo.host"))){
			return true;
		}
		return false;
	}
}
