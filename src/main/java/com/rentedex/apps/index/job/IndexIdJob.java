/*
 * Runs as a background loop that turns queued entity-id change records into index operations. Each
 * pass takes the id queue's list and handles it only while the manager's index-info queue holds
 * fewer than 1000 entries. Insert records build an IndexInfo and index it, update records delete
 * the entry and then re-index it, and delete records only remove it. Before indexing, setRealPath
 * uses getRealPath and the partition data to fill in the physical file paths when the index is
 * remote.
 */
package com.rentedex.apps.index.job;

import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexInnerManager;
import com.rentedex.apps.index.po.IndexIdInfo;
import com.rentedex.apps.index.queue.IndexIDQueue;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.po.filemanager.Partition;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 *         解析索引ID的job
 * 
 */
public class IndexIdJob implements Runnable {

	private static final Log	log	= LogFactory.getLog(IndexIdJob.class);

	/**
	 * Pause between passes in milliseconds, passed straight to Thread.sleep.
	 */
	private Long				time;

	private IndexIDQueue		idQueue;

	private IndexInnerManager	indexManager;

	private PartitionManager	partitionManager;

	/**
	 * Create new job use the giving index and schedule.
	 * 
	 * @param second
	 *            sleep interval between runs
	 * @param queue
	 *            id queue.
	 */
	public IndexIdJob(Long second, IndexIDQueue queue, IndexInnerManager manager, PartitionManager partitionManager) {
		this.time = second;
		this.indexManager = manager;
		this.idQueue = queue;
		this.partitionManager = partitionManager;
	}

	/**
	 * 循环解析索引ID队列
	 */
	public void run() {

		// Runs until the process ends or the thread is interrupted during its sleep.
		while (true) {
			try {
				List<IndexIdInfo> jobMap = this.idQueue.getFullList();
				if (jobMap != null) {
					// If the manager's queue is at 1000 or more, the batch is neither processed
					// nor cleared on this pass.
					if (this.indexManager.getIndexInfoQueueSize() < 1000) {
						Iterator it = jobMap.iterator();

						IndexIdInfo idInfo;
						while (it.hasNext()) {
							idInfo = (IndexIdInfo) it.next();
							// Each record has its own catch for Exception and Error, so one bad
							// record is logged and the rest of the batch still runs.
							try {
								if (IndexIdInfo.INDEX_TYPE_INSERT.equals(idInfo.getOperation())) {
									IndexInfo info = IndexUtil.getIndexInfo(idInfo.getEntityId(), idInfo.getType());
									if (info != null) {
										//远程文件需要设置绝对路径
										this.setRealPath(info);										
										this.indexManager.index(info);
									}
								}

								// Update is handled as a delete followed by a fresh insert. If the
								// entity can no longer be built, it stays out of the index.
								if (IndexIdInfo.INDEX_TYPE_UPDATE.equals(idInfo.getOperation())) {
									this.indexManager.deleteFromIndex(idInfo.getEntityId(), idInfo.getType());
									IndexInfo info = IndexUtil.getIndexInfo(idInfo.getEntityId(), idInfo.getType());
									if (info != null) {
										//远程文件需要设置绝对路径
										this.setRealPath(info);
										this.indexManager.index(info);
									}
								}

								if (IndexIdInfo.INDEX_TYPE_DELETE.equals(idInfo.getOperation())) {
									this.indexManager.deleteFromIndex(idInfo.getEntityId(), idInfo.getType());
								}
							} catch (Exception e) {
								IndexIdJob.log.error("parse indexId exception!", e);
							} catch (Error e) {
								IndexIdJob.log.error("parse indexId error!", e);
							}
						}
						// Clearing the list after a processed pass stops its records from being
						// handled again.
						jobMap.clear();
					}
				}
				Thread.sleep(time);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			} catch (Exception e) {
				IndexIdJob.log.error("parse indexId error!", e);
			}
		}
	}

	/**
	 * 设置远程存储的附件路径
	 * @param info
	 */
	public void setRealPath(IndexInfo info) {		
		try {
			if (this.indexManager.isRemoteIndex()) {
				// Only content whose type is neither the HTML string type nor 0 has a stored file
				// that needs a path.
				if (info.getContentType() != IndexInfo.CONTENTTYPE_HTMLSTR && info.getContentType() != 0) {
					Date date = info.getContentCreateDate();
					// If the content has no date of its own, the record's create date picks the
					// partition.
					if (date == null)
						date = info.getCreateDate();
					info.setContentPhyPath(this.getRealPath(info.getContentID(), date));
				}
				List<Accessory> accessories = info.getAccessories();
				if (Strings.isNotEmpty(accessories)) {
					for (Accessory accessory : accessories) {
						// Attachments of the DOCUMENT type are skipped; every other attachment
						// gets a path.
						if (accessory.getType() != IndexInfo.DOCUMENT) {
							accessory.setAttPhyPath(this.getRealPath(accessory.getEntityID(), accessory.getCreateDate()));
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * 获取远程附件存储路径
	 * @param fileId
	 * @param createDate
	 * @return
	 */
	public String getRealPath(Long fileId, Date createDate) {
		try {
			String folder = null;
			// For a remote index the path is the partition's share path, then the create date
			// formatted as a folder name, then the file id. Otherwise the partition manager
			// supplies the folder for that date.
			if (this.indexManager.isRemoteIndex()) {
				Partition partition = this.partitionManager.getPartition(createDate, false);
				folder = DateFormatUtils.format(createDate, Constants.DATE_TO_FOLDER_STYLE);
				folder = partition.getSharePath() + File.separator + folder;
			} else {
				folder = this.partitionManager.getFolder(createDate, false);
			}
			return folder + File.separator + String.valueOf(fileId);
		} catch (Exception e) {
			// Any failure is logged and the method returns null, which setRealPath stores as the
			// path.
			log.error("", e);
		}
		return null;
	}

}
