package com.rentedex.v3x.news.manager;

import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.domain.NewsTypeManagers;
import java.util.List;

public interface NewsTypeManager {
	NewsType getById(Long typeId);

	List<NewsType> findAll(Long loginAccount);

	List<NewsType> findAllOfCustom(Long id, String arg1);

	List<NewsType> groupFindAll();

	List<NewsType> getTypesCanNew(Long id, Object arg1, Object arg2);

	Boolean hasAuth(Long id, Object arg1);

	List<NewsType> getManagerTypeByMember(long memberId, Object arg1, Object arg2);

	void save(NewsType bean, boolean arg1);

	List<NewsType> getAuditTypeByMember(long memberId, Object arg1, Object arg2);

	List<NewsType> getWriterTypeByMember(long memberId, Object arg1, Object arg2);

	List<NewsTypeManagers> findTypeWriters(NewsType bean);

	void saveWriteByType(Long newsTypeId, String[][] authInfoArray);

	void saveCustomNewsType(Long spaceId, String spaceName, int spaceType, int flag);

	void updateCustomBoardFlag(int flag, Long spaceId, int spaceType);

	void saveCustomNewsType(Long spaceId, String spaceName, int ordinal);

	List<NewsType> findAllOfCustomAcc(Long id, Integer type);

	List<NewsType> findAllByNoPage(Long loginAccount);

	Boolean isManagerOfType(Long typeId, Long userId);
}
