/*
 * Keeps per-thread paging state for data-access code, falling back to the current web request for
 * defaults. Callers may stage an offset, page size or count flag, which the matching getter
 * returns once and then clears, so a value applies to one query. With nothing staged, offset and
 * size come from the "page" and "pageSize" request parameters. removeAll clears every thread-local
 * for reused threads.
 */
package com.rentedex.v3x.common.dao.paginate;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.web.util.WebUtil;

import javax.servlet.http.HttpServletRequest;

public class Pagination {
	private static ThreadLocal<Boolean> _isPagination = new ThreadLocal<Boolean>();
	private static ThreadLocal<Integer> _maxResults = new ThreadLocal<Integer>();
	private static ThreadLocal<Integer> _firstResult = new ThreadLocal<Integer>();
	private static ThreadLocal<Integer> _rowCount = new ThreadLocal<Integer>();
	private static ThreadLocal<Boolean> _needCount = new ThreadLocal<Boolean>();
	/**
	 * Read once at class load, defaulting to 20; a non-numeric property value makes class
	 * initialisation fail.
	 */
	private static int PAGE_SIZE =
			Integer.parseInt(SystemProperties.getInstance().getProperty("paginate.page.size", "20"));

	/**
	 * 获取分页参数  start
	 */
	public static void withPagination(Class clazz) {
		_isPagination.set(true);
	}

	public static void withoutPagination(Class clazz) {
		_isPagination.set(false);
	}

	public static boolean isPagination() {
		Boolean value = _isPagination.get();
		if (value != null) {
			return value.booleanValue();
		}

		// Paging stays on unless turned off for this thread, and reading the flag does not clear
		// it.
		return true;
	}

	public static void setRowCount(int rowCount) {
		_rowCount.set(rowCount);
	}

	public static int getRowCount() {
		return getRowCount(true);
	}

	public static int getRowCount(boolean isRemove) {
		Integer rowCount = _rowCount.get();

		// With isRemove false the count survives for a later read; an unset count reads as 0.
		if(isRemove) _rowCount.remove();

		if (null == rowCount) {
			rowCount = 0;
		}

		return rowCount.intValue();
	}
	/**
	 * 获取分页参数  end
	 */

	public static Boolean isNeedCount() {
        if(_needCount.get() != null) {            
            boolean b = _needCount.get().booleanValue();
            _needCount.remove();
            return b;
        }
        else {
            return true;
        }
    }
	/**
	 * 查询参数
	 */
	public static int getFirstResult() {
	    if(_firstResult.get() != null) {
            int i = _firstResult.get();
            _firstResult.remove();
            return i;
        }
        
		HttpServletRequest request = WebUtil.getRequest();
		int page = 0;
		// A missing or non-numeric parameter, or a null request, leaves page at 0.
		try { page = Integer.parseInt(request.getParameter("page")); } catch(Exception e) {}

		if(page < 2) return 0;

		int pageSize = getMaxResults();

		// Page 3 with pageSize 20 gives (3-1)*20 = 40; the getMaxResults call also consumes any
		// staged size.
		int firstResult = (page-1) * pageSize;

        return firstResult;
	}

	public static int getMaxResults() {
	    if(_maxResults.get() != null) {
	        int i = _maxResults.get();
	        _maxResults.remove();
	        return i;
	    }
		HttpServletRequest request = WebUtil.getRequest();
		int pageSize = 0;
		try { pageSize = Integer.parseInt(request.getParameter("pageSize")); } catch(Exception e) {}

		// Zero, negative or unparsable sizes fall back to PAGE_SIZE.
		if(pageSize>0) return pageSize;

		return PAGE_SIZE;
	}

	public static void setFirstResult(Integer firstResult) {
        _firstResult.set(firstResult);
    }
    public static void setMaxResults(Integer maxResults) {
        _maxResults.set(maxResults);
    }
	public static void setNeedCount(boolean needCount) {
		_needCount.set(needCount);
	}
	public static String getOrderByColumn() {
		HttpServletRequest request = WebUtil.getRequest();
		if (request == null) {
			return "";
		}
		return request.getParameter("orderByColumn");
	}
	public static String getOrderByDESC() {
		HttpServletRequest request = WebUtil.getRequest();
		if (request == null) {
			return "";
		}
		String orderByDESC = request.getParameter("orderByDESC");
		// A missing direction becomes "ASC", while a missing column stays null.
		return null == orderByDESC ? "ASC" : orderByDESC;
	}
	/**
	 * 查询参数  end
	 */

	/**
	 * 清空所有参数
	 */
	public static void removeAll(){
  	  	_isPagination.remove();
  	  	_maxResults.remove();
  	  	_firstResult.remove();
  	    _rowCount.remove();
  	    _needCount.remove();
	}

}
