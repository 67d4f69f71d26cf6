/*
 * Contract for starting an index resume run and signalling it to stop.
 */
package com.rentedex.apps.indexResume.manager;

import com.rentedex.apps.indexResume.vo.IndexResumeInfo;

public interface IndexResumeManager {

	void resumeStart(IndexResumeInfo resumeInfo);
	
	void setStopFlag(boolean flag);
}
