/*
 * Orders FormEnumvalue records by sortnumber in ascending order. A null argument fails the
 * instanceof test, and a null sortnumber on either side also gives 0, so such pairs tie.
 */
package com.rentedex.v3x.common.metadata.userdefined.domain;

import java.util.Comparator;

public class MetadataItemCoparator implements Comparator<FormEnumvalue> {

    public int compare(FormEnumvalue o1, FormEnumvalue o2) {
        int result = 0;
        
		if (o1 instanceof FormEnumvalue && o2 instanceof FormEnumvalue) {
			Integer id1 = o1.getSortnumber();
			Integer id2 = o2.getSortnumber();
			if(id1 != null && id2 != null){
				result = id1 > id2 ? 1 : id1 < id2 ? -1 : 0;
			}
		}
        
        return result;
    }

}
