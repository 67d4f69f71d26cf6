/*
 * Holds one document's listing data plus its permission object (Potent) and share type, and
 * carries the HQL fragments used to build such objects in a query. sqlHead0 and sqlHeadDoc
 * together form a "select new" constructor expression whose columns feed the fourteen-argument
 * constructor by position. sqlFromDoc reads resources alone, while sqlFromDoc2DocAcl with
 * sqlWhereDoc2DocAcl joins them to their acl rows. Query-built objects start without a Potent or
 * body type, and callers fill those and the remaining fields through setters. getName is the one
 * getter that transforms its value rather than returning the field as stored.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.Potent;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.Date;

public class DocPotentVO {

    /**
     * Opens a constructor expression that names this class; the query that uses it must append a
     * column list and then close it with ")".
     */
    public static final String sqlHead0 = "select new com.rentedex.apps.doc.vo.DocPotentVO(";
    /**
     * The fourteen aliased columns follow exactly the order of the fourteen-argument constructor's
     * parameters (id, pid, isFolder, versionEnabled, commentEnabled, frType, docLibId, name,
     * logicalPath, createUserId, accessCount, lastUpdate, collectCount, commentCount), because the
     * expression binds by position; adding, removing or reordering a column needs the same change
     * in that constructor.
     */
    public static final String sqlHeadDoc = "doc.id as id,doc.parentFrId as pid,doc.isFolder as isFolder,doc.versionEnabled as "
            + "versionEnabled," + "doc.commentEnabled as commentEnabled,"
            + "doc.frType as frType," + "doc.docLibId as docLibId," + "doc.frName as name,"
            + "doc.logicalPath as logicalPath,doc.createUserId as createUserId,"
            + " doc.accessCount as accessCount,doc.lastUpdate as lastUpdate," + " doc.collectCount as collectCount, doc.commentCount as commentCount";
    /**
     * Selects the acl row's potent and sharetype columns, which correspond to the potent and
     * sharetype fields of this object.
     */
    public static final String sqlHeadDocAcl = "docAcl.potent as potent," + "docAcl.sharetype as sharetype";
    public static final String sqlFromDoc = "from DocResourcePO doc ";
    /**
     * Comma join: each pair of resource and acl row that passes sqlWhereDoc2DocAcl yields one
     * result, so a resource with several acl rows appears once per row.
     */
    public static final String sqlFromDoc2DocAcl = "from DocResourcePO doc, DocAcl docAcl ";
    /**
     * Written to follow sqlFromDoc2DocAcl and links an acl row to its resource through
     * docResourceId.
     */
    public static final String sqlWhereDoc2DocAcl = "where doc.id = docAcl.docResourceId ";
    // 文档id
    private long id;
    // 父文档id
    private long pid;
    // 是否启用版本
    private boolean versionEnabled;
    // 文档评论状态
    private boolean commentEnabled;
    // 文档类型
    private long frType;
    // 文档库ID
    private long docLibId;
    // 是否目录
    private boolean isFolder;
    // 文档名称
    private String name;
    // 文档路径
    private String logicalPath;
    /** 创建用户ID*/
    private java.lang.Long createUserId;
    /** 访问总次数 */
    private Integer accessCount = 0;
    /**最后更新时间 */
    private java.util.Date lastUpdate;
    /**收藏总次数 */
    private Integer collectCount = 0;
    /**评论数  */
    private int commentCount = 0;
    /** 平均分数 */
    private Double avgScore = 0D;
    /**创建人名称 */
    private String createUserName;
    private byte libType;
    //是否能创建HTML文档
    private boolean isCreateHtml;
    //是否能创建OFFICE文档
    private boolean isCreateOffice;
    //是否能创建文件夹
    private boolean isCreateFolder;
    //是否能上传附件
    private boolean isUpload;
    /** 附件类型 */
    private String bodyType;
    // 权限
    private Potent potent;
    // 分享类型
    private java.lang.Byte sharetype;
    // 排序用
    private int orderNum;
    // mime类型名称排序用
    private int mimeOrder;

    /**
     * Starts with an empty Potent and empty strings for logicalPath and bodyType so readers of
     * these get non-null values; the other constructor sets neither potent nor bodyType, which
     * stay null there.
     */
    public DocPotentVO() {
        this.potent = new Potent();
        this.logicalPath = "";
        this.bodyType = "";
    }

    /**
     * accessCount and collectCount replace their initial 0 with whatever is passed, null included,
     * and every field outside the fourteen (potent, sharetype, createUserName, libType, the create
     * flags) keeps its Java default.
     */
    public DocPotentVO(long id, long pid, boolean isFolder, boolean versionEnabled, boolean commentEnabled, long frType, long docLibId, String name,
            String logicalPath, Long createUserId, Integer accessCount, Date lastUpdate, Integer collectCount, int commentCount) {
        super();
        this.id = id;
        this.pid = pid;
        this.isFolder = isFolder;
        this.versionEnabled = versionEnabled;
        this.commentEnabled = commentEnabled;
        this.frType = frType;
        this.docLibId = docLibId;
        this.name = name;
        this.logicalPath = logicalPath;
        this.createUserId = createUserId;
        this.accessCount = accessCount;
        this.lastUpdate = lastUpdate;
        this.collectCount = collectCount;
        this.commentCount = commentCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getFrType() {
        return frType;
    }

    public long getDocLibId() {
        return docLibId;
    }

    public void setDocLibId(long docLibId) {
        this.docLibId = docLibId;
    }

    /**
     * Returns the stored name passed through ResourceUtil.getString instead of the raw value;
     * toString and the constructor work with the raw field.
     */
    public String getName() {
        return ResourceUtil.getString(this.name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getMimeOrder() {
        return mimeOrder;
    }

    public String getLogicalPath() {
        return logicalPath;
    }

    public void setLogicalPath(String logicalPath) {
        this.logicalPath = logicalPath;
    }

    public boolean isCreateHtml() {
        return isCreateHtml;
    }

    public void setCreateHtml(boolean isCreateHtml) {
        this.isCreateHtml = isCreateHtml;
    }

    public boolean isCreateOffice() {
        return isCreateOffice;
    }

    public void setCreateOffice(boolean isCreateOffice) {
        this.isCreateOffice = isCreateOffice;
    }

    public boolean isCreateFolder() {
        return isCreateFolder;
    }

    public void setCreateFolder(boolean isCreateFolder) {
        this.isCreateFolder = isCreateFolder;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setPotent(Potent potent) {
        this.potent = potent;
    }

    public void setUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public Potent getPotent() {
        return potent;
    }

    public byte getLibType() {
        return libType;
    }

    public void setLibType(byte libType) {
        this.libType = libType;
    }

    public String getBodyType() {
        return bodyType;
    }

    public boolean isVersionEnabled() {
        return versionEnabled;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public Byte getSharetype() {
        return sharetype;
    }

    public void setSharetype(Byte sharetype) {
        this.sharetype = sharetype;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The trailing CRLF puts each object on its own line when a collection of them is printed.
        builder.append("DocPotentVO [id=").append(id).append(", name=").append(name).append(", logicalPath=").append(logicalPath).append(", potent=")
                .append(potent).append("]\r\n");
        return builder.toString();
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public Integer getAccessCount() {
        return accessCount;
    }

    public java.util.Date getLastUpdate() {
        return lastUpdate;
    }

    public Integer getCollectCount() {
        return collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public Double getAvgScore() {
        return avgScore;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

}
