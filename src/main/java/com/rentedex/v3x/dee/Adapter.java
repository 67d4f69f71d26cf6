/*
 * Marker interface with no members, extended by Reader and Writer.
 */
package com.rentedex.v3x.dee;

public interface Adapter {

}
