package com.rentedex.v3x.services.form;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.form.bean.FormExport;

import java.util.Map;

/**
 * 表单相关接口
 */
public interface FormFactory {

    /**
     * 当前数据来源工作流
     *
     * @param user
     * @param affairId
     * @param summaryId
     * @return
     * @throws ServiceException
     */
    String exportByFlow(String user, long affairId, long summaryId) throws ServiceException;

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
     *
     * @param user     用户
     * @param formCode 表单code
     * @param formData FormExport转换的xml
     * @throws ServiceException
     */
    void importBusinessFormData(String user, String formCode, FormExport formData, String[] attList)
            throws ServiceException;

    /**
     * 表单同步新增和更新接口
     *
     * @param user     用户
     * @param formCode 表单code
     * @param formData FormExport转换的xml
     * @param extendPros 扩展信息
     * @throws ServiceException
     */
    void importBusinessFormData(String user, String formCode, FormExport formData, String[] attList, Map<String, Object> extendPros)
            throws ServiceException;

    /**
     * 业务数据读取接口（非工作流流程）
     *
     * @param user     用户
     * @param formCode 表单id
     * @param dataId   表单数据id
     * @param majorKeyAry         主键字段（主表字段m_1，子表字段s_1，一般情况下子表主键为中间字段）
     *
     * @return
     * @throws ServiceException
     */
    FormExport[] exportBusinessFormData(String user, String formCode, String dataId, String[] majorKeyAry)
            throws ServiceException;

    /**
     * 业务数据更新接口
     *
     * @param dataId   表单数据id
     * @param user     用户
     * @param formCode 表单id
     * @param formData FormExport转换的xml
     * @return
     * @throws ServiceException
     */
    long updateBusinessFormData(long dataId, String user, String formCode, FormExport formData)
            throws ServiceException;

    /**
     * 新版表单数据导入接口，可导入暂存待办
     *
     * @param user          用户
     * @param formCode      表单code
     * @param formData      表单数据
     * @param tableNames    数组
     * @param moreInfoMap   更多信息
     * @return
     * @throws ServiceException
     */
    long importBusinessForm(String user, String formCode, FormExport formData, String tableNames[], Map<String, Object> moreInfoMap)
            throws ServiceException;
}
