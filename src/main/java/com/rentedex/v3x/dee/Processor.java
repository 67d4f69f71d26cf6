/*
 * Turns one document into another; NullProcessor simply returns the input itself.
 */
package com.rentedex.v3x.dee;

public interface Processor {
	
	Document execute(Document input) throws TransformException;

}
