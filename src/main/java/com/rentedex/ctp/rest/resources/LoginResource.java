/*
 * Handles the WeChat scan-to-login handshake: GET login/wechat decodes loginName, caches it under
 * the random value through WechatUtil, then echoes random back.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.wechat.util.WechatUtil;
import com.rentedex.ctp.util.Strings;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("login")
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
public class LoginResource extends BaseResource {
	private static Log log = LogFactory.getLog(LoginResource.class);

	/**
	 * 微信服务号pc端扫码登录
	 * @param loginName 用户名与微信openid的map集合中一对标识，加密传参
	 * @param random 用户名与微信openid的map集合中一对另一个标识
	 * @return random
	 * @throws BusinessException
	 */
	@GET
	@Path("wechat")
	public Response loginForWechat(@QueryParam("loginName") String loginName, 
			@QueryParam("random") String random) throws BusinessException{
		// Both parameters must be non-blank for anything to be cached; otherwise the request still
		// succeeds and just echoes random, which may be null.
		if(Strings.isNotBlank(loginName) && Strings.isNotBlank(random)) {
			try {
				WechatUtil.addCacheMap(random, decode(loginName));
			} catch (Exception e) {
				log.error("登录名解密异常！",e);
				// A decoding or caching failure is logged and answered with 400 and no body.
				return Response.status(Response.Status.BAD_REQUEST).build();
			}
		}
		return ok(random);
	}
}
