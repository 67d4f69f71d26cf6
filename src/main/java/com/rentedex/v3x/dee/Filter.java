/*
 * Empty marker type accepted by Reader.execute and TransformTask.transform.
 */
package com.rentedex.v3x.dee;

public interface Filter {

}
