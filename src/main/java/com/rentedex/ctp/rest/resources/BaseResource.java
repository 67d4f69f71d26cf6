package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.rest.util.MapperFactory;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * The base of the REST resources that {@code CTPRestApplication} registers: answers, the page of a
 * list call (query parameters {@code pageNo} and {@code pageSize}), the caller's token and the copy of
 * posted values onto an entity.
 */
public abstract class BaseResource {

	@Context
	protected UriInfo uriInfo;

	@Context
	private HttpServletRequest servletRequest;

	@Context
	private HttpHeaders httpHeaders;

	private FlipInfo flipInfo;

	protected Response ok(Object o) {
		return Response.ok(o).build();
	}

	/** The object as JSON, written as the REST answers are (Jackson with the organization mix-ins). */
	protected String toJSON(Object o) throws IOException {
		return MapperFactory.getInstance().getMapper(servletRequest).writeValueAsString(o);
	}

	/** A path value that the caller sent URL-encoded (UTF-8), decoded. */
	protected String decode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The page asked for by the query parameters {@code pageNo} (from 1) and {@code pageSize}; one per request. */
	protected FlipInfo getFlipInfo() {
		if (flipInfo == null) {
			flipInfo = new FlipInfo();
			if (uriInfo != null) {
				MultivaluedMap<String, String> query = uriInfo.getQueryParameters();
				String pageNo = query.getFirst("pageNo");
				String pageSize = query.getFirst("pageSize");
				if (Strings.isNotBlank(pageNo)) {
					flipInfo.setPage(Integer.parseInt(pageNo));
				}
				if (Strings.isNotBlank(pageSize)) {
					flipInfo.setSize(Integer.parseInt(pageSize));
				}
			}
		}
		return flipInfo;
	}

	/** Hands the page of this request on to the thread's paging, for the managers' queries. */
	protected void setPagination() {
		getFlipInfo().setPagination();
	}

	/** The token of the call: the header {@code token}, else the query parameter. */
	protected String getToken() {
		String token = httpHeaders == null ? null : httpHeaders.getRequestHeaders().getFirst("token");
		if (Strings.isEmpty(token) && uriInfo != null) {
			token = uriInfo.getQueryParameters().getFirst("token");
		}
		return token;
	}

	/** Copies the posted values onto the entity's like-named properties. */
	protected <T> T copyProperties(Map data, T entity) {
		return ParamUtil.mapToBean(data, entity, false);
	}

	/** An entity posted without a sort number gets the first one. */
	protected void judgeSortId(Map data, V3xOrgEntity entity) {
		if (data.get("sortId") == null) {
			entity.setSortId(Integer.valueOf(1));
		}
	}

	/** Refuses the call when one of the named properties of the entity is not set. */
	protected void required(Object entity, String[] properties) throws Exception {
		for (String property : properties) {
			Object value = PropertyUtils.getProperty(entity, property);
			if (value == null || (value instanceof String && Strings.isBlank((String) value))) {
				throw new BusinessException(property + " is required");
			}
		}
	}
}
