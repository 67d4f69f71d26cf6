/*
 * Converts office files to HTML on one background thread through the Converte library, working
 * from queued pairs of source and target paths. The first call to getInstance creates the single
 * instance and runs init. init creates the converter and starts the polling thread, reads
 * office.properties beside the code's jar for the context path and timeout, and builds the HTML
 * page written when a conversion fails. transform adds a pair to one of two queues under a shared
 * lock. The thread takes pairs from the priority queue first and skips targets that already exist.
 * When a result isn't "0" it writes the error page over the target, and it always drops an OK
 * marker file in the target's folder.
 */
package com.rentedex.v3x.office.trans;

import com.syrotro.office.Converte;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OfficeTransUtil {
    private static final Log log = LogFactory.getLog(OfficeTransUtil.class);
    
    /**
     * Set once inside the synchronized getInstance, so init, and with it the thread start, runs
     * only for the first caller.
     */
    private static OfficeTransUtil instance = null;

    /**
     * 文件转换工具类
     */
    private Converte convert;

    /**
     * 文件转换超时时间
     */
    private long timeOut = 30 * 1000;

    /**
     * The single worker that drains both queues; init starts it and finalize stops it.
     */
    private OfficeTransThread officeTransThread;

    /**
     * Filled by init with the page written over a failed target; it embeds A8_context, so it uses
     * the value loaded from the properties just before.
     */
    private static StringBuilder errorStringBuilder = new StringBuilder();

    /**
     * Context path used in the error page's stylesheet and image links; replaced by A8_CONTEXT
     * from office.properties when that value is non-empty.
     */
    private String A8_context = "rentedex";

    /**
     * 需要转换的文件队列
     */
    private final LinkedList<Object[]> firstFileQueue = new LinkedList<Object[]>();
    /**
     * Pairs queued with isImmediately false; they are taken only while firstFileQueue is empty.
     */
    private final LinkedList<Object[]> lastFileQueue = new LinkedList<Object[]>();
    
    /**
     * Guards both queues, since transform and getNext run on different threads and LinkedList has
     * no locking of its own.
     */
    private Object lock = new Object();

    private OfficeTransUtil() {
    }

    public static synchronized OfficeTransUtil getInstance() {
        if (instance == null) {
            instance = new OfficeTransUtil();
            instance.init();
        }
        return instance;
    }

    private synchronized void init() {
        if (convert == null) {
            convert = new Converte("");
        }

        if (officeTransThread == null) {
            officeTransThread = new OfficeTransThread();
            officeTransThread.start();
        }

        // A missing or unreadable file only prints a stack trace, and the defaults of 30 seconds
        // and "rentedex" stay.
        File propertiesFile = new File(getPropertiesPath());
        Properties properties = new Properties();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(propertiesFile);
            properties.load(fileInputStream);
            String contextValue = properties.getProperty("A8_CONTEXT");
            String timeoutValue = properties.getProperty("CONVERT_TIMEOUT");
            if (contextValue != null && !"".equals(contextValue)) {
                A8_context = contextValue;
                System.out.println("A8_context=" + A8_context);
            }
            if (timeoutValue != null && !"".equals(timeoutValue)) {
                // The property is in seconds, so CONVERT_TIMEOUT=60 gives 60000 ms; a non-numeric
                // value throws NumberFormatException out of init, which no catch here handles.
                timeOut = Long.parseLong(timeoutValue) * 1000;
                System.out.println("timeOut=" + timeOut);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        ResourceBundle resourceBundle = ResourceBundle.getBundle("com.rentedex.v3x.office.trans.i18n.MainResources");

        errorStringBuilder.append("<html><head>\n");
        errorStringBuilder.append("<meta content=\"text/html; charset=UTF-8\" http-equiv=\"Content-Type\">\n");
        errorStringBuilder.append("<title>A8-m</title>\n");
        errorStringBuilder.append("<meta content=\"-1\" http-equiv=\"Expires\">\n");
        errorStringBuilder.append("<meta content=\"no-store\" http-equiv=\"Cache-Control\"> \n");
        errorStringBuilder.append("<meta content=\"no-cache\" http-equiv=\"Pragma\"> \n");
        errorStringBuilder.append("<link href=\"/").append(A8_context).append("/common/css/default.css?V=V3_50SP1_null\" type=\"text/css\" rel=\"stylesheet\">\n");
        errorStringBuilder.append("</head>\n");
        errorStringBuilder.append("<body>\n");
        errorStringBuilder.append("<div style=\"text-align: center;\"><br><br>");
        errorStringBuilder.append("<img border=\"0\" align=\"absmiddle\" src=\"/").append(A8_context).append("/common/skin/default/images/space/loading.gif\">&nbsp;&nbsp;<span id=\"msg\">");
        errorStringBuilder.append("" + resourceBundle.getString("officeTrans.service.wuxiao.label"));
        errorStringBuilder.append("</span>");
        errorStringBuilder.append("</div>");
        errorStringBuilder.append("</body></html>");
    }

    /**
     * Finds the folder holding this class's jar or class directory through its code source and
     * percent-decodes the URL path, so "%20" becomes a space; a jar at /opt/app/lib/x.jar gives
     * /opt/app/lib/office.properties.
     */
    private String getPropertiesPath() {
        String jarPath = OfficeTransUtil.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        String filePath = null;

        try {
            filePath = URLDecoder.decode(jarPath, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        File file = new File(filePath);
        filePath = file.getParentFile().getAbsolutePath();
        log.info("properties.path:" + filePath);
        filePath += File.separator + "office.properties";
        return filePath;
    }
    
    /**
     * 添加转换任务
     * 
     * @param officeFilePath
     *            原文件路径
     * @param outputFilepath
     *            转换目标文件路径
     * @param isImmediately
     *            是否要马上转换
     */
    public void transform(String officeFilePath, String outputFilepath, boolean isImmediately) {
    	synchronized(lock) {
	        Object[] o = new Object[] {officeFilePath, outputFilepath};
	
	        // The flag picks the queue: true puts the pair ahead of every not-immediate pair, and
	        // each queue stays first in, first out.
	        if (isImmediately) {
	            firstFileQueue.add(o);
	        } else {
	            lastFileQueue.add(o);
	        }
    	}
    }
    
    /**
     * Answers null when both queues are empty, which the worker treats as nothing to do this
     * round.
     */
    protected Object[] getNext(){
    	synchronized(lock) {
	        if(!firstFileQueue.isEmpty()){
	        	return firstFileQueue.remove();
	        }else if(!lastFileQueue.isEmpty()) {
	        	return lastFileQueue.remove();
	        }
    	}
        return null;
    }

    /**
     * 创建标示文件
     * 
     * @param targetFilepath
     */
    private void makeOKFile(String targetFilepath) {
        // Creates missing folders, then writes an empty file named OK beside the target; targets
        // in one folder share that single marker.
        File targetFile = new File(targetFilepath);
        File targetDir = targetFile.getParentFile();
        log.info("target dir:" + targetDir.getPath() + ",isDirectory:" + targetDir.isDirectory() + ",exists:" + targetDir.exists());
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        OutputStream okFile = null;
        try {
            okFile = new FileOutputStream(targetDir.getPath() + File.separator + "OK");
            okFile.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (okFile != null) {
                try {
                    okFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 创建错误状态文件
     * 
     * @param targetFilepath
     *            目标路径
     */
    private void makeErrorFile(String targetFilepath) {
        // Writes the UTF-8 error page at the target path itself, so whoever opens the target sees
        // the message instead of HTML output.
        File targetFile = new File(targetFilepath);
        File targetDir = targetFile.getParentFile();
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        OutputStream errorFile = null;
        try {
            errorFile = new FileOutputStream(targetFile);
            byte[] byteArr = errorStringBuilder.toString().getBytes("utf-8");
            errorFile.write(byteArr, 0, byteArr.length);
            errorFile.flush();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            if (errorFile != null) {
                try {
                    errorFile.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * stopThread clears the loop flag and interrupt cuts short the worker's two-second sleep;
     * close of the converter comes first.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        this.convert.close();
        try {
            officeTransThread.stopThread();
            officeTransThread.interrupt();
        } catch (Throwable e2) {
            log.error(e2.getMessage(), e2);
        }
        log.info("OfficeTrans关闭");
    }

    /**
     * An inner class, so it reads the enclosing instance's queues, converter and timeout directly.
     */
    class OfficeTransThread extends Thread {
        private boolean running = true;

        /**
         * Names the thread "OfficeTrans" before starting it, so log lines and thread dumps show it
         * under that name.
         */
        public synchronized void start() {
            super.setName("OfficeTrans");
            super.start();
        }
        
        public void stopThread() {
            this.running = false;
        }

        public void run() {
            while (running) {
                Object[] o = null;
                try {
                    o = getNext();
	                if (o != null) {
	                	String src = (String)o[0];
	                	String target = (String)o[1];
	                    long startTime = System.currentTimeMillis();
	                    log.info("src:" + src);
	                    log.info("target:" + target);
	
	                    File targetFile = new File(target);
	                    // An existing target counts as done: it is skipped without writing an OK
	                    // marker.
	                    if (!targetFile.exists()) {
	                        // Waits up to timeOut ms; any answer other than "0" is handled as a
	                        // failure.
	                        String result = convert.ConvertMStoHTML(src, target, timeOut);
	                        log.info("转换结果result：" + result);
	                        if (!"0".equals(result)) {
	                            makeErrorFile(target);
	                        }
	                        // Written after success and failure alike, so the marker means the
	                        // conversion is finished, not that it succeeded.
	                        makeOKFile(target);
	                        log.info("....转换耗时：" + (System.currentTimeMillis() - startTime) + " ms");
	                    } else {
	                        log.info(src + "->" + target + "...end:exist!!!!");
	                    }
	                }
                } catch (Throwable e) {
                    // Any Throwable is logged and the loop goes on; the pair being handled is
                    // already off the queue and is not added back.
                    log.error(e.getMessage(), e);
                }
                //每2秒轮询一次队列里是否有新的需要转换的文件
                try {
                    // Sleeps after every round, including one that converted a file, so at most
                    // one pair is taken every two seconds: thirty queued pairs take at least a
                    // minute.
                    this.sleep(2000);
                } catch (Throwable e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }

}
