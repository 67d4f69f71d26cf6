/*
 * Wraps one Lucene index, on disk or in memory, and sends adds, deletes, merges and optimizations
 * through a single writer field and a single reader field. Lucene lets only one of them change the
 * index at a time. So most methods close the writer before opening a reader, or close the reader
 * before opening the writer, and null the field they closed. openWriter and openReader then reopen
 * lazily when their field is null. The isOptimizeding flag, set while optimizeIndex runs, makes
 * indexDocument skip its add, and most failures are logged rather than thrown.
 */
package com.rentedex.v3x.index;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.LockObtainFailedException;
import org.apache.lucene.store.RAMDirectory;

public class IndexHolder {
	private IndexWriter writer;

	private IndexReader reader;

	private Directory directory;

	private static final Log log = LogFactory.getLog(IndexHolder.class);
	
	/**
	 * True only while optimizeIndex is running writer.optimize; indexDocument checks it and
	 * returns without adding the document.
	 */
	private boolean isOptimizeding = false;

	/**
	 * Opens or creates a disk index at directoryPath: stale lock files are removed first, and the
	 * writer creates a new index only when needInit finds no segments file. A failure is logged
	 * and leaves writer null.
	 */
	public IndexHolder(String directoryPath, Analyzer analyzer) throws IOException {
		File indexDir = new File(directoryPath);
		try {
			verifyDirectory(indexDir);
			directory = FSDirectory.getDirectory(indexDir);
			boolean needInit = needInit(indexDir);
			writer = new IndexWriter(directory, new StandardAnalyzer(), needInit);
			writer.setUseCompoundFile(true);
			// Caps indexed terms per field at 300000 and lets 100 segments gather per level before
			// merging; compound files keep the number of open files down.
			writer.setMaxFieldLength(300000);
			writer.setMergeFactor(100);
			
		} catch (IOException e) {
			log.error("", e);
		} catch(Exception e){
			log.error("",e);
		}
	}
	
	/**
	 * Creates the directory if absent and deletes every file whose name ends in lock, so a lock
	 * left by an earlier process does not block the new IndexWriter.
	 */
	public void verifyDirectory(File file){
		try {
			if (!file.exists()){
				file.mkdirs();
			}

		    FilenameFilter filter = new FilenameFilter() {
			    public boolean accept(File dir, String name) {
			        return name.endsWith("lock");
			    }
			};
			File [] lockFile = file.listFiles(filter);
			if(lockFile != null){
				for(int i = 0; i < lockFile.length; i ++){
					lockFile[i].delete();
				}
			}
		} catch (Exception e) {
			log.info("",e);
		}
		
	}
	
	/**
	 * Returns false once any file starting with segments exists, meaning an index is already
	 * there. An empty or unreadable directory yields true, which tells IndexWriter to create a
	 * fresh index.
	 */
	public boolean needInit(File file){
		boolean needInit = true;
		try {
			    FilenameFilter filter = new FilenameFilter() {
				    public boolean accept(File dir, String name) {
				        return name.startsWith("segments");
				    }
				};
				File [] segmentsFile = file.listFiles(filter);
				if(null != segmentsFile && segmentsFile.length > 0){
					needInit = false;
				}
		}catch(Exception e){
			log.error("",e);
		}
		
		return needInit;
	}
	
	public IndexHolder(Analyzer analyzer) {
		directory = new RAMDirectory();
		try {
			// Creating and closing an empty index first lets openWriter, which opens with create
			// set to false, find an existing index in the empty RAMDirectory.
			new IndexWriter(directory, new StandardAnalyzer(), true).close();
		} catch (IOException e) {
			log.error("", e);
		}
		openWriter();
	}
	
	/**
	 * Leaves the writer closed afterwards, even if it was open before.
	 */
	public void deleteAll(){
		try{
			openWriter();
			writer.deleteAll();
		}catch(IOException e){
			log.error("",e);
		}
		closeWriter();
	}
	
	/**
	 * Deletes by the id field through an IndexReader, which needs the index write lock. The writer
	 * is therefore closed first and reopened afterwards only if it had been open.
	 */
	public void delete(String id){
		boolean writerWasOpen = writer != null;
		closeWriter();
		reader = null;	
		try {
			openReader();
			Term term = new Term("id", id);
			reader.deleteDocuments(term);
		} catch (IOException e) {
			log.error("",e);
		}finally{
			try {
				if(reader!=null)
					reader.close();
			} catch (IOException e) {
				log.error("",e);
			}
			reader = null;
		}
		if (writerWasOpen)
			openWriter();
	}

	private void openWriter() {
		try {
			if (null == writer) {
				writer = new IndexWriter(directory, new StandardAnalyzer(), false);
				writer.setUseCompoundFile(true);
				writer.setMaxFieldLength(300000);
				writer.setMergeFactor(100);
			}
		} catch (CorruptIndexException e) {
			log.error("", e);
		} catch (LockObtainFailedException e) {
			log.error("", e);
		} catch (IOException e) {
			log.error("", e);
		}
	}

