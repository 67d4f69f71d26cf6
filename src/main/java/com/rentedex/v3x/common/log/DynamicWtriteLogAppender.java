/*
 * Writes each logging event to a file chosen per event, through the daily rolling parent appender.
 * subAppend picks a name tag by type: the appender name for 0, the simple class name for 3,
 * otherwise one segment of the package path between the parent logger's name and the class. The
 * tag fills {0} in outFileName, or getFile() is used when there is no tag. apendLog then points
 * the parent at that file, writes, and puts the old file name back.
 */
package com.rentedex.v3x.common.log;

import java.text.MessageFormat;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 动态写日志Appender 不同的日志对象写不同的文件
 * <p/>
 * 日志文件这样指定： <url>../logs/{0}.log</url>
 *
 */
public class DynamicWtriteLogAppender extends RollingDailyFileAppender
{
	/**日志文件标示类型*/
	private int type = 0;
	/**日志文件具体名字*/
	private String outFileName;

	/**
	 * 设置文件标示类型
	 * 
	 * @param type
	 *            文件标示类型
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * 获取文件标示类型
	 * 
	 * @return 文件标示类型
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * 获取日志文件具体名字
	 * 
	 * @return 日志文件具体名字
	 */
	public String getOutFileName()
	{
		return outFileName;
	}

	/**设置日志文件具体名字
	 * @param outFileName 日志文件具体名字
	 */
	public void setOutFileName(String outFileName)
	{
		this.outFileName = outFileName;
	}

	/**将日志写到指定文件
	 * @param fileName 文件名字
	 * @param event 日志事件
	 */
	private synchronized void apendLog(String fileName, LoggingEvent event)
	{
		try
		{
			// 保存以便恢复文件输出设置
			String oldFileName = getFile();

			super.setFile(fileName);
			// Reopening is needed because setFile(String) only stores the name; the parent also
			// reloads its date check from the new file's modified time.
			super.activateOptions();

			// 将日志输出到文件
			super.subAppend(event);

			// 恢复配置
			super.setFile(oldFileName);
		}
		catch (Exception e)
		{
			LogLog.error("append log errro", e);
		}
	}

	/**
	 * 重载父类Append实现，当写日志之前对文件名根据日志名称替换处理
	 * 获取文件标示{@link #getType()}
	 * type==0获取{@link #getName()}
	 * type==3取简单类名
	 * 其他type时
	 * 		1.将logName取父包名{@link Category#getParent()}
	 * 		2.从父包名到类名取出结构
	 * 		3.根据type生成输出文件名
	 */
	protected void subAppend(LoggingEvent event) {
		String outPutTagFile = null;
		if (getType() == 0) { /* 都记录到一个文件 */
			outPutTagFile = getName();
		} else { /* 每个类记录到一个指定文件或文件夹 */
			/* 获取当前的类名 */
			String logName = event.getLoggerName();
			final LocationInfo locationInfo = event.getLocationInformation();
			String className = null != locationInfo ? locationInfo
					.getClassName() : logName;
			// 获取类的简单类名
			String simpleClassName = className.substring(className
					.lastIndexOf(".") + 1);
			// Type 3 works without the logger hierarchy; the other branch needs the parent
			// logger's name as a prefix to strip.
			if (getType() == 3) {
				outPutTagFile = simpleClassName;
			} else {
				/* 获取logName的父名称 */
				Category parentPogger = Logger.getLogger(logName).getParent();
				String parentLogName = null != parentPogger ? parentPogger
						.getName() : logName;

				// 获取类从父名到类名之间的子包结构
				String subPackage = className.replace(parentLogName, "")
						.replaceFirst("\\.", "");

				String[] packStructure = subPackage.split("\\.");
				int structLenth = packStructure.length;
				if (getType() == 1) {
					// Example: parent "com.a", class "com.a.b.c.Foo" gives [b, c, Foo], so type 1
					// takes "b" and other types take "Foo". A class directly under the parent
					// gives one element, so the tag is null.
					outPutTagFile = (structLenth > 1 ? packStructure[0] : null);
				} else {
					outPutTagFile = (structLenth > 1 ? packStructure[structLenth - 1] : null);
				}
			}
		}
		// A null tag means the configured file itself is used instead of the per-tag pattern.
		MessageFormat formatter = new MessageFormat(null == outPutTagFile ? getFile()
				: getOutFileName());
		apendLog(formatter.format(new String[] { outPutTagFile }), event);
	}
}
