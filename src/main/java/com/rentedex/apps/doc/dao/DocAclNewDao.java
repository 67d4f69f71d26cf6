/*
 * Builds a DocPotentTreeVO share tree for given users, relative to the current user and an owner
 * library.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.vo.DocPotentTreeVO;

import java.util.List;

public interface DocAclNewDao {
	public  List<DocPotentTreeVO> getPersonalShareTree(List<Long> userIds,Long currtUserId,boolean isShowPortal,DocLibPO ownerDocLib);        
}
