/*
 * Declares operations for updating system message state by id, by current user or by category,
 * building a team name, and checking team existence, member online status and group ownership.
 */
package com.rentedex.v3x.online.manager;

public interface MessageManager {
	public void updateSystemMessageState(long id);
	public void updateSystemMessageStateByUser();
	public void updateSystemMessageStateByCategory(String category);
	public String getTeamName(String format,Long currentUserId);
	public boolean isExist(String relativeTeamId);
	/**
	 * 判断某一个成员是否在线
	 * 
	 * @param memberId
	 */
	public boolean isOnline(Long memberId);
	/**
	 * 判断某一个成员是否是群组创建人
	 * @param memberId
	 */
	public boolean isOwner(Long memberId) throws Exception;
}
