/*
 * Wraps a Lucene IndexWriter over one application's on-disk index directory. The constructor
 * creates the directory, deletes leftover "*lock" files, and opens a writer that creates a new
 * index only when no "segments" file is present. Each public operation sets the isOptioning flag,
 * calls openWriter, does its work with a commit after each document, then clears the flag and
 * calls closeWriter in finally. As a result the writer stays open only from construction until the
 * first operation, and later operations reopen it in append mode. When a caller requests it, added
 * ids are passed to IndexDBQueue.add and deleted ids to IndexDBQueue.addDel.
 */
package com.rentedex.apps.index.util;

import com.rentedex.apps.index.exception.IndexException;
import com.rentedex.apps.index.queue.IndexDBQueue;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/** 
 *	建立索引一个文档
 *						
 */
public class IndexHolder {

	private static final Log log = LogFactory.getLog(IndexHolder.class);
	
	/**
	 * This field is shared by all operations: openWriter reuses it when non-null, and closeWriter
	 * always sets it back to null.
	 */
	private IndexWriter writer;

    private Directory directory;
    
    private String appName;

    /**
     * True while an operation runs and read through isOptioning(). It is a single flag, not a
     * counter, so any operation's finally block resets it to false.
     */
    private AtomicBoolean isOptioning = new AtomicBoolean(false) ;	
    
    /**
     * 建立索引文件
     * @param directoryPath
     * @param analyzer
     * @param appName
     * @throws IndexException 
     */
	public IndexHolder(String directoryPath, Analyzer analyzer,String appName) throws IndexException {
		try{
			this.appName = appName;
			File indexDir = new File(directoryPath);
			verifyDirectory(indexDir);
			directory = FSDirectory.getDirectory(indexDir);
			// When needInit is true, the writer is opened with create=true, which starts an empty
			// index. When false, it appends to the existing segments.
			boolean needInit = needInit(indexDir);
			writer = new IndexWriter(directory,new StandardAnalyzer(), needInit);
			writer.setUseCompoundFile(true);
			// 30*10000 allows up to 300,000 terms to be indexed per field.
			writer.setMaxFieldLength(30*10000);
			writer.setMergeFactor(100);
			
		}catch(Exception e){
			throw new IndexException("init index("+appName+") writer error：",e);
		}
	}
	
	
	/**
	 * 判断当前是要创建新索引文件还是增量索引
	 * @param file
	 * @return
	 */
	private boolean needInit(File file){
		boolean needInit = true;
		FilenameFilter filter = new FilenameFilter(){
            public boolean accept(File dir, String name){
                return name.startsWith("segments");
            }
        };
        // listFiles returns null if the path is not a readable directory, and in that case a new
        // index is created.
        File segmentsFile[] = file.listFiles(filter);
        if (segmentsFile!=null && segmentsFile.length>0) {
        	needInit = false;
        }
        return needInit;
	}
	
	/**
	 * 校验目录下是否有lock文件，如果有则删除
	 * @param file
	 */
	private void verifyDirectory(File file){
		if(!file.exists()){
			file.mkdirs();	
		}
		FilenameFilter filter = new FilenameFilter(){
            public boolean accept(File dir, String name){
                // Any file name ending in "lock" is deleted, including Lucene's write.lock. Failed
                // deletions are not reported.
                return name.endsWith("lock");
            }
        };
        File lockFile[] = file.listFiles(filter);
        if(lockFile!=null)
        {
        	for(int i=0;i<lockFile.length;i++){
        		lockFile[i].delete();
        	}
        }
	}
	
	
	/**
	 * 优化索引
	 * @throws IndexException 
	 */
	public void optimizeIndex() throws IndexException{
		// The elapsed time is logged in finally, so it is recorded even when optimization fails.
		long star = System.currentTimeMillis();
		try{
			isOptioning.set(true);
			openWriter();
		    if(writer != null){
				writer.optimize();
			}
			
		}catch(Exception e){
			throw new IndexException("optimize index("+appName+") error ",e);
		}finally{
			isOptioning.set(false);
			log.info("optimize("+appName+") index time: "+(System.currentTimeMillis()-star));
			closeWriter();
		}
	}
	
