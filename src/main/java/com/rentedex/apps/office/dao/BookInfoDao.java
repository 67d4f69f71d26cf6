/*
 * Declares the data access operations for book records: paged and map-based searches, lookups by
 * id, number or warehouse, the application and lending list queries, and saving, updating or
 * removing a book.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface BookInfoDao {
    
    /**
     * Implemented as a paged map-based search ordered newest first by creation date.
     */
    List<BookInfoPO> find(FlipInfo fi, Map<String, Object> param);
    
    //查询单个图书信息
    BookInfoPO findById(Long id);
    
    //更新图书状态和删除图书
    int Del(Long id);
    
    //保存图书信息
    void save(BookInfoPO bookInfoPO);
    
    //获取是否存在图书编号
    List<BookInfoPO> findBybookNum(BookInfoVO bookBase);
    
    //根据仓库找图书（包含当前单位）
    List<BookInfoPO> findBookByHouse(Long houseId);
    
    //可查看的所有图书
    List<BookInfoPO> findBookInfoByConditionForApply(FlipInfo fpi,Map param);
    
    //更新图书
    void update(BookInfoPO bookInfoPO);
    
    /**
     * Unpaged map-based search with no explicit ordering.
     */
    List<BookInfoPO> findBy(Map<String, Object> param);
    
    //保存图书或更新图书
    void savePO(BookInfoPO bookInfoPO);
    
    /**
     * 
     * @description 待审批列表数据
     * @param fpi
     * @param param
     * @return
     */
    List<BookInfoPO> findBookInfo4DoLend(FlipInfo fpi,Map param);
    /**
     * description根据查询条件查询图书
     * @param param
     * @return
     */
	List<BookInfoPO> findByIds(Map param);
	
	/**
	 * 查询指定仓库的图书（不按单位取）
	 * @param houseId
	 * @return
	 */
	List<BookInfoPO> findBookByHouseOutAcc(Long houseId);

}
