/*
 * Holds one document row for a document-zone listing, built by a query constructor expression. The
 * query strings form a select when joined: sqlHead0, the sqlHeadDoc column list, a closing
 * parenthesis, then a from clause and optional where clause. That select's 23 columns feed the
 * constructor that takes sourceId, by position. Fields outside the constructors, such as creator
 * name, potent, share type, icon, collect state and the link strings, stay at their defaults until
 * set through setters. Display getters derive values rather than storing them: shortened names,
 * the average score and its CSS class from totalScore and scoreCount, and the pigeonhole flag from
 * frType.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.KnowledgeUtils;

import java.util.Date;

/**
 * 文档区vo ， 统计
 */
public class DocZoneHotVO implements DocCollection {

	/**
	 * Leaves every field at its declared default: the counts and totalScore at zero, references
	 * null and primitive flags false.
	 */
	public DocZoneHotVO(){

	}

	/**
	 * Same as the constructor below without sourceId, which therefore stays null. Boxed count and
	 * score arguments are stored as given, so a null from the query replaces the zero defaults.
	 */
	public DocZoneHotVO(long id, String frName, long pid, boolean isFolder, Double totalScore, Integer scoreCount, boolean versionEnabled,
			boolean commentEnabled, long frType, long docLibId, String name, String logicalPath, 
			Long createUserId,  Integer accessCount, 
			Date lastUpdate, Integer collectCount, int commentCount, Long mimeTypeId, Boolean recommendEnable ,
			Integer recommendCount, boolean hasAttachments, Date createTime) {
		this.id = id;
		this.frName = frName;
		this.pid = pid;
		this.isFolder = isFolder;
		this.totalScore = totalScore;
		this.scoreCount = scoreCount;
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
		this.mimeTypeId = mimeTypeId;
		this.recommendEnable = recommendEnable;
		this.recommendCount = recommendCount;
		this.hasAttachments = hasAttachments;
		this.createTime = createTime;
	}

	/**
	 * Matches the sqlHeadDoc column list one to one by position: 23 parameters in the same order,
	 * with name and frName both receiving doc.frName. Reordering either side breaks the
	 * constructor expression.
	 */
	public DocZoneHotVO(long id, String frName, long pid, boolean isFolder, Double totalScore, Integer scoreCount, boolean versionEnabled,
			boolean commentEnabled, long frType, long docLibId, String name, String logicalPath, Long sourceId, 
			Long createUserId,  Integer accessCount, 
			Date lastUpdate, Integer collectCount, int commentCount, Long mimeTypeId, Boolean recommendEnable ,
			Integer recommendCount, boolean hasAttachments, Date createTime) {
		this.id = id;
		this.frName = frName;
		this.pid = pid;
		this.isFolder = isFolder;
		this.totalScore = totalScore;
		this.scoreCount = scoreCount;
		this.versionEnabled = versionEnabled;
		this.commentEnabled = commentEnabled;
		this.frType = frType;
		this.docLibId = docLibId;
		this.name = name;
		this.logicalPath = logicalPath;
		this.sourceId = sourceId;
		this.createUserId = createUserId;
		this.accessCount = accessCount;
		this.lastUpdate = lastUpdate;
		this.collectCount = collectCount;
		this.commentCount = commentCount;
		this.mimeTypeId = mimeTypeId;
		this.recommendEnable = recommendEnable;
		this.recommendCount = recommendCount;
		this.hasAttachments = hasAttachments;
		this.createTime = createTime;
	}
	
	// query sql 
	public final static String  sqlHead0 = "select new com.rentedex.apps.doc.vo.DocZoneHotVO(";

	/**
	 * Each alias echoes the field it lands in, but the constructor receives the columns by
	 * position, so adding or moving a column means changing the constructor the same way.
	 */
	public final static String  sqlHeadDoc = 
			  "doc.id as id,"
			+ "doc.frName as frName,"
			+ "doc.parentFrId as pid,"
			+ "doc.isFolder as isFolder,"
			+ "doc.totalScore as totalScore,"
			+ "doc.scoreCount as scoreCount,"
			+ "doc.versionEnabled as versionEnabled,"
			+ "doc.commentEnabled as commentEnabled,"
			+ "doc.frType as frType,"
			+ "doc.docLibId as docLibId,"
			+ "doc.frName as name,"
			+ "doc.logicalPath as logicalPath,"
			+ "doc.sourceId as sourceId,"
			+ "doc.createUserId as createUserId, "
			+ "doc.accessCount as accessCount,"
			+ "doc.lastUpdate as lastUpdate, "
			+ "doc.collectCount as collectCount, "
			+ "doc.commentCount as commentCount,"
			+ "doc.mimeTypeId as mimeTypeId,"
			+ "doc.recommendEnable as recommendEnable,"
			+ "doc.recommendCount as recommendCount,"
			+ "doc.hasAttachments as hasAttachments,"
			+ "doc.createTime as createTime";

