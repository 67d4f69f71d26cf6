/*
 * Orders Metadata objects by getSort in ascending order; for example, sorts 3 and 5 give -1. The
 * comparator is raw, and a non-Metadata argument or a null sort on either side gives 0, a tie.
 */
package com.rentedex.v3x.common.metadata.userdefined.domain;

import com.rentedex.v3x.common.metadata.Metadata;

import java.util.Comparator;

public class MetadataComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        int result = 0;
        
		if (o1 instanceof Metadata && o2 instanceof Metadata) {
			Metadata metadata1 = (Metadata) o1;
			Metadata metadata2 = (Metadata) o2;
			
			Integer id1 = metadata1.getSort();
			Integer id2 = metadata2.getSort();
			if(id1 != null && id2 != null){
				result = id1 > id2 ? 1 : id1 < id2 ? -1 : 0;
			}
		}
        
        return result;
    }

}
