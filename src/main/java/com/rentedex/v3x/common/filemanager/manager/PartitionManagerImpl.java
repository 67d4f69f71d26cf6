package com.rentedex.v3x.common.filemanager.manager;

import java.io.File;
import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.po.filemanager.Partition;

/**
 * One partition: the folder that the setting {@value #FOLDER_KEY} names (default: the folder
 * rentedex-files in the system temp folder), read by init (at start, and again when the cluster
 * announces that the partitions changed).
 */
public class PartitionManagerImpl implements PartitionManager {

	public static final String FOLDER_KEY = "A8.file.folder";

	private String path;

	public void init() {
		path = SystemProperties.getInstance().getProperty(FOLDER_KEY,
				System.getProperty("java.io.tmpdir") + File.separator + "rentedex-files");
	}

	public Partition getPartition(Date createDate, boolean autoCreate) {
		if (autoCreate) {
			new File(path).mkdirs();
		}
		Partition partition = new Partition();
		partition.setSharePath(path);
		return partition;
	}

	public String getFolder(Date createDate, boolean autoCreate) {
		File folder = new File(getPartition(createDate, autoCreate).getSharePath(),
				DateFormatUtils.format(createDate, Constants.DATE_TO_FOLDER_STYLE));
		if (autoCreate) {
			folder.mkdirs();
		}
		return folder.getPath();
	}
}
