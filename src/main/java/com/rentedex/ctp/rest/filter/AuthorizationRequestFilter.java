/*
 * Throttles each client IP per URI using count strings held in UriPropertiesUtil's in-memory
 * properties. It then authenticates the request, either by a "token" header or query parameter or
 * by an existing HTTP session. For token requests it checks the REST user's authority string
 * against the group types linked to the requested resource. Accepted requests are written as a
 * CtpRestLogs record, and a rejection goes through unauthorized, which sends 401 and always
 * throws. The shared ip field is set inside a block synchronized on the filter, and the throttling
 * helpers read it, so they must run only within that block.
 */
package com.rentedex.ctp.rest.filter;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.restlog.CtpRestLogs;
import com.rentedex.ctp.common.restlog.manager.CtpRestLogsManager;
import com.rentedex.ctp.usersystem.manager.ResourceGroupManager;
import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.ResourceGroup;
import com.rentedex.ctp.usersystem.po.ResourceGroupRelation;
import com.rentedex.ctp.usersystem.po.RestResource;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.Strings;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.v3x.services.security.ServiceManager;
import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.container.ContainerRequestFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AuthorizationRequestFilter implements ContainerRequestFilter {
  private static Log  log = LogFactory.getLog(AuthorizationRequestFilter.class);
  /**
   * Address of the client being throttled, set only while holding the filter's monitor and read by
   * parseValue, analyze, indexOfIp and replaceEntry to find this client's entries.
   */
  private String ip;

  @Context private HttpServletResponse response;
  @Context private HttpServletRequest request;
  private RestUserManager restUserManager;
  private ResourceGroupManager resourceGroupManager;
  private CtpRestLogsManager ctpRestLogsManager;
  
  public void setCtpRestLogsManager(CtpRestLogsManager ctpRestLogsManager) {
      this.ctpRestLogsManager = ctpRestLogsManager;
  }
  /**
   * Returns the injected manager, or on first use looks up the "ctpRestLogsManager" bean from
   * AppContext and caches it in the field; the two getters below follow the same pattern.
   */
  public CtpRestLogsManager getCtpRestLogsManager() {
      if(ctpRestLogsManager==null)
          ctpRestLogsManager = (CtpRestLogsManager)AppContext.getBean("ctpRestLogsManager");
      return ctpRestLogsManager;
  }
  public void setRestUserManager(RestUserManager restUserManager) {
      this.restUserManager = restUserManager;
  }
  public RestUserManager getRestUserManager() {
      if(restUserManager==null)
          restUserManager = (RestUserManager)AppContext.getBean("restUserManager");
      return restUserManager;
  }
  public void setResourceGroupManager(ResourceGroupManager resourceGroupManager) {
      this.resourceGroupManager = resourceGroupManager;
  }
  public ResourceGroupManager getResourceGroupManager() {
      if(resourceGroupManager==null)
          resourceGroupManager = (ResourceGroupManager)AppContext.getBean("resourceGroupManager");
    return resourceGroupManager;
  }
  /**
   * Compared with the relative path from getPath(). Matching paths skip token and session checks
   * but are still throttled and logged.
   */
  private static List<String> ignoreTokenUrls = Arrays.asList(new String[] { "token", "application.wadl","jssdk","authentication" });

  /**
   * A path that equals an entry also starts with it, so the prefix test decides the result, e.g.
   * "jssdk/api.js" and "tokens/list" both return true.
   */
  private boolean isIgnoreToken(String path){
      for (String string : ignoreTokenUrls) {
          if(string.equals(path)){
              return true;
          } else if(path.startsWith(string)) {
              return true;
          }
      }
      return false;
  }
  
  @Override
  public ContainerRequest filter(ContainerRequest req) {

	// Read before locking so the monitor covers only the throttling step.
	String clientIp = request.getRemoteAddr();
	// Serializes throttling, because ip is a shared field and the read-modify-write of a stored
	// count string must not interleave. A rejection throws out of the block, so nothing below runs
	// and no log record is inserted.
	synchronized (this) {
		ip = clientIp;
	  
    // 1. 访问次数受限
		allowAccess(req);
	}
	  
    String path = req.getPath();
    CtpRestLogs ctpLog = new CtpRestLogs();
    ctpLog.setExeurl(path);
    // Ignored paths skip authentication and are logged with only exeurl set.
    if(!isIgnoreToken(path)){
        String token = req.getHeaderValue("token");
        // The header takes precedence; the query parameter is used only when the header is empty.
        if(Strings.isEmpty(token)) {
            token = req.getQueryParameters().getFirst("token");
        }
        if (!Strings.isEmpty(token)) {
            ctpLog.setToken(token);
            ctpLog.setLoginIp(clientIp);
            //token 验证
            String loginName = ServiceManager.getTokenSessionMap().get(token);
            //权限验证
            try {
                // A token absent from the session map yields a null loginName, which is passed to
                // the lookup unchanged; a null user is logged with status "0…" and rejected.
                RestUser user =  getRestUserManager().getUserByLoginName(loginName);
                if(user==null){
                    ctpLog.setStatus("0获取REST用户失败！");
                    getCtpRestLogsManager().insertLog(ctpLog);
                    unauthorized("获取REST用户失败！");
                }
                // Reached only with a non-null user, since unauthorized above never returns; the
                // id is converted through its string form.
                ctpLog.setUserId(Long.parseLong(user.getId().toString()));
                ctpLog.setLoginType("restToken");
                //按资源组类型逐位授权，第n位对应类型n，0代表未授权
                String authority = user.getResourceAuthority();
                String method = req.getMethod();
                // Looks up the exact path and method first; on a miss it retries without the last
                // segment, so "orgMember/42" is checked as "orgMember", and a path without "/" is
                // retried unchanged.
                RestResource restResource = getResourceGroupManager().getResourceByUri(path,method);
                if(restResource==null){
                        int index = path.lastIndexOf("/");
                        String uri = index>-1 ? path.substring(0,index) : path;
                        restResource = getResourceGroupManager().getResourceByUri(uri,method);
                }
                // Collects the group type of each group linked to the resource; an unregistered
                // resource leaves this empty, so the loop grants access without reading the
                // authority.
                List<Integer> indexList = new ArrayList<Integer>();
                if(restResource!=null){
                    List<ResourceGroupRelation> list = getResourceGroupManager().getResourceGroupRelation(restResource.getId());
                    for(ResourceGroupRelation rgr:list){
                        ResourceGroup rg = getResourceGroupManager().findResourceGroupById(rgr.getGroupID());
                        indexList.add(rg.getGroupType());
                    }
                }
                // Authority holds one flag character per group type, with type n read at character
                // n-1. With authority "101", type 2 reads '0' and is rejected, while types 1 and 3
                // pass.
                for(Integer i:indexList){
                    // A null or empty authority rejects the request only when at least one group
                    // type applies.
                    if(authority==null || authority.length()<=0){
                      ctpLog.setStatus("0获取访问权限失败！");
                      getCtpRestLogsManager().insertLog(ctpLog);
                      unauthorized("获取访问权限失败！");
                    }else{
                        char accessChar = authority.charAt(i-1);
                        String accessFlag = String.valueOf(accessChar);
                        if("0".equals(accessFlag)){
                          ctpLog.setStatus("0获取访问权限失败！");
                          getCtpRestLogsManager().insertLog(ctpLog);
                          unauthorized("获取访问权限失败！");
                        }
                    }
                }
            } catch (BusinessException e1) {
                // Manager failures are logged, recorded and rejected as an unknown REST user.
                e1.printStackTrace();
                ctpLog.setStatus("0获取REST用户失败！");
                log.error("获取REST用户失败！", e1);
                getCtpRestLogsManager().insertLog(ctpLog);
                unauthorized("获取REST用户失败！");
            }
            try {
                // Every earlier status assignment is followed by a rejection, so the status is
                // still null here and becomes "1" once the token is activated.
                ServiceManager.getInstance().activeToken(token);
                ctpLog.setStatus(ctpLog.getStatus()==null?"1":ctpLog.getStatus());
                
            } catch (OAInterfaceException e) {
                // A failed activation sets status "0", but unauthorized throws before the record
                // could be inserted.
                ctpLog.setStatus("0");
                unauthorized(e.getLocalizedMessage());
            }
        } else {
            // getSession(false) never creates a session, so a request without one falls to the
            // rejecting branch.
            HttpSession session = request.getSession(false);
            if (session != null && session.getAttribute("com.rentedex.current_user") != null){
                AppContext.initSystemEnvironmentContext(request, response);
                // The string form of the current_user attribute is split on tabs, and its first
                // field is parsed as the user id; a non-numeric field throws
                // NumberFormatException.
                String[] sessionMap = session.getAttribute("com.rentedex.current_user").toString().split("\t");
                ctpLog.setToken(session.getId());
                ctpLog.setUserId(Long.parseLong(sessionMap[0]));
                ctpLog.setLoginIp(clientIp);
                ctpLog.setLoginType("Session");
                ctpLog.setStatus("1");
            }else{
                // This invalid-session record is filled but never inserted, because unauthorized
                // throws.
                ctpLog.setToken("invalid");
                ctpLog.setUserId(0L);
                ctpLog.setLoginIp(clientIp);
                ctpLog.setLoginType("Session");
                ctpLog.setStatus("0");
              unauthorized("");
            }
        }
    }
    // Single insertion point for accepted requests, including ignored paths.
    getCtpRestLogsManager().insertLog(ctpLog);
    String JSON_PARAMS_KEY = "_json_params";
    // The request attribute wins over a request parameter of the same name; the value is placed in
    // the thread context only when one is found.
    String jsonStr = (String) request.getAttribute(JSON_PARAMS_KEY);
    if (jsonStr==null){
        jsonStr = request.getParameter(JSON_PARAMS_KEY);
    }
    if (jsonStr!=null){
        AppContext.putThreadContext("THREAD_CONTEXT_JSONSTR_KEY", jsonStr);
    }
    return req;
  }
  
  /**
   * Throttle entries are keyed by the path minus its last segment, e.g. "orgMember/42" uses
   * "orgMember". Paths with no "/" or no matching key are only logged as errors and let through.
   */
  private void allowAccess(ContainerRequest req) {
		String path = req.getPath();
		Date date = new Date();
		long now = date.getTime();
		
		// 判断uri是否在内存中，如在，符合访问条件则访问次数+1，如不在在读取到内存中
		String value = null;
		int index = path.lastIndexOf("/");
		if(index != -1){
			String key = path.substring(0, index);
			value = UriPropertiesUtil.getProperty(key);
		}
		
		// 可不用控制的地址
		if(value == null) {
			if(index != -1) {
				String key = path.substring(0, index);
				value = UriPropertiesUtil.getProperty(key);
				if(value == null) {
					// 由于成员信息接口uri前缀存在不确定因素(member，memberEnabled,memberPassword)，需要重新根据不同情况赋值
					if(key.startsWith("member") && key.endsWith("enabled")) {
						value = UriPropertiesUtil.getProperty("memberEnabled");
						String result = parseValue(req, "memberEnabled", value, now);
						UriPropertiesUtil.setProperty("memberEnabled", result);
						log.info("更新内存中uri信息成功，uri：" + "memberEnabled" + "value：" + result);
					} else if(key.startsWith("member") && key.endsWith("password")) {
						value = UriPropertiesUtil.getProperty("memberPassword");
						String result = parseValue(req, "memberPassword", value, now);
						UriPropertiesUtil.setProperty("memberPassword", result);
						log.info("更新内存中uri信息成功，uri：" + "memberPassword" + "value：" + result);
					} else if(key.startsWith("department") && key.endsWith("enabled")) {
						value = UriPropertiesUtil.getProperty("departmentEnabled");
						String result = parseValue(req, "departmentEnabled", value, now);
						UriPropertiesUtil.setProperty("departmentEnabled", result);
						log.info("更新内存中uri信息成功，uri：" + "departmentEnabled" + "value：" + result);
					} else if(key.startsWith("post") && key.endsWith("enabled")) {
						value = UriPropertiesUtil.getProperty("postEnabled");
						String result = parseValue(req, "postEnabled", value, now);
						UriPropertiesUtil.setProperty("postEnabled", result);
						log.info("更新内存中uri信息成功，uri：" + "postEnabled" + "value：" + result);
					} else if(key.startsWith("orgLevel") && key.endsWith("enabled")) {
						value = UriPropertiesUtil.getProperty("orgLevelEnabled");
						String result = parseValue(req, "orgLevelEnabled", value, now);
						UriPropertiesUtil.setProperty("orgLevelEnabled", result);
						log.info("更新内存中uri信息成功，uri：" + "orgLevelEnabled" + "value：" + result);
					} else {
						log.error("DDOS控制失败，系统配置中无此URI：" + path);
					}
				} else {
					// 符合条件，写入到内存value中
					String result = parseValue(req, key, value, now);
					UriPropertiesUtil.setProperty(key, result);
					log.info("更新内存中uri信息成功，uri：" + key + "value：" + result);
				}
			} else {
				log.error("DDOS控制失败，系统配置中无此URI：" + path);
			}
		} else {
			// 符合条件，写入到内存value中
			String key = path.substring(0, index);
			String result = parseValue(req, key, value, now);
			UriPropertiesUtil.setProperty(key, result);
			log.info("更新内存中uri信息成功，uri：" + key + "value：" + result);
		}
	}
	
	private String parseValue(ContainerRequest req, String uri, String value, long now) {
		
		String[] valueStr = value.split(";");
		
		// 判断是否有多个IP访问
		// 0;127.0.0.1:1,::1:2;127.0.0.1:1424345,::1:1424345
		if(valueStr.length > 2){
			int accessMax = Integer.valueOf(valueStr[0]);
			String ipAndCount = valueStr[1];	//存入IP与访问次数：127.0.0.1:3,::1:4
			String ipAndTime= valueStr[2];		//存入IP与访问时间：127.0.0.1:1,::1:3
			
			// Only the count list's offset decides whether this IP is known; the time list's
			// offset is used as found.
			int ipTimeIndex = indexOfIp(ipAndTime);
			int ipCountIndex = indexOfIp(ipAndCount);
			
			if(ipCountIndex != -1){
				String ipCountStr = ipAndCount.substring(ipCountIndex);
				String ipTimeStr = ipAndTime.substring(ipTimeIndex);
				
				int countIndex1 = ipCountStr.indexOf(",");
				int timeIndex1 = ipTimeStr.indexOf(",");
				
				if(countIndex1 != -1){
					int countIndex2 = ip.length();
					int timeIndex2 = ip.length();
					
					int count = Integer.valueOf(ipCountStr.substring(countIndex2 + 1, countIndex1));
					long time = Long.valueOf(ipTimeStr.substring(timeIndex2 + 1, timeIndex1));
					int oldCount = count;
					long oldTime = time;
					// analyze returns the updated count and timestamp or throws when the limit is
					// reached.
					long[] counted = analyze(accessMax,count,now,time,uri);
					count = (int) counted[0];
					time = counted[1];
					String newIpAndCount = replaceEntry(ipAndCount, ipCountIndex, oldCount, count);
					String newIpAndTime = replaceEntry(ipAndTime, ipTimeIndex, oldTime, time);
					
					return accessMax + ";" + newIpAndCount + ";" + newIpAndTime;
				}
				
				int countIndex2 = ip.length();
				int timeIndex2 = ip.length();
				
				int count = Integer.valueOf(ipCountStr.substring(countIndex2 + 1));
				long time = Long.valueOf(ipTimeStr.substring(timeIndex2 + 1));
				int oldCount = count;
				long oldTime = time;
				long[] counted = analyze(accessMax,count,now,time,uri);
				count = (int) counted[0];
				time = counted[1];
				String newIpAndCount = replaceEntry(ipAndCount, ipCountIndex, oldCount, count);
				String newIpAndTime = replaceEntry(ipAndTime, ipTimeIndex, oldTime, time);
				
				return accessMax + ";" + newIpAndCount + ";" + newIpAndTime;
				
			} else {
				// 如果没有，则先解析然后写入
				int count = 0;
				long time = 0;
				long[] counted = analyze(accessMax,count,now,time,uri);
				count = (int) counted[0];
				time = counted[1];
				String newIpAndCount = ipAndCount + "," + ip + ":" + count;
				String newIpAndTime = ipAndTime + "," + ip + ":" + time;
				
				return accessMax + ";" + newIpAndCount + ";" + newIpAndTime;
			}
			
		} else {
			// 如果没有，则先解析然后写入
			int accessMax = Integer.valueOf(valueStr[0]);
			int count = 0;
			long time = 0;
			long[] counted = analyze(accessMax,count,now,time,uri);
			count = (int) counted[0];
			time = counted[1];
			String newIpAndCount = ip + ":" + count;
			String newIpAndTime = ip + ":" + time;
			
			return accessMax + ";" + newIpAndCount + ";" + newIpAndTime;
		}
	}
	/**
	 * 判断规定时间内的访问次数是否超限
	 * @param accessMax  规定时间内最大访问量
	 * @param count      当前访问次数
	 * @param now        当前访问时间戳
	 * @param time       上次访问时间戳
	 * @param uri        访问的URI
	 * @return 新的访问次数与访问时间戳
	 */
	private long[] analyze(int accessMax, int count, long now, long time, String uri) {
		// Reaching the limit throws before setProperty runs, so the stored time stays at the last
		// accepted request. With max 3 and accepted requests at 0, 10 and 20 s, a request at 30 s
		// is rejected, and one at 81 s (61 s after 20 s) resets the count to 1.
		if(now - time > 60 * 1000) {
			count = 1;
			time = now;
			log.info("远程接口访问正常，访问URI：" + uri + "； 在规定单位时间内已访问 " + count + " 次" + "；访问IP：" + ip);
		} else if(count >= accessMax) {
			time = now;
			log.error("远程接口受到DDOS攻击，攻击URI：" + uri + "； 攻击IP：" + ip);
			unauthorized("Frequent access has been rejected, please try again later!");
		} else {
			count++;
			time = now;
			log.info("远程接口访问正常，访问URI：" + uri + "； 在规定单位时间内已访问 " + count + " 次" + "；访问IP：" + ip);
		}
		return new long[] {count, time};
	}
	
	private int indexOfIp(String entries) {
		if(entries.startsWith(ip + ":")) {
			return 0;
		}
		int found = entries.indexOf("," + ip + ":");
		return found == -1 ? -1 : found + 1;
	}
	
	private String replaceEntry(String entries, int at, long oldValue, long newValue) {
		String oldEntry = ip + ":" + oldValue;
		return entries.substring(0, at) + ip + ":" + newValue + entries.substring(at + oldEntry.length());
	}
	
  /**
   * Writes 401 with the message on the servlet response, then throws a 401 WebApplicationException
   * to stop Jersey; callers rely on it never returning normally. An IOException while sending is
   * wrapped and thrown instead.
   */
  private void unauthorized(String localizedMessage){
      try {
          response.sendError(javax.servlet.http.HttpServletResponse.SC_UNAUTHORIZED, localizedMessage);
      } catch (IOException e1){
          throw new WebApplicationException(e1);
      }
      throw new WebApplicationException(HttpServletResponse.SC_UNAUTHORIZED);
  }
  
}
