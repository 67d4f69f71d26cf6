package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** A column of the metadata table in use (MetadataUseDao). */
public class DocMetadataUsePO extends BasePO {

	private static final long serialVersionUID = 1L;
}
