package com.rentedex.ctp.organization.dao;

import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;

import java.util.List;
import java.util.Map;

/**
 * The organization cache under its ctp name (bean "orgCache"); the v3x
 * {@code OrganizationCacheImpl} is it.
 */
public interface OrgCache {

	/**
	 * The relationships of a type whose source is the given entity, of an account when one is
	 * given, with the given objective values when a map is given.
	 */
	public List<V3xOrgRelationship> getV3xOrgRelationship(OrgConstants.RelationshipType type, Long sourceId,
			Long accountId, Map<OrgConstants.RelationshipObjectiveName, Object> objectives);
}