	/**
	 * ACL columns whose aliases match the potent and sharetype fields; neither constructor takes
	 * them.
	 */
	public final static String  sqlHeadDocAcl = "docAcl.potent as potent,docAcl.sharetype as sharetype";

	// query from & where sql
	public final static  String  sqlFromDoc = "from DocResourcePO doc ";

	/**
	 * Lists both entities in the from clause, so without sqlWhereDoc2DocAcl every document would
	 * be paired with every ACL row.
	 */
	public final static  String  sqlFromDoc2DocAcl = "from DocResourcePO doc, DocAcl docAcl ";

	/**
	 * Ties each ACL row to its document; the trailing space lets further conditions be appended
	 * directly.
	 */
	public final static  String  sqlWhereDoc2DocAcl = "where doc.id = docAcl.docResourceId ";

	
	private long     id;        // id: 主键 ，文档id;
	private long    pid;        //pid: 父文档ID,  
	private boolean versionEnabled ;// 启用版本管理
	private boolean commentEnabled ; //启用评论
	/**
	 * Type code that getPig tests with Constants.isPigeonhole.
	 */
	private long 	frType;
	private long 	docLibId;	   //文档库ID

	private String   name;   // name：文档名称,
	private String   logicalPath ; // 逻辑路径
	private Long sourceId;  //引用的源文档id
	/**
	 * Not set by either constructor; stays null until setPotent.
	 */
	private Potent potent;
	private Boolean recommendEnable;

	private Long mimeTypeId;

	  /**
     * 创建时间
     */
    private Date createTime;
    /**
     * file 文件的创建时间
     */
	private String fileCreateDate;

	private String frName;
	/**
     * 创建人
     */
    private Long createUserId;
    /**
     * 创建人
     */
    private String createUserName;



	private Double avgScore = 0.0; 

	private Double totalScore = 0.0; 

	private Integer scoreCount = 0;


	private Integer accessCount = 0;


	private Date lastUpdate;


	private Integer collectCount = 0;

	/**
	 * Together with collectDocId, backs the DocCollection accessors overridden below; both stay at
	 * their defaults until set.
	 */
	private boolean isCollect;

	
	private Long collectDocId;
	
	private int commentCount = 0;
	private boolean isFolder;
	
	private String icon;

	private Integer recommendCount = 0;

	private Byte sharetype;

	/**
	 * Stored flag read by isPig and written by setPig; getPig does not read it.
	 */
	private boolean pig;

	private boolean hasAttachments;
	/**
	 * true :创建人有效，且没有离职
	 * false: 已离职
	 */
	private Boolean createUserValid;

	/**
	 * Another property name for id; boxes the primitive, so it never returns null.
	 */
	public Long getDocResoureId() {
		return id;
	}
	/**
	 * Unboxes into the primitive id, so a null argument throws NullPointerException.
	 */
	public void setDocResoureId(Long docResoureId) {
		this.id = docResoureId;
	}

	private String vForDocPropertyIframe;

	private String vForDocDownload;
	
	public Long getMimeTypeId() {
		return mimeTypeId;
	}
	public void setMimeTypeId(Long mimeTypeId) {
		this.mimeTypeId = mimeTypeId;
	}
	
