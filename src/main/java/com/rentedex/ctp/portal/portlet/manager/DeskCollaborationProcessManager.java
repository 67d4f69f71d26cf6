package com.rentedex.ctp.portal.portlet.manager;

public interface DeskCollaborationProcessManager {
}
