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
	 * @param folderId 当前目录Id
	 * @return List<DocResourcePO> 当前目录下子目录PO
	 * @throws BusinessException
	 */
	List<DocResourcePO> getNextDocFolders(Long folderId) throws BusinessException;
	
	/**
	 * 获取资源库目录
	 * @param fdPath 资源原始id
	 * @return
	 * @throws BusinessException 
	 */
	List<DocResourcePO> getAllDocFolders(String fdPath)throws BusinessException;
	
	/**
	 * 获取全部
	 * @param docLibOrFolderId
	 * @return
	 * @throws BusinessException 
	 */
	int getCountOfMyDocLib(Long docLibOrFolderId) throws BusinessException;

	/**
	 * 功能：条件查询文档
	 * @param fp 分页组件
	 * @param path 查询路径
	 * @param property
	 * @param order 排序方式
	 * @param param
	 * @return FlipInfo 分页组件
	 * @throws BusinessException
	 */
     FlipInfo docQueryByProperty(FlipInfo fp, String path, String property, String... param)throws BusinessException ;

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
     * @param libId
     * @param sourceId
     * @return DocResourcePO
     * @throws BusinessException
     */
    public DocResourcePO findDocResource(Long libId,Long sourceId)throws BusinessException;
    
    /**
	 * 根据cid获取文档PO
	 * @param libId
     * @param favoriteSourceId
	 * @return DocResourcePO
	 */
    public DocResourcePO findDocByFavoriteSource(Long libId, Long favoriteSourceId);
    
    /**
	 * 获取其他单位推送新闻
	 * @param pushUserId
	 * @param curAcceptUserId
	 * @return List<DocAlertLatestPO>
	 * @throws BusinessException 
	 */
    public List<DocAlertLatestPO> getOtherOrgPushedDocAlertPOs(Long pushUserId, Long curAcceptUserId, Long docResourceId) throws BusinessException;

    /**
	 * 根据HQL查询排行榜状态
	 * @param hql
	 * @param params
	 * @param fp
	 * @return
	 * @throws BusinessException 
	 */
	public List getByHqlNamedQuery(String hql,Map params, FlipInfo fp)throws BusinessException;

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
	 * @param medalName 勋章类型
	 * @param daRenLevelId 积分等级Id
	 * @return Integer
	 */
	public Integer isSameRankingByMedal(String medalName, Long daRenLevelId) ;
	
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
	 * @param minScore
	 * @param maxScore
	 * @param daRenLevelId ,新增jsp没有levelId
	 * @return int 
	 */
	public int  isIntegralRangeCover(Double minScore,Double maxScore,Long daRenLevelId);
	
	/**
	 * 根据传入的时间段选择不同的业务逻辑取得排行榜信息
	 * @param fi
	 * @param unitId
	 * @param dateType
	 * @return List<Object>
	 * @throws BusinessException 
	 */
	public List<Object> getKnowledgeRankingByDateType(FlipInfo fi,Long unitId,String dateType) throws BusinessException;
	

    /**
     * 取得用户知识管理积分
     * @param unitId
     * @param userId
     * @return Double
     * @throws BusinessException 
     */
	public Double getKnowledgeScoreByUserId(Long unitId, Long userId) throws BusinessException;
	
	/**
	 * 根据积分等级id获取相应的积分等级对象
	 * DocRankingPO
	 * @param integralLevel
	 * @return
	 * @throws BusinessException 
	 */
	public DocRankingPO getKnowledgeLevelByLevelId(Integer integralLevel) throws BusinessException;
	
	
	/**
	 * 根据用户id获取相应的等级对象
	 * DocRankingPO
	 * @param unitId
	 * @return
	 * @throws BusinessException 
	 */
	public DocRankingPO getKnowledgeLevelByUserId(Long unitId, Long userId) throws BusinessException;
	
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
	 * @param libId
	 * @param sourceIds
	 * @return List<Map<Long, Long>>
	 */
	public List<Map<Long, Long>> findDocByFavoriteSource(Long libId, List<Long> sourceIds);
	
	/**
	 * 获取cid的PO
	 * @param libId
	 * @param favoriteSourceIds ,立即收藏批量的cid
	 * @return
	 */
	public List<DocResourcePO> findDocsByFavoriteSourceIds(Long libId, List<Long> favoriteSourceIds);
	
}
