/*
 * Carries one ranking row: the member's id, display name, total score and a validity flag, all set
 * by the caller.
 */
package com.rentedex.apps.doc.vo;

/** A member's place in the ranking of knowledge points. */
public class KnowledgeIntegralRankingVO {

	private Long userId;
	private String userName;
	/**
	 * This is a wrapper, so a member with no score set reads null rather than 0.0.
	 */
	private Double totalScore;
	private boolean userValid;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Double getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Double totalScore) {
		this.totalScore = totalScore;
	}

	public boolean isUserValid() {
		return userValid;
	}

	public void setUserValid(boolean userValid) {
		this.userValid = userValid;
	}
}
