/*
 * GET endpoints that read a single organization entity, either by numeric id or by code, for the
 * type named in the subclass's generic argument; OrgLevelResource and PostResource inherit them.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.v3x.organization.domain.V3xOrgEntity;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * 组织模型单元资源类
 */
public class OrganizationSingularBaseResource<T extends V3xOrgEntity> extends OrganizationBaseResource {

	@GET
	@Path("{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response get(@PathParam("id") long id) throws Exception {
		return ok(getOrgManager().getEntityById(getActualClass(), id));
	}

	@GET
	@Path("code/{code}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getEntityByCode(@PathParam("code") String code) throws Exception {
		// Uses the inherited lookup, which answers with a list of entities whose code equals the
		// given one exactly.
		return getEntityByCode(getActualClass(), code);
	}

}
