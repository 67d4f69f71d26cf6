/*
 * Exposes one GET at uc/token/{memberId} that asks the s2sManager bean to log the member in for
 * "web" and returns the resulting map as JSON or XML. Any exception is logged and turned into a
 * bare 500 response with no body.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.ctp.common.AppContext;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("uc")
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class UcResource extends BaseResource{

    private static Log log = LogFactory.getLog(UcResource.class);

    /**
     * 获取uc的相关登录的参数
     */
    @GET
    @Path("token/{memberId}")
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Response getAllProductInfo(@PathParam("memberId") String memberId) {
        // The bean is looked up on each call rather than held in a field.
        S2SManager s2sManager = (S2SManager) AppContext.getBean("s2sManager");
        Map<String, String> data = new HashMap<String, String>();
        try {
            // The returned map replaces the empty one and becomes the response body as it is.
            data = s2sManager.synchronousUserLogin(memberId, "web");
        } catch(Exception e) {
            log.error("获取ucToken异常", e);
            // The client gets only the status; the cause stays in the log.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        }
        return Response.ok(data).build();
    }
}
