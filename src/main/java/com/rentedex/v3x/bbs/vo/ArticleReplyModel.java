/*
 * Carries one reply to an article: who replied to whom, praise data, attached files as a JSON
 * string and an optional list of child replies, so replies can be nested into a tree. Besides
 * plain accessors, showTime turns the reply timestamp into a relative, localized label that
 * getReplyDownTimes returns. compareTo orders replies by reply time, earliest first.
 */
package com.rentedex.v3x.bbs.vo;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class ArticleReplyModel implements Comparable<ArticleReplyModel>{

    private Long id;
    private Long articleId;
    private String articleName;
    private String articleIssueUser;
    private Long topReplyId;
    private Long toReplyId;
    private Long replyUserId;
    private String replyUserName;
    private Long toReplyUserId;
    private String toReplyUserName;
    private String content;
    private Byte replyFlag;
    private Timestamp replyTime;
    private String replyDownTimes;
    private Timestamp modifyTime;
    private Boolean canBeDeleteFlag;
    private Boolean anonymousFlag;
    private Boolean toReplyAnonymousFlag;
    /**
     * Praise text, praise flag and file JSON start as empty or false rather than null; praiseSum
     * has no default and stays null until set.
     */
    private String praise = "";
    private Integer praiseSum;
    private Boolean praiseFlag = false;
    private String fileListJson = "";
    /**
     * Stays null, not an empty list, until setChildList is called, so code walking the tree must
     * check for null.
     */
    private List<ArticleReplyModel> childList = null;
    private String replyFrom;
    
    /**
     * Unit lengths in milliseconds used by showTime; a day is 86,400,000, which fits in an int.
     */
    private static final int dayMillisecond = 1000 * 60 * 60 * 24; 
    private static final int hourMillisecond = 1000 * 60 * 60;
    private static final int minuteMillisecond = 1000 * 60;
    private static final int secondMillisecond = 1000;

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Long getArticleId() {
        return articleId;
    }
    public void setArticleId(Long articleId) {
        this.articleId = articleId;
    }
    public String getArticleName() {
        return articleName;
    }
    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }
    public String getArticleIssueUser() {
        return articleIssueUser;
    }
    public void setArticleIssueUser(String articleIssueUser) {
        this.articleIssueUser = articleIssueUser;
    }
    public Long getTopReplyId() {
        return topReplyId;
    }
    public void setTopReplyId(Long topReplyId) {
        this.topReplyId = topReplyId;
    }
    public Long getToReplyId() {
        return toReplyId;
    }
    public void setToReplyId(Long toReplyId) {
        this.toReplyId = toReplyId;
    }
    public Long getReplyUserId() {
        return replyUserId;
    }
    public void setReplyUserId(Long replyUserId) {
        this.replyUserId = replyUserId;
    }
    public String getReplyUserName() {
        return replyUserName;
    }
    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }
    public Long getToReplyUserId() {
        return toReplyUserId;
    }
    public void setToReplyUserId(Long toReplyUserId) {
        this.toReplyUserId = toReplyUserId;
    }
    public String getToReplyUserName() {
        return toReplyUserName;
    }
    public void setToReplyUserName(String toReplyUserName) {
        this.toReplyUserName = toReplyUserName;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public Byte getReplyFlag() {
        return replyFlag;
    }
    public void setReplyFlag(Byte replyFlag) {
        this.replyFlag = replyFlag;
    }
    public Timestamp getReplyTime() {
        return replyTime;
    }
    public void setReplyTime(Timestamp replyTime) {
        this.replyTime = replyTime;
    }
    public String getReplyDownTimes() {
        // Ignores the stored replyDownTimes field and rebuilds the label from replyTime and the
        // current clock on every call, so replyTime must be set first.
        return showTime(getReplyTime());
    }
    public void setReplyDownTimes(String replyDownTimes) {
        this.replyDownTimes = replyDownTimes;
    }
    public Timestamp getModifyTime() {
        return modifyTime;
    }
    public void setModifyTime(Timestamp modifyTime) {
        this.modifyTime = modifyTime;
    }
    public Boolean getCanBeDeleteFlag() {
        return canBeDeleteFlag;
    }
    public void setCanBeDeleteFlag(Boolean canBeDeleteFlag) {
        this.canBeDeleteFlag = canBeDeleteFlag;
    }
    public Boolean getAnonymousFlag() {
        return anonymousFlag;
    }
    public void setAnonymousFlag(Boolean anonymousFlag) {
        this.anonymousFlag = anonymousFlag;
    }
    public Boolean getToReplyAnonymousFlag() {
        return toReplyAnonymousFlag;
    }
    public void setToReplyAnonymousFlag(Boolean toReplyAnonymousFlag) {
        this.toReplyAnonymousFlag = toReplyAnonymousFlag;
    }
    public String getPraise() {
        return praise;
    }
    public void setPraise(String praise) {
        this.praise = praise;
    }
    public Integer getPraiseSum() {
        return praiseSum;
    }
    public void setPraiseSum(Integer praiseSum) {
        this.praiseSum = praiseSum;
    }
    public Boolean getPraiseFlag() {
        return praiseFlag;
    }
    public void setPraiseFlag(Boolean praiseFlag) {
        this.praiseFlag = praiseFlag;
    }
    public String getFileListJson() {
        return fileListJson;
    }
    public void setFileListJson(String fileListJson) {
        this.fileListJson = fileListJson;
    }
    public List<ArticleReplyModel> getChildList() {
        return childList;
    }
    public void setChildList(List<ArticleReplyModel> childList) {
        this.childList = childList;
    }
    public String getReplyFrom() {
        return replyFrom;
    }
    public void setReplyFrom(String replyFrom) {
        this.replyFrom = replyFrom;
    }
    
    /**
     * Picks the coarsest unit that fits: an earlier calendar year gives a full date-time, a day or
     * more gives month-day and time, then whole hours, minutes or seconds with a localized suffix,
     * and under one second gives the localized 'just now' text.
     */
    public static String showTime(Timestamp time){
        String retStr = "";
        Date d1 = DateUtil.currentDate();  
        long diff = d1.getTime() - time.getTime();  
        // The year is tested before elapsed time, so a reply from the last minutes of one year,
        // viewed early in the next, shows a full date-time even though less than a day has passed.
        if(DateUtil.getYear(d1) > DateUtil.getYear(time)){
            retStr = DateUtil.formatDateTime(time);
        }
        else if(diff >= dayMillisecond){
            retStr = DateUtil.format(time,"MM-dd HH:mm");
        }
        else if(diff >= hourMillisecond){
            // Integer division truncates: a diff of 9,000,000 ms is under a day, and 9,000,000 /
            // 3,600,000 = 2, so the label is '2' plus the hour suffix.
            retStr = ((diff/hourMillisecond) % 24)+ResourceUtil.getString("news.h5.reply.time.agou.hour");
        }
        else if(diff >= minuteMillisecond){
            retStr = ((diff/minuteMillisecond) % 60)+ResourceUtil.getString("news.h5.reply.time.agou.minute");
        }
        else if(diff >= secondMillisecond){
            // A diff of 45,500 ms yields 45 seconds; a diff under 1,000 ms, including a negative
            // one from a timestamp ahead of now, falls to the last branch.
            retStr = ((diff/secondMillisecond) % 60) +ResourceUtil.getString("news.h5.reply.time.agou.secnds");
        }
        else{
            //刚才
            retStr = ResourceUtil.getString("news.h5.reply.time.agou.just");
        }
        return retStr;
    }
    
    public int compareTo(ArticleReplyModel o){
    	Timestamp t1 = this.getReplyTime();
    	// A null other, or one without a replyTime, makes this reply compare as greater.
    	if(o == null){
    		return 1;
    	}
    	Timestamp t2 = o.getReplyTime();
    	if(t2 == null){
    		return 1;
    	}
    	// This reply's own replyTime must be non-null because it is dereferenced here.
    	return t1.compareTo(t2);
    }
}
