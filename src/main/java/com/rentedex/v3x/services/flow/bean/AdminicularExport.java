/*
 * Carries an item with an id, text content, a creation time string and its attachments, and
 * converts itself to and from a PropertyList through the load and save hooks of DataPojo_Base. The
 * constructor sets the inherited type name and version fields, and each attachment is stored as a
 * nested AttachmentExport entry.
 */
package com.rentedex.v3x.services.flow.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程基本描述对象
 */

public class AdminicularExport extends DataPojo_Base {
    private long id;
    private String content;
    private String createTime;
    // 附件
    private List<AttachmentExport> attachments = new ArrayList<AttachmentExport>();

    /**
     * 构造一个默认的AdminicularExport对象
     */
    public AdminicularExport() {
        this.fTypeName = "AdminicularExport";
        this.fVersion = 1;
    }

    /**
     * 获取附件列表
     * 
     * @return the attachments 附件列表
     */
    public List<AttachmentExport> getAttachments() {
        return attachments;
    }

    /**
     * 设置附件列表
     * 
     * @param attachments
     *            the attachments to set
     */
    public void setAttachments(List<AttachmentExport> attachments) {
        // Stores the given list itself, so later changes to it show in this bean and in what
        // saveToPropertyList_currentVersion writes.
        this.attachments = attachments;
    }

    /**
     * 获取基本描述内容
     * 
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * 设置基本描述内容
     * 
     * @param content
     *            存放基本描述的内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the createTime
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime
     *            创建日期
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    @Override
    protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        // Keys "Id", "Content", "CreateTime" and "AttachmentList" must match those written in
        // saveToPropertyList_currentVersion.
        this.id = aPropertyList.getLong("Id");
        this.content = aPropertyList.getString("Content");
        this.createTime = aPropertyList.getString("CreateTime");

        // Loaded attachments are appended to the current list rather than replacing it, so loading
        // into a bean that already holds attachments keeps the old ones first. Each entry is read
        // from its "Attachment" key as an AttachmentExport.
        PropertyList[] attachmentArray = aPropertyList.getArray("AttachmentList");
        for (int i = 0; i < attachmentArray.length; i++) {
            AttachmentExport attachment = new AttachmentExport();
            attachment = (AttachmentExport)attachmentArray[i].getEntityData("Attachment", AttachmentExport.class);
            this.attachments.add(attachment);
        }

    }

    @Override
    protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        aPropertyList.setLong("Id", this.id);
        aPropertyList.setString("Content", this.content);
        aPropertyList.setString("CreateTime", this.createTime);

        // One nested PropertyList per attachment, typed "AttachmentExport" version 1 with the bean
        // under "Attachment", the shape the loader reads back.
        PropertyList[] attachmentArray = new PropertyList[this.attachments.size()];
        if (attachmentArray.length > 0) {
            int i = 0;
            for (AttachmentExport attachment : this.attachments) {
                attachmentArray[i] = new PropertyList("AttachmentExport", 1);
                attachmentArray[i].setEntityData("Attachment", attachment);
                i++;
            }
        }
        // The array is written even when empty, so an "AttachmentList" entry exists even with no
        // attachments.
        aPropertyList.setArray("AttachmentList", attachmentArray);
    }
}
