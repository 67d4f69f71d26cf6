/*
 * Holds a flow body kept as a file, meaning its id, type code, suffix and two path strings, and
 * converts it to and from a PropertyList. Its getTextType always reports the attachment type. That
 * makes FlowExport save it under flowContent_att and read it back from that key.
 */
package com.rentedex.v3x.services.flow.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 以附件文件形式保存的正文
 */

public class TextAttachmentExport extends DataPojo_Base implements TextExport{
    private long id;	//附件id
    private int type;	//附件类型
    private String filesuffix;	//文件后缀名
    private String absolutepath = null;	//文件物理路径
    private String downloadpath = null;	//文件逻辑路径
    //附件文件类型
    public final static int C_Text_DOC = 1;
    public final static int C_Text_XSL = 2;
    public final static int C_Text_WPS = 3;
    public final static int C_Text_ET  = 4;

    public TextAttachmentExport(){
        this.fTypeName = "TextAttachmentExport";
        this.fVersion = 1;
    }
    protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        // The keys Id and Type start with capitals, unlike the other keys, and save uses the same
        // spelling. Changing the case in only one method would lose these values on reload.
        id = aPropertyList.getLong("Id");
        type = aPropertyList.getInt("Type");
        filesuffix = aPropertyList.getString("filesuffix");
        absolutepath = aPropertyList.getString("absolutepath");
        downloadpath = aPropertyList.getString("downloadpath");
    }

    protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        aPropertyList.setLong("Id",id);
        aPropertyList.setInt("Type",type);
        aPropertyList.setString("filesuffix",filesuffix);
        aPropertyList.setString("absolutepath",absolutepath);
        aPropertyList.setString("downloadpath",downloadpath);
    }

    /**
     * Returns the constant 2 regardless of field values, so the type field above does not affect
     * which body key FlowExport uses.
     */
    public int getTextType() {
       return C_Type_Attachment;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAbsolutepath() {
        return absolutepath;
    }

    public void setAbsolutepath(String absolutepath) {
        this.absolutepath = absolutepath;
    }

    public String getDownloadpath() {
        return downloadpath;
    }

    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }

    public String getFilesuffix() {
        return filesuffix;
    }

    public void setFilesuffix(String filesuffix) {
        this.filesuffix = filesuffix;
    }
}
