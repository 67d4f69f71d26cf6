/*
 * Describes one level of knowledge points: its name, medal and icon, the score range it covers,
 * its rank and a description.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** A level of the knowledge points (experts): its score range (minScore, maxScore], -10000 for an open end, and its medal. */
public class DocRankingPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private String integralLevel;
	private String medal;
	private String medalIcon;
	/**
	 * With a range of (100, 200], a score of 100 falls in the level below and 200 in this one;
	 * -10000 in either bound leaves that end open.
	 */
	private Double minScore;
	private Double maxScore;
	/**
	 * The level's position among the levels; nothing here ties it to the score bounds, so both
	 * must be kept consistent when either changes.
	 */
	private Integer rank;
	private String description;
	private Date createTime;

	public String getIntegralLevel() {
		return integralLevel;
	}

	public void setIntegralLevel(String integralLevel) {
		this.integralLevel = integralLevel;
	}

	public String getMedal() {
		return medal;
	}

	public void setMedal(String medal) {
		this.medal = medal;
	}

	public String getMedalIcon() {
		return medalIcon;
	}

	public void setMedalIcon(String medalIcon) {
		this.medalIcon = medalIcon;
	}

	public Double getMinScore() {
		return minScore;
	}

	public void setMinScore(Double minScore) {
		this.minScore = minScore;
	}

	public Double getMaxScore() {
		return maxScore;
	}

	public void setMaxScore(Double maxScore) {
		this.maxScore = maxScore;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