	public void closeWriter() {
		try {
			if (null != writer) {
				writer.close();
			}
		} catch (IOException e) {
			log.error("", e);
		} finally {
			writer = null;
		}
	}

	/**
	 * Reads the writer field, so it needs a writer to be open; several methods here end with the
	 * writer closed and the field null.
	 */
	public int docCountOfIndex() {
		return writer.docCount();
	}

	/**
	 * Closes the writer so a reader can be opened, and reports true if the check itself fails; the
	 * writer is reopened at the end either way.
	 */
	public boolean isOptimized() {
		boolean optimized = true;
		try {
			closeWriter();
			openReader();
			optimized = reader.isOptimized();
		} catch (Exception e) {
			log.error("", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
			reader = null;
		}
		openWriter();
		return optimized;
	}

	/**
	 * Closes the writer when done, so later adds reopen it through openWriter.
	 */
	public void optimizeIndex() {
		try {
			
			closeReader();
			openWriter();
			if (null != writer) {
				isOptimizeding  = true;
				writer.optimize();
			}
		} catch (Exception e) {
			log.error("索引优化出错",e);
		} finally {
			closeWriter();
			isOptimizeding = false;
		}
	}

	private IndexReader openReader() {
		try {
			if (null == reader) {
				reader = IndexReader.open(directory);
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return reader;
	}

	public void closeReader() {
		try {
			if (reader != null)
				reader.close();
		} catch (IOException e) {
			log.error("", e);
		} finally {
			reader = null;
		}
	}

	public Directory getDirectory() {
		return directory;
	}

	public void setFsDirectory(Directory fsDirectory) {
		this.directory = fsDirectory;
	}
	
	/**
	 * Opens its own reader after closing the writer. Each entry is cast to String and deleted
	 * separately, so one bad entry is logged and the rest are still processed.
	 */
	public void deleteFromIndex(List list){
		try{
			
			closeWriter();
			
			IndexReader indexRea = IndexReader.open(directory);
			if(list != null){
				for(int i = 0; i < list.size(); i ++){
					
					String uuid="";
					try{
						uuid = (String)list.get(i);
						Term term = new Term("id", uuid);
						indexRea.deleteDocuments(term);
					} catch(Exception e) {
						log.error("delete uuid:" + uuid, e);
					}
				}
			}
			indexRea.close();
		}catch (Exception e) {
			log.error("deleteFromIndex", e);
		}
		
	}
	
	/**
	 * Opens, adds and closes for each document, so each add is committed at once; on failure it
	 * runs optimizeIndex before logging.
	 */
	public void indexDocument(Document document) {
		try {
			if(document == null)
				return ;
			
			if(isOptimizeding)
				return;
			
			openWriter();
			writer.addDocument(document);
			closeWriter();
		} catch (Exception e) {
			optimizeIndex();
			log.error("", e);
		} 
	}
	
	/**
	 * Uses a local writer separate from the writer field and adds every document in the set. The
	 * finally block optimizes and closes it, so the batch ends committed and merged.
	 */
	public void indexDocumentSet(Set<Document> docSet){
		IndexWriter writer = null;
		try {
			if(docSet == null)
				return ;
			
			writer = new IndexWriter(this.directory, new StandardAnalyzer(), false);
			writer.setUseCompoundFile(true);
			writer.setMaxFieldLength(300000);
			writer.setMergeFactor(100);
			Iterator<Document> it = docSet.iterator();
			while(it.hasNext()){
				Document doc = it.next();
				writer.addDocument(doc);
			}
			
		}catch (Exception e) {
			optimizeIndex();
			log.error("升级索引：批量插入索引出错",e);
		} finally {
			try{
				try{
					writer.optimize();
				} finally {
					writer.close();
				}
			} catch(Exception e){
				log.error("升级索引：索引优化出错",e);
			}
			closeReader();
		}
		
	}

	/**
	 * Copies the segments of holder's directory into this index with addIndexes, for example a
	 * memory index built by the second constructor into a disk one; the writer is closed
	 * afterwards.
	 */
	public void mergeIndex(IndexHolder holder) {
		closeReader();
		openWriter();

		Directory myDirectory = holder.getDirectory();
		try {
			writer.addIndexes(new Directory[] { myDirectory });
		} catch (CorruptIndexException e) {
			log.error("", e);
		} catch (IOException e) {
			log.error("", e);
		} finally {
			closeWriter();
		}
	}

	public Boolean isOptimizeding() {
		return isOptimizeding;
	}
	
	/**
	 * Runs optimizeIndex and logs how many milliseconds it took.
	 */
	public void flush(){
		long star = System.currentTimeMillis();
		optimizeIndex();
		log.info("optimize time:   ********" + (System.currentTimeMillis() - star));
	}
	
	
}
