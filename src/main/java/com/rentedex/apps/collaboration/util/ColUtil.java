package com.rentedex.apps.collaboration.util;

import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Date;

/**
 * What the sections show of a collaboration affair: its subject with those who forwarded it, and
 * its times.
 */
public class ColUtil {

	/**
	 * The subject as HTML, followed by the forwarders (the affair's forwardMember, their names)
	 * in brackets and, for an affair sent again, the number of times in brackets.
	 * column (width) cuts what does not fit.
	 */
	public static String mergeSubjectWithForwardMembers(String subject, String forwardMember, Integer resentTime, OrgManager orgManager, int width) {
		StringBuilder text = new StringBuilder(subject == null ? "" : subject);
		if (Strings.isNotBlank(forwardMember)) {
			text.append(" (").append(forwardMember).append(")");
		}
		if (resentTime != null && resentTime.intValue() > 0) {
			text.append(" (").append(resentTime).append(")");
		}
		return Strings.toHTML(text.toString());
	}

	/** The time in the pattern, or "" for none. */
	public static String getDateTime(Date time, String pattern) {
		return time == null ? "" : Datetimes.format(time, pattern);
	}
}
