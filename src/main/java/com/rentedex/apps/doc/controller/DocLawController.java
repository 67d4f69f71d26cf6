/*
 * Builds the document index view: docIndex picks a starting folder, wraps it in a DocTreeVO, and
 * puts the library id, library type, a not-found flag and a digest of these values into the model.
 * For ordinary browsing the folder is the root of a library chosen by type. For case documents and
 * lawyer work documents it is a folder found by a fixed path. The overriding setters store each
 * injected manager here and also pass it to DocController, so docIndex depends on them being
 * called first.
 */
package com.rentedex.apps.doc.controller;

import com.rentedex.apps.doc.manager.DocAclManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.manager.DocMimeTypeManager;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocMVCUtils;
import com.rentedex.apps.doc.vo.DocTreeVO;
import com.rentedex.apps.lawfirm.manager.LawDocHelper;
import com.rentedex.apps.lawfirm.util.StringHelper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.util.Strings;

import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class DocLawController extends DocController{

	private static final Log log = LogFactory.getLog(DocLawController.class);
	/**
	 * These copies are filled only by the overriding setters below and are read by docIndex and
	 * getDocTreeVO.
	 */
	private DocLibManager docLibManager;	
	private DocHierarchyManager docHierarchyManager;
	private DocMimeTypeManager docMimeTypeManager;
	private DocAclManager docAclManager;
	 
	public ModelAndView docIndex(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		
		ModelAndView ret = new ModelAndView("apps/doc/index");
		Long userId = AppContext.currentUserId();
		// True whenever docResId is present, even if it is empty.
		boolean alertNotExist = !(request.getParameter("docResId")==null);
		
		// openLibType is parsed before the try block, so non-numeric input throws
		// NumberFormatException straight to the caller, unlogged.
		Byte docLibType=Constants.ACCOUNT_LIB_TYPE;
		if(Strings.isNotBlank(request.getParameter("openLibType"))){		
			docLibType=Byte.valueOf(request.getParameter("openLibType")); //个人库/公共库的区分标志
		}
		// Stays -1 only when lawtype matches none of the branches below.
		Long openLibId=-1L;
		
	 	DocTreeVO vo=null;
	 	
	 	try {
			String lawtype=request.getParameter("lawtype"); //案件文档
			
			// A blank lawtype means ordinary library browsing.
			if(StringHelper.isNullOrEmpty(lawtype)) //普通
			{
				//获取登录人的公共库或个人库
				boolean isPersonalLib=Constants.PERSONAL_LIB_TYPE.equals(docLibType);
				
				DocLibPO lib=null;
				
				// The final else covers ACCOUNT_LIB_TYPE, the default, and any type not listed
				// here; it looks up the library by the current account id.
				if(Constants.PERSONAL_LIB_TYPE.equals(docLibType)){
					lib=docLibManager.getPersonalLibOfUser(userId);
				}else if(Constants.EDOC_LIB_TYPE.equals(docLibType)){	
					// Takes the first library the account has of this type.
					lib=(DocLibPO) docLibManager.getLibsOfAccount(AppContext.currentAccountId(), docLibType).get(0);
				}else if(Constants.PROJECT_LIB_TYPE.equals(docLibType)){
					lib=docLibManager.getProjectDocLib();
				}else if(Constants.GROUP_LIB_TYPE.equals(docLibType)){	
					lib=docLibManager.getGroupDocLib();
				}else{ // 单位库
					lib=docLibManager.getDeptLibById(AppContext.currentAccountId());
				}
				
				openLibId=lib.getId();
	
				//加载库的根目录
				DocResourcePO dr=docHierarchyManager.getRootByLibId(lib.getId());
				// Only a personal library root is marked as the user's own, and the same flag
				// drives the ACL values that getDocTreeVO computes.
				dr.setIsMyOwn(isPersonalLib);
				vo=getDocTreeVO(userId, dr, isPersonalLib);
							
			}else if("1".equals(lawtype)){ //案件文档
				String lawName=request.getParameter("lawName"); 
				
				// Turns non-breaking spaces into plain spaces; if decoding throws, the raw
				// parameter is used as it came, with no replacement.
				try {
					lawName = URLDecoder.decode(lawName,"utf-8");	
					lawName = lawName.replace('\u00A0', ' ');
				} catch (Exception e) {
				}
				
				// Backslash separates path levels, so a lawName of X gives the fixed top folder, a
				// backslash, then X.
				String fullPath="案件文档\\"+lawName;
				// Only the full path is given; the other seven arguments are null.
				Long fid= LawDocHelper.findFolderByFullPath(fullPath, null, null, null, null, null, null, null);
			
				// Built directly from the found resource, without the getDocTreeVO ACL lookup used
				// for ordinary libraries.
				vo=new DocTreeVO( docHierarchyManager.getDocResourceById(fid));		

				openLibId= docHierarchyManager.getDocResourceById(fid).getDocLibId();
			}else if("2".equals(lawtype)){ //律师工作文档

				// A fixed four-level path; no request value takes part.
				String fullPath="集团文档\\律师业务\\办案指引\\办案参考";
				Long fid= LawDocHelper.findFolderByFullPath(fullPath, null, null, null, null, null, null, null);

				vo=new DocTreeVO( docHierarchyManager.getDocResourceById(fid));		

				openLibId= docHierarchyManager.getDocResourceById(fid).getDocLibId();
			}
			
			// The digest v covers the root id, its type, the library id and type, a false flag and
			// six ACL flags, in that order; changing any argument or its position changes the
			// value.
			ret.addObject("docLibId",openLibId)
			.addObject("root", vo)	
			.addObject("alertNotExist",alertNotExist);
			
			//生成v验证码字符串
			ret.addObject("v",SecurityHelper.digest(
					vo.getDocResource().getId(),vo.getDocResource().getFrType(),openLibId,docLibType,false
					,vo.isAllAcl(),vo.isEditAcl(),vo.isAddAcl(),vo.isReadOnlyAcl(),vo.isBrowseAcl(),vo.isListAcl())
					);
			
			return ret.addObject("docLibType", docLibType);			
			
		} catch (Exception ex) {
			// Every failure inside the try is logged before it leaves the method.
			log.error("",ex);
			// BusinessException passes through unchanged; any other exception is wrapped in
			// RuntimeException, since the method declares only BusinessException.
			if (ex instanceof BusinessException) {
				throw (BusinessException) ex;
			}
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Passes this controller's mime type and ACL managers to the shared helper.
	 */
	private DocTreeVO getDocTreeVO(Long userId,DocResourcePO dr,boolean isPersonalLib) throws BusinessException{
		return DocMVCUtils.getDocTreeVO(userId, dr, isPersonalLib, docMimeTypeManager, docAclManager);
	}
	
	public DocLibManager getDocLibManager() {
		return docLibManager;
	}
	/**
	 * Each overriding setter keeps a local reference and also hands the manager to DocController,
	 * so both use the same instance.
	 */
	@Override
	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
		super.setDocLibManager(docLibManager);
	}
	public DocHierarchyManager getDocHierarchyManager() {
		return docHierarchyManager;
	}
	@Override
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
		super.setDocHierarchyManager(docHierarchyManager);
	}
	public DocMimeTypeManager getDocMimeTypeManager() {
		return docMimeTypeManager;
	}
	@Override
	public void setDocMimeTypeManager(DocMimeTypeManager docMimeTypeManager) {
		this.docMimeTypeManager = docMimeTypeManager;
		super.setDocMimeTypeManager(docMimeTypeManager);
	}
	public DocAclManager getDocAclManager() {
		return docAclManager;
	}	
	@Override
	public void setDocAclManager(DocAclManager docAclManager) {
		this.docAclManager = docAclManager;
		super.setDocAclManager(docAclManager);
	}
}
