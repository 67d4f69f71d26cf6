package com.rentedex.ctp.rest.resources;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Answers an error of a REST resource: its own status for a WebApplicationException, else 500 with the message. */
@Provider
public class RestExceptionMapper implements ExceptionMapper<Throwable> {

	private static final Log LOG = LogFactory.getLog(RestExceptionMapper.class);

	@Override
	public Response toResponse(Throwable e) {
		if (e instanceof WebApplicationException) {
			return ((WebApplicationException) e).getResponse();
		}
		LOG.error("REST调用异常：", e);
		return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(String.valueOf(e.getMessage()))
				.type(MediaType.TEXT_PLAIN).build();
	}
}
