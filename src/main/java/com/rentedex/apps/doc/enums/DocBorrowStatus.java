/*
 * Borrow request states, each with a fixed integer key; valueOf(int) scans the constants for a
 * matching key and returns null when none matches.
 */
package com.rentedex.apps.doc.enums;

public enum DocBorrowStatus {

	request(0),//请求
	agree(1),//同意
	refuse(2),//拒绝
	ignore(3),//忽略
	delete(4);//删除

	private int ordinal;

	DocBorrowStatus(int ordinal) {
		this.ordinal = ordinal;
	}

	public int key() {
		return ordinal;
	}

	public static DocBorrowStatus valueOf(int key) {
		DocBorrowStatus[] enums = DocBorrowStatus.values();
		for (DocBorrowStatus _enum : enums) {
			if (_enum.key() == key) {
				return _enum;
			}
		}
		return null;
	}
}
