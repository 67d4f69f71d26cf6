/*
 * Base class for CRUD-style controllers in which each public action builds a ModelAndView on one
 * of four view names, usually merges the shared reference data, and then calls a protected hook
 * that subclasses override to fill the model. list and query render listView, create and edit
 * render editView, show renders showView, and save, update and removeSelected end on successView.
 * save and update share one hook and differ only in its isNew flag. The class also has a helper
 * that stores an uploaded image file inside the web application.
 */
package com.rentedex.v3x.common.web;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

public abstract class BaseManageController extends BaseController {
	/**
	 * View names are filled by the setters below; until a setter runs, the field stays null and
	 * the actions pass that null to ModelAndView unchanged.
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

	/**
	 * Delegates to list, so the entry action renders the same view and runs the same onList hook.
	 */
	public ModelAndView index(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return list(request, response);
	}

	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(listView);
		mav.addAllObjects(referenceData(request));

		onList(request, response, mav);
		return mav;
	}

	public ModelAndView create(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(editView);
		mav.addAllObjects(referenceData(request));

		onCreate(request, response, mav);
		return mav;
	}

	/**
	 * Passes isNew as true, where update passes false. Neither action merges referenceData, so a
	 * success view that needs lookup data must get it from onSave.
	 */
	public ModelAndView save(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(successView);

		onSave(request, response, mav, true);
		return mav;
	}

	public ModelAndView edit(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(editView);
		mav.addAllObjects(referenceData(request));

		onEdit(request, response, mav);
		return mav;
	}

	public ModelAndView show(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(showView);
		mav.addAllObjects(referenceData(request));

		onShow(request, response, mav);
		return mav;
	}

	public ModelAndView update(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(successView);

		onSave(request, response, mav, false);
		return mav;
	}

	/**
	 * Shares listView with list but calls onQuery instead, so a subclass can show filtered results
	 * on the same page.
	 */
	public ModelAndView query(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(listView);
		mav.addAllObjects(referenceData(request));

		onQuery(request, response, mav);
		return mav;
	}

	/**
	 * Unlike save and update, this action ends on successView with the reference data merged in.
	 */
	public ModelAndView removeSelected(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(successView);
		mav.addAllObjects(referenceData(request));

		onRemoveSelected(request, response, mav);
		return mav;
	}

    /**
     * Each hook does nothing by default; an override may add model entries or change the view name
     * on the mav it receives.
     */
    protected void onList(HttpServletRequest request, HttpServletResponse response, ModelAndView mav) throws Exception {
    }
    
	protected void onCreate(HttpServletRequest request,
			HttpServletResponse response, ModelAndView mav) throws Exception {
	}

	protected void onEdit(HttpServletRequest request,
			HttpServletResponse response, ModelAndView mav) throws Exception {
	}

	protected void onShow(HttpServletRequest request,
			HttpServletResponse response, ModelAndView mav) throws Exception {
	}

	protected void onQuery(HttpServletRequest request,
			HttpServletResponse response, ModelAndView mav) throws Exception {
	}

	protected void onSave(HttpServletRequest request,
			HttpServletResponse response, ModelAndView mav, boolean isNew)
			throws Exception {
	}

	protected void onRemoveSelected(HttpServletRequest request,
			HttpServletResponse response, ModelAndView mav) throws Exception {
	}

	/**
	 * Builds a fresh map on every call and lets the two-argument overload fill it. The actions
	 * merge this map before the hook runs, so an entry the hook adds under the same key replaces
	 * it.
	 */
	protected Map referenceData(HttpServletRequest request) {
		Map model = new HashMap();

		referenceData(request, model);
		return model;
	}

	/**
	 * Override point for lookup data shared by the views; by default it adds nothing, which leaves
	 * the map empty.
	 */
	protected void referenceData(HttpServletRequest request, Map model) {
	}

    /**
     * Returns uploadDir + "/" + file name after saving, or null when the request is not multipart,
     * the part is absent or has an empty name, the extension is not in the list, or the name does
     * not resolve directly inside the upload directory.
     */
    protected String uploadImageToFile(HttpServletRequest request, String uploadDir,String parameterName) throws IOException{
        String fileRelativePath=null;
        MultipartHttpServletRequest multipartRequest=null;
        // A plain request fails the cast, so a submission that is not multipart returns null
        // instead of throwing.
        try{
        	multipartRequest=(MultipartHttpServletRequest)request;
        }catch(ClassCastException e){
            return null;
        }
        MultipartFile multipartFile=multipartRequest.getFile(parameterName);
        if(multipartFile!=null && StringUtils.isNotEmpty(multipartFile.getOriginalFilename())){//如果名称不为“”,说明该文件存在，否则说明该文件不存在,如取消该选择项
            String fileName=multipartFile.getOriginalFilename();
            // Keeps only the text after the last slash or backslash, so "C:\pics\Cat.PNG" becomes
            // "Cat.PNG". With no separator the index is -1, and +1 keeps the whole name.
            fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
            // Takes the text after the last dot and lower-cases it, so "Cat.PNG" gives "png". A
            // name with no dot becomes its own extension, so "photo" gives "photo", which the list
            // rejects.
            String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if(!Arrays.asList("jpg", "jpeg", "png", "gif", "bmp").contains(ext)){
                return null;
            }
            String dirRealPath = this.getServletContext().getRealPath(uploadDir);
            String fileRealPath = dirRealPath + File.separator + fileName;
            File file = new File(fileRealPath);
            File dir = new File(dirRealPath + File.separator);
            // Compares canonical forms so that the target's parent must be the upload directory
            // itself; any name that resolves elsewhere returns null before anything is written.
            if(!dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())){
                return null;
            }
            //多部份文件之转移
            multipartFile.transferTo(file);
            // Joins with "/" whatever File.separator is, e.g. "upload" and "Cat.PNG" give
            // "upload/Cat.PNG".
            fileRelativePath = uploadDir + "/" + fileName;
        	} 
        return fileRelativePath;
        }
}
