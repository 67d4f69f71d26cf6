package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** A search field of a library (DocSearchConfigDao). */
public class DocSearchConfigPO extends BasePO {

	private static final long serialVersionUID = 1L;
}
