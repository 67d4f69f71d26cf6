/*
 * Empty marker interface with no declared methods.
 */
package com.rentedex.v3x.dee;

public interface DataSource {

}
