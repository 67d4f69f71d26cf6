/*
 * Carries a per-creator document count: sqlHead0 and sqlFromDoc form a select that builds one
 * instance per row from doc.createUserId and count(*). Creator name and validity stay null until
 * set, and the avatar URL is looked up from createUserId on each call.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.ctp.common.taglibs.functions.Functions;

public class KnowledgeStatisticsVO {

	
	/**
	 * The count arrives as Object and is cast to Long, which matches what count(*) yields in HQL;
	 * any other type throws ClassCastException.
	 */
	public KnowledgeStatisticsVO(Long createUserId,Object docCount){
		this.createUserId=createUserId;
		this.docCount=(Long)docCount;
	};
	// 统计： query sql 
	public final static  String  sqlHead0 = "select new com.rentedex.apps.doc.vo.KnowledgeStatisticsVO(doc.createUserId as createUserId,count(*) as docCount) ";
	
	public final static  String  sqlFromDoc = "from DocResourcePO doc ";
	private Long createUserId;
	private Boolean createUserValid;
	private String createUserName;
	private Long docCount;
	
	public Long getCreateUserId() {
		return createUserId;
	}
	
	public String getCreateUserName() {
		return createUserName;
	}
	/**
	 * Over 7 characters keeps the first 7 plus "..", so a 10-character name comes back as 9.
	 */
	public String getCreateUserNameShort(){
		if(createUserName != null && createUserName.length() > 7){
			return createUserName.substring(0, 7) + "..";
		}
		return createUserName;
	}
	public Long getDocCount() {
		return docCount;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	
	public String  getUserImageSrc() {
		return Functions.getAvatarImageUrl(createUserId );
	}
	public Boolean getCreateUserValid() {
		return createUserValid;
	}
	public void setCreateUserValid(Boolean createUserValid) {
		this.createUserValid = createUserValid;
	}
	

	@Override
	public String toString() {
		return "KnowledgeStatisticsVO [createUserId=" + createUserId
				+ ", createUserName=" + createUserName + ", docCount="
				+ docCount + "]";
	}
}
