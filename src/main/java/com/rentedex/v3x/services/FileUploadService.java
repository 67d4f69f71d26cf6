/*
 * Handles upload requests without a login check. A new FileUploadExporter processes each request,
 * and its result string is written as text to the response. If a ServiceException is thrown, the
 * error number followed by the message is written instead.
 */
package com.rentedex.v3x.services;

import com.rentedex.oainterface.impl.exportdata.FileUploadExporter;
import com.rentedex.v3x.common.web.BaseController;
import com.rentedex.v3x.util.annotation.NeedlessCheckLogin;

import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 文件上传服务
 */
public class FileUploadService extends BaseController {

	
	@NeedlessCheckLogin
	public ModelAndView processUploadService(HttpServletRequest request, HttpServletResponse response) throws Exception { 
		PrintWriter out = response.getWriter();
		
		FileUploadExporter fileUpload = new FileUploadExporter();
		
		String outStr = "";
		
		try {
			outStr = fileUpload.processUpload(request);
			out.println(outStr);
		}catch (ServiceException e) {
			out.println(e.getErrorNumber()+e.getMessage());
		}
		
		out.flush();
		out.close();
		
		// Returns null because the reply has already been written and closed above.
		return null;
	} 
	
	public void init() throws ServletException {
	}

	public ModelAndView index(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return null;
	}
	
}
