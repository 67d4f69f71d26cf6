package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** A reading of a document that was sent to learn (DocLearningHistoryDao). */
public class DocLearningHistoryPO extends BasePO {

	private static final long serialVersionUID = 1L;
}
