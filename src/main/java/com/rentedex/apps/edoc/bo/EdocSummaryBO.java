/*
 * Holds the id, subject and process id of an official document as plain serializable properties,
 * which EdocApiImpl fills from the stored summary.
 */
package com.rentedex.apps.edoc.bo;

import java.io.Serializable;

/** An official document as EdocApi hands it to other applications. */
public class EdocSummaryBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String subject;
	/**
	 * The process id is a String here, not a Long like the document id.
	 */
	private String processId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}
}
