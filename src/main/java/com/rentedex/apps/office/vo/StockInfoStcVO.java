/*
 * Holds one row of office supply totals and turns it into a spreadsheet export row. valueOf builds
 * instances from query result arrays whose twelve positions must follow the constructor's order,
 * and maps the type code to a display name through the given map. buildExpRow then writes twelve
 * cells in the order of colNames and colWidths. Each cell comes from a getter that returns text:
 * prices go through TypeCastUtil.formatDouble, and null counts become an empty string.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.ctp.common.excel.DataRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockInfoStcVO {

	/**
	 * Returned in place of a null count so the export cell holds an empty string.
	 */
	private final static String blank = "";
	
	private String stockNum;
	
	private String stockName;
	
	private String stockType;
	
	private String stockHouse;
	
	private String stockModel;
	
	private String stockUnit;
	
	private Double stockPrice;
	
	private Long inTotalCount;
	
	private Double inTotalPrice;
	
	private Long outCount;
	
	private Double outTotalPrice;
	
	private Integer stockCount;

	
	/**
	 * Private, so instances come only from valueOf.
	 */
	private StockInfoStcVO(String stockNum, String stockName, String stockType, String stockHouse,String stockModel,
			String stockUnit, Double stockPrice, Long inTotalCount, Double inTotalPrice, Long outCount, Double outTotalPrice, Integer stockCount){
		this.stockNum = stockNum;
		this.stockName = stockName;
		this.stockType = stockType;
		this.stockHouse = stockHouse;
		this.stockModel = stockModel;
		this.stockUnit = stockUnit;
		this.stockPrice = stockPrice;
		this.inTotalCount = inTotalCount;
		this.inTotalPrice = inTotalPrice;
		this.outCount = outCount;
		this.outTotalPrice = outTotalPrice;
		this.stockCount = stockCount;
	}
	
	/**
	 * colWidths, colNames and buildExpRow must stay aligned: entry i of each array describes the
	 * i-th cell added.
	 */
	public final static short[] colWidths = { 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};
	public final static String[] colNames = { "用品编码", "用品名称", "用品分类", "用品库", "用品规格", "计量单位", "平均单价", "入库量", "入库总价", "领用量", "领用总价", "当前库存"};
	/**
	 * Cell type passed with every cell that buildExpRow adds.
	 */
	private static final int type = 1;
	public static final String title = "办公用品总量信息";
	
	
	public static List<StockInfoStcVO> valueOf(List<Object[]> infoStcList, Map<String, String> stockTypeMap) {
		List<StockInfoStcVO> list = new ArrayList<StockInfoStcVO>();
		for (Object[] objects : infoStcList) {
			// Each cast must match the query's column type, e.g. a Long at a Double position
			// throws ClassCastException; a type code missing from the map leaves stockType null.
			StockInfoStcVO vo = new StockInfoStcVO( (String)objects[0], (String)objects[1], stockTypeMap.get((String)objects[2]), (String)objects[3],
					(String)objects[4], (String)objects[5], (Double)objects[6], (Long)objects[7], (Double)objects[8],(Long)objects[9], 
					(Double)objects[10], (Integer)objects[11]);
			list.add(vo);
		}
		return list;
	}
	
	public DataRow buildExpRow(){
		DataRow row = new DataRow();
		row.addDataCell(this.getStockNum(), type);
		row.addDataCell(this.getStockName(), type);
		row.addDataCell(this.getStockType(), type);
		row.addDataCell(this.getStockHouse(), type);
		row.addDataCell(this.getStockModel(), type);
		row.addDataCell(this.getStockUnit(), type);
		row.addDataCell(this.getStockPrice(), type);
		row.addDataCell(this.getInTotalCount(), type);
		row.addDataCell(this.getInTotalPrice(), type);
		row.addDataCell(this.getOutCount(), type);
		row.addDataCell(this.getOutTotalPrice(), type);
		row.addDataCell(this.getStockCount(), type);
		return row;
	}



	/**
	 * @return the stockNum
	 */
	public String getStockNum() {
		return stockNum;
	}


	/**
	 * @return the stockName
	 */
	public String getStockName() {
		return stockName;
	}

	/**
	 * @return the stockHouse
	 */
	public String getStockHouse() {
		return stockHouse;
	}

	/**
	 * @return the stockModel
	 */
	public String getStockModel() {
		return stockModel;
	}

	/**
	 * @return the stockUnit
	 */
	public String getStockUnit() {
		return stockUnit;
	}

	/**
	 * @return the stockPrice
	 */
	public String getStockPrice() {
		return TypeCastUtil.formatDouble(stockPrice);
	}

	/**
	 * @return the stockType
	 */
	public String getStockType() {
		return stockType;
	}

	/**
	 * @return the inTotalPrice
	 */
	public String getInTotalPrice() {
		return TypeCastUtil.formatDouble(inTotalPrice);
	}

	/**
	 * @return the stockCount
	 */
	public String getStockCount() {
		if(stockCount != null) {
			return String.valueOf(stockCount);
		}
		else {
			return blank;
		}
	}

	/**
	 * @return the inTotalCount
	 */
	public String getInTotalCount() {
		if(inTotalCount != null) {
			return inTotalCount.toString();
		}
		else {
			return blank;
		}
	}

	/**
	 * @return the outTotalPrice
	 */
	public String getOutTotalPrice() {
		return TypeCastUtil.formatDouble(outTotalPrice);
	}

	/**
	 * @return the outCount
	 */
	public String getOutCount() {
		// Derives the count rather than reading a stored value: intake minus current stock, e.g.
		// 50 in with 12 left gives 38. Blank if either value is null.
		if(inTotalCount != null && stockCount != null) {
			return String.valueOf(inTotalCount-stockCount);
		}
		else {
			return blank;
		}
	}

}
