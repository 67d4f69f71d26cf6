/*
 * Contract to store bulletin log entries and fetch all of them or those matching an example.
 */
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.v3x.bulletin.domain.BulLog;

import java.util.List;

public interface BulLogManager {
	
	void record(BulLog log);
	
	List<BulLog> findAll();
	
	List<BulLog> findByExample(BulLog example);
}
