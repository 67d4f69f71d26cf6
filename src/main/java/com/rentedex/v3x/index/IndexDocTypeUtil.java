/*
 * Maps an id string, either a file format id or a category key, to an icon file name. The static
 * block loads indexType.properties from the classpath and fills the default map. getDocTypeImage
 * checks the properties first, then the defaults, and returns "file.gif" when neither has the id.
 */
package com.rentedex.v3x.index;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexDocTypeUtil {
	
	private static final Log logger = LogFactory.getLog(IndexDocTypeUtil.class);
	
	/**
	 * Keys are stored as decimal strings, e.g. 101L becomes "101".
	 */
	private static final long FORMAT_TYPE_ID_UPLOAD_DOC = 101L;// doc
	private static final long FORMAT_TYPE_ID_UPLOAD_WPS_DOC = 120L;// wps_doc
	private static final long FORMAT_TYPE_ID_UPLOAD_XLS = 102L;// xls
	private static final long FORMAT_TYPE_ID_UPLOAD_WPS_XLS = 121L;//wps_xls
	private static final long FORMAT_TYPE_ID_UPLOAD_JPG = 117L;// jpg
	private static final long FORMAT_TYPE_ID_UPLOAD_PNG = 112L;// png
	private static final long FORMAT_TYPE_ID_UPLOAD_GIF = 109L;// gif
	private static final long FORMAT_TYPE_ID_UPLOAD_PDF = 103L;// pdf
	private static final long FORMAT_TYPE_ID_UPLOAD_PPT = 104L;// ppt
	private static final long FORMAT_TYPE_ID_TXT = 105L;// txt
	private static final long FORMAT_TYPE_ID_HTML = 107L;// html
	private static final long FORMAT_TYPE_ID_HTM = 108L;// htm

	/**
	 * Filled only in the static block; later reads need no locking.
	 */
	private static Map<String,String> docTypeMap =  new ConcurrentHashMap<String,String>();
	/**
	 * Stays null if loading throws, and is empty if the resource is not on the classpath.
	 */
	private static Properties prop = null;
	
	static {
		prop = getFromClasspath("indexType.properties");
		docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_DOC+"","doc_small.gif");
		docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_WPS_DOC+"","wps_word.gif");
		docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_XLS+"","xls_small.gif");
		docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_WPS_XLS+"","wps_excel.gif");
		docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_JPG+"","jpeg_small.gif");
		docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_PNG+"","icon_png.gif");
		docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_GIF+"","icon_gif.gif");
		docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_PDF+"","icon_pdf.gif");
		docTypeMap.put(FORMAT_TYPE_ID_TXT+"","txt_small.gif");
		docTypeMap.put(FORMAT_TYPE_ID_HTML+"","html_small.gif");
		docTypeMap.put(FORMAT_TYPE_ID_HTM+"","htm_small.gif");
		docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_PPT+"","ppt_small.gif");
		
		//分类图标
		docTypeMap.put(ApplicationCategoryEnum.collaboration.key()+"","DoFlow_big_new_s.gif");
		docTypeMap.put(ApplicationCategoryEnum.bulletin.key()+"","bul.gif");
		docTypeMap.put(ApplicationCategoryEnum.edoc.key()+"","edoc.gif");
		docTypeMap.put(ApplicationCategoryEnum.plan.key()+"","plan.gif");
		docTypeMap.put(ApplicationCategoryEnum.meeting.key()+"","meeting.gif");
		docTypeMap.put(ApplicationCategoryEnum.news.key()+"","news.gif");	
		docTypeMap.put(ApplicationCategoryEnum.inquiry.key()+"","inquiry.gif");
		docTypeMap.put(ApplicationCategoryEnum.bbs.key()+"","bbs.gif");
		docTypeMap.put(ApplicationCategoryEnum.form.key()+"","form1.gif");
		docTypeMap.put(ApplicationCategoryEnum.bbs.key()+"","bbs.gif");
		docTypeMap.put(ApplicationCategoryEnum.organization.key()+"","person.gif");
		
	}

	/**
	 * Resolved through the thread's context class loader; errors while closing the stream are
	 * ignored.
	 */
	private static Properties getFromClasspath(String filepath){
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream(
					filepath);
			if (in != null) {
				props.load(in);
			}

		} catch (Exception e) {
			logger.error("加载配置文件", e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {

				}
			}
		}
		return props;
	}
	
	/**
	 * Example: "103" with no property entry gives "icon_pdf.gif", and an unknown id gives
	 * "file.gif"; a null id throws, because neither Properties nor ConcurrentHashMap accepts null
	 * keys.
	 */
	public static String getDocTypeImage(String id){
		String img = null;
		if(prop != null){
			img = prop.getProperty(id);
			if(	img != null) return img;
		}		
		img = docTypeMap.get(id);

		return img == null?"file.gif":img;
	}
}
