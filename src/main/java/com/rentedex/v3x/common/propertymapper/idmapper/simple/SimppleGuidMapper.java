/*
 * Implements GuidMapper without storing any mapping: a guid is the decimal text of the local id,
 * and getLocalId parses it back, so a round trip needs no lookup and the type is never used. Every
 * write method does nothing, and every bulk or list lookup returns null rather than an empty
 * collection.
 */
package com.rentedex.v3x.common.propertymapper.idmapper.simple;

import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.v3x.common.propertymapper.idmapper.GuidMapper;
import com.rentedex.v3x.common.propertymapper.idmapper.db.domain.GuidMapperPojo;

import java.util.List;
import java.util.Map;

public class SimppleGuidMapper implements GuidMapper {
	@Override
	public String getGuid(long id, String type) {		
		// For example, id 42 gives "42" and id -1 gives "-1".
		return String.valueOf(id);
	}

	@Override
	public long getLocalId(String guid, String type) {
		long ret = -1;
		// This line always replaces the -1 start value. A null or non-numeric guid such as "abc"
		// makes parseLong throw NumberFormatException instead of yielding -1.
		ret = Long.parseLong(guid);		
		return ret;
	}

	@Override
	public void map(long id, String guid, String type) throws MapperException {	
	}

	@Override
	public void remove(long id, String guid, String type) throws MapperException {
	}

	@Override
	public Map<Long, String> getAll(String type) {
		
		return null;
	}

	@Override
	public Map<String, Long> getAllGL(String type){
		return null;
	}

	@Override
	public List<String> getGuids(long id, String type) {
		
		return null;
	}

	@Override
	public List<Long> getLocalIds(String guid, String type) {
		
		return null;
	}

	@Override
	public List<Map<Long, String>> getAllList(String type) {
		
		return null;
	}
	
	@Override
	public List<Map<String, Long>> getAllListGL(String type){
		return null;
	}

	@Override
	public void update(long id, String guid, String type) throws MapperException {
	}

	@Override
	public void removeByGuid(String guid, String type) throws MapperException {	
	}

	@Override
	public void updateGuid(long id, String guid, String type)
			throws MapperException {
	}

	@Override
	public void saveAll(List<GuidMapperPojo> list) throws MapperException {
	}

	@Override
	public void removeByLocalIdAndGuid(long localId, String guid) throws MapperException {
	}
}
