package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** A column of a library's document lists (DocListColumnDao). */
public class DocListColumnPO extends BasePO {

	private static final long serialVersionUID = 1L;
}
