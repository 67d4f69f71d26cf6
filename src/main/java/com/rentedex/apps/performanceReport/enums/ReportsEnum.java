package com.rentedex.apps.performanceReport.enums;

/** The reports of the performance statistics that other modules link to, by their report id. */
public enum ReportsEnum {
	/** The ranking of the members' knowledge points. */
	KnowledgeScoreStatistics(1001L),
	/** How the knowledge points grew over time. */
	KnowledgeIncreaseStatistics(1002L);

	private final Long key;

	ReportsEnum(Long key) {
		this.key = key;
	}

	public Long getKey() {
		return key;
	}
}
