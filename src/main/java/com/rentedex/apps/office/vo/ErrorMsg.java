/*
 * Collects the validation errors of one imported spreadsheet row and renders them as numbered HTML
 * text. Each error is a column title, a cell value and a message, held in three parallel lists at
 * the same index.
 */
package com.rentedex.apps.office.vo;

import java.util.ArrayList;
import java.util.List;

public class ErrorMsg {
	
	private Integer rowIndex;
	
	private List<String> colTitleList = new ArrayList<String>();
	
	private List<String> celValueList = new ArrayList<String>();
	
	private List<String> msgContentList = new ArrayList<String>();
	
	private AssetLendImportVO vo;
	
	public ErrorMsg(Integer rowIndex, AssetLendImportVO vo){
		this.rowIndex = rowIndex;
		this.vo = vo;
	}
	
	/**
	 * Appends to all three lists together so one index always refers to one error; the cell value
	 * is stored, but neither render method reads it.
	 */
	public void addMsgConent(String colName, String celValue, String msgContent){
		this.colTitleList.add(colName);
		this.celValueList.add(celValue);
		this.msgContentList.add(msgContent);
	}

	/**
	 * Reports the row relative to the import's column title row, e.g. stored row 5 with title row
	 * 1 gives 4.
	 */
	public Integer getRowIndex() {
		return rowIndex - vo.colTitleRowIndex;
	}

	public List<String> getColTitleList() {
		return colTitleList;
	}

	/**
	 * The new list must be as long as the message list, since both render methods index the two
	 * lists by the same position.
	 */
	public void setColTitleList(List<String> colTitleList) {
		this.colTitleList = colTitleList;
	}
	
	public String getErrorContentTitle() {
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < colTitleList.size(); i++) {
			String title = colTitleList.get(i);
			// Every asterisk is stripped from the title; e.g. "*Name" with the message "is empty"
			// renders as "(1)Nameis empty".
			content.append("<div style='margin:5px 5px'>(").append(i+1).append(")").append(title.replaceAll("[*]", ""))
			       .append(msgContentList.get(i)).append("</div>");
			
		}
		
		return content.toString();
	}
	
	public String getErrorContent(){
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < colTitleList.size(); i++) {
			if (i > 0) {
				content.append("<br>");
			}
			String title = colTitleList.get(i);
			content.append("(").append(i+1).append(")").append(title.replaceAll("[*]", ""))
			       .append(msgContentList.get(i));
			
		}
		
		return content.toString();
	}

}
