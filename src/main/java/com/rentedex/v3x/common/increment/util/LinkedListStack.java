/*
 * A LinkedList subclass whose push appends at the tail and whose pop removes from the head,
 * throwing NoSuchElementException when empty.
 */
package com.rentedex.v3x.common.increment.util;

import java.util.LinkedList;

public class LinkedListStack<T> extends LinkedList<T> {

	private static final long serialVersionUID = -703157591984870614L;

	public void push(T element) {
		addLast(element);
	}

	public T pop() {
		return removeFirst();
	}
}
