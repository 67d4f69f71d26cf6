package net.joinwork.bpm.engine.wapi;

/**
 * Stands in for the work item of the workflow engine (net.joinwork.bpm, not served): a task of a
 * case at one node for one performer. Only the members the office calls.
 */
public class WorkItem {

	private long id;

	private String performer;

	private String activityId;

	public WorkItem(long id, String performer, String activityId) {
		this.id = id;
		this.performer = performer;
		this.activityId = activityId;
	}

	public long getId() {
		return id;
	}

	/** The member id of the performer. */
	public String getPerformer() {
		return performer;
	}

	/** The node the work item stands at. */
	public String getActivityId() {
		return activityId;
	}
}
