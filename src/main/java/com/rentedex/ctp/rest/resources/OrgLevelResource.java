/*
 * REST endpoints under "orgLevel" that add, update, enable or disable, and delete job levels, on
 * top of the get-by-id and get-by-code reads inherited from OrganizationSingularBaseResource.
 * Lookups go through getOrgManager and writes through getOrgManagerDirect, and every result is
 * wrapped by the base ok into a JSON body. An update first finds the target with matchEntity,
 * strips the match descriptor with removeMatchId, and only then applies the request fields, so the
 * descriptor is never copied onto the level.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;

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

/**
 * 职务级别资源类
 */
@Path("orgLevel")
@Consumes( {MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Produces(MediaType.APPLICATION_JSON)
public class OrgLevelResource extends OrganizationSingularBaseResource<V3xOrgLevel> {

	@DELETE
	@Path("{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response deleteOrgLevel(@PathParam("id") Long id) throws Exception {
		V3xOrgLevel level = this.getOrgManager().getLevelById(id);
		return del(level);
	}

	// A missing level is not an error here: deleting an unknown id answers with a null payload
	// instead of an exception.
	private Response del(V3xOrgLevel orgLevel) throws BusinessException {
		if (orgLevel == null) {
			return ok(null);
		}
		return ok(getOrgManagerDirect().deleteLevel(orgLevel));
	}

	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response addOrgLevel(Map data) throws Exception {
		V3xOrgLevel level = new V3xOrgLevel();
		// The new level gets its id before the request fields are applied and before the
		// required-field check runs.
		level.setIdIfNew();
		copyProperties(data, level);
		// The default is set after copying, so a levelId sent by the client wins, and one left out
		// becomes 1.
		if (level.getLevelId() == null) {
			level.setLevelId(1);
		}
		required(level, new String[] {"name", "orgAccountId"});
		return ok(getOrgManagerDirect().addLevel(level));
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateOrgLevel(Map data) throws Exception {
		V3xOrgEntity entity = matchEntity(data);
		// This runs after matching and before copying, so only a plain Long id remains in the map
		// to be applied; a descriptor map or a string id is dropped.
		removeMatchId(data);
		if (entity != null) {
			V3xOrgLevel level = (V3xOrgLevel) entity;
			level = copyProperties(data, level);
			required(level, new String[] {"id"});
			return ok(getOrgManagerDirect().updateLevel(level));
		}
		return ok(null);
	}

	/**
	 * 启用或者禁用职务级别
	 * 
	 * @param id
	 * @param enabled
	 * @return
	 * @throws Exception
	 */
	@PUT
	@Path("{id}/enabled/{enabled}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response enabledOrgLevel(@PathParam("id") Long id, @PathParam("enabled") Boolean enabled) throws Exception {
		// Only the enabled flag changes; the level is otherwise saved as loaded.
		V3xOrgLevel level = this.getOrgManager().getLevelById(id);
		if (level == null) {
			return ok(null);
		}
		level.setEnabled(enabled);
		return ok(getOrgManagerDirect().updateLevel(level));
	}

}
