/*
 * Contract for a handler of incoming exchange calls: services lists the kinds it accepts, and
 * service processes one call, filling in the response and possibly throwing GCCPException.
 */
package com.rentedex.v3x.plugin.gccp.exchange;

import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.exception.GCCPException;
import com.rentedex.v3x.plugin.gccp.exchange.esp.GCCPExchangeServiceRequest;
import com.rentedex.v3x.plugin.gccp.exchange.esp.GCCPExchangeServiceResponse;

import java.util.List;

public interface IExchangeService {
	
	public List<GCCPEnum.ExchangeServiceEnum> services();

	public void service(GCCPEnum.ExchangeServiceEnum serviceEnum, GCCPExchangeServiceRequest request, GCCPExchangeServiceResponse response) throws GCCPException;
}
