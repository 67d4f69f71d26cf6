/*
 * Answers client version-check requests without a login. The latest client version is taken from
 * the first line of a text file under the web application root, compared with the versions the
 * client reports, and returned as JSON. checkVersion reads the parameters and serialises the
 * ResultBean, and vialiateVersion reads the file and picks one of five fixed outcomes.
 */
package com.rentedex.apps.uc.controller;

import com.rentedex.apps.uc.po.ResultBean;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.annotation.NeedlessCheckLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class UcVersionCheckController extends BaseController {
	
   private static final Log log = LogFactory.getLog(UcVersionCheckController.class);

	/**
     * 客户端版本检查接口，被客户端访问来获取升级信息<br/>
     * 返回JSON格式的版本检查结果
     * @param request
     * @param response 
     * @return ModelAndView
     * @throws Exception
     */
	@NeedlessCheckLogin
	public ModelAndView checkVersion(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String serverVersion = request.getParameter("serverVersion");
		String Clientversion = request.getParameter("Clientversion");
		String clientType = request.getParameter("clientType");
		// Parameter names are case-sensitive, so the client version must arrive as
		// "Clientversion".
		ResultBean result = vialiateVersion(serverVersion, Clientversion, clientType);
		
		
		response.setContentType("application/json;charset=UTF-8");
    	response.setCharacterEncoding("UTF-8");
    	// json-lib builds the object from the ResultBean's bean properties.
    	JSONObject fromObject = JSONObject.fromObject(result);
    	PrintWriter out = response.getWriter();
        out.println(fromObject.toString());
        out.flush();
        out.close();
		return null;
	}
	
	/**
	 * 根据客户端发送的数据与本地记录的最新客户端版本信息进行比较，最终经过判断后给出在用户端最终显示信息
	 * @param serverVersion 客户端上传的服务端版本信息
	 * @param cilentVersion 客户端当前的版本信息
	 * @return 版本检查结果
	 */	
	private ResultBean vialiateVersion(String serverVersion, String cilentVersion, String clientType){
		String newClientVersion = "";
		BufferedReader io=null;
		try {
			// Only the first line is read. Any failure here, such as a missing file, is logged and
			// leaves the version as "".
			String realPath = getServletContext().getRealPath("/autoinstall/zhixin/version.txt");
			File file = new File(realPath);
			io = new BufferedReader(new FileReader(file));
			newClientVersion = io.readLine();
			io.close();
		} catch (Exception e) {
			log.error("读取客户端最新版本号出问题！", e);
		}finally{
			if(io!=null){
				try {
					io.close();
				} catch (IOException e) {
					log.error("关闭io出现问题！", e);
				}
			}
		}
		
		ResultBean result = new ResultBean();
		
		// Without a known latest version the result is usable "unknown" with msgcode 1, whatever
		// the client sent.
		if(Strings.isBlank(newClientVersion)){
			result.setUsable("unknown");
			result.setLastversion("");
			result.setUpdatestratege("");
			result.setDownloadurl("");
			result.setMsgcode("1");
			result.setMessage("服务器中客户端最新版本读取为空");
			return result;
		}
		// Both the server and client versions must be present and non-empty, otherwise the answer
		// is msgcode 1 with empty version and URL.
		if(serverVersion != null && !"".equals(serverVersion) && cilentVersion != null && !"".equals(cilentVersion)) {
			if(serverVersion.equals("1.0.0.0")) {
				if(!cilentVersion.equals(newClientVersion)) {
					result.setUsable("yes");
					result.setLastversion(newClientVersion);
					result.setUpdatestratege("recommend");
					result.setDownloadurl("/rentedex/autoinstall/zhixin");
					result.setMsgcode("4");
					result.setMessage("客户端版本有更新");
					return result;
				} else {
					result.setUsable("yes");
					result.setLastversion(cilentVersion);
					result.setUpdatestratege("no");
					result.setDownloadurl("/rentedex/autoinstall/zhixin");
					result.setMsgcode("2");
					result.setMessage("最新版本");
					return result;
				}
			}else {
				// Any other server version gets usable "unknown" and msgcode 2, but still reports
				// the latest client version and download path.
				result.setUsable("unknown");
				result.setLastversion(newClientVersion);
				result.setUpdatestratege("no");
				result.setDownloadurl("/rentedex/autoinstall/zhixin");
				result.setMsgcode("2");
				result.setMessage("验证库中无对应的版本信息");
				return result;
			}
		} else {
			result.setUsable("unknown");
			result.setLastversion("");
			result.setUpdatestratege("");
			result.setDownloadurl("");
			result.setMsgcode("1");
			result.setMessage("上传的版本信息不完整");
			return result;
		}
	}
}
