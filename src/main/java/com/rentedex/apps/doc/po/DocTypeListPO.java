package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** A content type offered in a library (DocTypeListDao). */
public class DocTypeListPO extends BasePO {

	private static final long serialVersionUID = 1L;
}
