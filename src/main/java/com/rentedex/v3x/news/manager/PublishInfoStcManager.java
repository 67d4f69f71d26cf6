/*
 * Four query methods each take a FlipInfo plus a parameter map and return a FlipInfo; two more
 * return a map for a mode and identifier and build a DataRecord from a condition map.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

public interface PublishInfoStcManager {
	public FlipInfo newsStc(FlipInfo flipInfo,Map<String,Object> params);
	public FlipInfo bbsStc(FlipInfo flipInfo,Map<String,Object> params);
	public FlipInfo bulletinStc(FlipInfo flipInfo,Map<String,Object> params);
	public FlipInfo inquiryStc(FlipInfo flipInfo,Map<String,Object> params);
    public Map<String, Object> getTypeByMode(String mode,String identifier);
    public DataRecord expStcToXls(Map<String,Object> condition);
}
