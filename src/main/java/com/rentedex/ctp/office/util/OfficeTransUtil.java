/*
 * Supports a document conversion service with settings, a job queue and file helpers. On the first
 * getInstance it reads conf/office.properties for the web context and the conversion timeout, and
 * builds the HTML page that makeErrorFile later writes. Callers queue pairs of source and output
 * paths with transform, urgent ones ahead of the rest, and a worker takes them with getNext until
 * it returns null. makeOKFile and makeErrorFile write a marker file and an error page beside a
 * conversion's output.
 */
package com.rentedex.ctp.office.util;

import java.io.File;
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
    private static volatile OfficeTransUtil instance;
    private OfficeTransUtil(){}
    
    public static OfficeTransUtil getInstance(){
        if(instance==null){
            synchronized(OfficeTransUtil.class){
                if(instance==null){
                    // The instance is published only after init finishes, so a thread that sees a
                    // non-null volatile instance also sees the loaded settings and page; if init
                    // throws, instance stays null and the next call tries again.
                    OfficeTransUtil created = new OfficeTransUtil();
                    created.init();
                    instance = created;
                }
            }
        }
        return instance;
    }
    
    //A8上下文
    private String A8_context = "rentedex";
    
    //全局转换超时时间//单位毫秒
    public static long timeOut = 30000;
    
    /**
     * This field is static and only init fills it, so makeErrorFile writes an empty file if no
     * getInstance call has built the page yet.
     */
    private static StringBuilder errorStringBuilder  = new StringBuilder();
    
    private synchronized void init(){
        
        Properties properties = ReadConfigUtil.readConfig("conf/office.properties");
        
        String a8Context = properties.getProperty("A8_CONTEXT");
        String convertTimeout = properties.getProperty("CONVERT_TIMEOUT");
        
        // A missing or empty A8_CONTEXT keeps the default context used in the page's links.
        if(a8Context!=null && !"".equals(a8Context)){
            A8_context = a8Context;
            log.info("A8_context="+A8_context);
        }
        
        if(convertTimeout!=null && !"".equals(convertTimeout)){
            // The setting is in seconds: CONVERT_TIMEOUT=60 gives 60 × 1000 = 60000 ms; a
            // non-numeric value makes parseLong throw NumberFormatException out of getInstance.
            timeOut = Long.parseLong(convertTimeout)*1000;
            log.info("timeOut="+timeOut);
        }
        
        // getString below throws MissingResourceException when the bundle lacks the message key.
        ResourceBundle resourceBundle = ResourceBundle.getBundle("com.rentedex.v3x.office.trans.i18n.MainResources");
        
        errorStringBuilder.append("<html><head>\n");
        errorStringBuilder.append("<meta content=\"text/html; charset=UTF-8\" http-equiv=\"Content-Type\">\n");
        errorStringBuilder.append("<title>A8-m</title>\n");
        errorStringBuilder.append("<meta content=\"-1\" http-equiv=\"Expires\">\n");
        errorStringBuilder.append("<meta content=\"no-store\" http-equiv=\"Cache-Control\"> \n");
        errorStringBuilder.append("<meta content=\"no-cache\" http-equiv=\"Pragma\"> \n");
        // The context starts the stylesheet and image paths: a context of oa gives
        // /oa/common/css/default.css.
        errorStringBuilder.append("<link href=\"/").append(A8_context).append("/common/css/default.css?V=V3_50SP1_null\" type=\"text/css\" rel=\"stylesheet\">\n");
        errorStringBuilder.append("</head>\n");
        errorStringBuilder.append("<body>\n");
        errorStringBuilder.append("<div style=\"text-align: center;\"><br><br>");
        errorStringBuilder.append("<img border=\"0\" align=\"absmiddle\" src=\"/").append(A8_context).append("/common/skin/default/images/space/loading.gif\">&nbsp;&nbsp;<span id=\"msg\">");
        errorStringBuilder.append(""+resourceBundle.getString("officeTrans.service.wuxiao.label"));
        errorStringBuilder.append("</span>");
        errorStringBuilder.append("</div>");
        errorStringBuilder.append("</body></html>");
    }
    
    /**
     * 取jar包所在目录下office.properties的路径
     * @return
     */
    private String getPropertiesPath(){

        // The code source location is a URL path, so escapes such as %20 are decoded to spaces
        // before the parent directory is taken; the properties file is looked for beside the jar.
        String jarPath = OfficeTransUtil.class.getProtectionDomain()
                                .getCodeSource().getLocation().getPath();
        String filePath = null;
        try {
            filePath = URLDecoder.decode(jarPath,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        File file = new File(filePath);
        filePath = file.getParentFile().getAbsolutePath();
        log.info("office.properties.path:"+filePath);
        
        return filePath + File.separator + "office.properties";
    }
    
    /**
     * Holds the pairs queued by transform with isImmediately true; getNext empties this queue
     * before it looks at lastFileQueue.
     */
    private final LinkedList<String[]> firstFileQueue          = new LinkedList<String[]>();
    /**
     * Holds the pairs queued with isImmediately false, served in arrival order once no urgent pair
     * is waiting.
     */
    private final LinkedList<String[]> lastFileQueue          = new LinkedList<String[]>();
    
    
    //转换文档队列并发锁
    private Object lock = new Object();
    
    /**
     * 
     * @param officeFilePath 将要转换的文档地址[源文件地址]  
     * @param outputFilepath 输出文件地址
     * @param isImmediately 是否立即处理
     */
    public void transform(String officeFilePath,String outputFilepath,boolean isImmediately)
    {
        synchronized(lock){
            // Each job is a two-element array: index 0 is the source path and index 1 is the
            // output path.
            String[] fileInfo  = new String[]{officeFilePath,outputFilepath};
            if(isImmediately){
                firstFileQueue.add(fileInfo);
            }else{
                lastFileQueue.add(fileInfo);
            }
            
            System.out.println("quesize="+firstFileQueue.size());
        }
    }
    
    /**
     * 获取下一个转换文档,如果返回null,表示没有要处理的文件
     * @return
     */
    public String[] getNext(){
        synchronized(lock){
            // Both queues are read and changed under the same lock as transform, so each pair goes
            // to only one caller. For example, transform(a, x, false) then transform(b, y, true)
            // makes getNext return b's pair, then a's, then null.
            if(!firstFileQueue.isEmpty()){
                return firstFileQueue.remove();
            }else if(!lastFileQueue.isEmpty()) {
                return lastFileQueue.remove();
            }
            else{
                return null;
            }
        }
    }
    
    /**
     * 生成一个描述文件
     * @param targetFilepath  该文件所在目录下  增加一个OK文件
     */
    public static void makeOKFile(String targetFilepath) {
        
        File targetFile = new File(targetFilepath);
        // getParentFile is null for a path with no directory part, so such a path throws
        // NullPointerException at the log line below.
        File targetDir = targetFile.getParentFile();
        
        log.info("target dir:"+targetDir.getPath()+",isDirectory:"+targetDir.isDirectory()+",exists:"+targetDir.exists());
        
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        
        OutputStream okFile = null;
        try {
            // Opening the stream creates an empty OK file in the output's directory, or truncates
            // one already there, and nothing is written to it; failures are printed, not thrown.
            okFile = new FileOutputStream(targetDir.getPath() + File.separator + "OK");
            okFile.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (okFile != null) {
                try {
                    okFile.close();
                } catch (IOException e1) {

                }
            }
        }
    }
    
    /**
     * 生成一个错误提示页面
     * @param targetFilepath  将错误提示页面写入该文件
     */
    public static void makeErrorFile(String targetFilepath) {
        
        File targetFile = new File(targetFilepath);
        File targetDir = targetFile.getParentFile();
        
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        
        OutputStream errorFile = null;
        try {
            // The target file itself is overwritten with the UTF-8 bytes of the error page; as in
            // makeOKFile, errors are printed and not passed to the caller.
            errorFile = new FileOutputStream(targetFile);
            byte[] byteArr = errorStringBuilder.toString().getBytes("utf-8");
            errorFile.write(byteArr,0,byteArr.length);
            errorFile.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (errorFile != null) {
                try {
                    errorFile.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

   
}
