/*
 * Holds a library's settings for the pages: its name, manager ids with their display names, and
 * the visible range as organisation ids with the resolved names. It also holds the borrowing
 * limits. Only getHouseManager_txt does any work, converting the manager ids when no display text
 * was set.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.util.BookHouseUtils;

/**
 * 图书馆信息对象 用于与前端页面的多表交互
 * 
 *
 */
public class BookHouseVO{
	private Long id;//图书馆ID
	private String houseName;// 图书馆名称
	private String houseManager;// 管理员的人员ID,逗号分隔
	private String houseManager_txt;//管理员的显示名称，逗号分隔
	
	private String range;//图书馆可见范围 传来的是组织ID
	private String rangeScope;//图书馆可见范围，通过range转换成组织名称
	
	private Integer borrowDays;// 借阅天数
	private Integer alertDays;// 借阅期提醒时间
	private Integer renewTimes;// 续借次数
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getHouseName() {
		return houseName;
	}
	
	public String getHouseManager() {
		return houseManager;
	}
	public Integer getBorrowDays() {
		return borrowDays;
	}
	public Integer getAlertDays() {
		return alertDays;
	}
	public Integer getRenewTimes() {
		return renewTimes;
	}
	/**
	 * Trims surrounding whitespace before storing, so the argument must not be null.
	 */
	public void setHouseName(String houseName) {
		this.houseName = houseName.trim();
	}
	
	public void setHouseManager(String houseManager) {
		this.houseManager = houseManager;
	}
	public void setBorrowDays(Integer borrowDays) {
		this.borrowDays = borrowDays;
	}
	public void setAlertDays(Integer alertDays) {
		this.alertDays = alertDays;
	}
	public void setRenewTimes(Integer renewTimes) {
		this.renewTimes = renewTimes;
	}
	public String getRangeScope() {
		return rangeScope;
	}
	public void setRangeScope(String rangeScope) {
		this.rangeScope = rangeScope;
	}
	public String getRange() {
		return range;
	}
	public void setRange(String range) {
		this.range = range;
	}
	public String getHouseManager_txt() {
		// When no display text was stored, the comma-separated manager ids are converted through
		// BookHouseUtils.IdsToNames on each call. The result is not stored, so a later
		// setHouseManager is reflected on the next read.
		if(houseManager_txt==null){
			return BookHouseUtils.IdsToNames(houseManager);
		}
		return houseManager_txt;
	}
	public void setHouseManager_txt(String houseManager_txt) {
		this.houseManager_txt = houseManager_txt;
	}
	
	@Override
	public String toString() {
		// Prints the stored houseManager_txt as it is, so it can show null where the getter would
		// return converted names.
		StringBuilder builder = new StringBuilder();
		builder.append("BookHouseVO [id=");
		builder.append(id);
		builder.append(", houseName=");
		builder.append(houseName);
		builder.append(", houseManager=");
		builder.append(houseManager);
		builder.append(", houseManager_txt=");
		builder.append(houseManager_txt);
		builder.append(", range=");
		builder.append(range);
		builder.append(", rangeScope=");
		builder.append(rangeScope);
		builder.append(", borrowDays=");
		builder.append(borrowDays);
		builder.append(", alertDays=");
		builder.append(alertDays);
		builder.append(", renewTimes=");
		builder.append(renewTimes);
		builder.append("]");
		return builder.toString();
	}

		
}
