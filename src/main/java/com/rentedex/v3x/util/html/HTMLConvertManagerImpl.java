/*
 * Renders HTML files from a UTF-8 template kept in memory. setHtmlTemplatePath loads the template
 * text, setHtmlDestPath fixes the output directory, and saveHTML fills the template from a map and
 * writes one file. Both setters fill shared fields that saveHTML reads, so they must run before
 * it.
 */
package com.rentedex.v3x.util.html;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.util.Strings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * HTML文件生成实现类
 *
 */
public final class HTMLConvertManagerImpl implements HTMLConvertManager{
	
	private static final Log log = LogFactory.getLog(HTMLConvertManagerImpl.class);
	
	/**
	 * Loaded template text; null until a load succeeds and again after a failed load.
	 */
	private String htmlTemplate = null;
	
	/**
	 * Canonical output directory that saveHTML joins with each file name.
	 */
	private String path = null;
	
	/**
	 * 读取模版文件内容，并保存到htmlTemplate变量里
	 */
	public void setHtmlTemplatePath(String htmlTemplatePath){
		// Lines are joined with a line feed, because readLine drops line terminators. The reader
		// decodes the file as UTF-8.
		StringBuffer sb = new StringBuffer();
		InputStream input = null;
		try {
			input = new FileInputStream(htmlTemplatePath);
			InputStreamReader reader = new InputStreamReader(input, "UTF-8");
			BufferedReader breader = new BufferedReader(reader);
			String line = breader.readLine();
			while(line !=null){
				sb.append(line);
				line = breader.readLine();
				// The separator is added only when another line follows, so a file holding
				// "a\nb\n" is kept as "a\nb", with no trailing newline.
				if(line != null) sb.append('\n');
			}
			htmlTemplate = sb.toString();
		} catch (Exception e) {
			// On a read failure no template is kept, and saveHTML returns false.
			htmlTemplate = null;
			log.error("" , e); 
		} finally {
			// Closes the stream without throwing, whether or not reading succeeded.
			IOUtils.closeQuietly(input);
		}
	}
	
	/**
	 * 设置HTML目录，不存在则创建。
	 */
	public void setHtmlDestPath(String path){
		this.path = Strings.getCanonicalPathAndCreate(path);
	}
	
	/**
	 * 1：将map 参数组装成Properties对象
	 * 2：将destFilename加上 ：.html 生成HTML文件名
	 * 3：调用SystemProperties.interpolateHelper(htmlTemplate, p)方法生成HTML正确内容
	 * 4：生成到相应的目录。
	 */
	@Override
	public boolean saveHTML(Map<String,String> data,String destFilename){
		boolean save = true;
		if(htmlTemplate == null){
			log.error("HTML template not loaded");
			return false;
		}
		Properties props = new Properties();
		// Properties rejects null keys and values with a NullPointerException, and this line is
		// outside the try, so such a map entry throws instead of returning false.
		props.putAll(data);
		String html = SystemProperties.interpolateHelper(htmlTemplate, props);
		OutputStream output = null;
		try {
			// For a directory "/data/html" and name "news1" this opens "/data/html/news1.html" on
			// Unix; an existing file is overwritten.
			output = new FileOutputStream(path+File.separator+destFilename+".html");
			IOUtils.write(html, output, "UTF-8");
		} catch (Exception e) {
			log.error("" , e); 
			save = false;
		} finally {
			IOUtils.closeQuietly(output);
		}
		
		return save;
	}
}
