/*
 * Tracks the last modification time of each entity type per account, in static state shared by
 * every instance, so callers can ask whether their copy is stale. updateModifyState records a date
 * for the type and for the account's HeadModifyState entry. isModified compares a caller's date
 * against the recorded one.
 */
package com.rentedex.v3x.organization.domain;

import com.rentedex.v3x.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgModifyState {
	/**
	 * Keyed by entity type and account id concatenated as strings, e.g. type Member with account 5
	 * gives the key Member5.
	 */
	private static Map<String,Date>  modifyStates= new HashMap<String,Date>();
	
	private static List<String> checkTypes=new ArrayList<String>();
	
	private static Date lastestUpdate=new Date();
	
	public static final String HeadModifyState="HeadModifyState";
	
	public OrgModifyState() {
		checkTypes.add(HeadModifyState);
		checkTypes.add("Account");
		checkTypes.add("Department");
		checkTypes.add("Team");
		checkTypes.add("Member");
		checkTypes.add("Role");
		checkTypes.add("Post");
		checkTypes.add("Level");
	}
	
	/**
	 * 更新指定实体的最后更新时间
	 * @param entType
	 * @param date
	 */
	public static void updateModifyState(String entType,Date date,Long accountId){
		lastestUpdate=date;
		modifyStates.put(entType+accountId,date);
		modifyStates.put(HeadModifyState+accountId,date);
	}
	
	/**
	 * 获得指定类型的实体最后更新时间, V3xOrgEntity.VIRTUAL_ACCOUNT_ID需要特别处理
	 * @param entType
	 * @param accountId
	 * @return
	 */
	public Date getModifySate(String entType, Long accountId){
		if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)){
			return lastestUpdate;
		}
		else{
			return modifyStates.get(entType+accountId);
		}
	}
	
	public boolean isModified(String entType,Date date,Long accountId) throws BusinessException{
		// checkTypes is filled only by the constructor, so every type is rejected until an
		// instance has been created.
		if (!checkTypes.contains(entType)){
			throw new BusinessException("不能找到输入的实体类型"+entType);
		}
		Date entLastDate=modifyStates.get(entType+accountId);
		// An unseen key is stamped with the current time and reported as modified.
		if (entLastDate==null){
			lastestUpdate = new Date();
			modifyStates.put(entType+accountId,lastestUpdate);
			return true;
		}
		else {
			if (date.before(entLastDate)){
				return true;
			}
		}
		return false;
	}
	

}
