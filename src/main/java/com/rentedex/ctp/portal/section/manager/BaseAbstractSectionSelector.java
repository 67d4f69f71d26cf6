package com.rentedex.ctp.portal.section.manager;

import java.util.ArrayList;
import java.util.List;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;

/** The tree of a module's sections that a space's page editor offers, a level at a time. */
public abstract class BaseAbstractSectionSelector {

	/** The top level of the tree for the space. */
	public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId) throws BusinessException {
		return selectSectionTreeData(spaceType, spaceId, null);
	}

	/** The children of the node (the top level for null); none unless the module has a deeper tree. */
	public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId, String nodeId)
			throws BusinessException {
		return new ArrayList<SectionTreeNode>();
	}
}
