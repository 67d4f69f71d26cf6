/*
 * Action and setting types, each keyed by a fixed int from 0 to 14; getKey() and key() return the
 * same value.
 */
package com.rentedex.apps.doc.enums;

public enum IntegralTypeEnums {
	create(0),//创建
	recommend(1),//推荐
	comment(2),//评论
	collect(3),//收藏
	read(4),//阅读
	issueBlog(5),//发布波奇
	gradeValue(6),//评分
	sendStudy(7),//发送学习单
	isReaded(8),//被阅后是否允许得积分
	isRecommended(9),//是否允许被推荐
	isCommented(10),//是否允许被评论
	isDownload(11),//是否允许被下载
	grade(12),//设置文档标准分值
	isGraded(13),//是否被评分得积分
	
	download(14);//下载
	private IntegralTypeEnums(int key){
		this.key=key;
	}
	private int key;
	
	public int getKey()
	{
		return key;
	}
	public int key() {
        return key;
    }
    /**
     * Linear scan over values() comparing getKey(); an unmatched key such as 15 returns null
     * instead of throwing, unlike the built-in valueOf(String).
     */
    public static IntegralTypeEnums valueOf(int key) {
        IntegralTypeEnums[] enums =  IntegralTypeEnums.values();
        if (enums != null) {
            for (IntegralTypeEnums _enum : enums) {
                if (_enum.getKey()== key) {
                    return _enum;
                }
            }
        }
        return null;
    }
}
