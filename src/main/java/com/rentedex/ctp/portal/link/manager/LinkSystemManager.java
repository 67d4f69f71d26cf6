package com.rentedex.ctp.portal.link.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.po.PortalLinkSystem;

import java.util.List;

/**
 * The portal's links to other systems. The portal's link store is not in the tree (see PortalApi),
 * so no implementation is.
 */
public interface LinkSystemManager {

	/** The member's links of the knowledge category, at most size of them. */
	List<PortalLinkSystem> findAllKnowledgeSystem(Long memberId, Integer size) throws BusinessException;
}
