/*
 * Source adapter that produces a document, with or without a filter.
 */
package com.rentedex.v3x.dee;

public interface Reader extends Adapter {

	Document execute() throws TransformException;

	Document execute(Filter filter) throws TransformException;

}
