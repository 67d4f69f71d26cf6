/*
 * Persistent record linking an authorization scope to a survey type, with a text description of
 * the grant; its identifier is inherited from BasePO.
 */
package com.rentedex.v3x.inquiry.domain;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class InquiryAuthority extends BasePO implements Serializable{
	private static final long serialVersionUID = 1710674907128149529L;
	private String authDesc;        // 授权描述
	private Long   authId;          // 授权范围id
	private Long   surveytypeId;    // 类别类型关联id
	public String getAuthDesc() {
		return authDesc;
	}
	public void setAuthDesc(String authDesc) {
		this.authDesc = authDesc;
	}
	public Long getAuthId() {
		return authId;
	}
	public void setAuthId(Long authId) {
		this.authId = authId;
	}
	public Long getSurveytypeId() {
		return surveytypeId;
	}
	public void setSurveytypeId(Long surveytypeId) {
		this.surveytypeId = surveytypeId;
	}
	public String toString() {
	   // Only the inherited id is printed; authDesc, authId and surveytypeId are left out of the
	   // string.
	   return new ToStringBuilder(this).append("id", this.getId()).toString();			
	} 
}
