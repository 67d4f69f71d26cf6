package com.rentedex.v3x.common.imo.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * In IMOSendMessageImp, every failure surfaces as BusinessException, and getImoIdByAccount may
 * also return the literal "false".
 */
public interface IMOSendMessage {
    /**
     * 发送即时消息
     * @param strxml xml格式信息
     * @return 成功或失败标示
     * @throws com.rentedex.ctp.common.exceptions.BusinessException
     */
    public String sendMessage(String strxml) throws BusinessException;

    /**
     * 根据A8账号获取IMO账号
     * @throws BusinessException
     */
    public String getImoIdByAccount(String params) throws BusinessException;

    /**
     * 根据A8账号ID获取IMO用户ID
     * @throws BusinessException
     */
    public String getImouserIdBya8Id(String userId) throws BusinessException;
}
