/*
 * Package-private singleton processor that returns its input unchanged; AbstractTransformTask
 * starts with it as its processor.
 */
package com.rentedex.v3x.dee;

class NullProcessor implements Processor {

	private static final NullProcessor INSTANCE = new NullProcessor();
	private NullProcessor() {
	}
	public static final NullProcessor getInstance() {
		return INSTANCE;
	}
	public Document execute(Document input) throws TransformException {
		return input;
	}

}
