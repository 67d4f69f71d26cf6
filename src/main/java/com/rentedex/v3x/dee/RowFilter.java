/*
 * Marker filter type for rows, with no methods of its own.
 */
package com.rentedex.v3x.dee;

public interface RowFilter extends Filter {

}
