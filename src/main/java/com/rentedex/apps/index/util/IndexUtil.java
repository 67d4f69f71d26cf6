package com.rentedex.apps.index.util;

import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.v3x.common.filemanager.Attachment;
import java.util.List;

public class IndexUtil {
	public static List<Accessory> attToAccessory(List<Attachment> attachments, IndexInfo indexInfo) {
		// TODO 006_rentedex/src/main/java/com/rentedex/v3x/meeting/manager/MeetingIndexImpl.java:219
		return null;
	}

	public static void convertToAccessory(IndexInfo indexInfo) {
		// TODO 010_rentedex/src/main/java/com/rentedex/v3x/inquiry/manager/InquiryIndexEnableImpl.java:207
		return;
	}

	public static IndexInfo getIndexInfo(Long entityId, Integer type) {
		// TODO 010_rentedex/src/main/java/com/rentedex/apps/index/job/IndexIdJob.java:81
		return null;
	}
}
