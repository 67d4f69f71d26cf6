package com.rentedex.v3x.services.form;

import com.rentedex.v3x.services.ServiceException;

/**
 * 表单相关接口
 */
public interface FormService {

    /**
     * 表单同步新增和更新接口
     * 部分域可能有这些定义，如果为数组则用逗号分割
     * id:表单数据id
     * creatuser:表单填报人登录名
     * attachments:附件信息（文件id^标题^大小|文件id^标题^大小）
     * attachmentsFds:附件关联字段
     * imageattachments:附件信息（文件id^标题^大小|文件id^标题^大小，已经下载下来）
     * imageattachmentsFds:附件关联字段，已经下载下来
     * extendPros:扩展属性信息
     * @param user 用户
     * @param formCode 表单code
     * @param formData 表单数据，xml字符串
     * @param slaveFormField 从表字段
     * @param tableNames 表名数组
     * @return formData的id，或者是从表的id
     * @throws ServiceException
     */
    String importBusinessFormData(String user, String formCode, String formData, String slaveFormField, String tableNames[]) throws ServiceException;

    /**
     * 业务数据读取接口（非工作流流程）
     *
     * @param user 用户
     * @param formCode 表单id
     * @param recordId 表单数据id
     * @param slaveTableName  子表名称，可空
     * @param majorKeyAry         主键字段（主表字段m_1，子表字段s_1，一般情况下子表主键为中间字段），可空
     * @return
     * @throws ServiceException
     */
    String exportBusinessFormData(String user, String formCode, String recordId,String slaveTableName, String majorKeyAry[]) throws ServiceException;

}
