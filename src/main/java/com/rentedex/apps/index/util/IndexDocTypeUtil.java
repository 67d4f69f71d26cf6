/*
 * Maps numeric type ids, passed as decimal strings, to icon file names for full-text search
 * results. A static map is filled once when the class loads, with file-format ids and
 * ApplicationCategoryEnum keys as keys. Both lookup methods return "file.gif" when no entry
 * matches. getDocTypeImage first rewrites the single-digit codes "2" to "9" into enum keys, then
 * does the same lookup as getAppTypeImage.
 */
package com.rentedex.apps.index.util;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 全文检索模型类型图标工具类
 *
 */
public class IndexDocTypeUtil 
{
    /**
     * These constants are used only as map keys, through String.valueOf, so 101L becomes the key
     * "101" and callers must pass exactly that text.
     */
    private static final long FORMAT_TYPE_ID_UPLOAD_DOC = 101L;
    private static final long FORMAT_TYPE_ID_UPLOAD_WPS_DOC = 121L;
    private static final long FORMAT_TYPE_ID_UPLOAD_XLS = 102L;
    private static final long FORMAT_TYPE_ID_UPLOAD_WPS_XLS = 120L;
    private static final long FORMAT_TYPE_ID_UPLOAD_JPG = 117L;
    private static final long FORMAT_TYPE_ID_UPLOAD_PNG = 112L;
    private static final long FORMAT_TYPE_ID_UPLOAD_GIF = 109L;
    private  static final long FORMAT_TYPE_ID_UPLOAD_PDF = 103L;
    private  static final long FORMAT_TYPE_ID_UPLOAD_PPT = 104L;
    private  static final long FORMAT_TYPE_ID_TXT = 105L;
    private  static final long FORMAT_TYPE_ID_HTML = 107L;
    private  static final long FORMAT_TYPE_ID_HTM = 108L;
    /**
     * The low ids 22 to 26 reuse the same icon names as their upload counterparts, for example 23
     * and 101 both give "doc_small.gif".
     */
    private  static final long FORMAT_TYPE_ID_HTM_SMALL = 22L;
    private  static final long FORMAT_TYPE_ID_DOC_SMALL = 23L;
    private  static final long FORMAT_TYPE_ID_XLS_SMALL = 24L;
    private  static final long FORMAT_TYPE_ID_WPS_WORD = 25L;
    private  static final long FORMAT_TYPE_ID_WPS_EXCEL = 26L;

    /**
     * 文档类型图片名称
     * 类型(id)对应图标名称
     */
    private static Map<String,String> docTypeMap = new HashMap<String,String>();
    
    /**
     * Runs once at class initialization. HashMap.put replaces any earlier value for the same key,
     * so the last put for a given string decides its icon.
     */
    static
    {
        
        // 普通文件图标
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_UPLOAD_DOC), "doc_small.gif");
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_UPLOAD_WPS_DOC), "wps_word.gif");
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_UPLOAD_XLS), "xls_small.gif");
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_UPLOAD_WPS_XLS), "wps_excel.gif");
        
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_UPLOAD_JPG), "jpg_small.gif");
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_UPLOAD_PNG), "icon_png.gif");
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_UPLOAD_GIF), "icon_gif.gif");
        
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_UPLOAD_PDF), "icon_pdf.gif");
        
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_TXT), "txt_small.gif");
        
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_HTML), "html_small.gif");
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_HTM), "htm_small.gif");

        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_UPLOAD_PPT), "ppt_small.gif");
        
        // 应用类型图标
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.collaboration.key()), "DoFlow_big_new_s.gif");
        
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.bulletin.key()), "bul.gif");
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.edoc.key()), "edoc.gif");
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.plan.key()), "plan.gif");
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.meeting.key()), "meeting.gif");
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.news.key()), "news.gif");
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.inquiry.key()), "inquiry.gif");
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.bbs.key()), "bbs.gif");
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.form.key()), "form1.gif");
        
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.bbs.key()), "bbs.gif");
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.organization.key()), "person.gif");
        
        // The send, receive and sign edoc categories all share the edoc icon.
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.edocSend.key()), "edoc.gif");
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.edocRec.key()), "edoc.gif");
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.edocSign.key()), "edoc.gif");

        // 日程管理
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.calendar.key()), "event.gif");
        
        // 任务管理
        docTypeMap.put(String.valueOf(ApplicationCategoryEnum.taskManage.key()), "task.gif");
        
        
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_HTM_SMALL), "htm_small.gif");
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_DOC_SMALL), "doc_small.gif");
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_XLS_SMALL), "xls_small.gif");
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_WPS_WORD), "wps_word.gif");
        docTypeMap.put(String.valueOf(FORMAT_TYPE_ID_WPS_EXCEL), "wps_excel.gif");
       
    }
    
    /**
     * 返回文档类型图标名称
     * @param id 文档类型(id)
     * */
    public static String getAppTypeImage(String id) 
    {
        // The match is an exact string comparison, so " 101" or "0101" miss and fall back. A null
        // id also returns null here because no null key is ever stored, which again gives
        // "file.gif".
        String img = docTypeMap.get(id);
        if(img == null)
        {

            return "file.gif";
        }
        return img;
    }
    
    /**
     * 返回文档类型图标名称
     * @param id 文档类型(id)
     * */
    public static String getDocTypeImage(String id) 
    {
        // Only the exact strings "2" to "9" are rewritten. Anything else, including "1" and null,
        // is looked up unchanged. For example, "5" becomes the news key and yields "news.gif",
        // while "101" passes through and yields "doc_small.gif".
        String docType = id;
        // The literal is on the left of equals, so a null id is simply not matched instead of
        // throwing.
        if("2".equals(id))
        {
            docType = String.valueOf(ApplicationCategoryEnum.edoc.key());
        }
        else if("5".equals(id))
        {
            docType = String.valueOf(ApplicationCategoryEnum.news.key());
        }
        else if("3".equals(id))
        {
            docType = String.valueOf(ApplicationCategoryEnum.plan.key());
        }
        else if("4".equals(id))
        {
            docType = String.valueOf(ApplicationCategoryEnum.meeting.key());
        }
		else if ("9".equals(id))
		{
			docType = String.valueOf(ApplicationCategoryEnum.form.key());
		}
		else if("8".equals(id))
		{
		    docType = String.valueOf(ApplicationCategoryEnum.bbs.key());
		}
		else if("7".equals(id))
		{
		    docType = String.valueOf(ApplicationCategoryEnum.inquiry.key());
		}
		else if("6".equals(id))
		{
		    docType = String.valueOf(ApplicationCategoryEnum.bulletin.key());
		}
		
        // This is the same map lookup and fallback as in getAppTypeImage, done on the possibly
        // rewritten key.
        String img = docTypeMap.get(docType);
        if(img == null)
        {
            return "file.gif";
        }
        return img;
    }
}
