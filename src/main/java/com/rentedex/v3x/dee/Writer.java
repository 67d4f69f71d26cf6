/*
 * Sink adapter; the writers shown return the document they were given.
 */
package com.rentedex.v3x.dee;

public interface Writer extends Adapter {

	Document execute(Document input) throws TransformException;
	
}
