package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.vo.BookApplyVO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 
 * 图书管理信息申请 接口
 * 
 */
public interface BookApplyManager {

	public FlipInfo find(FlipInfo fi, Map<String, Object> param);

	public FlipInfo findLendings(FlipInfo fi, Map<String, Object> param);
	
	public FlipInfo findRemandings(FlipInfo fi, Map<String, Object> param);

	//查询当前用户借用的图书
    public FlipInfo findMyLend(FlipInfo fi, Map<String, Object> param);
	
	public List<Map<String, Object>> getBookTreeNodes(Map<String, Object> param);
	
	/**
	 * 申请图书-设置图书是否可申请
	 * @param param
	 * @return
	 * @throws BusinessException 
	 */
	public Map getBookLibs(Map param) throws BusinessException;

	/**
	 *已申请通过流程，具有可借阅权限，才可申请
	 * @param param
	 * @return
	 * @throws BusinessException 
	 */
	public List<Map<String, Object>> getBookHousesByAcl(Map param) throws BusinessException;
	
	//借阅流程验证使用
	public List<BookInfoVO> findBookByIds(Map <String,Object>bookIdMap);
	
	public void save(List<Map<String, Object>> list);
	
	public BookApplyVO getBookApplyById(Long id);

	public Map<String, Object> auditBookApply(Map<String, Object> param);
	
	public void deleteApplyByIds(List<String> ids);
	
	public boolean validateDelData(List<String> ids);
	
	public boolean validateRevokeData(List<String> ids);

	/**
	 * 获得附件
	 * @param fileUrl
	 * @return
	 */
	public String getAttachment(Long fileUrl);
	
	/**
	 * 验证图书是否已经申请过
     * @param bookInfoId
	 * @return
	 */
	public boolean checkBookInfoStateInApply(Long bookInfoId);
	public void BookApplyPO2VO(BookApplyVO vo, BookApplyPO po);
	/**
	 * 获取用户关联图书室
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
    public Map getBookLibsByAdmin(Map param) throws BusinessException;
    
	/**
	 * 保存图书借阅
	 * @param lendInfo
	 * @param list
	 * @return
	 * @throws BusinessException 
	 */
	Map<String, Object> saveDoLend(String lendInfo, List<Map<String, Object>> list) throws BusinessException;

	/**
	 * 批量审核
	 * @param param
	 * @return
	 */
	Map<String, Object> batchAuditBookApply(Map<String, Object> param);

	/**
	 * 批量借阅
	 * @param param
	 * @return
	 */
	Map<String, Object> batchBookLend(Map<String, Object> param);

	/**
	 * 批量归还
	 * @param param
	 * @return
	 */
	Map<String, Object> batchBookReturn(Map<String, Object> param);


}
