package com.rentedex.ctp.workflow.event;

import java.util.List;

/**
 * An application's listener of the events of its cases; the workflow engine calls the listener
 * whose module name is the application of the case. Each hook answers whether it went through; by
 * default nothing is done.
 */
public abstract class AbstractEventListener {

	public abstract String getModuleName();

	/** Work items were given to their performers. */
	public boolean onWorkflowAssigned(List<EventDataContext> contextList) {
		return true;
	}

	public boolean onWorkitemFinished(EventDataContext context) {
		return true;
	}

	public boolean onWorkitemCanceled(EventDataContext context) {
		return true;
	}

	public boolean onProcessFinished(EventDataContext context) {
		return true;
	}

	public boolean onProcessCanceled(EventDataContext context) {
		return true;
	}
}
