package com.rentedex.v3x.bulletin.util;

import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;

public class BulletinUtils {
	public Object getMemberById(Long userId) {
		// TODO 009_rentedex/src/main/java/com/rentedex/v3x/bulletin/manager/BulIssueManagerImpl.java:333
		return null;
	}

	public static Object bulDataPOToBO(BulData bean) {
		// TODO 009_rentedex/src/main/java/com/rentedex/v3x/bulletin/manager/BulIssueManagerImpl.java:347
		return null;
	}

	public static BulTypeBO bulTypePOToBO(BulType bulType) {
		// TODO 009_rentedex/src/main/java/com/rentedex/apps/bulletin/api/BulletinApiImpl.java:70
		return null;
	}
}
