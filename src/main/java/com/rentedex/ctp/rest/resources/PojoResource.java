/*
 * Spring prototype-scoped resource at "pojo" that echoes Pojo objects back. GET builds one from
 * the path id with the fixed name "test", PUT returns the body with its id replaced by the path
 * id, and POST returns the body unchanged. It extends BaseResource directly, so its responses skip
 * the toJSON step used by the organization resources.
 */
package com.rentedex.ctp.rest.resources;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Path("pojo")
@Consumes( {MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Produces(MediaType.APPLICATION_JSON)
public class PojoResource extends BaseResource {
	
	@GET
	@Path("{id}")
	public Response getPojo(@PathParam("id") long id) {
		Pojo p = new Pojo();
		p.setId(id);
		p.setName("test");
		return ok(p);	
	}

	@PUT
	@Path("{id}")
	public Response updatePojo(@PathParam("id") String id, Pojo input) {
		Pojo pojo =input;
		// The path id always replaces any id in the body; "12" becomes 12L, and a non-numeric id
		// throws NumberFormatException.
		pojo.setId(Long.parseLong(id));
		return ok(pojo);
	}

	@POST	
	public Response createPojo(Pojo pojo) {
		return ok(pojo);
	}
}
