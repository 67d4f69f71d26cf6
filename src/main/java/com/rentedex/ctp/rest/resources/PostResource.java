/*
 * REST endpoints under "orgPost" that add, update, enable or disable, and delete posts, and
 * inherit the id and code reads from OrganizationSingularBaseResource. They follow the same flow
 * as the level endpoints: reads go through getOrgManager and writes through getOrgManagerDirect.
 * An update matches first and removes the match id before copying, and a missing post gives a null
 * payload rather than an error.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgPost;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("orgPost")
@Consumes( {MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Produces(MediaType.APPLICATION_JSON)
public class PostResource extends OrganizationSingularBaseResource<V3xOrgPost> {

	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response addPost(Map data) throws Exception {
		V3xOrgPost post = new V3xOrgPost();
		post.setIdIfNew();
		copyProperties(data, post);
		// judgeSortId gets both the raw request map and the post after copying, before the
		// required-field check.
		judgeSortId(data, post);
		required(post, new String[] {"name", "orgAccountId"});
		return ok(getOrgManagerDirect().addPost(post));
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response updatePost(Map data) throws Exception {
		V3xOrgEntity entity = matchEntity(data);
		removeMatchId(data);
		if (entity != null) {
			V3xOrgPost post = (V3xOrgPost) entity;
			post = copyProperties(data, post);
			required(post, new String[] {"id"});
			return ok(getOrgManagerDirect().updatePost(post));
		}
		return ok(null);
	}

	/**
	 * 启用或者禁用岗位
	 * 
	 * @param id
	 * @param enabled
	 * @return
	 * @throws Exception
	 */
	@PUT
	@Path("{id}/enabled/{enabled}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response enablePost(@PathParam("id") Long id, @PathParam("enabled") Boolean enabled) throws Exception {
		V3xOrgPost post = this.getOrgManager().getPostById(id);
		if (post == null) {
			return ok(null);
		}
		post.setEnabled(enabled);
		// The post was loaded by id, so this check concerns the stored entity, not request input.
		required(post, new String[] {"id"});
		return ok(getOrgManagerDirect().updatePost(post));
	}

	@DELETE
	@Path("{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response deletePost(@PathParam("id") Long id) throws Exception {
		V3xOrgPost post = this.getOrgManager().getPostById(id);
		return del(post);
	}

	// Deleting an unknown id returns ok(null) and never calls the direct manager.
	private Response del(V3xOrgPost post) throws BusinessException {
		if (post == null) {
			return ok(null);
		}
		return ok(getOrgManagerDirect().deletePost(post));
	}

}
