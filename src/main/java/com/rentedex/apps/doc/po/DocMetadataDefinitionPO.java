package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** A metadata item that documents may carry (MetadataDefDao). */
public class DocMetadataDefinitionPO extends BasePO {

	private static final long serialVersionUID = 1L;
}
