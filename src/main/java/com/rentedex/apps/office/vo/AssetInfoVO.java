/*
 * Wraps an asset record and the storage house it sits in as a read-only view for display,
 * forwarding most getters to the asset and filling empty text with "". House getters qualify the
 * house name with its account name when the house belongs to an account other than the current
 * one. The static valueOf builds one view per query row and fills the asset type name from a
 * lookup map.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AssetInfoVO {
	
	
	/**
	 * Returned in place of null for optional text fields and whenever no house is attached.
	 */
	private static final String blank = "";
	private AssetInfoPO info;
	private AssetHousePO house;
	
	/**
	 * Not taken from the asset record; valueOf fills it from the enum map, and it stays null when
	 * the map has no entry for the type code.
	 */
	private String assetTypeName;
	
	public AssetInfoVO(AssetInfoPO info, AssetHousePO house) {
		this.info = info;
		this.house = house;
	}
	
	public Long getAssetInfoId(){
		return info.getId();
	}
	public String getAssetNum(){
		return info.getAssetNum();
	}
	public String getAssetType(){
		return info.getAssetType();
	}
	public String getAssetName(){
		return info.getAssetName();
	}
	public String getAssetBrand(){
		return info.getAssetBrand();
	}
	
	public String getAssetModel() {
		if(info.getAssetModel() != null){
			return info.getAssetModel();
		}else{
			return blank;
		}
	}
	
	public String getAssetDesc() {
		if(info.getAssetDesc() != null){
			return info.getAssetDesc();
		}else{
			return blank;
		}
	}
	
	public String getAssetMemo() {
		if(info.getAssetMemo() != null){
			return info.getAssetMemo();
		}else{
			return blank;
		}
	}
	
	public Date getBuyDate() {
		return info.getBuyDate();
	}
	
	/**
	 * The price is passed through TypeCastUtil.formatDouble, so callers receive a formatted string
	 * rather than the number.
	 */
	public String getBuyPrice() {
		return TypeCastUtil.formatDouble(info.getBuyPrice());
	}
	
	public Long getAssetHouseId(){
		return info.getAssetHouseId();
	}
	
	public Integer getState(){
		return info.getState();
	}
	
	public Integer getCurrentCount(){
		return this.info.getCurrentCount();
	}
	
	public Long getAccountId() {
		return info.getAccountId();
	}

	public String getAssetTypeName() {return assetTypeName;}
	public void setAssetTypeName(String assetTypeName) {this.assetTypeName = assetTypeName;}

	
	/**
	 * HTML-escaped form of the house name, with the account name appended in parentheses only when
	 * the house has an account id that differs from the current account.
	 */
	public String getAssetHouseName() {
		if (house!=null) {
			if(house.getAccountId()!=null && !house.getAccountId().equals(AppContext.currentAccountId())){
				return Strings.toHTML(house.getName()+"("+Functions.showOrgAccountName(house.getAccountId())+")");
			}
			return Strings.toHTML(house.getName());
		}
		else {
			return blank;
		}
	}
	
	
	/**
	 * Unescaped house name, shown as "name(account)" when the house belongs to another account.
	 * @return
	 */
	public String getAssetHouseNameTab() {
		if (house!=null) {
			if(house.getAccountId()!=null && !house.getAccountId().equals(AppContext.currentAccountId())){
				return house.getName()+"("+Functions.showOrgAccountName(house.getAccountId())+")";
			}
			return house.getName();
		}
		else {
			return blank;
		}
	}

	public String getAssetHouseManagerName() {
		if (house==null || house.getManager()==null) {
			return blank;
		}
			
		// The manager field holds comma-separated ids; for example, "7,9" becomes
		// "Member|7,Member|9" before it is passed to showOrgEntities with "、" as the separator.
		String[] manas = house.getManager().split(",");
		
		StringBuilder sb=new StringBuilder();
		boolean flag=false;
		for(String id: manas)
		{
			if(flag) sb.append(",");
			sb.append("Member").append("|").append(id);
			flag=true;
		}
		return Functions.showOrgEntities(sb.toString(),"、");	
	}
	
	
	
	
	public static List<AssetInfoVO> valueOf(List<Object[]> poList, Map<String, String> enumItems) {
		List<AssetInfoVO> volist = new ArrayList<AssetInfoVO>();
		
		for (Object[] apo : poList) {
			// Each row must hold the asset at index 0 and the house at index 1; the cast fails if
			// the types differ.
			AssetHousePO house = (AssetHousePO)apo[1];	
			
			AssetInfoVO vo = new AssetInfoVO((AssetInfoPO)apo[0],house);
			vo.setAssetTypeName(enumItems.get(vo.getAssetType()));
			volist.add(vo);
		}
		
		return volist;
	}
	
	
	
}
