/*
 * An immutable holder of one page's rows, its number and size, and the total row count;
 * firstResult turns a page number into a row offset.
 */
package com.rentedex.v3x.common.dao.support.page;

import java.util.List;

/**
 * One page of a query's results (page numbers start at 1).
 */
public class Page {

    private final List result;

    private final int pageNo;

    private final int pageSize;

    private final int totalCount;

    public Page(List result, int pageNo, int pageSize, int totalCount) {
        this.result = result;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.totalCount = totalCount;
    }

    public List getResult() {
        return result;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** -1 when the query ran without counting. */
    public int getTotalCount() {
        return totalCount;
    }

    static int firstResult(int pageNo, int pageSize) {
        // Page 3 of size 20 starts at row 40; a page number below 1 is read as 1, which gives
        // offset 0.
        return (Math.max(pageNo, 1) - 1) * pageSize;
    }
}
