package com.rentedex.cap.isearch.model;

/** A search of the integrated search (isearch) as an application answers it: the title looked for. */
public class ConditionModel {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
