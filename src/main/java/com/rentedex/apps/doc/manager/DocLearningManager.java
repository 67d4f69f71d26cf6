package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.vo.DocLearningVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/** The documents sent to org entities to learn (DocLearningPO). */
public interface DocLearningManager {

	/** The documents sent to the entity: [0] their count, [1] the DocLearningPO list. */
	List getDocLearningsByPage(String orgType, long orgId);

	List<DocLearningVO> getDocLearningVOs(List learnings);

	/** Whether the document was sent to the current member (or an entity of his) to learn. */
	boolean isLearnDoc(Long docId) throws BusinessException;
}
