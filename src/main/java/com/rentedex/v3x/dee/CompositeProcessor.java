/*
 * Chains processors in insertion order, feeding each one's output into the next; with none added,
 * execute returns its input.
 */
package com.rentedex.v3x.dee;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompositeProcessor implements Processor, Iterable<Processor> {

	private List<Processor> processors = new ArrayList<Processor>();

	public Document execute(Document input) throws TransformException {
		Document output = input;
		for (Processor processor : this) {
			output = processor.execute(output);
		}
		return output;
	}

	/**
	 * Returns this so additions can be chained.
	 */
	public CompositeProcessor add(Processor processor) {
		processors.add(processor);
		return this;
	}

	public Iterator<Processor> iterator() {
		return processors.iterator();
	}

}
