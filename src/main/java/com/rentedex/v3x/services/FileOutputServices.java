package com.rentedex.v3x.services;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.services.security.ServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: FileOutputServices</p>
 * <p>Description: 文件下载接口</p>
 * 输入fileid，返回文件字节流
 */
public class FileOutputServices extends HttpServlet {

	private static FileManager fileManager = (FileManager)ApplicationContextHolder.getBean("fileManager");
	
	/**
	 * The destroy method is called when the servlet is unloaded.
	 */
	public void destroy() {
		super.destroy();
		
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		
		String token = request.getParameter("token");
		String fileId = request.getParameter("fileId");
		
		request.setCharacterEncoding("UTF-8");
		response.setCharacterEncoding("UTF-8");
		
		ServletOutputStream out = response.getOutputStream(); 
		if(fileId == null){
			out.println("no fileid");
		}else if(token == null){
			out.println("no token");
		}else{
			//验证令牌
			try {
				ServiceManager.getInstance().activeToken(token);
			} catch (OAInterfaceException e1) {
				out.println("token error");
				out.flush();
				out.close();
				return;
			}
			
			//启动转移
			File file = null;
			try {
				file = fileManager.getFile(Long.valueOf(Long.parseLong(fileId)));
			} catch (NumberFormatException e) {
				out.println("fileid exception");
			}catch (BusinessException e1) {
				out.println(e1.getMessage());
			}
			
			if(file == null || !file.exists()){
				out.println("no file");
				out.flush();
				out.close();
				return;
			}
			
			InputStream input = null;
			try {
				input = new FileInputStream(file.getAbsolutePath());
				
				int len = -1;
				while ( (len = input.read()) != -1) {
					out.write(len);
				}
			} catch (Exception e) {
				out.println(e.getMessage());
			} finally {
				if(input != null){
					input.close();
				}
			}
		}
		
		out.flush();
		out.close();
		
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		doGet(request,response);
	}

	/**
	 * Initialization of the servlet. <br>
	 *
	 * @throws ServletException if an error occure
	 */
	public void init() throws ServletException {
		
	}

}
