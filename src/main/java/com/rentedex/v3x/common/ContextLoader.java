/*
 * Extends Spring's web ContextLoader so that plugin Spring files are added to the context's
 * configuration locations before the context is refreshed.
 */
package com.rentedex.v3x.common;

import com.rentedex.v3x.plugin.PluginSystemInit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletContext;

import org.springframework.web.context.ConfigurableWebApplicationContext;

/**
 * 系统的 Spring 上下文装载器：web.xml 的 contextConfigLocation 之后，再装入已启用插件的 Spring 文件。
 */
public class ContextLoader extends org.springframework.web.context.ContextLoader {

	@Override
	protected void customizeContext(ServletContext servletContext, ConfigurableWebApplicationContext applicationContext) {
		super.customizeContext(servletContext, applicationContext);
		List<String> plugins = PluginSystemInit.getInstance().getContextConfigLocation();
		if (!plugins.isEmpty()) {
			List<String> locations = new ArrayList<String>();
			// getConfigLocations can return null when none were set, and Arrays.asList would then
			// throw. In that case only the plugin files are used.
			if (applicationContext.getConfigLocations() != null) {
				locations.addAll(Arrays.asList(applicationContext.getConfigLocations()));
			}
			// Plugin files go after the existing ones, for example [base.xml] plus [p1.xml]
			// becomes [base.xml, p1.xml].
			locations.addAll(plugins);
			applicationContext.setConfigLocations(locations.toArray(new String[locations.size()]));
		}
	}
}
