/*
 * Filter variant that carries a collection of column names.
 */
package com.rentedex.v3x.dee;

import java.util.Collection;

public interface ColumnFilter extends Filter {
	
	Collection<String> getColumns();

}
