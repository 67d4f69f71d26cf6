/*
 * Declares lookups and saves of news types by account, group or custom space, and by the member's
 * writer, manager or auditor role.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.domain.NewsTypeManagers;
import java.util.List;

public interface NewsTypeManager {
	NewsType getById(Long typeId);

	List<NewsType> findAll(Long loginAccount);

	List<NewsType> findAllOfCustom(Long spaceId, String spaceType);

	List<NewsType> groupFindAll();

	/**
	 * Returns the writer types first, then the manager types not already listed; an empty result
	 * makes hasAuth false.
	 */
	List<NewsType> getTypesCanNew(Long memberId, Constants.SpaceType spaceType, Long accountId);

	boolean hasAuth(Long memberId, Long accountId);

	List<NewsType> getManagerTypeByMember(long memberId, Constants.SpaceType spaceType, Long spaceId);

	void save(NewsType bean, boolean isNew);

	List<NewsType> getAuditTypeByMember(long memberId, Constants.SpaceType spaceType, Long spaceId);

	List<NewsType> getWriterTypeByMember(long memberId, Constants.SpaceType spaceType, Long spaceId);

	List<NewsTypeManagers> findTypeWriters(NewsType bean);

	void saveWriteByType(Long newsTypeId, String[][] authInfoArray);

	/**
	 * Creates the space's type under the space's id when none exists; otherwise it only renames
	 * the type and sets its usedFlag. The three-argument form uses flag 1.
	 */
	void saveCustomNewsType(Long spaceId, String spaceName, int spaceType, int flag);

	void updateCustomBoardFlag(int flag, Long spaceId, int spaceType);

	void saveCustomNewsType(Long spaceId, String spaceName, int spaceType);

	List<NewsType> findAllOfCustomAcc(Long spaceId, Integer spaceType);

	List<NewsType> findAllByNoPage(Long loginAccount);

	Boolean isManagerOfType(Long typeId, Long userId);
}
