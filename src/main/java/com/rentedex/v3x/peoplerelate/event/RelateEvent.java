package com.rentedex.v3x.peoplerelate.event;

import com.rentedex.v3x.event.Event;

/**
 * A member's related members (leaders, assistants, juniors, confreres) were changed. The screens
 * and the store of the relations are not in the tree, so nothing fires it here.
 */
public class RelateEvent extends Event {

	private static final long serialVersionUID = 1L;

	public RelateEvent(Object source) {
		super(source);
	}
}
