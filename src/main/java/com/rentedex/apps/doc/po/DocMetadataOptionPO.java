package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** An option of a metadata item (MetadataOptionsDao). */
public class DocMetadataOptionPO extends BasePO {

	private static final long serialVersionUID = 1L;
}