	public String getFrName() {
		return frName;
	}
	/**
	 * Names longer than 24 characters are cut to the first 23 plus "...": a 30-character name
	 * becomes 26 characters, while a 24-character name is returned whole.
	 */
	public String getFrNameShort() {
		if(frName != null && frName.length() > 24){
			return frName.substring(0, 23) + "...";
		}
		return frName;
	}
	public void setFrName(String frName) {
			this.frName = frName;
	}
	public Long getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}
	public String getCreateUserName() {
		return createUserName;
	}
	
	/**
	 * Names over 5 characters keep the first 4 plus "..": a 6-character name comes back as 4
	 * letters and two dots.
	 */
	public String getCreateUserNameShort(){
		if(createUserName != null && createUserName.length() > 5){
			return createUserName.substring(0, 4) + "..";
		}
		return createUserName;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	/**
	 * Computed on each call by KnowledgeUtils from totalScore and scoreCount, so it follows any
	 * change to either.
	 */
	public String getAvgScore() {
		return KnowledgeUtils.getAvgScore(totalScore, scoreCount);
	}

	public Integer getAccessCount() {
		return accessCount;
	}
	public void setAccessCount(Integer accessCount) {
		this.accessCount = accessCount;
	}
	public Date getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public Integer getCollectCount() {
		return collectCount;
	}
	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}
	
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	/**
	 * Exposes the flag under the property name isFolder; setFolder writes the same field.
	 */
	public boolean getIsFolder() {
		return isFolder;
	}
	public void setIsFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}
	@Override
	public boolean isCollect() {
		return isCollect;
	}
	@Override
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}
	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Boxes the primitive id for the DocCollection contract, so the result is never null.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public long getPid() {
		return pid;
	}
	public boolean isVersionEnabled() {
		return versionEnabled;
	}
	public boolean isCommentEnabled() {
		return commentEnabled;
	}
	public long getFrType() {
		return frType;
	}
	public long getDocLibId() {
		return docLibId;
	}
	public String getName() {
		return name;
	}
	public String getLogicalPath() {
		return logicalPath;
	}

	public void setId(long id) {
		this.id = id;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	public void setVersionEnabled(boolean versionEnabled) {
		this.versionEnabled = versionEnabled;
	}
	public void setCommentEnabled(boolean commentEnabled) {
		this.commentEnabled = commentEnabled;
	}
	public void setFrType(long frType) {
		this.frType = frType;
	}
	public void setDocLibId(long docLibId) {
		this.docLibId = docLibId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setLogicalPath(String logicalPath) {
		this.logicalPath = logicalPath;
	}
	
	/**
	 * Second setter for isFolder, alongside setIsFolder.
	 */
	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}
	
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public void setPotent(Potent potent) {
		this.potent = potent;
	}
	public Potent getPotent() {
		return potent;
	}
	public Boolean getRecommendEnable() {
		return recommendEnable;
	}
	public void setRecommendEnable(Boolean recommendEnable) {
		this.recommendEnable = recommendEnable;
	}

	/**
	 * @return the totalScore
	 */
	public Double getTotalScore() {
		return totalScore;
	}
	/**
	 * @return the scoreCount
	 */
	public Integer getScoreCount() {
		return scoreCount;
	}
	// 点赞次数
	public Integer getRecommendCount() {
		return recommendCount;
	}
	/**
	 * CSS class for the score display, computed by KnowledgeUtils from the same totalScore and
	 * scoreCount as getAvgScore.
	 */
	public String getAvgScoreCss(){

		return KnowledgeUtils.getAvgScoreClass(totalScore, scoreCount);
	}
	public Byte getSharetype() {
		return sharetype;
	}
	public void setSharetype(Byte sharetype) {
		this.sharetype = sharetype;
	}
	public Long getSourceId() {
		return sourceId;
	}
	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}
	/**
	 * Returns the value stored by setPig, which can differ from what getPig derives.
	 */
	public boolean isPig() {
		return pig;
	}
	/**
	 * Derived from frType on each call via Constants.isPigeonhole, ignoring the stored pig field.
	 */
	public boolean getPig() {
		return Constants.isPigeonhole(getFrType());
	}
	/**
	 * Boolean.valueOf yields true only for "true" in any letter case; null or any other string
	 * stores false.
	 */
	public void setPig(String pig) {
		this.pig = Boolean.valueOf(pig);
	}
	public Boolean getCreateUserValid() {
		return createUserValid;
	}
	public void setCreateUserValid(Boolean createUserValid) {
		this.createUserValid = createUserValid;
	}

	public boolean isHasAttachments() {
		return hasAttachments;
	}
	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
	public String getFileCreateDate() {
		return fileCreateDate;
	}
	public void setFileCreateDate(String fileCreateDate) {
		this.fileCreateDate = fileCreateDate;
	}

	public String getvForDocPropertyIframe() {
		return vForDocPropertyIframe;
	}
	public void setvForDocPropertyIframe(String vForDocPropertyIframe) {
		this.vForDocPropertyIframe = vForDocPropertyIframe;
	}
	/**
	 * Shows only id, name, logicalPath and potent, and ends with a carriage return and line feed
	 * so printed lists show one entry per line.
	 */
	@Override
	public String toString() {
		return "DocPotentVO [id=" + id + ", name=" + name + ", logicalPath=" + logicalPath + ", potent=" + potent + "]\r\n";
	}

	public String getvForDocDownload() {
		return vForDocDownload;
	}
	public void setvForDocDownload(String vForDocDownload) {
		this.vForDocDownload = vForDocDownload;
	}
	/**
	 * Part of the DocCollection contract with isCollect and setCollect; null until set.
	 */
	@Override
	public Long getCollectDocId() {
		return collectDocId;
	}
	@Override
	public void setCollectDocId(Long collectDocId) {
		this.collectDocId = collectDocId;
	}
	
}
