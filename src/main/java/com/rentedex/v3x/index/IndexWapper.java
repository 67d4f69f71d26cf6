/*
 * Buffers index deletions and insertions from many threads and applies them in batches to one
 * disk-backed IndexHolder, then reopens the searcher so queries see the changes. Producers add to
 * the queues under the object lock. ScheduleJob swaps the queues out under that same lock, applies
 * deletions and then insertions outside it, and finally rotates the searcher. The tmp lists mark a
 * batch in progress, and a counter shared by merges and insert batches triggers an optimize every
 * 999 calls.
 */
package com.rentedex.v3x.index;

import com.rentedex.v3x.index.queue.IndexDBJobQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.IndexSearcher;

/**
 * 索引包裹类：维护待删除/待插入队列，并定时写入磁盘索引、刷新搜索器。
 */

public class IndexWapper {

    /**
     * Only mergeIndex reads it: after its documents are merged into FSIndex, it is swapped for a
     * new empty holder built with configHolder's analyzer.
     */
    private IndexHolder ramWriteIndex; //将备用

    //用于搜索
    private IndexSearcher indexSearcher;
    /**
     * Searcher that was current before the last rotation; it stays open until the next
     * replaceSearchIndex, so a searcher already handed out by getIndexSearcher is not closed at
     * once.
     */
    private IndexSearcher oldIndexSearcher;

    private IndexHolder FSIndex;             //执行插入的对象

    private List<String> deleteList; //待删除的ID列表
    private List<Document> insertList; //待插入的对象列表

    /**
     * Batch taken from deleteList by ScheduleJob; while it is non-empty a batch is still being
     * applied, so no new batch starts.
     */
    private List tmpDeleteList;
    private List tmpInsertList;

    private ConfigHolder configHolder;

    /**
     * Shared by mergeIndex and insertDocuments; on reaching 999 it resets to 0 and FSIndex is
     * optimized.
     */
    private int count = 0;
    private static final Log log = LogFactory.getLog(IndexWapper.class);
    // 是否需要向数据库插入索引表记录
    private boolean isNeedInsertDBQueue = false;
    private String appTypeName;

    public boolean isNeedInsertDBQueue() {
        return isNeedInsertDBQueue;
    }

