package com.rentedex.v3x.services.flow;

import com.rentedex.oainterface.common.OAInterfaceException;

/**
 * 接收指定第三方表单数据。
 * 
 */
public interface ThirdpartyFormReceive {

    /**
     * 接收第三方表单数据。
     * 
     * @param param
     * @return 
     * @throws OAInterfaceException
     */
    public String receiveThirdpartyForm(String param) throws OAInterfaceException;
}
