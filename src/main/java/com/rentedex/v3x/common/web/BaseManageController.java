/*
 * Base for management controllers: each public action builds a ModelAndView on one of four view
 * names, fills it and hands it to a matching protected hook, which does nothing here until a
 * subclass overrides it. list, create, edit, show, query and removeSelected first add the map from
 * referenceData; save and update do not, and both call onSave, told apart by its isNew flag. index
 * falls through to list. uploadImageToFile saves one multipart upload that has an image suffix
 * under a web-app directory and returns uploadDir joined with the file name.
 */
package com.rentedex.v3x.common.web;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * 管理程序控制基类<br>
 * 提供常用的列表查看，新增、编辑、保存、删除基本方法<br> 
 *              
 */
public abstract class BaseManageController extends BaseController{
    
    /**
     * Each view name stays null until its setter is called, and the actions pass it to
     * ModelAndView unchecked.
     */
    protected String listView = null; 
    protected String editView = null; 
    protected String showView = null; 
    protected String successView = null; 
    
    public void setListView(String listView) {
        this.listView = listView;
    }
    public void setEditView(String editView) {
        this.editView = editView;
    }
    public void setSuccessView(String successView) {
        this.successView = successView;
    }
	public void setShowView(String showView) {
		this.showView = showView;
	}

    @Override
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception{
        return list(request, response);
    }
    
    public ModelAndView list(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView(listView);
        // Reference data goes in before the hook runs, so onList can read or overwrite those
        // entries; the same order holds in the other actions that add it.
        mav.addAllObjects(referenceData(request));
        onList(request, response, mav);
        return mav;
    }
    
    public ModelAndView create(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView(editView);
        mav.addAllObjects(referenceData(request));
        onCreate(request, response, mav);
        return mav;
    }
    
    public ModelAndView save(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView(successView);
        onSave(request, response, mav,true);
        return mav;
    }
    
    public ModelAndView edit(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView(editView);
        mav.addAllObjects(referenceData(request));
        onEdit(request, response, mav);
        return mav;
    }
    
	public ModelAndView show(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView(showView);
		mav.addAllObjects(referenceData(request));
		onShow(request, response, mav);
		return mav;
	}
    
    public ModelAndView update(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView(successView);
        onSave(request, response, mav,false);
        return mav;
    }
    
    public ModelAndView query(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView(listView);
        mav.addAllObjects(referenceData(request));
        onQuery(request, response, mav);
        return mav;
    }
    
    public ModelAndView removeSelected(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView(successView);
        mav.addAllObjects(referenceData(request));
        onRemoveSelected(request, response, mav);
        return mav;
    }
    
    protected void onList(HttpServletRequest request, HttpServletResponse response, ModelAndView mav)throws Exception{
    }
    
    protected void onCreate(HttpServletRequest request, HttpServletResponse response, ModelAndView mav)throws Exception{
    }
    
    protected void onEdit(HttpServletRequest request, HttpServletResponse response, ModelAndView mav)throws Exception{
    }
    
    protected void onShow(HttpServletRequest request, HttpServletResponse response, ModelAndView mav)throws Exception{
    }
    
    protected void onQuery(HttpServletRequest request, HttpServletResponse response, ModelAndView mav)throws Exception{
    }
    
    protected void onSave(HttpServletRequest request, HttpServletResponse response, ModelAndView mav, boolean isNew)throws Exception{
    }
    
    protected void onRemoveSelected(HttpServletRequest request, HttpServletResponse response, ModelAndView mav)throws Exception{
    }
    
    /**
     * Gathers entries from the two-argument overload into a fresh raw HashMap; without an override
     * the map is empty and addAllObjects adds nothing.
     */
    protected Map referenceData(HttpServletRequest request){
        Map model = new HashMap();
        referenceData(request, model);
        return model;
    }
    
    protected void referenceData(HttpServletRequest request, Map model){
    }
    
	/**
	 * Returns null for a non-multipart request, for a file name without an image suffix, and
	 * (through fileRelativePath) for a missing field or an empty original name; only a saved file
	 * yields a path, such as "upload/a.png" for uploadDir "upload".
	 */
	protected String uploadImageToFile(HttpServletRequest request, String uploadDir, String parameterName) throws IOException{
		String fileRelativePath = null;
		MultipartHttpServletRequest multipartRequest = null;
		try {
			// The cast doubles as the multipart test: a plain request throws ClassCastException
			// and gets null.
			multipartRequest = (MultipartHttpServletRequest) request;
		} catch (ClassCastException e) {
			return null;
		}
		MultipartFile multipartFile = multipartRequest.getFile(parameterName) ;
		if(multipartFile != null && StringUtils.isNotEmpty(multipartFile.getOriginalFilename())) {
			String fileName = multipartFile.getOriginalFilename();
			// 只保留文件名部分，防止写出上传目录
			fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
			if (!isImageFileName(fileName)) {
				return null;
			}
			// The file is written where the container maps uploadDir, joined with the platform
			// separator, while the returned path always joins with '/'.
			String fileRealPath = this.getServletContext().getRealPath(uploadDir)+File.separator+fileName;
		    File file = new File(fileRealPath);
	    
			multipartFile.transferTo(file);
			fileRelativePath = uploadDir+"/"+fileName;			
		}
		return fileRelativePath;
	}

	/**
	 * True when the text after the last dot matches, ignoring case, a suffix announced by an
	 * installed ImageIO reader; "archive.tar.gz" is judged by "gz", and a name with no dot fails.
	 */
	private static boolean isImageFileName(String fileName) {
		int dot = fileName.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		String suffix = fileName.substring(dot + 1);
		for (String s : ImageIO.getReaderFileSuffixes()) {
			if (s.equalsIgnoreCase(suffix)) {
				return true;
			}
		}
		return false;
	}

}
