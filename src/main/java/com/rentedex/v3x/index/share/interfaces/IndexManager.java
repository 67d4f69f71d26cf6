/*
 * Declares the operations of an index service: adding, updating, deleting and searching IndexInfo
 * entries, syncing area mapping records, and reporting status flags. It only declares methods, so
 * call order and shared state are left to implementations.
 */
package com.rentedex.v3x.index.share.interfaces;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.index.share.datamodel.AreaMappingInfo;
import com.rentedex.v3x.index.share.datamodel.IndexInfo;
import com.rentedex.apps.index.vo.SearchResultWapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 索引
 *
 */
public interface IndexManager
{
    /**
     * 添加索引信息到索引表
     *
     * @param info
     * @throws IOException
     * @throws Exception
     */
    public void addToIndex(IndexInfo info) throws IOException, Exception;

    /**
     * 把索引从索引表中删除
     *
     * @param category
     * @param id
     * @throws IOException
     */
    public void deleteFromIndex(ApplicationCategoryEnum category, Long id) throws IOException;

     /**
      * Unlike addToIndex, declares no checked exception, so an implementation cannot throw
      * IOException from it.
      */
     public void index(IndexInfo info);

     public void updateToIndex(IndexInfo info);
     
	/**
     * 根据查找条件
     *
     * @param userInfoStr
     * @throws IOException
     */
    public SearchResultWapper search(String userInfoStr, Map keyMap, String[] lib, int startPoint) throws IOException;
	/**
	 * Overload of search that takes a single ApplicationCategoryEnum in place of an array of
	 * library names.
	 */
	public SearchResultWapper search(String userInfoStr, Map keyMap, ApplicationCategoryEnum indexLib, int startPoint) throws IOException;


    /**
     * 设置A8信息
     *
     * @param a8Ip
     * @param indexParseTimeSlice
     * @param indexUpdateTimeSlice
     */
    public void setA8Info(String a8Ip,String indexParseTimeSlice, String indexUpdateTimeSlice, String indexPort, String indexServiceName);
    
    public void insertOrUpdateAttAreaInfo(AreaMappingInfo areaMappingInfo) throws Exception;
    
	/**
	 * Takes a whole list of AreaMappingInfo, whereas insertOrUpdateAttAreaInfo handles one record
	 * per call.
	 */
	public void syncAttAreasInfo(List<AreaMappingInfo> areaInfos) throws Exception;
	
	/**
	 * 获取索引系统名称
	 */
	public String getIndexSystemName();
	public List<Long> getAllNeedDeleteList();
	
	// 按日期段查询
	public boolean searchDateScope(String startDate, String endDate, String libType) throws Exception;
	public boolean addIndexToRecord() throws Exception;
	
	/**
	 * Status query with no arguments and no checked exception, unlike addIndexToRecord, which may
	 * throw.
	 */
	public boolean isToAdding();
	
	public boolean isExistIndexAuthor();
	
	/**
	 * @return 判断是否升级
	 */
	public boolean isIndexUpgraded();
}
