/*
 * Sorts online users in ascending order of their login times, using the natural ordering of the
 * login time values; one shared instance is exposed statically.
 */
package com.rentedex.v3x.organization.domain;

import com.rentedex.v3x.common.online.OnlineUser;

import java.util.Comparator;

public class CompareOnlineUnit implements Comparator<OnlineUser> {
	
	public static CompareOnlineUnit compareOnlineUnit=new CompareOnlineUnit();
	
	@Override
	public int compare(OnlineUser unit1, OnlineUser unit2){
	    return unit1.getLoginTime().compareTo(unit2.getLoginTime());
	}

}
