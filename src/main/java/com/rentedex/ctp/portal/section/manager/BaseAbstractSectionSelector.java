package com.rentedex.ctp.portal.section.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;

/** The tree of a module's sections that a space's page editor offers, a level at a time. */
public abstract class BaseAbstractSectionSelector {

	/** The bean names of the module's sections (set in its Spring XML). */
	private List<String> sections = new ArrayList<String>();

	public void setSections(List<String> sections) {
		this.sections = sections;
	}

	/** The top level of the tree for the space. */
	public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId) throws BusinessException {
		return selectSectionTreeData(spaceType, spaceId, null);
	}

	/** The children of the node (the top level for null); none unless the module has a deeper tree. */
	public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId, String nodeId)
			throws BusinessException {
		return new ArrayList<SectionTreeNode>();
	}

	/**
	 * The module's sections that may be put on a page of the space, each {bean name, name, id of
	 * the section}: those whose bean is there and allows its use.
	 */
	public List<String[]> selectAllowedSections(String spaceType) {
		List<String[]> allowed = new ArrayList<String[]>();
		for (String beanName : sections) {
			BaseSectionImpl section = (BaseSectionImpl) AppContext.getBean(beanName);
			if (section != null && section.isAllowUsed()) {
				allowed.add(new String[] { beanName, section.getBaseName(new HashMap<String, String>()), section.getId() });
			}
		}
		return allowed;
	}
}
