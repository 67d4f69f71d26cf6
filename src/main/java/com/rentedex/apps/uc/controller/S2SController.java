/*
 * Serves the HTTP endpoints for server-to-server synchronisation with a remote central server and
 * its desktop client. It renders the sync page, pushes one member's login or logoff, runs a full
 * manual sync, reports or stops that sync, stores authenticated multipart uploads, marks messages
 * read, and answers a liveness probe. Sync progress and control live in the shared S2SUtil
 * instance: ajaxSyn writes its switches, status and counters, getStatus reads them from separate
 * requests, and stopSyn sets the stop flag that ajaxSyn checks between phases. uploadFiles,
 * readMessageFlag and checkUrl carry @NeedlessCheckLogin. The first two authenticate a Base64
 * ticket holding login name and password instead of a session.
 */
package com.rentedex.apps.uc.controller;

import com.oreilly.servlet.Base64Decoder;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.po.S2SLog;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.util.annotation.NeedlessCheckLogin;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

public class S2SController extends BaseController {

    private static final Log log = LogFactory.getLog(S2SController.class);
    
    private S2SManager s2sManager;
    
    /**
     * Holder of the sync switch, log switch, stop flag, connection flag, status code and counters
     * that the handlers below read and change across requests.
     */
    private S2SUtil s2sUtil;
    
    private PartitionManager partitionManager;
    
    private OrgManager orgManager;
    
    private FileManager fileManager;
    
    private UserMessageManager userMessageManager;

	public UserMessageManager getUserMessageManager() {
		return userMessageManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setPartitionManager(PartitionManager partitionManager) {
		this.partitionManager = partitionManager;
	}
	
	public S2SManager getS2sManager() {
		return s2sManager;
	}

	public void setS2sManager(S2SManager s2sManager) {
		this.s2sManager = s2sManager;
	}
	
	public S2SUtil getS2sUtil() {
		return s2sUtil;
	}

	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}

    /**
     * 同步管理索引页面
     * @param request
     * @param response
     * @return ModelAndView
     * @throws Exception
     */
    public ModelAndView synchronous(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// Passed to the view as 0 or 1 so the page can tell whether a sync switch is currently on.
    	int s2sOpen = 0;
    	if(s2sUtil.getSynSwitch()) {
    		s2sOpen = 1;
    	}
        return new ModelAndView("apps/uc/syn/index").addObject("s2sOpen", s2sOpen);
    }
    
	/**
	 * 同步S2S日志
	 * @param request
	 * @param response
	 * @return ModelAndView
	 * @throws Exception
	 */
	public ModelAndView synchronousS2SLog(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// Returning null means no view is rendered, and nothing is written to the response here.
    	s2sManager.synchronousS2SLog();
		return null;
	}
	
	/**
	 * 同步A8单个用户登录状态到UC服务器<br/>
	 * 参数memberId为要同步的用户ID,connectType为连接类型;<br/>
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView synchronousUserLogin(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Missing parameters become empty strings before they reach the manager.
		String memberId = request.getParameter("memberId") == null ? "" : request.getParameter("memberId");
		String connectType = request.getParameter("connectType") == null ? "" : request.getParameter("connectType");
		
		Map<String ,String> map = new HashMap<String,String>();
		// The single-user push is skipped while a full sync has the switch on, and the response is
		// then the empty JSON object "{}".
		if(!s2sUtil.getSynSwitch()) {
			map = s2sManager.synchronousUserLogin(memberId,connectType); 
		}
		
		//设置JSON返回值
		JSONObject json = new JSONObject(map);
		
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		response.setHeader("Pragma","no-cache"); 
		response.setHeader("Cache-Control","no-cache, must-revalidate"); 
		response.setHeader("Pragma","no-cache");
		
		response.getWriter().write(json.toString());
		response.getWriter().flush();
		response.getWriter().close();
		
		return null;
	}
	
	/**
	 * 同步A8单个用户退出状态到UC服务器<br/>
	 * 参数memberId为要同步的用户ID;<br/>
	 * @param request
	 * @param response
	 * @return ModelAndView
	 * @throws Exception
	 */
	public ModelAndView synchronousUserLogoff(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String memberId = request.getParameter("memberId") == null ? "" : request.getParameter("memberId");
		// As with login, the logoff push is skipped while the sync switch is on.
		if(!s2sUtil.getSynSwitch()) {
			s2sManager.synchronousUserLogoff(memberId); 
		}
		return null;
	}
	
