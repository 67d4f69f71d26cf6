package com.rentedex.ctp.common.filemanager.manager;

import java.util.Date;

import com.rentedex.ctp.common.po.filemanager.Partition;

/** Where files of a date are kept. */
public interface PartitionManager {

	/** The partition that holds the files of the date; its folder is made when autoCreate. */
	Partition getPartition(Date createDate, boolean autoCreate);

	/**
	 * The folder of the files of the date: the partition's folder, then year/month/day
	 * (filemanager.Constants.DATE_TO_FOLDER_STYLE); made when autoCreate.
	 */
	String getFolder(Date createDate, boolean autoCreate);
}
