/*
 * Runs one read-process-write pass: the bound reader yields a document, the processor turns it
 * into output, and the writer consumes that. Reader and writer must be bound before transform,
 * while the processor starts as a pass-through.
 */
package com.rentedex.v3x.dee;

public class AbstractTransformTask implements TransformTask {

	public Processor getProcessor() {
		return this.processor;
	}

	public void bind(Processor processor) {
		this.processor = processor;
	}

	public Reader getReader() {
		return this.reader;
	}

	public void bind(Reader reader) {
		this.reader = reader;
	}

	public Writer getWriter() {
		return writer;
	}
	public void bind(Writer writer) {
		this.writer = writer;
	}

	/**
	 * Defaults to the singleton pass-through, so a task with no bound processor writes the
	 * reader's document unchanged.
	 */
	protected Processor processor = NullProcessor.getInstance();
	protected Reader reader;
	protected Writer writer;
	
	public void transform() throws TransformException {
		checkNull();
		try {
			Document input = reader.execute();
			transform(input);
		} catch (TransformException e) {
			throw new TransformException(e);
		}
	}

	public void transform(Filter filter) throws TransformException {
		checkNull();
		try {
			Document input = reader.execute(filter);
			transform(input);
		} catch (TransformException e) {
			throw new TransformException(e);
		}
	}

	private void checkNull() throws TransformException {
		if (reader == null)
			throw new TransformException("reader is null");
		if (writer == null)
			throw new TransformException("writer is null");
	}

	private void transform(Document input) throws TransformException {
		Document output;
		try {
			output = processor.execute(input);
		} catch (TransformException e) {
			throw new TransformException(e);
		}
		// The document the writer returns is discarded.
		writer.execute(output);
	}

}
