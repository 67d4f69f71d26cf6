package com.rentedex.ctp.common.po.filemanager;

/** A folder of this machine under which the FileManager keeps its files, by date. */
public class Partition {

	private final String path;

	public Partition(String path) {
		this.path = path;
	}

	/** The partition's folder, as other machines of the cluster reach it too. */
	public String getSharePath() {
		return path;
	}
}
