/*
 * Presents one grant record of office supplies, combining the application, the grant record, the
 * stock item and its house, and turns it into an export row. valueOf expects each query row to
 * hold these four objects at positions 0 to 3 in that order. Getters turn a null applicant,
 * department or date into an empty string and null amounts into 0. buildExpRow writes eight cells
 * in the order of colNames and colWidths.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockGrantRecordPO;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class StockLogGrantVO {

	private final static String blank = "";
	
	private StockApplyPO apply;
	
	private StockHousePO house;
	
	private StockGrantRecordPO record;
	
	private StockInfoPO info;
	
	/**
	 * Defaults to false until setAdmin is called.
	 */
	private boolean isAdmin;
	
	/**
	 * Private, so instances come only from valueOf.
	 */
	private StockLogGrantVO(StockApplyPO apply, StockGrantRecordPO record, StockInfoPO info, StockHousePO house){
		this.apply = apply;
		this.house = house;
		this.record = record;
		this.info = info;
	}
	
	/**
	 * @return the applyUserName
	 */
	public String getApplyUserName() {
		if(apply.getApplyUser() != null)
			return Functions.showMemberName(apply.getApplyUser());
		return blank;
	}


	/**
	 * @return the stockModel
	 */
	public String getStockModel() {
		return info.getStockModel();
	}

	/**
	 * @return the stockName
	 */
	public String getStockName() {
		return info.getStockName();
	}

	/**
	 * @return the applyDeptName
	 */
	public String getApplyDeptName() {
		// The department id is turned into its string form and resolved as a Department entity,
		// with names joined by the ideographic comma.
		if(apply.getApplyDept() != null)
			return Functions.showOrgEntities(apply.getApplyDept().toString(), "Department", "、");
		return blank;
	}

	/**
	 * @return the applyDate
	 */
	public String getApplyDate() {
		// The date and time are formatted through DateUtil; a missing date becomes an empty cell.
		if(apply.getApplyDate() != null)
			return DateUtil.formatDateTime(apply.getApplyDate());
		else
			return blank;
	}

	/**
	 * @return the blank
	 */
	public static String getBlank() {
		return blank;
	}

	/**
	 * @return the applyAmount
	 */
	public Integer getApplyAmount() {
		// A null amount reads as 0, so buildExpRow can call toString on the result without a null
		// check; getGrantAmount does the same.
		if(record.getApplyAmount() != null)
			return record.getApplyAmount();
		return 0;
	}

	/**
	 * @return the grantAmount
	 */
	public Integer getGrantAmount() {
		if(record.getGrantAmount() != null)
			return record.getGrantAmount();
		return 0;
	}

	/**
	 * @return the total
	 */
	public String getTotal() {
		// Total is the grant amount times the unit price, with a null amount counted as 0. For
		// example, 4 times 2.5 gives 10.0 before formatting. A null stock price is also counted
		// as 0.
		double grantAmount = record.getGrantAmount()==null?0:record.getGrantAmount();
		double stockPrice = info.getStockPrice()==null?0:info.getStockPrice();
		return TypeCastUtil.formatDouble(grantAmount*stockPrice);
	}

	/**
	 * Entry i of colWidths and colNames must match the i-th cell that buildExpRow adds; the
	 * applied-quantity column is narrower at 20.
	 */
	public final static short[] colWidths = { 30, 30, 30, 30, 30, 20, 30, 30};
	public final static String[] colNames = { "申请人", "申请部门", "申请时间", "用品名称", "用品规格", "申请数量", "发放数量", "总价"};
	private static final int type = 1;
	public static final String title = "发放记录";
	
	public DataRow buildExpRow(){
		DataRow row = new DataRow();
		row.addDataCell(this.getApplyUserName(), type);
		row.addDataCell(this.getApplyDeptName(), type);
		row.addDataCell(this.getApplyDate(), type);
		row.addDataCell(this.getStockName(), type);
		row.addDataCell(this.getStockModel(),type);
		row.addDataCell(this.getApplyAmount().toString(),type);
		row.addDataCell(this.getGrantAmount().toString(),type);
		row.addDataCell(this.getTotal(),type);
		return row;
	}
	
	public static List<StockLogGrantVO> valueOf(List<Object[]> grantLogs) {
		List<StockLogGrantVO> list = new ArrayList<StockLogGrantVO>();
		for (Object[] objects : grantLogs) {
			// The casts fix the query's column order: application, grant record, stock item,
			// house. Any other order throws ClassCastException.
			StockLogGrantVO vo = new StockLogGrantVO((StockApplyPO)objects[0], (StockGrantRecordPO)objects[1], (StockInfoPO)objects[2], (StockHousePO)objects[3]);
			list.add(vo);
		}
		return list;
	}


	/**
	 * @return the isAdmin
	 */
	public boolean isAdmin() {
		return isAdmin;
	}


	/**
	 * @param isAdmin the isAdmin to set
	 */
	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	
	
}
