/*
 * Exposes REST endpoints under "orgDepartment" to add, update, delete and enable or disable one
 * department from JSON input. Each handler builds or looks up a V3xOrgDepartment, merges the
 * request map into it with the inherited copyProperties, calls required, and hands the write to
 * getOrgManagerDirect(). Reads go through getOrgManager(). An unknown id gives ok(null), not an
 * error status.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.v3x.organization.domain.V3xOrgDepartment;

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

//行政组织模型 -   单个部门
@Path("orgDepartment")
@Consumes({MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
@Produces({ MediaType.APPLICATION_JSON})
public class DepartmentResource extends OrganizationSingularBaseResource<V3xOrgDepartment>{
	
	@POST
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON })
	public Response addDepartment(Map data) throws Exception {
		V3xOrgDepartment department = new V3xOrgDepartment();
		// The id is set before the map is merged in, so a new department carries an id from the
		// start.
		department.setIdIfNew();
		copyProperties(data, department);
		required(department, new String [] {"name", "orgAccountId"});
		return ok(getOrgManagerDirect().addDepartment(department));
	}
	
	@PUT
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON })
	public Response updateDepartment(Map data) throws Exception {
		// The map's "id" must be a Long, or the cast throws ClassCastException.
		Long id = (Long) data.get("id");
		V3xOrgDepartment department = getOrgManager().getDepartmentById(id);
		if(department == null){
			return ok(null);
		}
		department = copyProperties(data, department);
		// The check runs after the merge, so the stored record can supply values the request
		// leaves out.
		required(department, new String[] {"id", "orgAccountId"});
		
		return ok(getOrgManagerDirect().updateDepartment(department));
	}
	
	@DELETE
	@Path("{id}")
	@Produces({ MediaType.APPLICATION_JSON })
	public Response deleteDepartmentById(@PathParam(value = "id") long id) throws Exception {
		V3xOrgDepartment department = getOrgManager().getDepartmentById(id);
		if(department == null){
			return ok(null);
		}
		return ok(getOrgManagerDirect().deleteDepartment(department));
	}
	
	@PUT
	@Path("{id}/enabled/{enabled}")
	@Produces({ MediaType.APPLICATION_JSON })
	public Response enabledDepartment(@PathParam(value = "id") Long id, 
			@PathParam(value = "enabled") Boolean enabled) throws Exception {
		V3xOrgDepartment depart = getOrgManager().getDepartmentById(id);
		if(depart == null){
			return ok(null);
		}
		// Only the enabled flag changes here, and it is saved through the same updateDepartment
		// call as a full PUT.
		depart.setEnabled(enabled);
		return ok(getOrgManagerDirect().updateDepartment(depart));
	}
}
