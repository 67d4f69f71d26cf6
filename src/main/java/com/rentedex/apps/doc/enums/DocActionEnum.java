package com.rentedex.apps.doc.enums;

public enum DocActionEnum {
	upload(0),// 上传
	create(1),// 创建
	download(2),// 下载
	read(3),// 阅读
	edit(4),// 编辑
	share(5),// 共享
	borrow(6),// 借阅
	onBorrow(7),// 已借阅
	reName(8),// 重命名
	replace(9),// 替换
	delete(10),// 删除
	filed(11),// 归档
	collect(12),// 收藏
	recommend(13),// 推荐
	score(14),// 评分
	forums(15),// 论坛
	alert(16),// 提醒
	issueBlog(17),// 波奇
	sendStudy(18),// 学一学
	print(19),// 打印
	sendKonwledge(20),// 知识共享
	recommendToOther(21),//推荐（文档推荐）
	recommendDocAuthor(22);//点赞（文档作者）
	
	/**
	 * 日志记录枚举
	 * @param key
	 */
	private DocActionEnum(int key) {
		// key is stored apart from ordinal(). Lookups must go through key(), not the declaration
		// position.
		this.key = key;
	}
	private int key;

	public int key() {
		return key;
	}
	/**
	 * 根据传来的参数key返回枚举对象
	 * @param key
	 * @return
	 */
	public static DocActionEnum valueOf(int key) {
		DocActionEnum[] enums = DocActionEnum.values();
		for (DocActionEnum _enum : enums) {
			if (_enum.key() == key) {
				return _enum;
			}
		}
		return null;
	}
}
