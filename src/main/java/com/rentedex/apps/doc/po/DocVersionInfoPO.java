package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** An earlier version of a document (DocVersionInfoDao). */
public class DocVersionInfoPO extends BasePO {

	private static final long serialVersionUID = 1L;
}
