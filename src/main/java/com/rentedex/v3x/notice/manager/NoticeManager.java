/*
 * Declares finding a board's notice by board id, saving and updating notices, and saveNotice,
 * which stores board content and may message space members.
 */
package com.rentedex.v3x.notice.manager;

import com.rentedex.v3x.notice.domain.Notice;

public interface NoticeManager {
	/**
	 * 按栏目id查
	 * 
	 */
	public Notice getByBoardId(Long boardId);
	/**
	 * 保存
	 * 
	 */
	public void save(Notice notice);
	/**
	 * 修改
	 * 
	 */
	public void update(Notice notice);
	/**
	 * 保存栏目编辑栏内容，并按需向空间成员发送消息
	 * 
	 * @return 保存成功返回true
	 * @throws Exception
	 */
	public boolean saveNotice(String sendMessage, String content, String spaceType, String spaceId, String fragmentId, String ordinal, String boardId) throws Exception;
}
