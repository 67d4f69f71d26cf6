package com.rentedex.ctp.portal.portlet.manager;

import java.util.Map;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.portlet.bo.CollaborationInfo;

/** A module's items to handle as the desk (client) shows them, and their quick handling. */
public interface DeskCollaborationProcessManager {

	CollaborationInfo getCollaboration(Map<String, String> param) throws BusinessException;

	/** Finishes the item that the parameters name, without opening it. */
	void finishWorkitemQuick(Map<String, String> param) throws BusinessException;
}
