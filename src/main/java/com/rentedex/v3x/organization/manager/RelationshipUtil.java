/*
 * Filters in-memory lists of relationship records by source, objective and backup ids. Each public
 * method pairs FieldValueRelationPredicate with a transformer that extracts one field, joins two
 * such predicates with AndPredicate when both ids must match, and passes the result to the private
 * filter loop. That loop copies matches into a new list in their original order, leaving the input
 * list unchanged.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.organization.domain.V3xOrgRelationship;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AndPredicate;

class RelationshipUtil {
	
    public static final List<V3xOrgRelationship> filterBySource(List<V3xOrgRelationship> rels, long sourceId){
    	return filter(rels, new FieldValueRelationPredicate(sourceId,RelationSourceIdTransformer.INSTANCE ));
    }
    
    public static final List<V3xOrgRelationship> filterByObjective(List<V3xOrgRelationship> rels, long objectiveId){
    	return filter(rels, new FieldValueRelationPredicate(objectiveId,RelationObjectiveIdTransformer.INSTANCE ));
    }
    
    /**
     * Both conditions must hold: with objective 5 and backup 7, a record with objective 5 but
     * backup 8 is dropped.
     */
    public static final List<V3xOrgRelationship> filterByObjectiveAndBackup(List<V3xOrgRelationship> rels, long objectiveId, long backupId){
    	AndPredicate predicate = new AndPredicate(new FieldValueRelationPredicate(objectiveId, RelationObjectiveIdTransformer.INSTANCE),
    			new FieldValueRelationPredicate(backupId, RelationBackupIdTransformer.INSTANCE));
    	return filter(rels, predicate);
    }

    public static final List<V3xOrgRelationship> filterBySourceAndBackup(List<V3xOrgRelationship> rels, long sourceId, long backupId){
    	AndPredicate predicate =  new AndPredicate(new FieldValueRelationPredicate(sourceId, RelationSourceIdTransformer.INSTANCE),
                new FieldValueRelationPredicate(backupId, RelationBackupIdTransformer.INSTANCE));
    	return filter(rels, predicate);
    }
    
    /**
     * An empty input list yields an empty result, while a null list throws NullPointerException
     * from the for-each loop.
     */
    private static final List<V3xOrgRelationship> filter(List<V3xOrgRelationship> list, Predicate predicate ){
    	List<V3xOrgRelationship> l = new ArrayList<V3xOrgRelationship>();
    	for(V3xOrgRelationship rel :list){
    		if(predicate.evaluate(rel))
    		l.add(rel);
    	}
    	return l;
    }

}
