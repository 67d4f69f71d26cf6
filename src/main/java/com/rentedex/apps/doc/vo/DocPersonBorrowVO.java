/*
 * Describes one borrow request for display: the document, its library and logical path, its
 * rating, the borrower, and the request's type, reason and time. The logical path is a
 * dot-separated chain of ids. getLogicalPathList parses that chain, and initLogicalPathNames maps
 * it, in path order, to name maps taken from a lookup the caller supplies. The borrow time is
 * shown as a distance from currentTime, which is captured when the object is built and can be
 * replaced through its setter. The average score, the avatar URL and the link flag are derived on
 * each call.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.ctp.common.taglibs.functions.Functions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DocPersonBorrowVO {
	
	/**
	 * 借阅文档的ID
	 */
	private String docId;
	/**
	 * 借阅文档所在的文档库ID
	 */
	private String docLibId;
	
	private Byte docLibType;
	/**
	 * 借阅文档的名称
	 */
	private String frName;
	/**
	 * 借阅文档的平均分
	 */
	private Double  avgScore;
	
	/**
	 * 评分数量
	 */
	private Integer scoreCount=0;
	/**
	 * 总分
	 */
	private Double  totalScore=0d;
	/**
	 * 借阅文档的逻辑路径
	 */
	private String logicalPath;
	/**
	 * Entries line up one-to-one with getLogicalPathList; an id missing from the lookup yields a
	 * null entry rather than being skipped.
	 */
	private List<Map<String,Object>> logicalPathNames;
	public List<Map<String,Object>> getLogicalPathNames() {
		return logicalPathNames;
	}
	/**
	 * The lookup is keyed by the decimal string of each id, so a path "1.20" reads keys "1" and
	 * "20"; logicalPath must be set first, or the result is an empty list.
	 */
	public void initLogicalPathNames(Map<String,Map<String,Object>> resLogicalPathNames) {
		List<Long> pathList = getLogicalPathList();
		List<Map<String,Object>> borrowResList = new ArrayList<Map<String,Object>>(pathList.size());
		for(Long path:pathList){
			Map<String,Object> resourseMap = resLogicalPathNames.get(path.toString());
			borrowResList.add(resourseMap);
		}
		this.logicalPathNames = borrowResList;
	}
	/**
	 * Splits logicalPath on literal dots and skips blank parts, so "1.23.456" gives [1, 23, 456]
	 * and ".5" gives [5]; a null path gives an empty list, and a part that is not a number makes
	 * Long.valueOf throw NumberFormatException.
	 */
	public List<Long> getLogicalPathList() {
		List<Long> pathList = new ArrayList<Long>();
		if(logicalPath!=null){
			String[] pathIds = logicalPath.split("\\.");
			for(String sid:pathIds){
				if(sid!=null&&!"".equals(sid.trim())){
					pathList.add(Long.valueOf(sid));
				}
			}
		}
		return pathList;
	}
	
	/**
	 * 借阅申请ID
	 */
	private String brrowId;
	/**
	 * 借阅申请人的ID
	 */
	private String borrowUserId;
	/**
	 * 借阅申请人的图像
	 */
	private String borrowUserImg;
	/**
	 * 借阅申请人名称
	 */
	private String borrowUserName;
	/**
	 * 借阅人ID是否有效
	 */
	private Boolean borrowUserValid;
	
	private Date borrowTime;
	
	public void setBorrowTime(Date borrowTime) {
		this.borrowTime = borrowTime;
	}
	/**
	 * Returns "" when no borrow time is set; otherwise DocUtils.getDistanceTime formats the
	 * milliseconds between borrowTime and currentTime.
	 */
	public String getBorrowTimeString() {
		String rets = "";
		if(borrowTime!=null){
			rets = DocUtils.getDistanceTime(currentTime-borrowTime.getTime());
		}
		return rets;
	}
	/**
	 * Set when the object is created, so the shown distance measures the borrow's age as of
	 * construction unless setCurrentTime supplies another instant.
	 */
	private long currentTime=System.currentTimeMillis();
	/**
	 * 借阅类型
	 */
	private String borrowType;
	/**
	 * 借阅理由
	 */
	private String borrowMsg;
	
	/**
	 * 样式ID，51或52时为链接
	 */
	private String styleId;
	
	/**
	 * A count of 0 is stored back into scoreCount as 1 before dividing. Total 9 with 0 ratings
	 * returns 9.0, and getScoreCount then reports 1; total 12 over 3 ratings returns 4.0.
	 */
	public Double getAvgScore() {
		scoreCount = scoreCount == 0 ? 1 : scoreCount;
		return totalScore/scoreCount;
	}
	public String getLogicalPath() {
		return logicalPath;
	}
	/**
	 * 路径字符串
	 */
	private String pathString;
	/**
	 * 是否有附件
	 */
	private Boolean hasAttachments;
	/**
	 * 对应文档的类型，档案或文件
	 */
	private Long frType;
	private Boolean commentEnabled;
	public Boolean getCommentEnabled() {
		return commentEnabled;
	}
	public void setCommentEnabled(Boolean commentEnabled) {
		this.commentEnabled = commentEnabled;
	}
	
	private Long mimeTypeId;
	
	
	public Long getMimeTypeId() {
		return mimeTypeId;
	}
	public void setMimeTypeId(Long mimeTypeId) {
		this.mimeTypeId = mimeTypeId;
	}
	public Date getBorrowTime() {
		return borrowTime;
	}
	public Boolean getHasAttachments() {
		return hasAttachments;
	}
	public void setHasAttachments(Boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}


	public String getBorrowMsg() {
		return borrowMsg;
	}
	public Long getFrType() {
		return frType;
	}
	public void setFrType(Long frType) {
		this.frType = frType;
	}
	public String getBorrowUserName() {
		return borrowUserName;
	}
	public void setBorrowUserName(String borrowUserName) {
		this.borrowUserName = borrowUserName;
	}
	/**
	 * True only for styleId "51" or "52"; a null styleId gives false because the literals are the
	 * receivers of equals.
	 */
	public boolean IsLink(){
		return ("51".equals(styleId)||"52".equals(styleId))?true:false;
	}
	public void setFrName(String frName) {
		this.frName = frName;
	}
	public void setLogicalPath(String logicalPath) {
		this.logicalPath = logicalPath;
	}
	public void setLogicalPathNames(List<Map<String, Object>> logicalPathNames) {
		this.logicalPathNames = logicalPathNames;
	}
	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}
	public String getBorrowType() {
		return borrowType;
	}
	public void setBorrowType(String borrowType) {
		this.borrowType = borrowType;
	}
	public void setBorrowMsg(String borrowMsg) {
		this.borrowMsg = borrowMsg;
	}
	public String getDocId() {
		return docId;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	public String getDocLibId() {
		return docLibId;
	}
	public void setDocLibId(String docLibId) {
		this.docLibId = docLibId;
	}
	public String getBrrowId() {
		return brrowId;
	}
	public void setBrrowId(String brrowId) {
		this.brrowId = brrowId;
	}
	public String getBorrowUserId() {
		return borrowUserId;
	}
	public void setBorrowUserId(String borrowUserId) {
		this.borrowUserId = borrowUserId;
	}
	
	public String getStyleId() {
		return styleId;
	}
	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}
	public Byte getDocLibType() {
		return docLibType;
	}
	public void setDocLibType(Byte docLibType) {
		this.docLibType = docLibType;
	}
	public String getFrName() {
		return frName;
	}
	public long getCurrentTime() {
		return currentTime;
	}
	public void setBorrowUserImg(String borrowUserImg) {
		this.borrowUserImg = borrowUserImg;
	}
	
	/**
	 * Builds the avatar URL from borrowUserId, which must hold a decimal number; a null or
	 * non-numeric id makes Long.parseLong throw.
	 */
	public String getBorrowUserImg() {
		return Functions.getAvatarImageUrl(Long.parseLong(borrowUserId));
	}
	public Integer getScoreCount() {
		return scoreCount;
	}
	public void setScoreCount(Integer scoreCount) {
		this.scoreCount = scoreCount;
	}
	public Double getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(Double totalScore) {
		this.totalScore = totalScore;
	}
	public String getPathString() {
		return pathString;
	}
	public void setPathString(String pathString) {
		this.pathString = pathString;
	}
	public Boolean getBorrowUserValid() {
		return borrowUserValid;
	}
	public void setBorrowUserValid(Boolean borrowUserValid) {
		this.borrowUserValid = borrowUserValid;
	}

}