	/**
	 * 启用同步A8数据到uc服务器<br/>
	 * 同步状态数据存放在{@link S2SUtil}中,可通过getStatus方法获取<br/>
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void ajaxSyn(HttpServletRequest request, HttpServletResponse response) throws Exception {	
		try {	
			//设置状态为同步中
			s2sUtil.setStopSyn("0");
			// The stop flag is cleared first so a stop left over from an earlier run does not
			// abort this one, and the switches are raised so status polls see a running sync.
			s2sUtil.setLogSwitch("1");
			s2sUtil.setSynSwitch("1");
			log.info("开始进行手动同步!");
			
			//测试与UC的服务器网络连接 1-连接成功，-1:连接失败
			log.info("尝试连接UC服务器");
			//初始化各个数据
			s2sUtil.setSynAllCount(0);
			// Counters start at zero and status at "0". The connection flag starts as "1" and only
			// becomes "-1" if every probe below fails.
			s2sUtil.setSynAllError(0);
			s2sUtil.setSynError(0);
			s2sUtil.setSynCount(0);
			s2sUtil.setStatus("0");
			s2sUtil.setConn("1");
			
			//如果连接测试失败，重试，仍失败则标记连接失败
			String conn = s2sManager.getS2STime();
			// getS2STime doubles as the connectivity probe, with null meaning failure. At most
			// three calls are made: the first, then j=1 and j=2. If the j=1 retry succeeds, j is
			// set to 3 and the loop ends.
			if(conn == null) {
				for(int j=1; j<3; j++) {
					conn = s2sManager.getS2STime();
					if(conn != null) {
						j=3;
						log.info("连接成功!");
						s2sUtil.setConn("1");
					}
				}
				// After three null answers the connection is marked failed and the sync switch is
				// cleared, so getConn is false and the whole sync block is skipped.
				if(conn == null) {
					log.info("尝试3次连接后依然失败.");
					s2sUtil.setConn("-1");
					s2sUtil.setSynSwitch("0");
				}
			}
			
			// Status steps through 1, 5, 10, 15 and 100 for progress display. Each remote phase
			// runs only if no stop was requested and the previous clean returned true. A failed
			// clean skips the group clean and the data sync, but the run still finishes with
			// status 100.
			if(s2sUtil.getConn()) {
				//删除历史记录
				s2sManager.cleanSynTime();
				log.info("UC服务器连接成功");
				s2sUtil.setConn("1");
				s2sUtil.setStatus("1");
				//清空本地同步日志表
				log.info("清空本地同步日志表!");
				s2sManager.cleanSynLog();
				s2sUtil.setStatus("5");
				boolean isClean = false;
				
				//请求清空uc中心的数据库
				if(!s2sUtil.isStopSyn()) {
					log.info("清空UC中心同步数据库!");
					isClean = s2sManager.synchronousClean();
				}
				s2sUtil.setStatus("10");
				if(!s2sUtil.isStopSyn() && isClean) {
					//请求清空uc中心群组的数据库
					log.info("清空UC中心群组同步数据库!");
					isClean = s2sManager.synchronousGroupClean();
				}
				s2sUtil.setStatus("15");
				// The port this request arrived on is passed to the manager as a string.
				if(!s2sUtil.isStopSyn() && isClean) {
					//开始调用方法进行同步
					log.info("开始进行A8数据同步!");
					//获取服务器端口
					int serverPort = request.getServerPort();
					//从A8读取数据同步到UC
					s2sManager.synchronous(String.valueOf(serverPort));
				}
				
				String time = Datetimes.formatDatetime(new Date());
				// The sync time is only advanced when the run was not stopped, so an interrupted
				// run keeps the previous time.
				if(!s2sUtil.isStopSyn()) {
					
					//更新同步时间为当前时间(手动同步模式)
					log.info("更新同步时间为:" + time);
					s2sManager.setS2STime(time);
					
					//记录同步时间
					s2sManager.setSynTime();
				}
				
				// The number of log rows left after the run is reported as the total error count.
				List<S2SLog> list = s2sManager.getS2SLogAll();
				s2sUtil.setSynAllError(list.size());
				s2sUtil.setStatus("100");
			}
			// Both switches are cleared on normal completion. The catch block clears them too and
			// sets the same final status 100.
			s2sUtil.setLogSwitch("0");
			s2sUtil.setSynSwitch("0");
		} catch (Exception e) {
			log.error("S2S手动同步失败", e);
			s2sUtil.setSynSwitch("0");
			s2sUtil.setLogSwitch("0");
			s2sUtil.setStatus("100");
		}
	}

	/**
	 * 获取同步状态数据的存放容器HashMap中的值<br/>
	 * 前端会根据同步状态对当前同步状态进行展示<br/>
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void getStatus(HttpServletRequest request, HttpServletResponse response) throws Exception {
	
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		response.setHeader("Pragma","no-cache"); 
		response.setHeader("Cache-Control","no-cache, must-revalidate"); 
		response.setHeader("Pragma","no-cache");
		
		// Whatever keys S2SUtil currently holds are returned as a flat JSON object.
		Map<String ,String> map = s2sUtil.getStatus();
		//设置JSON返回值
		JSONObject json = new JSONObject(map);
		
		response.getWriter().write(json.toString());
		response.getWriter().flush();
		response.getWriter().close();
	}
	
	/**
	 * 用于停止S2S同步,将{@link S2SUtil}StopSyn设置为true
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void stopSyn(HttpServletRequest request, HttpServletResponse response) throws Exception {
	
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		response.setHeader("Pragma","no-cache"); 
		response.setHeader("Cache-Control","no-cache, must-revalidate"); 
		response.setHeader("Pragma","no-cache");
		
		//停止同步,S2S用户同步停止
		s2sUtil.setStopSyn("1");
		// ajaxSyn only notices the flag at its next isStopSyn check, so a phase already running
		// completes first. The reply is "1" when the flag reads back as set.
		s2sUtil.setSynSwitch("0");
		boolean stop = s2sUtil.isStopSyn();
		response.getWriter().write(stop ? "1" : "0");
		response.getWriter().flush();
		response.getWriter().close();
	}
	
	/**
	 * 附件远程上传，提供http形式，以流的方式发送，上传到指定目录下，返回文件ID;
	 * 需要提供ticket,以及需上传的文件
	 * @param request
	 * @param response
	 * @return ModelAndView
	 * @throws Exception
	 */
	@NeedlessCheckLogin
	public ModelAndView uploadFiles(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Every outcome is written as plain-text lines: "uploadError:" followed by a code,
        // "uploadOk:" followed by ids, or "login error".
        PrintWriter out = response.getWriter();
        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest)request;
		
