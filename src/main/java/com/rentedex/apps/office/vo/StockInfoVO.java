/*
 * Wraps a stock item and the store house it belongs to for display, with most getters reading
 * straight from the item. valueOf builds one wrapper per query row, taking the item from position
 * 0 and the house from position 1. It then sets the type name from the given map, keyed by the
 * item's type code. House getters fall back to -1 or an empty string when no house is attached,
 * and price and count fall back to 0.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StockInfoVO {
	
    private final static String blank = "";
	
	private StockInfoPO info;
	
	private StockHousePO house;
	
	private String stockTypeName;
	
	public StockInfoVO(StockInfoPO info, StockHousePO house){
		this.info = info;
		this.house = house;
		
	}

	public Long getId() {
		return info.getId();
	}
	
	/**
	 * Returns -1 when no house is attached instead of a house id.
	 */
	public Long getHouseId() {
		if(house != null)
			return this.house.getId();
		else
			return -1L;
	}
	
	public String getStockHouseName() {
		if(house != null){
			// A house owned by another account gets that account's name appended in brackets.
			// Houses with no account id, or owned by the current account, show the bare name. The
			// result is HTML-escaped, unlike getStockHouseNameTab.
			if(house.getAccountId() != null && !house.getAccountId().equals(AppContext.currentAccountId()))
				return Strings.toHTML(house.getName()+"(" + Functions.showOrgAccountName(house.getAccountId()) + ")");
			return Strings.toHTML(house.getName());
		}
		else
			return blank;
	}
	
	/**
	 * Same text as getStockHouseName but without HTML escaping.
	 */
	public String getStockHouseNameTab() {
		if(house != null){
			if(house.getAccountId() != null && !house.getAccountId().equals(AppContext.currentAccountId()))
				return house.getName()+"(" + Functions.showOrgAccountName(house.getAccountId()) + ")";
			return house.getName();
		}
		else
			return blank;
	}

	public String getStockHouseManagerName() {
		if(house != null && house.getManager() != null){
			// The manager field holds comma-separated member ids, each turned into a "Member|id"
			// entry, e.g. "1,2" becomes "Member|1,Member|2". The resolved names are joined with
			// the ideographic comma.
			String[] managers = house.getManager().split(",");
			StringBuilder sb = new StringBuilder();
			boolean flag = false;
			for(String memberId : managers) {
				if(flag) {
					sb.append(",");
				}
				sb.append("Member").append("|").append(memberId);
				flag = true;
			}
			return Functions.showOrgEntities(sb.toString(), "、");
		}
		else
			return blank;
	}
	
	public String getStockNum() {
		return info.getStockNum();
	}

	public String getStockName() {
		return info.getStockName();
	}

	public String getStockModel() {
		return info.getStockModel();
	}

	public String getStockUnit() {
		return info.getStockUnit();
	}

	public Double getStockPrice() {
		// A null price reads as 0 so callers always get a number; getStockCount does the same for
		// the count.
		return info.getStockPrice()==null ? 0 : info.getStockPrice();
	}

	public Integer getStockCount() {
		return info.getStockCount()==null ? 0 : info.getStockCount();
	}

	public Date getBuyDate() {
		return info.getBuyDate();
	}

	public Long getStockHouseId() {
		return info.getStockHouseId();
	}

	public String getStockType() {
		return info.getStockType();
	}
	
	public String getStockTypeName() {
		return stockTypeName!=null ? stockTypeName : blank;
	}

	public Integer getState() {
		return info.getState();
	}

	public Integer getMinCount() {
		return info.getMinCount();
	}

	public Integer getWarnFlag() {
		return info.getWarnFlag();
	}

	public Date getCreateDate() {
		return info.getCreateDate();
	}

	public Date getUpdateDate() {
		return info.getUpdateDate();
	}

	public Long getCreateUser() {
		return info.getCreateUser();
	}

	public Long getUpdateUser() {
		return info.getUpdateUser();
	}

	public Long getAccountId() {
		return info.getAccountId();
	}

	public void setStockTypeName(String stockTypeName) {
		this.stockTypeName = stockTypeName;
	}
	
	public static List<StockInfoVO> valueOf(List<Object[]> poList, Map<String, String> enumItems) {
		List<StockInfoVO> volist = new ArrayList<StockInfoVO>();
		for (Object[] apo : poList) {
			StockHousePO house = (StockHousePO)apo[1];
			StockInfoVO vo = new StockInfoVO((StockInfoPO)apo[0], house);
			// A type code absent from the map yields null, which getStockTypeName shows as an
			// empty string.
			vo.setStockTypeName(enumItems.get(vo.getStockType()));
			volist.add(vo);
		}
		return volist;
	}
}
