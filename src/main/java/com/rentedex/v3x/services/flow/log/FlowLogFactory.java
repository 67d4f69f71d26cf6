/*
 * Writes workflow log entries both to a commons-logging Log and, as raw data, to separate XML
 * files under USER-DATA/BPM/xml in the application folder. getInstance creates one shared
 * instance, whose constructor sets the static Log from the class given on that first call; later
 * calls return the same instance whatever class they pass. error, info and warn each return early
 * when their level is disabled. Otherwise they call setFile, ignore any exception it throws, and
 * then log flowLog.toString(flowLog).
 */
package com.rentedex.v3x.services.flow.log;

import com.rentedex.v3x.common.SystemEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 工作流日志
 *
 */

public class FlowLogFactory {
	/**
	 * Built once per instance, so it holds the application folder as it was when getInstance first
	 * ran.
	 */
	private final String filePath = SystemEnvironment.getApplicationFolder() + "/USER-DATA/BPM/xml";
	private static Log  log;
	private static FlowLogFactory flowLogImpl;
	private FlowLogFactory(){
	}
	private FlowLogFactory(Class className){
		log = LogFactory.getLog(className);
	}
	
	public static FlowLogFactory getInstance(Class className){
		if(flowLogImpl==null)
			flowLogImpl = new FlowLogFactory(className);
		return flowLogImpl;
	}
	
	public void  error(FlowLog flowLog){
		if (!log.isErrorEnabled()) {// 如果不需要error级别的话
			return;
		}
		String errMsg = flowLog.toString(flowLog);
		try{
       	 setFile(flowLog);
		}catch(Exception e){
			
		}
		log.error(errMsg);
	}
	
	public void  info(FlowLog flowLog){
		if (!log.isInfoEnabled()) {// 如果不需要info级别的话
			return;
		}
		String info = flowLog.toString(flowLog);
		try{
	       	 setFile(flowLog);
		}catch(Exception e){
				
		}
		log.info(info);
	}
	
	public void  warn(FlowLog flowLog){
		if (!log.isWarnEnabled()) {
			return;
		}
		String warn = flowLog.toString(flowLog);
		
		try{
		 setFile(flowLog);
		}catch(Exception e){
			
		}
		log.warn(warn);
	}
	
	/**
	 * Each call writes getData() to a new file under USER-DATA/BPM/xml named by the current
	 * millisecond, or the next one not yet taken, using the platform default charset.
	 */
	public void setFile(FlowLog flowLog) throws Exception{
		  File file = new File(filePath);
			if(!file.exists()){
				file.mkdirs();
			}
			//文件名称为当前毫秒数
			long fileTime = System.currentTimeMillis();
			String xmlFileName =filePath + "/" +  fileTime+".xml";
			File xmlFile = new File(xmlFileName);
			// createNewFile returns false when the name is taken, so the millisecond value goes up
			// by one until a free name is found; if 1000.xml exists, 1001.xml is tried next.
			while(!xmlFile.createNewFile()){
				fileTime++;
				xmlFileName = filePath + "/" + fileTime + ".xml";
				xmlFile = new File(xmlFileName);
			}
			
			FileOutputStream flieWriter = null;
			try{
			  flieWriter = new FileOutputStream(xmlFile);
			  flieWriter.write(flowLog.getData().getBytes());
			  flieWriter.close();
			}catch(Exception e){
				log.error(e.getMessage(),e);
			}finally{
				if(flieWriter!=null){
					try {
						flieWriter.close();
					} catch (IOException e) {
						log.error(e.getMessage(),e);
					}
				}
			}
	}
}
