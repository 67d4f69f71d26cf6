package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** A member of a document library (DocLibMemberDao). */
public class DocLibMemberPO extends BasePO {

	private static final long serialVersionUID = 1L;
}
