/*
 * Base Commons Collections transformer for relationships: null or any other type maps to null,
 * while a V3xOrgRelationship is handed to the subclass's trans.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.organization.domain.V3xOrgRelationship;

import org.apache.commons.collections.Transformer;

abstract class AbstractRelationTransformer implements Transformer {
	public Object transform(Object object) {
		if(object==null){
			return null;
		}
		if(object instanceof V3xOrgRelationship){
			V3xOrgRelationship rel = (V3xOrgRelationship)object;
			return trans(rel);
		}
		return null;
	}

	protected abstract Object trans(V3xOrgRelationship rel);
}
