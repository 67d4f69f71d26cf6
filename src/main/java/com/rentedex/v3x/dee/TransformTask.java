/*
 * Binds reader, writer and processor, then runs the transform with or without a filter.
 */
package com.rentedex.v3x.dee;

public interface TransformTask {

	public abstract void bind(Reader reader);

	public abstract void bind(Writer writer);

	void bind(Processor processor);

	void transform() throws TransformException;
	
	void transform(Filter filter) throws TransformException;

}
