package com.rentedex.v3x.edoc.manager;

public class EdocRoleHelper {
	public static final String acountExchangeRoleName = null;

	public static Boolean isEdocCreateRole(int edocType1) {
		// TODO 006_rentedex/src/main/java/com/rentedex/v3x/meeting/controller/MeetingSummaryController.java:104
		return null;
	}
}
