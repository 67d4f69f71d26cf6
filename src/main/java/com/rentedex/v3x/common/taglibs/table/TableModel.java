package com.rentedex.v3x.common.taglibs.table;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.PageContext;

/**
 * <p>
 * Table Model class
 * 
 * 
 */
public class TableModel {
	private List<Row> rowListFull = new ArrayList<Row>();
    private PageContext pageContext;
    private List<Header> headers = new ArrayList<Header>();
    
    /**
     * Constructor
     * 
     * @param context
     *            the context we are in
     */
    public TableModel(PageContext context){
		pageContext = context;
    }
	protected PageContext getPageContext() {
		return pageContext;
	}
	 /**
     * Returns the full list of rows.
     * 
     * @return the list
     */
    public List<Row> getRowListFull() {
        return rowListFull;
    }

    
	 /**
     * Add a row to the table.
     * 
     * @param row
     *            The row to add.
     */
    public void addRow(Row row){
        rowListFull.add(row);
    }

    public List<Header> getHeaders() {
		return headers;
	}

	public void addHeader(Header header){
    	headers.add(header);
    }
}
