/*
 * Declares one count query for an account over an optional start and end date.
 */
package com.rentedex.apps.doc.manager;

import java.util.Date;

public interface KnowledgeRise {
	Long getKnowledgeRiseCount(Long acountId, Date sdate, Date edate);
}
