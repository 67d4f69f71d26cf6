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
	List<KnowledgeStatisticsVO> findKnowledgeStatistics(FlipInfo fi, Long accountId);

	Long saveAction(DocActionPO docAction);

	Long saveActionUser(DocActionUserPO docActionUser);

	void saveAllActionUser(List<DocActionUserPO> list);

	void updateAction(DocActionPO docAction);

	void updateActionUser(DocActionUserPO docActionUser);

	void updateAllActionUser(List<DocActionUserPO> list);

	void deleteAction(Long actionId, boolean isSystem);

	/**
	 * These overloads narrow deletion by subject, then also by action type, then also by user.
	 * Each takes isSystem.
	 */
	void deleteActionBySubject(Long subject, boolean isSystem);

	void deleteActionBySubject(Long subject, Integer actionType, boolean isSystem);

	void deleteActionBySubject(Long subject, Integer actionType, Long userId, boolean isSystem);

	DocActionPO find(Long id);

	DocActionPO findActionOnly(Long id);

	List<DocActionPO> findActionOnly(Map<String, Object> noData);

	List<DocActionPO> find(Map<String, Object> noData);

	/**
	 * Paged variant: the page settings and results travel in fi.
	 */
	FlipInfo find(FlipInfo fi, Map<String, Object> parameterMap);

	/**
	 * 我的反馈--根据对象ID获取反馈数据
	 * @param fi
	 * @param subjectIds
	 * @param actionTypes
	 * @return
	 */
	FlipInfo findByFeedBackUser(FlipInfo fi, List<Long> subjectIds, List<Integer> actionTypes);

	DocActionUserPO findActionUser(Long finalActionId);

	List<DocActionUserPO> findActionUser(Map<String, Object> newHashMap);

	/**
	 * Paged variant of the map-based lookup above.
	 */
	FlipInfo findActionUser(FlipInfo fp, Map<String, Object> params);

	/**
	 * 最多访问的文档排序
	 */
	List<Long> findDocCountSort(Integer type /*actionType*/, boolean includeChildAcc/* 包含下级单位 */);

	List<Long> findDocTimeSort(Integer type /*actionType*/, boolean includeChildAcc/* 包含下级单位 */);

	/**
	 * 文档最新动态--（图书馆）
	 * @param fi
	 * @param type
	 * @param resClass
	 * @return
	 */
	List<DocResourcePO> findLatestDoc(FlipInfo fi, Long type/*actionType*/, List<Integer> resClass/*资源分类*/);

	/**
	 * 文档最新动态--按最后修改人查看（图书馆）
	 * @param fi
	 * @param type
	 * @param resClass
	 * @return
	 */
	List<DocResourcePO> findLatestDocByUser(FlipInfo fi, Long type/*actionType*/, List<Integer> resClass/*资源分类*/);

	/**
	 * 最近阅读
	 * @param fi
	 * @return
	 */
	List<Map<String, Object>> findRecentlyReadDoc(FlipInfo fi, Long actionType);

	/**
	 * 最新收藏
	 * @param fi
	 * @param type
	 * @return
	 */
	List<Map<String, Object>> findLatestCollectDoc(FlipInfo fi, Long type);

	/**
	 * 文档动态
	 * @param fi
	 * @param accountId
	 * @param actionTypes
	 * @return
	 */
	List<Map<String, Object>> findDynamicDoc(FlipInfo fi, Long accountId, List<Long> actionTypes);

	List<Map<String, Object>> findDynamicDoc(FlipInfo fi, Long accountId, List<Long> actionTypes, Map aa);

	/***
	 * 文档专区数据查询方法
	 * @param fi
	 * @param finalActionId
	 * @param docZoneQueryEntity 查询条件对象
	 * @return
	 */
	List<DocZoneHotVO> findDocZoneHot(FlipInfo fi, Long finalActionId, DocQueryEntity docZoneQueryEntity);

	/**
	 * 获取userid因子查询在用户动态中使用。
	 */
	List<DocActionUserPO> findActionUserByUserIds(List<Long> ids) throws BusinessException;

	/**
	 * 获取id因子查询在用户动态中使用。
	 */
	List<DocActionPO> findLatestActionByListIds(List<Long> ids) throws BusinessException;

}
