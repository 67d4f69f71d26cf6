/*
 * Serves a JAX-RS resource under the "lbs" path with two POST endpoints that take a JSON or XML
 * body bound to a map and answer through the ok method inherited from BaseResource, so each
 * response has fixed content.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Accept header picks JSON or XML for the response.
 */
@Path("lbs")
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
public class LbsResource extends BaseResource {
	// Static, so one logger is shared by every instance.
	private static Log log = LogFactory.getLog(LbsResource.class);

	/**
	 * 保存LBS信息
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	@POST
	@Path("savelbs")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response savelbsinfo(Map<String, Object> param) throws BusinessException {
		// The reply is Boolean.TRUE whatever the map holds.
		return this.ok(Boolean.TRUE);
	}

	/**
	 * 获取LBS信息
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	@POST
	@Path("getlbs")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getlbsinfo(Map<String, Object> param) throws BusinessException {

		// The reply is a fresh plain Object whatever the map holds.
		return this.ok(new Object());
	}
}
