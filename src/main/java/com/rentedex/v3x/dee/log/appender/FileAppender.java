/*
 * Appends each logging event as one line to a single configured file under the logs directory of
 * the transform home. The file name comes from the appender's configuration map, falling back to
 * dee.log; IOExceptions are logged and printed, not rethrown.
 */
package com.rentedex.v3x.dee.log.appender;

import com.rentedex.v3x.dee.TransformFactory;
import com.rentedex.v3x.dee.log.Appender;
import com.rentedex.v3x.dee.log.LoggingEvent;
import com.rentedex.v3x.dee.log.PropertyConfigurator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 日志文件输出实现
 *
 */
public class FileAppender extends Appender {
	private static final Log log = LogFactory.getLog(PropertyConfigurator.class);
	
	public static final String FILE_SEPARATOR = System.getProperties().getProperty("file.separator");
	
	public void doAppend(LoggingEvent event){
		String fileName = super.map.get("deelog.appender.File");
		// The key is read on every event, so a missing key falls back to dee.log and logs this
		// error each time.
		if(fileName==null){
			fileName = "dee.log";
			log.error("不能找到配置项deelog.appender.File,默认为dee.log");
		}
		File dir = new File(TransformFactory.getInstance().getHomeDirectory() + FILE_SEPARATOR + "logs");
		if(! dir.exists()) dir.mkdir();
		String filePath = dir.getAbsolutePath() + FILE_SEPARATOR + fileName;
		try{
			writeFile(filePath, event);
		}catch(IOException e){
			log.error("写文件" + fileName +"时出错");
			e.printStackTrace();
		}
	}
	/**
	 * Synchronized per appender instance; unlike the daily appender, lines end with a bare newline
	 * and close is relied on to flush.
	 */
	private synchronized void writeFile(String filePath,LoggingEvent event) throws IOException{
		File f = new File(filePath);
		FileWriter writer = new FileWriter(filePath,true);//若文件存在则追加数据
		try{
			writer.write(super.getDate() + "," + event.toString() + "\n");
		}finally{
			writer.close();
		}
	}
}
