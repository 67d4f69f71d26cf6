package com.rentedex.apps.indexResume.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A resume of the full-text index: the index libraries (application names) whose records created
 * between startDate and endDate are indexed again, the time at which the stop task ends the run,
 * and the status each library had when its run ended.
 */
public class IndexResumeInfo implements Serializable {

	private static final long serialVersionUID = 3046436526327946165L;

	/** The run of a library was stopped before its last record; the next run starts it again. */
	public static final Integer STATUS_STOPPED = 0;

	/** Every record of the library was queued for the index. */
	public static final Integer STATUS_FINISHED = 1;

	private List<String> indexNames;

	private Date startDate;

	private Date endDate;

	private Date stopTime;

	private Map<String, Integer> indexStatus = new HashMap<String, Integer>();

	public List<String> getIndexNames() {
		return indexNames;
	}

	public void setIndexNames(List<String> indexNames) {
		this.indexNames = indexNames;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getStopTime() {
		return stopTime;
	}

	public void setStopTime(Date stopTime) {
		this.stopTime = stopTime;
	}

	public Map<String, Integer> getIndexStatus() {
		return indexStatus;
	}
}
