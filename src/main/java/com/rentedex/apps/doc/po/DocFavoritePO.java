package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** A document that a member or entity keeps among its frequently used ones (DocFavoriteDao). */
public class DocFavoritePO extends BasePO {

	private static final long serialVersionUID = 1L;
}