    public void setNeedInsertDBQueue( boolean isNeedInsertDBQueue ) {
        this.isNeedInsertDBQueue = isNeedInsertDBQueue;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName( String appTypeName ) {
        this.appTypeName = appTypeName;
    }

    public IndexWapper( IndexHolder indexHolder, ConfigHolder configHolder, String appTypeName ) {
        FSIndex = indexHolder;
        deleteList = new ArrayList<String>();
        insertList = new ArrayList<Document>();
        // Runs before configHolder is assigned, which works because opening a searcher only needs
        // FSIndex.
        makeSearchIndex();

        this.configHolder = configHolder;
        this.appTypeName = appTypeName;

        // The flag is set only here; changing appTypeName later through its setter leaves it
        // unchanged.
        if ( !"author".equals( appTypeName ) ) {
            setNeedInsertDBQueue( true );
        }
    }

    public List getDeleteList() {
        return deleteList;
    }

    public void setDeleteList( List deleteList ) {
        this.deleteList = deleteList;
    }

    public IndexHolder getFSIndex() {
        return FSIndex;
    }

    public void setFSIndex( IndexHolder index ) {
        FSIndex = index;
    }

    public IndexHolder getRamWriteIndex() {
        return ramWriteIndex;
    }

    public void setRamWriteIndex( IndexHolder ramWriteIndex ) {
        this.ramWriteIndex = ramWriteIndex;
    }

    /**
     * 增加到删除的队列中
     *
     * @param uuid
     */
    public synchronized void addToDeleteList( String uuid )
    {
        deleteList.add( uuid );
    }

    /**
     * 增加到插入的队列中
     */
    public synchronized void addToInsertList( Document obj )
    {
        insertList.add( obj );
    }

    // 插入索引
    public synchronized void indexDocument( Document doc ) {
        FSIndex.indexDocument( doc );
    }

    private void mergeIndex() {
        IndexHolder ramIndex = ramWriteIndex;

        int docCount = ramIndex.docCountOfIndex();
        if ( docCount > 0 ) {
            FSIndex.mergeIndex( ramIndex );

            IndexHolder indexHolder = new IndexHolder( configHolder.getAnalyzer() );

            setRamWriteIndex( indexHolder );

            count++;
            if ( count == 999 ) {//每合并到一定的数量后，进行索引的优化操作
                count = 0;
                FSIndex.optimizeIndex();
            }
        }

    }

    /**
     * Opens a read-only searcher only when none exists; a failure is logged and leaves
     * indexSearcher null.
     */
    public void makeSearchIndex() {
        try {
            if ( indexSearcher == null )
                indexSearcher = new IndexSearcher( FSIndex.getDirectory(), true );
        }
        catch ( Exception e ) {
            log.error( "创建用于搜索的搜索器异常", e );
        }
    }

    public void closeSearchIndex() {
        try {
            if ( indexSearcher != null ) {
                indexSearcher.close();
                indexSearcher = null;
            }
        }
        catch ( Exception e ) {
            log.error( "关闭用于搜索的搜索器异常", e );
        }
    }

    /**
     * Closes the searcher kept from the previous rotation, keeps the current one as old and opens
     * a new one; the finally block still rotates when closing throws. If opening fails, the error
     * is logged and indexSearcher keeps its previous value.
     */
    public synchronized void replaceSearchIndex() {
        try {
            try {
                if ( oldIndexSearcher != null )
                    oldIndexSearcher.close();
            }
            finally {
                oldIndexSearcher = null;
                oldIndexSearcher = indexSearcher;
                indexSearcher = new IndexSearcher( FSIndex.getDirectory(), true );
            }
        }
        catch ( Exception e ) {
            log.error( "新建替换用于搜索的搜索器异常", e );
        }
    }

    /**
     * Relies on ScheduleJob having filled tmpDeleteList; the list is cleared even when the delete
     * throws, so a failed batch is dropped, not retried.
     */
    private void deleteDocuments() {
        long starttime = System.currentTimeMillis();
        try {
            FSIndex.deleteFromIndex( tmpDeleteList );
            if ( log.isInfoEnabled() ) {
                log.info( "DelteIndex, Directory(" + FSIndex.getDirectory() + ")," + "Queue(" + tmpDeleteList.size() + ")" + "time:" + ( System.currentTimeMillis() - starttime ) );
            }

        }
        finally {
            tmpDeleteList.clear();
        }

    }

    private void insertDocuments() {
        long starttime = System.currentTimeMillis();
        try {
            // Walks the batch from last to first, so documents are added in reverse of their queue
            // order.
            for ( int i = tmpInsertList.size() - 1; i >= 0; i-- )
            {
                // Each document has its own try, so an indexing error or an "id" that
                // Long.parseLong rejects is logged and the loop goes on; a parse failure after
                // indexing leaves that document indexed but not queued.
                try {
                    Document doc = ( Document ) tmpInsertList.get( i );
                    FSIndex.indexDocument( doc );
                    if ( isNeedInsertDBQueue ) {
                        IndexDBJobQueue.add( Long.parseLong( doc.get( "id" ) ) );
                    }
                }
                catch ( Exception e ) {
                    log.error( "", e );
                }

            }

            if ( log.isInfoEnabled() ) {
                log.info( "InsertIndex, Directory:" + FSIndex.getDirectory() + "," + "Queue(" + tmpInsertList.size() + ")" + "time:" + ( System.currentTimeMillis() - starttime ) );
            }

            // Counted once per batch, not per document: a batch of 500 documents moves count by 1.
            count++;
            if ( count == 999 ) {//每合并到一定的数量后，进行索引的优化操作
                count = 0;
                starttime = System.currentTimeMillis();
                FSIndex.optimizeIndex();
                if ( log.isInfoEnabled() ) {
                    log.info( "Index optimize done,time consuming " + ( System.currentTimeMillis() - starttime ) );
                }
            }

        }
        finally {
            tmpInsertList.clear();
        }

    }

    /**
     * A batch runs when either queue has entries: the deletions first, then the insertions.
     */
    public void ScheduleJob(){
        if ( !CollectionUtils.isEmpty( deleteList ) || !CollectionUtils.isEmpty( insertList ) ) {
            // A batch is skipped while the tmp lists still hold the previous one or FSIndex is
            // optimizing, and the queued entries wait for a later call; the tmp lists start null,
            // which CollectionUtils treats as empty.
            if ( !CollectionUtils.isNotEmpty(tmpDeleteList) && !CollectionUtils.isNotEmpty(tmpInsertList) 
            		&& !FSIndex.isOptimizeding()) {
                // Swapping under the same lock as the add methods puts each queued entry in
                // exactly one batch, while the slow index work below runs outside the lock so
                // producers can keep adding.
                synchronized ( this ) {
                    tmpDeleteList = deleteList;
                    deleteList = new ArrayList<String>();

                    tmpInsertList = insertList;
                    insertList = new ArrayList<Document>();
                }

                deleteDocuments();
                insertDocuments();
                replaceSearchIndex(); //刷新搜索器以反映最新索引
            } else {
            	if(CollectionUtils.isNotEmpty(tmpDeleteList))
            		log.info("上一次删除索引未结束");
            	if(CollectionUtils.isNotEmpty(tmpInsertList))
            		log.info("上一次插入索引未结束");
            	if(FSIndex.isOptimizeding())
            		log.info("索引优化中");
            	
            }
        }
    }

    /**
     * Deletes at once, outside the queues and without rotating the searcher, so queries see the
     * change only after the next replaceSearchIndex.
     */
    public void addAllToDeleteDoc( Set<String> idSet ) {
        List list = new ArrayList();
        list.addAll( idSet );
        FSIndex.deleteFromIndex( list );
    }

    public void addAllToInsertDoc( Set<Document> obj ) {
        FSIndex.indexDocumentSet( obj );
        replaceSearchIndex();

    }

    /**
     * Reopens the searcher if closeSearchIndex or a failed open left it null; it can still return
     * null when opening fails.
     */
    public IndexSearcher getIndexSearcher() {
        makeSearchIndex();
        return indexSearcher;
    }

    public void setIndexSearcher( IndexSearcher indexSearcher ) {
        this.indexSearcher = indexSearcher;
    }

    public ConfigHolder getConfigHolder() {
        return configHolder;
    }

    public void setConfigHolder( ConfigHolder configHolder ) {
        this.configHolder = configHolder;
    }


}
