package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.DocQueryEntity;
import com.rentedex.apps.doc.vo.DocZoneHotVO;
import com.rentedex.apps.doc.vo.KnowledgeStatisticsVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Data access for document actions and the users tied to each action.
 */
public interface DocActionDao {

	/**
	 * 文档精灵--【最受关注/知识贡献/知识共享】列表
	 * @param fi
	 * @return
	 */
	List<KnowledgeStatisticsVO> findKnowledgeStatistics(FlipInfo fi, Long userId);

	Long saveAction(DocActionPO docAction);

	Long saveActionUser(DocActionUserPO docActionUser);

	void saveAllActionUser(List<DocActionUserPO> list);

	void updateAction(DocActionPO docAction);

	void updateActionUser(DocActionUserPO docActionUser);

	void updateAllActionUser(List<DocActionUserPO> list);

	void deleteAction(Long actionId, boolean isRemove);

	/**
	 * These overloads narrow deletion by subject, then also by action type, then also by user.
	 * Each takes isRemove.
	 */
	void deleteActionBySubject(Long subjectId, boolean isRemove);

	void deleteActionBySubject(Long subjectId, Integer actionType, boolean isRemove);

	void deleteActionBySubject(Long subjectId, Integer actionType, Long userId, boolean isRemove);

	DocActionPO find(Long id);

	DocActionPO findActionOnly(Long id);

	List<DocActionPO> findActionOnly(Map<String, Object> param);

	List<DocActionPO> find(Map<String, Object> param);

	/**
	 * Paged variant: the page settings and results travel in fi.
	 */
	FlipInfo find(FlipInfo fi, Map<String, Object> parameterMap);

	/**
	 * 我的反馈--根据对象ID获取反馈数据
	 * @param fi
	 * @param userIds
	 * @param actionTypes
	 * @return
	 */
	FlipInfo findByFeedBackUser(FlipInfo fi, List<Long> userIds, List<Integer> actionTypes);

	DocActionUserPO findActionUser(Long userid);

	List<DocActionUserPO> findActionUser(Map<String, Object> param);

	/**
	 * Paged variant of the map-based lookup above.
	 */
	FlipInfo findActionUser(FlipInfo fp, Map<String, Object> params);

	/**
	 * 最多访问的文档排序
	 */
	List<Long> findDocCountSort(Integer type /*actionType*/, boolean isAsc);

	List<Long> findDocTimeSort(Integer type /*actionType*/, boolean isAsc);

	/**
	 * 文档最新动态--（图书馆）
	 * @param fi
	 * @param userId
	 * @param types
	 * @return
	 */
	List<DocResourcePO> findLatestDoc(FlipInfo fi, Long userId, List<Integer> types);

	/**
	 * 文档最新动态--按最后修改人查看（图书馆）
	 * @param fi
	 * @param userId
	 * @param types
	 * @return
	 */
	List<DocResourcePO> findLatestDocByUser(FlipInfo fi, Long userId, List<Integer> types);

	/**
	 * 最近阅读
	 * @param fi
	 * @return
	 */
	List<Map<String, Object>> findRecentlyReadDoc(FlipInfo fi, Long userId);

	/**
	 * 最新收藏
	 * @param fi
	 * @param userId
	 * @return
	 */
	List<Map<String, Object>> findLatestCollectDoc(FlipInfo fi, Long userId);

	/**
	 * 文档动态
	 * @param fi
	 * @param userId
	 * @param orgIds
	 * @return
	 */
	List<Map<String, Object>> findDynamicDoc(FlipInfo fi, Long userId, List<Long> orgIds);

	List<Map<String, Object>> findDynamicDoc(FlipInfo fi, Long userId, List<Long> orgIds, Map paramMap);

	/***
	 * 文档专区数据查询方法
	 * @param fi
	 * @param userId
	 * @param docQueryEntity 查询条件对象
	 * @return
	 */
	List<DocZoneHotVO> findDocZoneHot(FlipInfo fi, Long userId, DocQueryEntity docQueryEntity);

	/**
	 * 获取userid因子查询在用户动态中使用。
	 */
	List<DocActionUserPO> findActionUserByUserIds(List<Long> ids) throws BusinessException;

	/**
	 * 获取id因子查询在用户动态中使用。
	 */
	List<DocActionPO> findLatestActionByListIds(List<Long> ids) throws BusinessException;

}
