package com.rentedex.v3x.services.flow.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 讨论回复对象
 * 
 * <pre>
 * 
 * 讨论回复对象，用于记录多次回复人的对象
 * </pre>
 */

public class DocBbsExport extends DataPojo_Base {
    // 讨论回复ID
    private long docBbsId;

    // 信息指定人（发起人、代理人等）
    private PersonExport docBbsPerson = null;

    // 讨论回复内容
    private String docBbsContent = null;

    /**
     * 构造一个默认的DocBbsExport对象
     */
    public DocBbsExport() {
        // Version 1 of the "DocBbsExport" type in the PropertyList format.
        fTypeName = "DocBbsExport";
        fVersion = 1;
    }

    /**
     * 数据包-应用私有内容的读取
     * 
     * @param aPropertyList
     * @throws OAInterfaceException
     */
    @Override
    protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        // Keys "docBbsId", "docBbsPerson" and "docBbsContent" must match those written in
        // saveToPropertyList_currentVersion.
        this.docBbsId = aPropertyList.getLong("docBbsId");
        // The person is stored as a nested entity under "docBbsPerson" and read back as a
        // PersonExport.
        this.docBbsPerson = (PersonExport)aPropertyList.getEntityData("docBbsPerson", PersonExport.class);
        this.docBbsContent = aPropertyList.getString("docBbsContent");
    }

    /**
     * 数据包-应用私有内容的保存
     * 
     * @param aPropertyList
     * @throws OAInterfaceException
     */
    @Override
    protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        // Writes the same three keys that loadFromPropertyList_currentVersion reads.
        aPropertyList.setLong("docBbsId", this.docBbsId);
        aPropertyList.setEntityData("docBbsPerson", this.docBbsPerson);
        aPropertyList.setString("docBbsContent", this.docBbsContent);

    }

    /**
     * @return the docBbsContent
     */
    public String getDocBbsContent() {
        return docBbsContent;
    }

    /**
     * @param docBbsContent
     *            the docBbsContent to set
     */
    public void setDocBbsContent(String docBbsContent) {
        this.docBbsContent = docBbsContent;
    }

    /**
     * @return the docBbsId
     */
    public long getDocBbsId() {
        return docBbsId;
    }

    /**
     * @param docBbsId
     *            the docBbsId to set
     */
    public void setDocBbsId(long docBbsId) {
        this.docBbsId = docBbsId;
    }

    /**
     * @return the docBbsPerson
     */
    public PersonExport getDocBbsPerson() {
        return docBbsPerson;
    }

    /**
     * @param docBbsPerson
     *            the docBbsPerson to set
     */
    public void setDocBbsPerson(PersonExport docBbsPerson) {
        this.docBbsPerson = docBbsPerson;
    }

}
