/*
 * Declares the operations offered on book records: paged queries that take a FlipInfo and a
 * parameter map and return a FlipInfo, saving and updating through either a BookInfoVO or a
 * BookInfoPO, lookups by Long id, deletion by a list of string ids, tree-node and whole-list
 * listings, export, and Excel import.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface BookInfoManager {

    /**
     * The FlipInfo argument carries the paging state and the map carries the filter values; a
     * FlipInfo is returned.
     */
    public FlipInfo find(FlipInfo fi,Map<String, Object> param);

    public void save(BookInfoVO bookInfoVO);

    public void update(BookInfoVO bookInfoVO);

    public boolean isUniqBookInfo(BookInfoVO bookInfoVO);

    public String deleteByIds(List<String> ids);

    public String getBookInfoNameById(Long id);

    public BookInfoVO getBookInfoById(Long id);

    public BookInfoPO getBookInfoPOById(Long id);

    public void savePO(BookInfoPO bookInfoPO);

    public List<Map<String, Object>> getBookTreeNodes(Map<String, Object> params);

    public FlipInfo listBookManager(FlipInfo fi,Map<String, Object> param);

    public List<Map<String, Object>> getAll(String type);

    public  String getAttachment(Long fileUrl);

    public void exportBookInfo(Map<String, Object> dataMap);

    /**
     * This method has no modifier, but like every interface method it is still public.
     */
    DataRecord getDataRecord(Map<String, Object> dataMap);

    /**
     * Imports the book rows of the Excel file uploaded with the request; the result of each row goes
     * into errorInfos.
     */
    public List<BookInfoPO> doImport(HttpServletRequest request,List<ImportInfoPO> errorInfos);

    public List<BookInfoVO> findAllBookByMember(Long userId);

    public String getCategory(String categoryName);

    public FlipInfo findBooksByIds(FlipInfo fi, Map<String, Object> params);
}