        String ticket = request.getParameter("ticket");
        //解码后的ticket
        String decodeTicket = ticket == null ? "" : Base64Decoder.decode(ticket);
        String loginName = "";
        // A missing ticket decodes to "", and splitting gives one element. split[1] then throws
        // inside the try, which is caught and logged, so loginName stays empty and the reply is
        // "login error".
        String[] split = decodeTicket.split(",");
        PrincipalManager  principalManager  = (PrincipalManager )AppContext.getBean("principalManager");
		try {
			// loginName is only set when the name and password pair authenticates.
			boolean authenticate = principalManager.authenticate(split[0], split[1]);
			if(authenticate){
				loginName = split[0];
			}
		} catch (Exception e) {
			log.error("检测用户身份信息报错", e);
		}
        
        if (Strings.isNotBlank(loginName)) {
        	V3xOrgMember member = orgManager.getMemberByLoginName(loginName);
        	
            String error = "uploadError:";
            String uploadok = "uploadOk:";
    		
            // Error code 1 means a size limit was exceeded, 2 means an exception or a failed save,
            // and 3 means the request has no file names. The first two are detected just by the
            // presence of these request parameters.
            String maxUploadSizeExceeded = multipartRequest.getParameter("MaxUploadSizeExceeded");
            if(maxUploadSizeExceeded != null) {
            	out.println(error);
            	out.println("1");
            	return null;
            }
            
            String ex = multipartRequest.getParameter("unknownException");
            if(ex != null) {
            	out.println(error);
        		out.println("2");
        		return null;
            }
            
    		// One creation date, and the partition folder derived from it, is shared by every file
    		// in this request.
    		Date createDate = new Date();
    		
            //目录
    		String destDirectory = partitionManager.getFolder(createDate, true);
    		
    		StringWriter sb = new StringWriter();
    		
    		Iterator fileNames = multipartRequest.getFileNames();
    		
    		if(fileNames == null){
    			out.println(error);
        		out.println("3");
        		return null;
    		}
    		
    		while (fileNames.hasNext()) {
    			Object name = fileNames.next();
                V3XFile file = null;
                // Parts with a blank name or no file content are skipped silently instead of
                // failing the request.
                if (name == null || "".equals(name)) {
                	continue;
                }
                
                MultipartFile fileItem = multipartRequest.getFile(String.valueOf(name));
                
                if (fileItem == null){
                	continue;
                }
                //文件大小超过配置的上限时返回错误，未配置上限时不限制
                long maxFileSize = -1;
        		String fileUpload_maxSize = SystemProperties.getInstance().getProperty("fileUpload.maxSize");
        		if (Strings.isNotBlank(fileUpload_maxSize)){
        		    maxFileSize = Long.parseLong(fileUpload_maxSize);
        		}
        		// A limit of -1 means no limit. With fileUpload.maxSize "1048576", a 2 MB part
        		// stops the loop with code 1, while files saved in earlier iterations stay stored
        		// but their ids are never returned.
        		if(maxFileSize >= 0 && fileItem.getSize() > maxFileSize){
        			out.println(error);
            		out.println("1");
            		return null;
        		}
                
                // The generated id serves both as the file name on disk and as the id of the
                // V3XFile record.
                long fileId = UUIDLong.longUUID();
                File destFile = null;
				try {
					destFile = new File(destDirectory + File.separator + String.valueOf(fileId));
					//是否有加密
		            String encryptVersion = CoderFactory.getInstance().getEncryptVersion();
		            // When the encrypt version is null or "no", the part is transferred as is.
		            // Otherwise it is streamed through CoderFactory into a buffered file stream
		            // that is closed in finally even if encoding fails.
		            if (encryptVersion != null && !"no".equals(encryptVersion)) {
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
						try {
			            	CoderFactory.getInstance().upload(fileItem.getInputStream(), bos, encryptVersion);
						} finally {
							bos.close();
						}
					} else {
						fileItem.transferTo(destFile);
						
					}	
				} catch (Exception e) {
					log.error("保存上传文件失败", e);
					out.println(error);
					out.println("2");
					return null;
				}
                
                // The record is saved only after the file is on disk, and it is owned by the
                // authenticated member and that member's account.
                file = new V3XFile(fileId);
                file.setIdIfNew();
                file.setCreateDate(createDate);
                file.setFilename(String.valueOf(name));
                file.setSize(fileItem.getSize());
                file.setMimeType(fileItem.getContentType());
                file.setCreateMember(member.getId());
                file.setAccountId(member.getOrgAccountId());
                file.setType(Constants.ATTACHMENT_TYPE.FILE.ordinal());
                fileManager.save(file);
                // Ids accumulate with a trailing separator, for example "123|456|".
                sb.append(fileId + "|");
    		}
    		out.println(uploadok);
    		out.println(sb.toString());
        }else{
        	out.println("login error");
        }
		return null;
	}
	
	@NeedlessCheckLogin
	public ModelAndView readMessageFlag(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String returnValue = "OK";
		try {
			// Blank entries are skipped, so "5,,7" yields [5, 7]. A non-numeric entry throws
			// NumberFormatException, which the catch turns into "ERROR".
			String messageIds = request.getParameter("messageIds");//多个id之间使用,分隔
			//消息id列表
			List<Long> messageIdL = new ArrayList<Long>();
			if(Strings.isNotBlank(messageIds)){
				String[] messageIdArray = messageIds.split(",");
				for(String messageId : messageIdArray){
					if(Strings.isNotBlank(messageId)){
						messageIdL.add(Long.valueOf(messageId));
					}
				}
			}
			//与uploadFiles相同，ticket为Base64编码的"登录名,密码"，只更新该人员自己的消息
			String ticket = request.getParameter("ticket");
			// A ticket without a comma makes split[1] throw, which also ends in "ERROR".
			String[] split = (ticket == null ? "" : Base64Decoder.decode(ticket)).split(",");
			PrincipalManager principalManager = (PrincipalManager) AppContext.getBean("principalManager");
			// After successful authentication, an empty id list returns "OK" without calling the
			// message manager.
			if(!principalManager.authenticate(split[0], split[1])){
				returnValue = "ERROR";
			}else if(!messageIdL.isEmpty()){
				userMessageManager.updateMessageFlagByZhixin(orgManager.getMemberByLoginName(split[0]).getId(), messageIdL);
			}
		} catch (Exception e) {
			returnValue = "ERROR";
			log.error("致信更新消息状态出现异常", e);
		}
		// The body is exactly "OK" or "ERROR" with no line break.
		PrintWriter out = response.getWriter();
		out.print(returnValue);
		return null;
	}
	
	@NeedlessCheckLogin
	public ModelAndView checkUrl(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Always answers "OK" whatever the request holds, so callers can check that the URL is
		// reachable.
		PrintWriter out = response.getWriter();
		String returnValue = "OK";
		out.print(returnValue);
		return null;
	}
}
