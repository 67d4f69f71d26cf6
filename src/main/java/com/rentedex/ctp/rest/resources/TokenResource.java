/*
 * Issues service tokens to REST users through three endpoints that all call _getToken: a GET with
 * name and password in the path returning JSON or XML, a POST with a map body, and a GET on the
 * same path returning only the token id as plain text. _getToken looks the user up, checks the
 * enabled flag, compares the encoded password and matches the client IP against the user's allowed
 * patterns. Each failed check sends a 401 through the injected response and returns the null
 * token; only a fully checked user gets a real token from ServiceManager.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.security.MessageEncoder;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.services.UserToken;
import com.rentedex.v3x.services.security.ServiceManager;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 功能说明：token获取
 */

@Path("token")
public class TokenResource extends BaseResource{

	private static final Log LOG = LogFactory.getLog(TokenResource.class);

	@Context
	private HttpServletRequest request;

	@Context
	private HttpServletResponse response;

    private RestUserManager restUserManager;

    public RestUserManager getRestUserManager() {
        // Fetched lazily from AppContext on first use, unless the setter supplied a manager
        // earlier.
        if (restUserManager == null) {
        	restUserManager = (RestUserManager)AppContext.getBean("restUserManager");
        }
        return restUserManager;
    }

   public void setRestUserManager(RestUserManager restUserManager) {
        this.restUserManager = restUserManager;
    }
	/**
	 * Shares its path with getTokenString; JAX-RS picks between the two by the client's Accept
	 * type, so text/plain requests go there instead.
	 */
	@GET
    @Path("{userName}/{password}")
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Response getToken(@PathParam(value = "userName") String userName, @PathParam(value = "password") String password) throws Exception {
	    return ok(this._getToken(userName, password));
	}
	@POST
	@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
	public Response getTokenByQueryParam(Map data) throws Exception {

	    // The body map must hold the keys "userName" and "password"; a missing key passes null on,
	    // and a non-String value fails the cast.
	    return ok(this._getToken((String)data.get("userName"), (String)data.get("password")));
	}

	/**
	 * Serves the same path as getToken when plain text is asked for, returning just the id of the
	 * token.
	 */
	@GET
    @Path("{userName}/{password}")
    @Produces(MediaType.TEXT_PLAIN)
	public Response getTokenString(@PathParam(value = "userName") String userName, @PathParam(value = "password") String password) throws Exception {
	    UserToken token = this._getToken(userName, password);
	    return ok(token.getId());
	}



	/**
	 * Runs the checks in a fixed order (user exists, enabled, password, IP), and each failure
	 * stops at the first problem found, so later checks never run for it.
	 */
	private UserToken _getToken(String userName, String password) throws ServiceException,
            com.rentedex.v3x.services.ServiceException, BusinessException, IOException, NoSuchAlgorithmException  {
	    RestUser user = this.getRestUserManager().getUserByLoginName(userName);
	    if(user != null){
            // Only the value 0 marks a user as disabled; any other value lets the checks go on.
            if(user.getEnabled().intValue() == 0){
                // sendError writes the 401 and its message at once; the null token is still
                // returned so the caller has a value to wrap.
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED,"REST用户没有启用！");
                LOG.error("REST用户没有启用！");
                return ServiceManager.getInstance().getNullToken();
            } else {
                //验证REST用户密码
                MessageEncoder encode = new MessageEncoder();
				// The encoded form is built from both the login name and the password, and must
				// equal the stored password string exactly.
				String loginPw = encode.encode(userName,password);
				if(!loginPw.equals(user.getPassWord())){
					response.sendError(HttpServletResponse.SC_UNAUTHORIZED,"REST用户密码错误！");
					LOG.error("REST用户密码错误！");
					return ServiceManager.getInstance().getNullToken();
				}
                //设置了权限ip的正常验证ip
                String ip = request.getRemoteAddr();
                LOG.info("调用REST接口客户端IP为：" + ip);
                // A dotted IPv4 address splits into four segments compared one by one below.
                String[] ips = ip.split("\\.");
                boolean accessIp = false;
                String ipStr = user.getLoginIp();
                // A blank list places no IP limit on the user, as the else branch shows.
                if(!Strings.isBlank(ipStr)){
                    String[] iparray = ipStr.split("\\|");
                    for(String loginIp : iparray){
                        String[] logIps = loginIp.split("\\.");
                        // 非四段式地址（如IPv6）无法按段匹配
                        if(ips.length < 4 || logIps.length < 4){
                            continue;
                        }
                        int count = 0;
                        for (int i = 0; i < 4; i++){
                            if("*".equals(logIps[i]) || ips[i].equals(logIps[i])){
                                count = count+1;
                            }
                        }
                        // All four segments must match; a pattern matching three still leaves
                        // access denied and the loop tries the next pattern.
                        if(count == 4){
                            accessIp = true;
                            break;
                        }
                    }

                }
                else{
                    accessIp = true;
                }
                if(!accessIp){
                    response.sendError(HttpServletResponse.SC_UNAUTHORIZED,"用户验证错误，登录IP异常！");
                    LOG.error("用户验证错误，登录IP异常！");
                    return ServiceManager.getInstance().getNullToken();
                }
            }
        } else {
            // An unknown login name gets the same 401 handling as the other failures.
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED,"系统中无此REST用户！");
            LOG.error("系统中无此REST用户！");
            return ServiceManager.getInstance().getNullToken();
        }
	    // Reached only when every check passed; the token is requested by login name.
	    UserToken token = ServiceManager.getInstance().getToken(userName);
	    return token;

	}
}
