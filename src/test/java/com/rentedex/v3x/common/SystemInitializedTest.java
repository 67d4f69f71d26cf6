/*
 * Starts the program through StartHarness and checks what the start leaves behind. It looks at
 * system properties from the context params and the datasource, the install and upgrade dates
 * written as today, and a single installDate row in v3x_config. It then appends two initializers
 * to the static list and stops. Stopping must call destroyed in reverse order and close the Spring
 * context.
 */
package com.rentedex.v3x.common;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.v3x.config.manager.ConfigManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;

public class SystemInitializedTest {

	@Test
	public void startsBehindTheLicenceCheckAndStopsInReverse() throws Exception {
		WebApplicationContext context = StartHarness.start();
		// Formatted the same way the start formats the dates it stores, so the strings compare
		// equal.
		String today = Datetimes.formatDate(new Date());

		assertEquals("/rentedex", SystemProperties.getInstance().getProperty("ApplicationContextPath"));
		assertEquals("org.mariadb.jdbc.Driver", SystemProperties.getInstance().getProperty("db.driverClassName"));
		assertEquals(today, SystemProperties.getInstance().getProperty("product.install.date"));
		ConfigManager configManager = (ConfigManager) context.getBean("configManager");
		assertEquals(today, configManager.getConfigItem("v3x_product_information", "upgrageDate").getConfigValue());
		JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) context.getBean("dataSource"));
		// Counts the rows rather than reading one, so a duplicate installDate row fails as well.
		assertEquals(1, jdbc.queryForInt("select count(*) from v3x_config where config_category = ? and config_item = ?",
				"v3x_product_information", "installDate"));

		List<SystemInitialitionInterface> started = initialitions();
		// Four initializers come from the SystemInitialization file and the plugins, so this count
		// follows those lists.
		assertEquals(4, started.size());
		final List<String> destroyed = new ArrayList<String>();
		// The two are appended after the real ones; reverse order means "second" is destroyed
		// before "first", and both before the real initializers.
		for (final String name : new String[] { "first", "second" }) {
			started.add(new SystemInitialitionInterface() {
				public void initialized(ServletContextEvent event) {
				}

				public void destroyed(ServletContextEvent event) {
					destroyed.add(name);
				}
			});
		}
		StartHarness.stop();
		assertEquals(java.util.Arrays.asList("second", "first"), destroyed);
		// The root context is closed as part of stopping.
		assertFalse(((org.springframework.context.ConfigurableApplicationContext) context).isActive());
	}

	@SuppressWarnings("unchecked")
	private static List<SystemInitialitionInterface> initialitions() throws Exception {
		// The same static list that StartHarness appends started initializers to.
		Field f = SystemInitialized.class.getDeclaredField("initialitions");
		f.setAccessible(true);
		return (List<SystemInitialitionInterface>) f.get(null);
	}
}
