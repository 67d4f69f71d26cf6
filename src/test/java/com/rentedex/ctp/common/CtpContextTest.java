/*
 * Base class for the ctp context tests: the runner builds one Spring context from the two XML
 * files, and the static block first copies every entry of the database properties file named by
 * A8.datasource.properies.filepath into the system properties.
 */
package com.rentedex.ctp.common;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/** The ctp services as spring-ctp.xml wires them, over this machine's database. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:spring/spring-base.xml", "classpath:spring/spring-ctp.xml" })
public abstract class CtpContextTest {
	static {
		try {
			Properties db = new Properties();
			db.load(new FileInputStream(System.getProperty("A8.datasource.properies.filepath")));
			System.getProperties().putAll(db);
		} catch (Exception e) {
			// Any failure to read the file fails class initialisation, so no subclass test runs.
			throw new IllegalStateException(e);
		}
	}
}
