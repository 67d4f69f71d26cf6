/*
 * Drives conversions in a separate JVM child process and relays requests and result codes with it.
 * The constructor locates the jar or class directory and the java binary, launches the child via
 * runExe, and starts the shared daemon ConvertThread. ConvertMStoHTML hands a request to that
 * thread, which writes it to the child's stdin, then polls the child's stdout for an integer code.
 * The process, its stream and the thread are static, so all instances share one child, and codes 1
 * or -1 make the caller restart it.
 */
package com.syrotro.office;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Converte {
    private static final Log log = LogFactory.getLog(Converte.class);

    /**
     * Shared by all instances and by ConvertThread; close sets it to null, which the writer thread
     * treats as no child to write to.
     */
    private static Process process;
    private static String classPath = "";
    private static String javaHomePath = "";

    private static ConvertThread convertThread = new ConvertThread();

    private static DataOutputStream outputStream;

    /**
     * Returned by ConvertMStoHTML when no process exists and runExe recorded no exception.
     */
    String String = "";
    
    /**
     * A null or empty jarPath falls back to getJarPath, the location Converte was loaded from;
     * each construction launches a new child via runExe.
     */
    public Converte(String jarPath){
    	if(jarPath==null || "".equals(jarPath)) {
    		classPath = getJarPath();
    	}else {
    		classPath = jarPath;
    	}
    	log.info("classPath:"+classPath);
        javaHomePath = System.getProperty("java.home");
        System.out.println("JAVA_HOME:"+javaHomePath);
        log.info("JAVA_HOME:"+javaHomePath);
        File file = new File(javaHomePath);
        // Points at the running JVM's bin directory, so the child uses the same Java installation.
        javaHomePath = file.getPath()+File.separator+"bin"+File.separator;
        System.out.println("JDK_PATH:"+javaHomePath);
        log.info("JDK_PATH:"+javaHomePath);
        this.runExe();
        // A thread can be started only once, so later instances reuse the thread already running.
        if (convertThread.getState() == Thread.State.NEW) {
            convertThread.setDaemon(true);
            convertThread.start();
        }
    }
    
    private String getJarPath(){
    	String jarPath = Converte.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    	log.info("jarPath:"+jarPath);
    	String filePath = null;
    	try {
			// Code-source paths are URL-encoded, e.g. a space as %20, so they are decoded before
			// becoming a file path.
			filePath = URLDecoder.decode(jarPath,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        File file = new File(filePath);
        filePath = file.getAbsolutePath();
        return filePath;
    }

    /**
     * Holds the launch failure so ConvertMStoHTML can return its message when no process exists.
     */
    Exception exception;
    private void runExe(){
        try {
        	log.info("启动office转换进程runExe");
            // 部署为类目录时（非jar）以类路径启动转换进程
            ProcessBuilder processBuilder = new File(classPath).isDirectory()
                    ? new ProcessBuilder(javaHomePath + "java", "-cp", classPath, ConvertService.class.getName())
                    : new ProcessBuilder(javaHomePath + "java", "-jar", classPath);
            // Merges the child's stderr into stdout, so the stream polled for result codes also
            // carries its error output.
            processBuilder.redirectErrorStream(true);

            process = processBuilder.start();
            // Requests travel through this stream, written only by ConvertThread.
            outputStream = new DataOutputStream(process.getOutputStream());
            log.info("创建新的Process.hashCode:"+process.hashCode());
        } catch (Exception e) {
            exception = e;
            log.error("runExe:"+e.getMessage(), e);
        }catch(Throwable e){
                log.error("runExe:"+e.getMessage(), e);
        }
    }

    public String ConvertMStoHTML(String sourceFileName, String targetFileName, long timeout) {
        try {
            // Identity of the child at call time, or 0 if none.
            int hash = process!=null?process.hashCode():0;
        	log.info(">>>>写出信息给sub process");
        	convertThread.set(sourceFileName, targetFileName, timeout);

            while (true) {
                if(process==null){
                    log.info("Process==null,返回异常信息."+((exception!=null)?exception.getMessage():null));
                    return (exception!=null)?exception.getMessage():String;
                }
                // Another call's restart replaced the child, so this request may never be answered
                // and the call reports 1.
                if(hash != process.hashCode()){
                	log.info("Process的hashCode不一致，直接返回1。");
                    return "1";
                }
                InputStream inputStream = process.getInputStream();
                int code = -1;
                // Polls without blocking; there is no deadline here, so the loop waits in 500 ms
                // steps until output arrives or the child changes.
                int size = inputStream.available();
                if (size > 0) {
                    byte[] inputByte = new byte[size];
                    inputStream.read(inputByte);
                    // All bytes present are taken as one reply, e.g. "0\r\n" becomes "0" and code
                    // 0; text that is not a single integer returns 1.
                    String result = new String(inputByte, 0, size);
                    log.info("<<<<读取sub process执行结果："+result);
                    result = result.replace("\n", "");
                    result = result.replace("\r", "");
                    try {
                        code = Integer.valueOf(result);
                    }catch(Exception e){
                        log.error(e.getMessage(), e);
                        return "1";
                    }
                    // 1 and -1 count as failure: the child is closed and a new one started before
                    // the code is returned, e.g. reply "1" restarts and returns "1".
                    if(code==1 || code==-1){
                    	log.info("Process执行不成功,开始撤销并重启新的Process...");
                    	if(process!=null){
                    		this.close();
                        	outputStream = null;
                        }  
                        this.runExe();
                    }
                    return "" + code;
                } else {
                    Thread.sleep(500);
                }
            }

        } catch (Exception e) {
        	log.error(e.getMessage(), e);
            return "1";
        }
    }

    /**
     * Closes the child's three streams, kills it and clears the shared reference; does nothing
     * when no child exists.
     */
    public void close(){
        if(process!=null){
            try {
                process.getOutputStream().close();
                process.getInputStream().close();
                process.getErrorStream().close();
            } catch (IOException e) {
                e.printStackTrace();
                log.error(e);
            }
            process.destroy();
            process = null;
        }
    }
    
    /**
     * Single writer that forwards the pending request to the child, checking once a second.
     */
    static class ConvertThread extends Thread {
    	
    	private boolean flag;
    	private String sourceFileName;
    	private String targetFileName;
    	private long timeout;
    	
    	/**
    	 * Holds one pending request, so a second call before the write replaces the first;
    	 * synchronized with the write so fields are never read half-updated.
    	 */
    	public synchronized void set(String sourceFileName, String targetFileName, long timeout){
    		this.sourceFileName = sourceFileName;
    		this.targetFileName = targetFileName;
    		this.timeout = timeout;
    		this.flag = true;
    	}
		public void run() {
			log.info("convertThread线程启动");
			while (true) {
				if(process != null){
					synchronized (this) {
					// The request stays pending while the child or its stream is missing and is
					// sent once both exist.
					if(flag && outputStream!=null){
						try {
							// Request format: source, target and timeout, each followed by a
							// newline, encoded as UTF-8.
							String param = this.sourceFileName + "\n" + this.targetFileName + "\n" + this.timeout + "\n";
				            byte[] cont = param.getBytes("utf-8");
				            outputStream.write(cont);
				            outputStream.flush();
				            // Cleared only after a successful write, so a failed write is retried
				            // on the next pass.
				            flag = false;
				            log.info("输出数据到转换进程："+param);
						} catch (Exception e) {
							log.error(e.getMessage(), e);
						}
					}
					}
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
		}
    }
}
