package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocAlertLatestPO;
import com.rentedex.apps.doc.po.DocRankingPO;
import com.rentedex.apps.doc.po.DocRankingUsePO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 知识管理DAO
 */
public interface KnowledgeDao {

	/**
	 * 功能：获取知识库的跟目录
	 * @param libId 知识库ID
	 * @return DocResourcePO 跟目录PO
	 * @throws BusinessException
	 */
	DocResourcePO getLibRootFolder(Long libId) throws BusinessException;

	/**
	 * 功能：获取当前目录下子目录
	 * @param docId 当前目录Id
	 * @return List<DocResourcePO> 当前目录下子目录PO
	 * @throws BusinessException
	 */
	List<DocResourcePO> getNextDocFolders(Long docId) throws BusinessException;
	
	/**
	 * 获取资源库目录
	 * @param fdPath 资源原始id
	 * @return
	 * @throws BusinessException 
	 */
	List<DocResourcePO> getAllDocFolders(String fdPath)throws BusinessException;
	
	/**
	 * 获取全部
	 * @param userId
	 * @return
	 * @throws BusinessException 
	 */
	int getCountOfMyDocLib(Long userId) throws BusinessException;

	/**
	 * 功能：条件查询文档
	 * @param fp 分页组件
	 * @param path 查询路径
	 * @param orderBy 排序类型
	 * @param order 排序方式
	 * @param sortList 排序集合
	 * @return FlipInfo 分页组件
	 * @throws BusinessException
	 */
     FlipInfo docQueryByProperty(FlipInfo fp, String path, String orderBy, String... sortList)throws BusinessException ;

    /**
     * 功能：按条件查询返回全部文档
     * @param rootPath 查询路径
     * @param flipInfo 分页组件
     * @return FlipInfo 分页组件
     * @throws BusinessException
     */
    FlipInfo getAllDocsByAjaxPage(String rootPath,FlipInfo flipInfo) throws BusinessException;
    
    /**
     * 功能：获取文档PO
     * @param fdId 文档id
     * @param userId 用户id
     * @return DocResourcePO
     * @throws BusinessException
     */
    public DocResourcePO findDocResource(Long fdId,Long userId)throws BusinessException;
    
    /**
	 * 根据cid获取文档PO
	 * @param cid
     * @param userId 用户id
	 * @return DocResourcePO
	 */
    public DocResourcePO findDocByFavoriteSource(Long cid, Long userId);
    
    /**
	 * 获取其他单位推送新闻
	 * @param userId
	 * @param orgAccountId
	 * @return List<DocAlertLatestPO>
	 * @throws BusinessException 
	 */
    public List<DocAlertLatestPO> getOtherOrgPushedDocAlertPOs(Long userId, Long orgAccountId, Long accountId) throws BusinessException;

    /**
	 * 根据HQL查询排行榜状态
	 * @param hqlQueryName
	 * @param columns
	 * @param fp
	 * @return
	 * @throws BusinessException 
	 */
	public List getByHqlNamedQuery(String hqlQueryName,Map columns, FlipInfo fp)throws BusinessException;

	/**
	 * Saves the given ranking-use record. The only failure signal in the signature is
	 * BusinessException, so callers must handle or pass it on. Whether a null argument or an
	 * already-saved record is accepted is left to the implementing class.
	 */
	public void saveDocRankingUse(DocRankingUsePO docRankingUsePO)throws BusinessException;
	
	/**
	 * 删除所有人员积分记录
	 * @throws BusinessException 
	 */
	public void deleteIntegralOfAllPeople() throws BusinessException ;
	
	/**
	 * 根据积分等级Id，删除积分等级
	 * @param levelIds
	 * @throws BusinessException 
	 */
	public void deleteIntegralLevel(List<Long> levelIds) throws BusinessException;
	
	/**
	 * 保存积分等级
	 * @throws BusinessException 
	 */
	public void saveIntegralLevel(DocRankingPO docRankingPO) throws BusinessException;
	
	/**
	 * 调用Dao获取积分等级PO
	 * @param id ,积分等级Id
	 * @return DocRankingPO 
	 * @throws BusinessException 
	 */
	public DocRankingPO getDocRankingById(Long id) throws BusinessException;
	
	/**
	 * 判断还否有相同类型的勋章
	 * @param medalType 勋章类型
	 * @param levelId 积分等级Id
	 * @return Integer
	 */
	public Integer isSameRankingByMedal(String medalType, Long levelId) ;
	
	/**
	 * 查询所有达人积分等级
	 * @return FlipInfo
	 * @throws BusinessException 
	 */
	public FlipInfo findAllDarenLevels(FlipInfo fi,Map pram) throws BusinessException ;
	
	/**
	 * 更新积分等级信息
	 * @param docRankingPO 
	 * @throws BusinessException 
	 */
	public void updateIntegralLevel(DocRankingPO docRankingPO) throws BusinessException;

	/**
	 * 判断积分段是否覆盖(用新增jsp和修改jsp)
	 * @param minIntegral
	 * @param maxIntegral
	 * @param levelId ,新增jsp没有levelId
	 * @return int 
	 */
	public int  isIntegralRangeCover(Double minIntegral,Double maxIntegral,Long levelId);
	
	/**
	 * 根据传入的时间段选择不同的业务逻辑取得排行榜信息
	 * @param fi
	 * @param accountId
	 * @param rankTypeDimension
	 * @return List<Object>
	 * @throws BusinessException 
	 */
	public List<Object> getKnowledgeRankingByDateType(FlipInfo fi,Long accountId,String rankTypeDimension) throws BusinessException;
	

    /**
     * 取得用户知识管理积分
     * @param userId
     * @param accountId
     * @return Double
     * @throws BusinessException 
     */
	public Double getKnowledgeScoreByUserId(Long userId, Long accountId) throws BusinessException;
	
	/**
	 * 根据积分等级id获取相应的积分等级对象
	 * DocRankingPO
	 * @param levelId
	 * @return
	 * @throws BusinessException 
	 */
	public DocRankingPO getKnowledgeLevelByLevelId(Integer levelId) throws BusinessException;
	
	
	/**
	 * 根据用户id获取相应的等级对象
	 * DocRankingPO
	 * @param userId
	 * @return
	 * @throws BusinessException 
	 */
	public DocRankingPO getKnowledgeLevelByUserId(Long userId, Long accountId) throws BusinessException;
	
	/**
	 * 获取知识管理的文档或者目录、链接
	 * @param id
	 * @return 
	 */
	public DocResourcePO getDocResById(Long id);
	
	/**
	 * 按排行类型获得排行
	 * @param map 
	 * @return List<Map<String, Object>>
	 * @throws BusinessException 
	 */
	public List<Map<String, Object>> queryKnowledgeRankingForRank(Map<String, Object> map) throws BusinessException;
	
	/**
	 * 根据cid获取文档
	 * @param sourceId
	 * @param cids
	 * @return List<Map<Long, Long>>
	 */
	public List<Map<Long, Long>> findDocByFavoriteSource(Long sourceId, List<Long> cids);
	
	/**
	 * 获取cid的PO
	 * @param sourceId
	 * @param cids ,立即收藏批量的cid
	 * @return
	 */
	public List<DocResourcePO> findDocsByFavoriteSourceIds(Long sourceId, List<Long> cids);
	
}
