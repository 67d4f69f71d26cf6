/*
 * Exposes enum import and export as service calls that take only strings. Each call first checks
 * the token and turns a failed check into a ServiceException carrying the authority error code and
 * message. It then converts the text arguments and delegates to the EnumFactory bean.
 */
package com.rentedex.v3x.services.enums.impl;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.v3x.services.ServiceResponseImpl;
import com.rentedex.v3x.services.ServiceTokenCheck;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.v3x.services.enums.EnumFactory;
import com.rentedex.v3x.services.enums.EnumService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EnumServiceImpl implements EnumService {
	private static Log log = LogFactory.getLog(EnumServiceImpl.class);

	/**
	 * Left null until the first call, then fetched from AppContext under the name enumFactory.
	 */
	private EnumFactory enumFactory;
	@Override
	public ServiceResponse importEnumData(String token, String enumId,  
			String xmlData)	throws ServiceException{
		
		try {		
			ServiceTokenCheck.active(token);
		} catch (OAInterfaceException e1) {
			throw new ServiceException((int) ErrorServiceMessage.authorityservice
					.getErroCode(),
					ErrorServiceMessage.authorityservice.getValue());
		}
		
		// Any failure here, including a non-numeric enumId, is logged and returned as a response
		// with code -1 and the exception text rather than thrown; success returns code 0 with an
		// empty message.
		try {	
			Long id=Long.parseLong(enumId);
			
			if (enumFactory == null) {
				enumFactory = (EnumFactory) AppContext.getBean("enumFactory");
			}
			enumFactory.importEnumData(id,xmlData);
	
			return ServiceResponseImpl.getInstance(0L,"");
			
		} catch (ServiceException e) {
			log.error(e.getMessage(), e);

			return ServiceResponseImpl.getInstance(-1L,e.toString());
		} catch (Throwable e) {
			
			log.error(e.getMessage(), e);

			return ServiceResponseImpl.getInstance(-1L,e.toString());
		}	
	}

	@Override
	public String exportEnumData(String token, String isAllPublic,
			String publicEnumIds, String unitIds, String enumIds) throws ServiceException {
		try {		
			ServiceTokenCheck.active(token);
		} catch (OAInterfaceException e1) {
			throw new ServiceException((int) ErrorServiceMessage.authorityservice
					.getErroCode(),
					ErrorServiceMessage.authorityservice.getValue());
		}
		
		if (enumFactory == null) {
			enumFactory = (EnumFactory) AppContext.getBean("enumFactory");
		}
		// Only the exact, case-sensitive string true selects all public items; null or any other
		// value means false.
		boolean bIsAllPublic = "true".equals(isAllPublic);
		List<Long> lPublicEnumIds = conventString2List(publicEnumIds, ",");
		List<Long> lUnitIds = conventString2List(unitIds, ",");
		List<Long> lEnumIds = conventString2List(enumIds, ",");
		return enumFactory.exportEnumData(bIsAllPublic, lPublicEnumIds,
				lUnitIds, lEnumIds);
	}

	/**
	 * 把源字符串分割成Long型ID的列表
	 * 
	 * @param sourceStr
	 * @param regex
	 * @return
	 */
	private static List<Long> conventString2List(String sourceStr, String regex) {
		// Splits on the given regex, trims each piece and keeps those that parse as long values,
		// silently dropping the rest; a null source gives an empty list. For example, "1, 2,x,,3"
		// yields [1, 2, 3].
		List<Long> list = new ArrayList<Long>();
		if (sourceStr != null) {
			String[] array = sourceStr.split(regex);
			for (String s : array) {
				try {
					if (s != null) {
						list.add(Long.parseLong(s.trim()));
					}
				} catch (Exception e) {
					// 无法解析的ID直接忽略
				}
			}
		}
		return list;
	}
}
