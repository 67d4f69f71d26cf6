/*
 * Contract for bulletin type managers: listing every stored link, and replacing the managers of
 * one type within one ext1 group.
 */
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.domain.BulTypeManagers;

import java.util.List;

/**
 * 公告信息管理员业务逻辑接口
 */
public interface BulTypeManagersManager {

	List<BulTypeManagers> getAllBulTypeManagers();  

	void saveAclByType(BulType bulType, String uIds[][], String ext1);

}
