package com.rentedex.apps.index.util;

import java.io.IOException;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;

/**
 * Hands out the searcher of one index library and keeps it current. The searches share one
 * searcher until maybeReopen sees a change of the index, then a searcher on the changed index
 * takes its place. Each get takes a reference of the searcher's reader, which release (or decRef
 * on that reader) gives back; the reader of a replaced searcher closes with its last reference.
 */
public class SearcherManager {

	private IndexSearcher current;

	public SearcherManager(Directory directory) throws IOException {
		current = new IndexSearcher(IndexReader.open(directory, true));
	}

	public synchronized IndexSearcher get() {
		current.getIndexReader().incRef();
		return current;
	}

	public synchronized void release(IndexSearcher searcher) throws IOException {
		searcher.getIndexReader().decRef();
	}

	public synchronized void maybeReopen() throws IOException {
		IndexReader reader = current.getIndexReader();
		IndexReader newReader = reader.reopen();
		if (newReader != reader) {
			current = new IndexSearcher(newReader);
			reader.decRef();
		}
	}
}
