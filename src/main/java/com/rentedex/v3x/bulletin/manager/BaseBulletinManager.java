/*
 * Base for bulletin managers, holding a BulletinUtils instance injected through its setter for
 * subclasses to read with getBulletinUtils.
 */
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.v3x.bulletin.util.BulletinUtils;

public class BaseBulletinManager {
	
	private BulletinUtils bulletinUtils;

	public BulletinUtils getBulletinUtils() {
		return bulletinUtils;
	}
	public void setBulletinUtils(BulletinUtils bulletinUtils) {
		this.bulletinUtils = bulletinUtils;
	}

}
