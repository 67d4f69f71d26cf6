/*
 * Holds one entry of a document library, either a file or a folder, with its place in the tree
 * (docLibId, parentFrId, logicalPath), its kinds (frType, mimeTypeId, sourceType), counters of use
 * and flags. Only image, PDF and versionEnabled have getters that turn null into false; every
 * other Boolean and number comes back as stored and may be null. The object carries no logic of
 * its own, so rules such as which content type a folder has live in Constants.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class DocResourcePO extends BasePO {
	private Long createUserId;
	private Date createTime;
	private String frDesc;
	private String keyWords;
	/**
	 * Callers set this and lastUserId on each change; no other setter here touches them.
	 */
	private Date lastUpdate;
	/**
	 * Callers keep this in step with parentFrId; nothing here updates one when the other changes.
	 */
	private String logicalPath;
	private String frName;
	private Long sourceId;
	/**
	 * The content type: Constants gives 21 for a file, 31 for a folder, 40 for a personal
	 * library's root and 51 for a link, and DocTypePO rows name these.
	 */
	private Long frType;
	/**
	 * The kind of file. Constants.isPigeonhole treats ids 1 to 10 and 15 as pigeonholed records,
	 * so an id of 7 counts and 12 does not, and Constants.getFileType looks up its name.
	 */
	private Long mimeTypeId;
	private Boolean hasAttachments;
	/**
	 * Stored apart from frType, so the two must be set together; nothing here derives one from the
	 * other.
	 */
	private Boolean isFolder;
	private Long parentFrId;
	private Long frSize;
	private Byte status;
	/**
	 * Counters are Integer objects that start null, so an increment must treat null as 0 first.
	 */
	private Integer accessCount;
	/**
	 * Stored apart from the DocForumPO rows, so adding or deleting a comment must update it;
	 * nothing here counts them.
	 */
	private Integer commentCount;
	private Integer recommendCount;
	/**
	 * Where the entry came from: Constants.DocSourceType gives 2 for pigeonhole, 3 for favorite
	 * and 4 for favoriteAtt.
	 */
	private Integer sourceType;
	private Boolean commentEnabled;
	/**
	 * Spelled recommendEnable, not recommendEnabled, in the field and both accessors, so mappings
	 * and callers must use it as it stands.
	 */
	private Boolean recommendEnable;
	private Boolean image;
	private Boolean PDF;
	/**
	 * The library holding this entry; that library's DocLibPO.type tells, for example, whether it
	 * is personal (type 1).
	 */
	private Long docLibId;
	private Long lastUserId;
	private Date statusDate;
	private Boolean isCheckOut;
	/**
	 * Read by ordinal of Constants.PigeonholeType: 0 normal, 1 edoc_dept, 2 edoc_account.
	 */
	private Integer pigeonholeType;
	private Long favoriteSource;
	private Date openSquareTime;
	private Integer collectCount;
	private Integer downloadCount;
	private Integer scoreCount;
	/**
	 * A separate copy of frName for scripts; setFrName does not update it, so both need setting.
	 */
	private String frNameEscapeJS;
	private Boolean versionEnabled;
	private Long projectTypeId;
	private Double totalScore;
	private Boolean isMyOwn;
	private String vForBorrowS;
	private Integer frOrder;
	private Integer mimeOrder;

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getFrDesc() {
		return frDesc;
	}

	public void setFrDesc(String frDesc) {
		this.frDesc = frDesc;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getLogicalPath() {
		return logicalPath;
	}

	public void setLogicalPath(String logicalPath) {
		this.logicalPath = logicalPath;
	}

	public String getFrName() {
		return frName;
	}

	public void setFrName(String frName) {
		this.frName = frName;
	}

	public Long getSourceId() {
		return sourceId;
	}

	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	public Long getFrType() {
		return frType;
	}

	public void setFrType(Long frType) {
		this.frType = frType;
	}

	public Long getMimeTypeId() {
		return mimeTypeId;
	}

	public void setMimeTypeId(Long mimeTypeId) {
		this.mimeTypeId = mimeTypeId;
	}

	public Boolean getHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(Boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public Boolean getIsFolder() {
		return isFolder;
	}

	public void setIsFolder(Boolean isFolder) {
		this.isFolder = isFolder;
	}

	public Long getParentFrId() {
		return parentFrId;
	}

	public void setParentFrId(Long parentFrId) {
		this.parentFrId = parentFrId;
	}

	public Long getFrSize() {
		return frSize;
	}

	public void setFrSize(Long frSize) {
		this.frSize = frSize;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public Integer getAccessCount() {
		return accessCount;
	}

	public void setAccessCount(Integer accessCount) {
		this.accessCount = accessCount;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public Integer getRecommendCount() {
		return recommendCount;
	}

	public void setRecommendCount(Integer recommendCount) {
		this.recommendCount = recommendCount;
	}

	public Integer getSourceType() {
		return sourceType;
	}

	public void setSourceType(Integer sourceType) {
		this.sourceType = sourceType;
	}

	public Boolean getCommentEnabled() {
		return commentEnabled;
	}

	public void setCommentEnabled(Boolean commentEnabled) {
		this.commentEnabled = commentEnabled;
	}

	public Boolean getRecommendEnable() {
		return recommendEnable;
	}

	public void setRecommendEnable(Boolean recommendEnable) {
		this.recommendEnable = recommendEnable;
	}

	/**
	 * Returns false for a null flag, where Boolean unboxing alone would throw
	 * NullPointerException.
	 */
	public boolean isImage() {
		return image != null && image;
	}

	public void setImage(Boolean image) {
		this.image = image;
	}

	public boolean isPDF() {
		return PDF != null && PDF;
	}

	public void setPDF(Boolean PDF) {
		this.PDF = PDF;
	}

	public Long getDocLibId() {
		return docLibId;
	}

	public void setDocLibId(Long docLibId) {
		this.docLibId = docLibId;
	}

	public Long getLastUserId() {
		return lastUserId;
	}

	public void setLastUserId(Long lastUserId) {
		this.lastUserId = lastUserId;
	}

	public Date getStatusDate() {
		return statusDate;
	}

	public void setStatusDate(Date statusDate) {
		this.statusDate = statusDate;
	}

	public Boolean getIsCheckOut() {
		return isCheckOut;
	}

	public void setIsCheckOut(Boolean isCheckOut) {
		this.isCheckOut = isCheckOut;
	}

	public Integer getPigeonholeType() {
		return pigeonholeType;
	}

	public void setPigeonholeType(Integer pigeonholeType) {
		this.pigeonholeType = pigeonholeType;
	}

	public Long getFavoriteSource() {
		return favoriteSource;
	}

	public void setFavoriteSource(Long favoriteSource) {
		this.favoriteSource = favoriteSource;
	}

	public Date getOpenSquareTime() {
		return openSquareTime;
	}

	public void setOpenSquareTime(Date openSquareTime) {
		this.openSquareTime = openSquareTime;
	}

	public Integer getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}

	public Integer getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(Integer downloadCount) {
		this.downloadCount = downloadCount;
	}

	public Integer getScoreCount() {
		return scoreCount;
	}

	public void setScoreCount(Integer scoreCount) {
		this.scoreCount = scoreCount;
	}

	public String getFrNameEscapeJS() {
		return frNameEscapeJS;
	}

	public void setFrNameEscapeJS(String frNameEscapeJS) {
		this.frNameEscapeJS = frNameEscapeJS;
	}

	/**
	 * Null reads as false, as in isImage.
	 */
	public boolean isVersionEnabled() {
		return versionEnabled != null && versionEnabled;
	}

	public void setVersionEnabled(Boolean versionEnabled) {
		this.versionEnabled = versionEnabled;
	}

	public Long getProjectTypeId() {
		return projectTypeId;
	}

	public void setProjectTypeId(Long projectTypeId) {
		this.projectTypeId = projectTypeId;
	}

	public Double getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Double totalScore) {
		this.totalScore = totalScore;
	}

	public Boolean getIsMyOwn() {
		return isMyOwn;
	}

	public void setIsMyOwn(Boolean isMyOwn) {
		this.isMyOwn = isMyOwn;
	}

	public String getvForBorrowS() {
		return vForBorrowS;
	}

	public void setvForBorrowS(String vForBorrowS) {
		this.vForBorrowS = vForBorrowS;
	}

	public Integer getFrOrder() {
		return frOrder;
	}

	public void setFrOrder(Integer frOrder) {
		this.frOrder = frOrder;
	}

	public Integer getMimeOrder() {
		return mimeOrder;
	}

	public void setMimeOrder(Integer mimeOrder) {
		this.mimeOrder = mimeOrder;
	}
}
