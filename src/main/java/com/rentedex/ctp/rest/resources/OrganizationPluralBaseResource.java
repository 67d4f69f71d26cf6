/*
 * GET endpoints that list the departments, posts, levels or members of one account and count them,
 * picking the type from the subclass's generic argument. The plain routes call getAll and the
 * "all" routes call getAllIncludeDisable, which asks the services for the fuller lists. Each count
 * loads the whole list and returns its size, so it costs as much as the listing. Any other entity
 * type throws UnsupportedOperationException.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * 组织模型列表资源类
 */
public class OrganizationPluralBaseResource<T extends V3xOrgEntity> extends OrganizationBaseResource {

	@GET
	@Path("{accountId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getEntities(@PathParam("accountId") long accountId) throws Exception {
		// includeDisabled is false here, but only the member branch of getAll reads it.
		return ok(getAll(accountId, false));
	}

	@GET
	@Path("all/{accountId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAllEntities(@PathParam("accountId") long accountId) throws Exception {
		// The "all" route uses different calls: departments go through
		// getAllDepartments(accountId, true, true), and posts and levels go through the direct
		// manager with true.
		return ok(getAllIncludeDisable(accountId, true));
	}

	@GET
	@Path("count/{accountId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getEntitiesCount(@PathParam("accountId") long accountId) throws Exception {
		return ok(getAll(accountId, false).size());
	}

	@GET
	@Path("all/count/{accountId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAllEntitiesCount(@PathParam("accountId") long accountId) throws Exception {
		return ok(getAllIncludeDisable(accountId, true).size());
	}

	@SuppressWarnings("rawtypes")
	private List getAll(long accountId, boolean includeDisabled) throws BusinessException {
		Class<T> clazz = getActualClass();
		// Comparison is by exact class equality, so a subclass of one of these types falls through
		// to the exception.
		if (clazz.equals(V3xOrgDepartment.class)) {
			return getOrgManager().getAllDepartments(accountId);
		} else if (clazz.equals(V3xOrgPost.class)) {
			return getOrgManager().getAllPosts(accountId);
		} else if (clazz.equals(V3xOrgLevel.class)) {
			return getOrgManager().getAllLevels(accountId);
		} else if (clazz.equals(V3xOrgMember.class)) {
			return getOrgManager().getAllMembers(accountId, includeDisabled);
		} else {
			throw new UnsupportedOperationException(new StringBuilder().append("不支持的类型：").append(clazz.getCanonicalName())
					.toString());
		}
	}

	@SuppressWarnings("rawtypes")
	private List getAllIncludeDisable(long accountId, boolean includeDisabled) throws BusinessException {
		Class<T> clazz = getActualClass();
		FlipInfo flipInfo = getFlipInfo();
		if (clazz.equals(V3xOrgDepartment.class)) {
			return getOrgManager().getAllDepartments(accountId, true, true);
		} else if (clazz.equals(V3xOrgPost.class)) {
			return getOrgManagerDirect().getAllPosts(accountId, true);
		} else if (clazz.equals(V3xOrgLevel.class)) {
			return getOrgManagerDirect().getAllLevels(accountId, true);
		} else if (clazz.equals(V3xOrgMember.class)) {
			return getOrgManager().getAllMembers(accountId, includeDisabled);
		} else {
			throw new UnsupportedOperationException(new StringBuilder().append("不支持的类型：").append(clazz.getCanonicalName())
					.toString());
		}
	}

}
