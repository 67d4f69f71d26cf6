/*
 * Task whose constructors bind reader and writer, and optionally a processor; without one, the
 * inherited pass-through processor stays.
 */
package com.rentedex.v3x.dee;

class OneToOneTransformTask extends AbstractTransformTask implements
		TransformTask {

	public OneToOneTransformTask() {
	}

	public OneToOneTransformTask(Processor processor, Reader reader,
			Writer writer) {
		this(reader, writer);
		this.processor = processor;
	}

	public OneToOneTransformTask(Reader reader, Writer writer) {
		this.reader = reader;
		this.writer = writer;
	}

}
