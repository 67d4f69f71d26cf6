package com.rentedex.ctp.common.po.filemanager;

import com.rentedex.ctp.common.po.BasePO;

/** A storage partition of the FileManager: the folder (share path) that holds the files of a period. */
public class Partition extends BasePO {
	private String sharePath;

	public String getSharePath() {
		return sharePath;
	}

	public void setSharePath(String sharePath) {
		this.sharePath = sharePath;
	}
}
