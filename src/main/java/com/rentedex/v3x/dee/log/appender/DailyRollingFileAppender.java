/*
 * Appends each logging event to a per-day file under the logs directory of the transform home, so
 * a new file starts whenever the formatted current date changes. doAppend builds the path,
 * writeFile appends one line, and write errors are logged instead of thrown to the caller.
 */
package com.rentedex.v3x.dee.log.appender;

import com.rentedex.v3x.dee.TransformFactory;
import com.rentedex.v3x.dee.log.Appender;
import com.rentedex.v3x.dee.log.LoggingEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 每日滚动输出
 *
 */
public class DailyRollingFileAppender extends Appender{

    private static final Log log = LogFactory.getLog(DailyRollingFileAppender.class);

    public static final String FILE_SEPARATOR = System.getProperties().getProperty("file.separator");
    
    public void doAppend(LoggingEvent event) {
        File dir = new File(TransformFactory.getInstance().getHomeDirectory() + FILE_SEPARATOR + "logs");
        // mkdir creates only the last directory level; if that fails, opening the writer throws an
        // IOException that is logged below.
        if (!dir.exists())
            dir.mkdir();
        String filePath = dir.getAbsolutePath() + FILE_SEPARATOR + "dee." + getLogFileDate() + ".log";
        try {
            writeFile(filePath, event);
        } catch (IOException e) {
            log.error("写文件dee.log文件时异常" + e.getLocalizedMessage());
        }
    }
    /**
     * Synchronized on this appender so concurrent lines don't interleave; the writer opens in
     * append mode and is closed even when the write fails.
     */
    private synchronized void writeFile(String filePath, LoggingEvent event) throws IOException{
        File f = new File(filePath);
        FileWriter writer = new FileWriter(filePath, true);
        try {
            writer.write(super.getDate() + "," + event.toString() + "\r\n");
            writer.flush();
        } finally {
            writer.close();
        }
    }
    /**
     * 按照日期 时间节点 生成名称
     */
    private String getLogFileDate(){
        // 转型为String
        SimpleDateFormat fomate = new SimpleDateFormat("yyyy-M-d");
        // Month and day are not zero-padded, and the date is read at each call, so the file name
        // follows the current day.
        return fomate.format(new Date());
    }
}
