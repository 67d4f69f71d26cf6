/*
 * Borrow-record operations: paged listing per user, counting by status, changing a borrow's state
 * and resolving path names for documents.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.enums.DocBorrowStatus;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface DocBorrowDao {

	void getBorrowList(FlipInfo flipInfo, Long userId);

	/**
	 * 获取借阅数
	 * @param userId
	 * @param status
	 * @return
	 */
	Long getPersonBorrowNum(Long userId, DocBorrowStatus status);

	/**
	 * 借阅、转借、预借、代办、取消代办、登记、归还
	 * @param brrowId
	 * @param status
	 */
	void handleBorrow(Long brrowId, Integer status, String replyMsg, boolean onlyUpdateStatus, double days, boolean read, boolean readOnly);

	/**
	 * Takes a set, so duplicate ids are already collapsed; each result row comes back as a map of
	 * named values.
	 */
	List<Map<String, Object>> findLogicPathNames(Set<Long> ids);
}
