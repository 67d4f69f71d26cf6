/*
 * Checks two log4j appenders writing into a temporary folder. RollingDailyFileAppender rolls the
 * file into dated, numbered backups once it passes its size limit. DynamicWtriteLogAppender writes
 * each event to a file named after the class that made the logging call. The logger helper
 * attaches an appender to a named logger.
 */
package com.rentedex.v3x.common.log;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RollingDailyFileAppenderTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * With additivity off, events reach only the given appender and not the root logger's
	 * appenders.
	 */
	private Logger logger(String name, RollingDailyFileAppender appender) {
		Logger logger = Logger.getLogger(name);
		logger.setAdditivity(false);
		logger.setLevel(Level.INFO);
		logger.addAppender(appender);
		return logger;
	}

	@Test
	public void aFullFileIsRolledToANumberedBackupOfTheDay() throws Exception {
		String file = new File(dir.getRoot(), "app.log").getPath();
		RollingDailyFileAppender appender = new RollingDailyFileAppender(new PatternLayout("%m%n"), file, "'.'yyyy-MM-dd");
		// A limit of 5 bytes is smaller than any of the lines written. Each earlier file is
		// therefore rolled before the next line is written, and only the last line stays in the
		// live file.
		appender.setMaxFileSize(5);
		Logger logger = logger("rolling.test", appender);

		logger.info("first line of the log");
		logger.info("second");
		logger.info("third");
		appender.close();

		// The date suffix uses the appender's own pattern, so the expected backup names are built
		// the same way the appender builds them.
		String day = new SimpleDateFormat("'.'yyyy-MM-dd").format(new Date());
		// Backups are numbered from 1 in the order they were rolled, with ".log" after the number.
		assertEquals("first line of the log\n", read(file + day + ".1.log"));
		assertEquals("second\n", read(file + day + ".2.log"));
		assertEquals("third\n", read(file));
	}

	@Test
	public void theLogOfAClassGoesToAFileNamedByTheClassThatWrites() throws Exception {
		DynamicWtriteLogAppender appender = new DynamicWtriteLogAppender();
		appender.setLayout(new PatternLayout("%m%n"));
		appender.setFile(new File(dir.getRoot(), "all.log").getPath());
		// {0} in the output name is replaced per event. The expected file below is named after
		// this test class, which makes both calls, not after the loggers com.example.Alpha or
		// com.example.Beta.
		appender.setOutFileName(new File(dir.getRoot(), "{0}.log").getPath());
		appender.setType(3);
		appender.activateOptions();
		logger("com.example.Alpha", appender).info("from alpha");
		logger("com.example.Beta", appender).info("from beta");
		appender.close();

		assertEquals("from alpha\nfrom beta\n", read(new File(dir.getRoot(), "RollingDailyFileAppenderTest.log").getPath()));
		// Events written through the output-name pattern leave the base file empty.
		assertFalse(new File(dir.getRoot(), "all.log").length() > 0);
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}
}
