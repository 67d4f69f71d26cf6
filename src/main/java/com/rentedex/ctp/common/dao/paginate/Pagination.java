package com.rentedex.ctp.common.dao.paginate;

import javax.servlet.http.HttpServletRequest;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.web.util.WebUtil;

/**
 * The paging of the current thread's query: first row and page size, set by the caller (read once)
 * or taken from the request's <code>page</code> and <code>pageSize</code>; and the row count the
 * query found.
 */
public class Pagination {

	private static final ThreadLocal<Boolean> isPagination = new ThreadLocal<Boolean>();
	private static final ThreadLocal<Integer> maxResults = new ThreadLocal<Integer>();
	private static final ThreadLocal<Integer> firstResult = new ThreadLocal<Integer>();
	private static final ThreadLocal<Integer> rowCount = new ThreadLocal<Integer>();
	private static final ThreadLocal<Boolean> needCount = new ThreadLocal<Boolean>();

	private static int pageSize() {
		return SystemProperties.getInstance().getIntegerProperty("paginate.page.size", 20);
	}

	public static void withPagination(Class<?> clazz) {
		isPagination.set(true);
	}

	public static void withoutPagination(Class<?> clazz) {
		isPagination.set(false);
	}

	public static boolean isPagination() {
		Boolean value = isPagination.get();
		return value == null || value.booleanValue();
	}

	public static void setRowCount(Integer count) {
		rowCount.set(count);
	}

	/** The row count, read once. */
	public static int getRowCount() {
		Integer count = rowCount.get();
		rowCount.remove();
		return count == null ? 0 : count.intValue();
	}

	/** Whether the query counts its rows, read once; true where unset. */
	public static boolean isNeedCount() {
		Boolean b = needCount.get();
		needCount.remove();
		return b == null || b.booleanValue();
	}

	public static void setNeedCount(boolean b) {
		needCount.set(b);
	}

	public static int getFirstResult() {
		Integer i = firstResult.get();
		if (i != null) {
			firstResult.remove();
			return i;
		}
		int page = requestInt("page");
		return page < 2 ? 0 : (page - 1) * getMaxResults();
	}

	public static int getMaxResults() {
		Integer i = maxResults.get();
		if (i != null) {
			maxResults.remove();
			return i;
		}
		int size = requestInt("pageSize");
		return size > 0 ? size : pageSize();
	}

	public static void setFirstResult(Integer first) {
		firstResult.set(first);
	}

	public static void setMaxResults(Integer max) {
		maxResults.set(max);
	}

	/** Clears the paging when a request ends, so a pooled thread starts the next one afresh. */
	public static void removeAll() {
		isPagination.remove();
		maxResults.remove();
		firstResult.remove();
		rowCount.remove();
		needCount.remove();
	}

	private static int requestInt(String name) {
		HttpServletRequest request = WebUtil.getRequest();
		try {
			return request == null ? 0 : Integer.parseInt(request.getParameter(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
