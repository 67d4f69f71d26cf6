/*
 * Shared transformer that reduces a relationship record to its backup id, so RelationshipUtil's
 * predicates can match on that field.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.organization.domain.V3xOrgRelationship;

import org.apache.commons.collections.Transformer;

class RelationBackupIdTransformer extends AbstractRelationTransformer{
	
	public static final Transformer INSTANCE = new RelationBackupIdTransformer();
	
	@Override
	protected Object trans(V3xOrgRelationship rel){
		return rel.getBackupId();
	}
	
}
