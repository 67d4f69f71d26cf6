/*
 * Each method makes a new exporter and returns one page as an AffairExport. A ServiceException is
 * rethrown as a new one with the same number and message. Other exceptions pass through unchanged.
 */
package com.rentedex.v3x.services.affair.impl;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.oainterface.exportData.affair.AffairExport;
import com.rentedex.oainterface.impl.exportdata.PendingListExporter;
import com.rentedex.oainterface.impl.exportdata.TrackListExporter;
import com.rentedex.v3x.services.affair.AffairFactory;

/**
 * 导出数据的接口实现类
 */
public class AffairFactoryImpl implements AffairFactory {

	public AffairExport exportPendingList(String loginName, int firstNum, int pageSize)
			throws ServiceException {
		// A new exporter per call, so nothing is shared between calls.
		PendingListExporter pendingListExporter=new PendingListExporter();
		try{			
			return pendingListExporter.getPendings(loginName, firstNum, pageSize);
		}catch(ServiceException e){
			// The stack trace of the original exception is not carried into the new one.
			throw new ServiceException(e.getErrorNumber(), e.getMessage());
		}
	}

	public AffairExport exportTrackList(String loginName, int firstNum, int pageSize)
			throws ServiceException {
		TrackListExporter trackListExporter=new TrackListExporter();
		try{
			return trackListExporter.getTracks(loginName, firstNum, pageSize);
		}catch(ServiceException e){
			throw new ServiceException(e.getErrorNumber(), e.getMessage());
		}
	}

	/**
	 * Agent pending items are selected by ticketId rather than by a login name.
	 */
	public AffairExport exportAgentPendingList(String ticketId, int firstNum, int pageSize)
			throws ServiceException {		
		PendingListExporter pendingListExporter=new PendingListExporter();
		try{				
			return pendingListExporter.getAgentPendings(ticketId, firstNum, pageSize);
		}catch(ServiceException e){
			throw new ServiceException(e.getErrorNumber(), e.getMessage());
		}
	}
}
