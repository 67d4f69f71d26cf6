/*
 * Exposes the "orgDepartments" collection endpoint, which takes JSON or XML and returns JSON. All
 * handling comes from OrganizationPluralBaseResource, typed to V3xOrgDepartment.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.v3x.organization.domain.V3xOrgDepartment;

import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("orgDepartments")	//行政编制 -  多个
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces({ MediaType.APPLICATION_JSON })
public class DepartmentsResource extends OrganizationPluralBaseResource<V3xOrgDepartment> {
}
