package com.rentedex.v3x.common.log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 定制的日志滚动功能，滚动保存每天情况
 *
 */
public class RollingDailyFileAppender extends FileAppender
{

	/** 日志滚动日期格式.
	 * Log output file names will have the date string appended to them,
	 * followed by a sequence number and ".log".
	 **/
	private String datePattern = "'.'yyyy-MM-dd";

	/**单个日志文件大小限制 , 默认10M. */
	private long maxFileSize = 10 * 1024 * 1024;

	/** 最近日志滚动检查日期. */
	private GregorianCalendar lastCheck = new GregorianCalendar();

	/** The date formatter. */
	private SimpleDateFormat sdf;

	/* 日志最大备份天数,默认10天 */
	private int maxBackupDay = 10;

	/** The default constructor does nothing. */
	public RollingDailyFileAppender()
	{
	}

	/**
	 * 日志滚动策略，指定每天滚动一次.
	 *
	 * @param layout
	 *            layout
	 * @param filename
	 *            filename
	 * @param datePattern
	 *            datePattern
	 *
	 * @throws IOException
	 *             错误
	 */
	public RollingDailyFileAppender(final Layout layout, final String filename, final String datePattern) throws IOException {
		super(layout, filename, true);
		this.datePattern = datePattern;
		activateOptions();
	}

