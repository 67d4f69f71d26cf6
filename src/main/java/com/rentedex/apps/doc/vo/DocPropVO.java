/*
 * Extends FolderItem with a document's display statistics (formatted size, status, access, comment
 * and recommend counts, collect flag and comment and recommend switches) copied from a
 * DocResourcePO. The constructor first lets FolderItem take the resource and then copies the
 * statistics; setDocResource repeats the same two steps, so the copied values follow whichever
 * resource was set last. isShortCut and isPigeonhole are not derived from the resource and only
 * change through their setters.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.util.Strings;

public class DocPropVO extends FolderItem {

    private static final long serialVersionUID = 5923071748006647051L;

    private String size;
    private byte status;
    private int accessCount;
    private int commentCount;
    private int recommendCount;
    private boolean isCollectDoc;
    private boolean commentEnabled;
    private boolean recommendEnable;
    //是否为快捷方式
    private boolean isShortCut;
    //是否被归档过
    private boolean isPigeonhole;

    /**
     * FolderItem's fields are filled by the parent constructor before this class reads the same
     * resource for its own fields.
     */
    public DocPropVO(DocResourcePO docResource) {
        super(docResource);
        setDocPropVOProperties(docResource);
    }

    /**
     * Each call overwrites every field it assigns from the given resource; isShortCut and
     * isPigeonhole are left alone and keep whatever a setter last stored.
     */
    private void setDocPropVOProperties(DocResourcePO dr) {
        // 文档大小
        this.setSize(Strings.formatFileSize(dr.getFrSize(), true));
        // 文档状态
        this.setStatus(dr.getStatus());
        // 文档在各处被点击访问的次数总计
        this.setAccessCount(dr.getAccessCount());
        // 评论个数
        this.setCommentCount(dr.getCommentCount());
        //推荐个数
        this.setRecommendCount(dr.getRecommendCount());
        //是否为收藏文档：来源类型为3
        this.setIsCollectDoc(null != dr.getSourceType() && dr.getSourceType().intValue() == 3 ? true : false);
        // 评论状态
        this.setCommentEnabled(dr.getCommentEnabled());
        //推荐状态
        this.setRecommendEnable(dr.getRecommendEnable());
    }

    /**
     * The parent takes the new resource first, then the statistics are recopied from it, so after
     * this call they describe the new resource rather than the previous one.
     */
    @Override
    public void setDocResource(DocResourcePO docResource) {
        super.setDocResource(docResource);
        setDocPropVOProperties(docResource);
    }

    /**
     * @return the accessCount
     */
    public int getAccessCount() {
        return accessCount;
    }

    /**
     * @param accessCount
     *            the accessCount to set
     */
    public void setAccessCount(int accessCount) {
        this.accessCount = accessCount;
    }

    /**
     * @return the commentCount
     */
    public int getCommentCount() {
        return commentCount;
    }

    /**
     * @param commentCount
     *            the commentCount to set
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * @return the size
     */
    public String getSize() {
        return size;
    }

    /**
     * @param size
     *            the size to set
     */
    public void setSize(String size) {
        this.size = size;
    }

    /**
     * @return the status
     */
    public byte getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(byte status) {
        this.status = status;
    }

    /**
     * @return the commentEnabled
     */
    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    /**
     * @param commentEnabled
     *            the commentEnabled to set
     */
    public void setCommentEnabled(boolean commentEnabled) {
        this.commentEnabled = commentEnabled;
    }

    /**
     * 获取推荐开启状态
     * 
     * @return 推荐开启状态
     */
    public boolean isRecommendEnable() {
        return recommendEnable;
    }

    /**
     * 设置推荐开启状态
     * 
     * @param recommendEnable
     */
    public void setRecommendEnable(boolean recommendEnable) {
        this.recommendEnable = recommendEnable;
    }

    public boolean getIsPigeonhole() {
        return isPigeonhole;
    }

    public void setIsPigeonhole(boolean isPigeonhole) {
        this.isPigeonhole = isPigeonhole;
    }

    public boolean getIsShortCut() {
        return isShortCut;
    }

    public void setIsShortCut(boolean isShortCut) {
        this.isShortCut = isShortCut;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public boolean getIsCollectDoc() {
        return isCollectDoc;
    }

    public void setIsCollectDoc(boolean isCollectDoc) {
        this.isCollectDoc = isCollectDoc;
    }

    /**
     * Prints this class's fields and also the parent's state through its getters, including the
     * whole resource object from getDocResource.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DocPropVO [size=").append(size).append(", status=").append(status).append(", accessCount=").append(accessCount)
                .append(", commentCount=").append(commentCount).append(", commentEnabled=").append(commentEnabled).append(", recommendEnable=")
                .append(recommendEnable).append(", isShortCut=").append(isShortCut).append(", isPigeonhole=").append(isPigeonhole)
                .append(", getKeywords()=").append(getKeywords()).append(", getCreateTime()=").append(getCreateTime()).append(", getDesc()=")
                .append(getDesc()).append(", getIcon()=").append(getIcon()).append(", getLastUpdate()=").append(getLastUpdate())
                .append(", getName()=").append(getName()).append(", getPath()=").append(getPath()).append(", getDocResource()=").append(getDocResource())
                .append(", getDocResourceId()=").append(getDocResourceId()).append(", getCreateUserName()=").append(getCreateUserName())
                .append(", getLastUserName()=").append(getLastUserName()).append(", getType()=").append(getType()).append(", getFrOrder()=")
                .append(getFrOrder()).append(", getVersionComment()=").append(getVersionComment()).append(", getVersionEnabled()=")
                .append(getVersionEnabled()).append("]");
        return builder.toString();
    }

}
