package com.rentedex.ctp.portal.section.manager;

import java.util.ArrayList;
import java.util.List;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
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

	/** The bean ids of the module's sections, in the order the tree offers them. */
	private List<String> sectionIds = new ArrayList<String>();

	public void setSectionIds(List<String> sectionIds) {
		this.sectionIds = sectionIds;
	}

	/**
	 * The module's sections that may be put on a page: {bean id, name, category} for each section
	 * bean of sectionIds that is there and allowed.
	 */
	protected List<String[]> selectAllowedSections(String spaceType) {
		List<String[]> sections = new ArrayList<String[]>();
		for (String id : sectionIds) {
			Object bean = AppContext.getBean(id);
			if (bean instanceof BaseSectionImpl && ((BaseSectionImpl) bean).isAllowUsed()) {
				sections.add(new String[] { id, ((BaseSectionImpl) bean).getBaseName(), spaceType });
			}
		}
		return sections;
	}
}