	/** 设置文件大小限制.
	 *
	 * @param maxFileSize maxFileSize
	 */
	public void setMaxFileSize(final long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	/**
	 * Set the date pattern for file output. Defaults to daily.
	 *
	 * @param pattern
	 *            pattern
	 */
	public void setDatePattern(final String pattern) {
		datePattern = pattern;
	}

	/**
	 * 返回日志滚动的日期格式 .
	 *
	 * @return String
	 */
	public String getDatePattern() {
		return datePattern;
	}

	/**
	 * 获取日志最大备份天数.
	 *
	 * @return int
	 */
	public int getMaxBackupDay() {
		return maxBackupDay;
	}

	/**
	 * @param maxBackupDay
	 *            要设置的 maxBackupDays。
	 */
	public void setMaxBackupDay(final int maxBackupDay) {
		this.maxBackupDay = maxBackupDay;
	}

	/**
	 * 对象生成初始化回调，主要做日志滚动初始化设置.
	 *
	 */
	public void activateOptions() {
		super.activateOptions();
		sdf = new SimpleDateFormat(datePattern);
		File f = new File(fileName);
		if (f.exists()) {
			// Seeding lastCheck from the file's modified time makes a restart on a later day roll
			// the old file under its own date.
			lastCheck.setTimeInMillis(f.lastModified());
		}
	}

	/**
	 * 建立增加带有计数器的计数接口.
	 *
	 * @param writer
	 *            writer
	 */
	protected void setQWForFiles(final Writer writer) {
		// The casts to CountingQuietWriter in setFile and subAppend rely on this writer type.
		qw = new CountingQuietWriter(writer, errorHandler);
	}

	/**
	 * 设置输出文件，追加模式下将 @link CountingQuietWriter 的计数器初始化为已有文件的大小。
	 *
	 * @param fileName
	 *            输出的文件名.
	 * @param append
	 *            如果append值为true，输出流的日志信息将被追加到原有文件中。
	 * @param bufferedIO
	 *            不使用，沿用当前配置
	 * @param bufferSize
	 *            不使用，沿用当前配置
	 *
	 * @throws IOException
	 *             写文件错误
	 */
	public synchronized void setFile(final String fileName, final boolean append, final boolean bufferedIO,
			final int bufferSize) throws IOException {
		// The bufferedIO and bufferSize arguments are ignored in favour of the current fields.
		super.setFile(fileName, append, this.bufferedIO, this.bufferSize);
		// In append mode the counter starts at the existing file length, so the size limit
		// includes earlier content.
		if (append) {
			File f = new File(fileName);
			((CountingQuietWriter) qw).setCount(f.length());
		}
	}

	/**
	 * 滚动到新的日志文件,应用时机为跨天 或者 当前文件已经大于maxFileSize
	 *
	 * @throws IOException
	 *             写文件错误
	 */
	private void rollOver() throws IOException {
		// 当前滚动的日期
		Date now = lastCheck.getTime();
		// The backup is named after lastCheck's day, which is the day its content was written.
		int maxFileNumber = getMaxFileNumber(now);

		/*
		 * 备份当天日志,以日期和下一个序号命名
		 */

		File target = new File(fileName + sdf.format(now) + "." + (maxFileNumber + 1) + ".log");

		// 关闭老日志
		this.closeFile();

		File file = new File(fileName);

		// 原始命名
		file.renameTo(target);

		try {
			// 创建一个新的日志文件
			setFile(fileName, false, bufferedIO, bufferSize);
		} catch (IOException e) {
			LogLog.error("setFile(" + fileName + ", false) call failed.", e);
		}
		/*
		 * 将超过一天的旧日志移动到对应日期的目录
		 */

		// 当前日志文件名称
		final String fileName = file.getName();

		// 获取父目录
		final File logDir = file.getAbsoluteFile().getParentFile();

		// 获取日志文件列表
		File[] logFiles = logDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Only names that extend the live file name, i.e. its dated backups, are listed.
				return name.startsWith(fileName) && name.length() > fileName.length();
			}

		});

		if (logFiles != null && logFiles.length > 0) {

			for (File logFile : logFiles) {

				String logFileName = logFile.getName();

				// This assumes the date part is 11 characters, as the default '.'yyyy-MM-dd
				// produces (1+4+1+2+1+2).
				String logFileDateStr = logFileName.substring(fileName.length(), fileName.length() + 11);

				try {
					Date logFileDate = sdf.parse(logFileDateStr);

					// 86400000 ms is 24 hours, measured from midnight of the parsed date. The live
					// day's backups therefore stay beside the current file.
					if (System.currentTimeMillis() - logFileDate.getTime() > 86400000) {
						// 移动到自己的目录
						File dereict = new File(logFile.getParent() + File.separator + logFileDateStr.substring(1));
						if (!dereict.exists()) {
							dereict.mkdirs();
						}

						logFile.renameTo(new File(dereict.getAbsolutePath() + File.separator + logFile.getName()));

					}
				} catch (Exception e) {
					// Names whose date part does not parse are left in place.
					continue;
				}

			}
		}

	}

	/**
	 * 获取当前日期，已经存在日志文件的最大序号
	 *
	 * @param date
	 *            日期
	 *
	 * @return int 获取当前日志最大序号
	 */
	private int getMaxFileNumber(Date date) {

		String d = sdf.format(date);
		int number = 1;
		while (true) {
			File target = new File(fileName + d + "." + number + ".log");
			if (!target.exists()) {
				break;
			}
			number++;
		}

		// Returns 0 when no backup exists for the day. Counting stops at the first missing number.
		return number - 1;
	}

	/**
	 * 在写日志前判断是否需要滚动日志 1.跨越天 2.当前文件已经大于最大限制大小.
	 *
	 * @param event
	 *            日志对象
	 */
	protected void subAppend(final LoggingEvent event) {

		GregorianCalendar c = new GregorianCalendar();

		if ((lastCheck.get(Calendar.DAY_OF_YEAR) != c.get(Calendar.DAY_OF_YEAR)) || ((CountingQuietWriter)qw).getCount() >= maxFileSize) {
			
			try {
				rollOver();
			} catch (Exception ioe) {
				// 滚动日志失败, 继续用当前日志
				LogLog.error("rollOver() failed.", ioe);
			}
			// lastCheck advances even if the roll failed, so a failed day roll is not retried on
			// every event.
			lastCheck = c;
		}
		super.subAppend(event);

	}
}
