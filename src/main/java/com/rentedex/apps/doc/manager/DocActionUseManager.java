/*
 * Contract for lists built from members' actions on documents. The hottest, newest and best-scored
 * lists each come in three overloads: capped by a size, paged through a FlipInfo, or taking only
 * the sort direction. isCollectedSubject checks one or many subject ids, with or without an
 * application id.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.util.DocQueryEntity;
import com.rentedex.apps.doc.vo.DocCollectTopVO;
import com.rentedex.apps.doc.vo.DocReadVO;
import com.rentedex.apps.doc.vo.DocZoneHotVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/** The lists made from the members' actions on documents: read, collected, dynamics, hottest, newest, best scored. */
public interface DocActionUseManager {

	/**
	 * The read and collected lists take the member, a size limit and the sort direction.
	 */
	List<DocReadVO> findRecentlyReadDoc(Long userId, Integer size, boolean isAsc);

	List<DocCollectTopVO> findLatestCollectDoc(Long userId, Integer size, boolean isAsc);

	/**
	 * Both dynamic queries take their filters as an untyped map, answer a FlipInfo page and may
	 * throw BusinessException.
	 */
	FlipInfo findLatestDynamicDoc(FlipInfo flipInfo, Map paramMap) throws BusinessException;

	FlipInfo findLatestDynamicDocByType(FlipInfo flipInfo, Map paramMap) throws BusinessException;

	List<DocZoneHotVO> findHottestReadDoc(Integer size, boolean isAsc);

	FlipInfo findHottestReadDoc(FlipInfo fpi, boolean isAsc);

	List<DocZoneHotVO> findHottestReadDoc(boolean isAsc);

	List<DocZoneHotVO> findLatestNewDoc(Integer size, boolean isAsc);

	FlipInfo findLatestNewDoc(FlipInfo fpi, boolean isAsc);

	List<DocZoneHotVO> findLatestNewDoc(boolean isAsc);

	List<DocZoneHotVO> findHighestScoreDoc(Integer size, boolean isAsc);

	FlipInfo findHighestScoreDoc(FlipInfo fpi, boolean isAsc);

	List<DocZoneHotVO> findHighestScoreDoc(boolean isAsc);

	/**
	 * Takes a page, an account id and a query entity, yet answers a plain list rather than a
	 * FlipInfo.
	 */
	List<DocZoneHotVO> findPermissionPersonalDoc(FlipInfo fpi, Long accountId, DocQueryEntity docQueryEntity);

	boolean isCollectedSubject(Integer appId, Long subjectId, Long userId);

	Collection<Boolean> isCollectedSubject(Integer appId, List<Long> subjectIds, Long userId);

	Collection<Boolean> isCollectedSubject(List<Long> subjectIds, Long userId);

	boolean isCollectedSubject(Long subjectId, Long userId);

	/**
	 * Takes a list of member ids and may throw BusinessException.
	 */
	List<DocActionUserPO> getLatestAction(List<Long> userIds) throws BusinessException;
}
