/*
 * Holds one attachment's id, file name, suffix, absolute path and download path, and writes or
 * reads them as flat long and string values in a PropertyList through the same load and save hooks
 * as AdminicularExport. FlowUtil.getAttachment fills it from a platform attachment.
 */
package com.rentedex.v3x.services.flow.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 附件对象
 * 
 * <pre>
 * 
 * 附件的ID，文件名，文件后缀名，文件的绝对路径
 * </pre>
 */

public class AttachmentExport extends DataPojo_Base {
    /**
     * FlowUtil.getAttachment sets this from the attachment's file URL value.
     */
    private long id;
    private String fileName;
    private String filesuffix;
    /**
     * Left null by FlowUtil.getAttachment when the file manager finds no file.
     */
    private String absolutepath;
    /**
     * FlowUtil.getAttachment always sets this to an empty string.
     */
    private String downloadpath;

    /**
     * 构造一个默认的AttachmentExport对象
     */
    public AttachmentExport() {
        // Sets the inherited type name and version; AdminicularExport writes each nested
        // attachment with the same name and version 1.
        fTypeName = "AttachmentExport";
        fVersion = 1;
    }

    /**
     * 获取附件文件名
     * 
     * @return String 返回文件名称
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 设置附件文件名
     * 
     * @param fileName
     *            附件的文件名
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 获取附件ID
     * 
     * @return long 返回附件ID
     */
    public long getId() {
        return id;
    }

    /**
     * 设置附件ID
     * 
     * @param id
     *            附件的ID
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 获取附件将要存放的后缀名称
     * 
     * @return String 返回附件的后缀名
     */
    public String getFilesuffix() {
        return filesuffix;
    }

    /**
     * 设置附件存放的后缀名称
     * 
     * @param filesuffix
     *            附件的后缀名
     */
    public void setFilesuffix(String filesuffix) {
        this.filesuffix = filesuffix;
    }

    /**
     * 获取附件将要存放的绝对路径
     * 
     * @return String 附件的存放路径
     */
    public String getAbsolutepath() {
        return absolutepath;
    }

    /**
     * 设置附件存放的绝对路径
     * 
     * @param absolutepath
     *            附件的存放绝对路径
     */
    public void setAbsolutepath(String absolutepath) {
        this.absolutepath = absolutepath;
    }

    /**
     * 获取附件将要存放的相对路径
     * 
     * @return String 附件的存放相对路径
     */
    public String getDownloadpath() {
        return downloadpath;
    }

    /**
     * 设置附件存放的相对路径
     * 
     * @param downloadpath
     *            附件的存放相对路径
     */
    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }

    /**
     * 数据包-应用私有内容的读取
     * 
     * @param aPropertyList
     * @throws OAInterfaceException
     */
    protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        // Keys are lowercase and must match those written by saveToPropertyList_currentVersion;
        // they differ in case from the capitalized keys AdminicularExport uses.
        this.id = aPropertyList.getLong("id");
        this.fileName = aPropertyList.getString("fileName");
        this.filesuffix = aPropertyList.getString("filesuffix");
        this.absolutepath = aPropertyList.getString("absolutepath");
        this.downloadpath = aPropertyList.getString("downloadpath");
    }

    /**
     * 数据包-应用私有内容的保存
     * 
     * @param aPropertyList
     * @throws OAInterfaceException
     */
    protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {

        // Null strings are passed to the setters unchanged, and the id is always written, 0 when
        // never set.
        aPropertyList.setLong("id", this.id);
        aPropertyList.setString("fileName", this.fileName);
        aPropertyList.setString("filesuffix", this.filesuffix);
        aPropertyList.setString("absolutepath", this.absolutepath);
        aPropertyList.setString("downloadpath", this.downloadpath);

    }

}
