package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** A metadata item of a content type (ContentTypeDetailsDao). */
public class DocTypeDetailPO extends BasePO {

	private static final long serialVersionUID = 1L;
}
