/*
 * Entity for a manager assigned to a NewsType, built on the base class's fields, with a natural
 * ordering by order number so lists of these records can be sorted.
 */
package com.rentedex.v3x.news.domain;

import com.rentedex.v3x.news.domain.base.BaseNewsTypeManagers;

public class NewsTypeManagers extends BaseNewsTypeManagers implements
		Comparable<NewsTypeManagers> {
	private static final long serialVersionUID = 1L;

	public NewsTypeManagers() {
	}

	public NewsTypeManagers(Long id) {
		super(id);
	}
	
	public NewsTypeManagers(Long id, NewsType type, Long managerId) {
		super(id, type, managerId);
	}

	/**
	 * Sorts by getOrderNum in ascending order, with a null order number before any non-null one;
	 * two nulls or equal numbers give 0. For example, 3 against 5 gives -1, and null against 2
	 * gives -1.
	 */
	@Override
	public int compareTo(NewsTypeManagers news) {
		if (this.getOrderNum() != null && news.getOrderNum() != null) {
			if (this.getOrderNum().intValue() > news.getOrderNum()
					.intValue()) {
				return 1;
			} else if (this.getOrderNum().intValue() < news.getOrderNum()
					.intValue()) {
				return -1;
			}
		} else if (this.getOrderNum() != null && news.getOrderNum() == null) {
			return 1;
		} else if (this.getOrderNum() == null && news.getOrderNum() != null) {
			return -1;
		}
		return 0;

	}

}
