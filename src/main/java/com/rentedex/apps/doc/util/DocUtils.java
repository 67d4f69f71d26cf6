package com.rentedex.apps.doc.util;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.flag.SysFlag;

import java.util.Map;

/** Helpers of the document library's pages and sections. */
public class DocUtils {

	private static final long MINUTE = 60L * 1000L;
	private static final long HOUR = 60L * MINUTE;
	private static final long DAY = 24L * HOUR;

	/** The milliseconds of a number of days (a part of a day counts). */
	public static long getDayMillis(double days) {
		return (long) (days * DAY);
	}

	/** How long ago something happened: "n days", "n hours" or "n minutes" ago. */
	public static String getDistanceTime(long millis) {
		if (millis >= DAY) {
			return ResourceUtil.getString("doc.time.days.ago", millis / DAY);
		}
		if (millis >= HOUR) {
			return ResourceUtil.getString("doc.time.hours.ago", millis / HOUR);
		}
		return ResourceUtil.getString("doc.time.minutes.ago", Math.max(millis / MINUTE, 1L));
	}

	/** A section's name: the one the member gave it, else the label of the key. */
	public static String getSectionName(String key, Map<String, String> preference) {
		String name = preference == null ? null : preference.get(PortletPropertyContants.PropertyName.columnsName.name());
		return Strings.isNotBlank(name) ? name : ResourceUtil.getString(key);
	}

	/** Whether documents may be opened to the knowledge square (the knowledge platform is on). */
	public static boolean isOpenToZoneFlag() {
		return Boolean.TRUE.equals(SysFlag.doc_integration.getFlag());
	}
}
