/*
 * Records faults per member and keeps a working copy of the member list, built on first use from
 * getMemberList(). Every member that gets a fault logged is dropped from that copy, so
 * getValidMemberList returns only members with no recorded fault.
 */
package com.rentedex.oainterface.impl.organizationdata;

import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * implements Adapter的公共类
 * 公共属性和方法放到这里
 */
abstract class AbstractAdapter implements MemberImporter.Adapter{
	private Map<V3xOrgMember,List<Faults>> faultLog = new HashMap<V3xOrgMember,List<Faults>>();
	private List<V3xOrgMember> validMemberList;

	public void log(V3xOrgMember member,Faults fault,String msg){
		List<Faults> l;
		// A member's faults accumulate in one list, which is created when that member gets its
		// first fault.
		if(faultLog.containsKey(member)){
			l = faultLog.get(member);
		}else{
			l = new ArrayList<Faults>();
		}
		l.add(fault);
		faultLog.put(member, l);
		// A single fault is enough to exclude the member from getValidMemberList; the msg text is
		// not kept.
		remove(member);
	}

	/**
	 * 从validMemberList中删除对应的member
	 * @param member
	 */
	private void remove(V3xOrgMember member){
		if(validMemberList == null){
			setValidMemberList(getMemberList());
		}
		this.validMemberList.remove(member);
	}

	public List<V3xOrgMember> getValidMemberList() {
		if(validMemberList == null){
			setValidMemberList(getMemberList());
		}
		// Returns a copy, so callers can't change the internal valid list.
		List<V3xOrgMember> l = new ArrayList<V3xOrgMember>();
		l.addAll(this.validMemberList);
		return l;
	}

	protected void setValidMemberList(List<V3xOrgMember> validMemberList) {
	    // Copies the given list rather than keeping the caller's reference, so later removals
	    // never touch it.
	    this.validMemberList = new ArrayList<V3xOrgMember>();
		this.validMemberList.addAll(validMemberList);
	}
}
