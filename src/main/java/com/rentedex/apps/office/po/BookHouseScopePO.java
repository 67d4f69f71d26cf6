/*
 * Links one book warehouse to one user entry that may see it, tagged with a free-form userType
 * string, as a mutable bean extending BasePO.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 仓库可见范围
 *
 */
public class BookHouseScopePO extends BasePO {

	private Long bookHouseId;
	
	private Long userId;
	
	private String userType;
	/**
	 * 默认构造函数
	 */
	public BookHouseScopePO(){};
	/**
	 * 自定义构造函数
	 * @param bookHouseId
	 * @param userId
	 * @param userType
	 */
	public BookHouseScopePO(Long bookHouseId,Long userId,String userType){
		// Assigns all three fields directly with no null checks and sets nothing inherited from
		// BasePO.
		this.bookHouseId = bookHouseId;
		this.userId = userId;
		this.userType = userType;
	}
	
	public Long getBookHouseId() {
		return bookHouseId;
	}
	public Long getUserId() {
		return userId;
	}
	public String getUserType() {
		return userType;
	}
	public void setBookHouseId(Long bookHouseId) {
		this.bookHouseId = bookHouseId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
}
