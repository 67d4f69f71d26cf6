package com.rentedex.ctp.util;

import java.util.List;
import java.util.Map;

import com.rentedex.v3x.common.dao.paginate.Pagination;

/** One page of a list: which page and how big, the sort, and the rows and total found. */
@SuppressWarnings("rawtypes")
public class FlipInfo {

	private int page = 1;
	private int size = 20;
	private int total;
	private boolean needTotal = true;
	private String sortField;
	private String sortOrder;
	private List data;
	private Map<String, String> params;

	public FlipInfo() {
	}

	public FlipInfo(int page, int size) {
		setPage(page);
		setSize(size);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page < 1 ? 1 : page;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setSize(Integer size) {
		if (size != null) {
			this.size = size;
		}
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/** The number of pages that the total fills. */
	public int getPages() {
		return size <= 0 ? 1 : (total + size - 1) / size;
	}

	/** The index of the page's first row. */
	public int getStartAt() {
		return (page - 1) * size;
	}

	public boolean isNeedTotal() {
		return needTotal;
	}

	public void setNeedTotal(boolean needTotal) {
		this.needTotal = needTotal;
	}

	public String getSortField() {
		return sortField;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/** Hands this page on to the thread's {@link Pagination}, for a query that pages through it. */
	public void setPagination() {
		Pagination.setFirstResult(getStartAt());
		Pagination.setMaxResults(size);
		Pagination.setNeedCount(needTotal);
	}
}