	/**
	 * 根据索引文档Id批量删除文档，每删除一个文档，则写入队列IndexDBQueue
	 * @param list
	 * @param isNeedDeleteDBQueue
	 */		
	public void deleteFromIndex(List<String> list, boolean isNeedDeleteDBQueue) throws IndexException{
		// An empty or null list returns before the flag or writer is touched.
		if(list==null || list.isEmpty()){
			return ;
		}
		try{
			isOptioning.set(true);
			openWriter();
			for(final String indexId : list){
				try{
					// Deletes every document whose "id" field term equals the string exactly.
					Term term = new Term("id",indexId);
					writer.deleteDocuments(term);
					// Committing after each id keeps earlier deletions on disk if a later id
					// fails. The first failure stops the loop.
					writer.commit();
					if(isNeedDeleteDBQueue){
						// A non-numeric id makes Long.parseLong throw after its deletion is
						// already committed, and the error is then wrapped as IndexException.
						IndexDBQueue.addDel(Long.parseLong(indexId));
					}
					if(log.isDebugEnabled()){
						log.debug("Delete Index(" + appName + ":" + indexId + ")");
					}
				}catch(Exception e){
					throw new IndexException("delete index("+appName+":"+indexId+") error ",e);
				}
			}
		}finally{
			isOptioning.set(false);
			closeWriter();
		}
	}
	
	/**
	 * 创建索引
	 * @param document
	 * @param isNeedDeleteDBQueue
	 * @throws IndexException 
	 */
	public void indexDocument(Document document, boolean isNeedDeleteDBQueue) throws IndexException{
		if(document == null){
			return;
		}
		try{
			isOptioning.set(true);
			openWriter();
			writer.addDocument(document);
			writer.commit();
			if(isNeedDeleteDBQueue){
				// If the document has no "id" field, parseLong(null) throws NumberFormatException
				// after the add has been committed, and the catch branch below runs.
				IndexDBQueue.add(Long.parseLong(document.get("id")));
			}
			if(log.isDebugEnabled()){
				log.debug("Add Index(" + appName + ":" + document.get("id") + ")");
			}
		}catch(Exception e){
			// optimizeIndex opens and closes its own writer, so when it returns, the outer finally
			// finds the writer null and closeWriter does nothing.
			try{
				optimizeIndex();
			}catch(Exception optimizeError){
				log.error("optimize index("+appName+") error ",optimizeError);
			}
			throw new IndexException("insert index("+appName+":"+document.get("id")+") error ",e);
		}finally{
			isOptioning.set(false);
			closeWriter();
		}
	}
	
	/**
	 * 创建索引(批量)
	 * @param docList
	 * @param isNeedDeleteDBQueue
	 * @throws IndexException 
	 */
	public void indexDocumentSet(List<Document> docList, boolean isNeedDeleteDBQueue) throws IndexException{
		if(docList == null || docList.isEmpty()){
			return;
		}
		try{
			isOptioning.set(true);
			openWriter();
			// Each document is committed on its own, so documents added before a failure stay in
			// the index.
			for(final Document doc : docList){
				try{
					writer.addDocument(doc);
					writer.commit();
					if(isNeedDeleteDBQueue){
						IndexDBQueue.add(Long.parseLong(doc.get("id")));
					}
					if(log.isDebugEnabled()){
						log.debug("Add Index(" + appName + ":" + doc.get("id") + ")");
					}
				}catch(Exception e){
					throw new IndexException("insert list index("+appName+") error ",e);
				}
			}
		}finally{
			isOptioning.set(false);
			closeWriter();
		}
	}
	
	/**
	 * Reopens only after closeWriter has cleared the field. It always uses create=false, so it
	 * relies on the index that the constructor already created.
	 */
	private void openWriter() throws IndexException{
		if(writer == null){
			try{
				// A lock left in the directory is removed before opening, so opening does not wait
				// on or fail because of that lock.
				if(IndexWriter.isLocked(directory)){
					IndexWriter.unlock(directory);
				}
				// Uses the same compound-file, field-length and merge settings as the constructor,
				// so reopened writers behave the same way.
				writer = new IndexWriter(directory,new StandardAnalyzer(), false);
				writer.setUseCompoundFile(true);
				writer.setMaxFieldLength(30*10000);
				writer.setMergeFactor(100);
			
			}catch(Exception openError){
				throw new IndexException("open index("+appName+") writer error ",openError);
			}
		}
	}
	
	private void closeWriter() throws IndexException{
		if(writer != null){
			try{
				writer.close();
			}catch(Exception closeError){
				throw new IndexException("close index("+appName+") writer error ",closeError);
			}finally{
				// The field is cleared even if close throws, so the next openWriter builds a fresh
				// writer.
				writer = null;
			}
		}
	}
	
	public Directory getDirectory(){
		return directory;
	}
	
	public boolean isOptioning(){
		return isOptioning.get();
	}

	public String getAppName() {
		return appName;
	}

}
