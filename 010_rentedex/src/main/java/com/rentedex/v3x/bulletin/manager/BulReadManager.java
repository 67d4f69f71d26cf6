/*
 * Contract for per-reader bulletin read records: creating and deleting them for a bulletin,
 * marking and querying one reader's state, and listing records by bulletin or by user.
 */
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulRead;

import java.util.List;

public interface BulReadManager {
	
	void configReadByData(BulData bulletin);
	
	void deleteReadByData(BulData bulletin);
	
	BulRead getReadById(Long id);
	
	void setReadState(BulData data, Long bomId);
	
	BulRead getReadState(BulData data, Long readerId);
	
	List<BulRead> getReadListByData(Long bulletinId);
	
	List<BulRead> getReadListByUser(Long bomId);

}
