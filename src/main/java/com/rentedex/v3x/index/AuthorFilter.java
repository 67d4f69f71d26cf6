/*
 * Restricts Lucene search hits, one index reader at a time, to documents whose "id" term is among
 * the ids returned by IndexSearch.getAuthorHits for the query string given at construction. bits
 * fetches that id list on its first call and keeps it across calls. Ids found in one directory are
 * removed from the list, so later directories only look up the ids still unmatched. Organization
 * indexes skip the lookup and get their set from IndexSearch.getIndexOrganization.
 */
package com.rentedex.v3x.index;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.search.DocIdSet;
import org.apache.lucene.search.Filter;

/**
 * Restricts search hits to documents whose "id" term is in the list from
 * IndexSearch.getAuthorHits. Results are cached per index directory for the life of this filter
 * instance.
 */
public class AuthorFilter extends Filter {
	
	private static final Log logger = LogFactory.getLog(AuthorFilter.class);
	/**
	 * Query string handed to IndexSearch.getAuthorHits; it is not used until the first bits call.
	 */
	private String authorStr ;
	/**
	 * Shared by every directory this filter visits and shrunk as ids are matched.
	 */
	private List<String> ids = null ;
	/**
	 * Keyed by the directory's toString(), so one filter instance answers repeat calls for the
	 * same directory from memory.
	 */
	private Map<String, BitSet> cache = new HashMap<String, BitSet>() ;

	public AuthorFilter(String authorQueryStr) {
		this.authorStr = authorQueryStr ;
	}
	
	public BitSet bits(IndexReader reader) throws IOException {
		long start = System.currentTimeMillis(); 
		String directory = reader.directory().toString() ;
		// The type comes from a substring match on the directory's toString(). The cache is keyed by
		// that string, so the same filter gives each index directory its own cache entry.
		int appType = this.getAppInt(directory) ;
		// Organization indexes return before the cache and id list are touched, so nothing is
		// stored for them.
		if(appType == ApplicationCategoryEnum.organization.key()){
			logger.debug("人员直接返回: "+reader +" "+ reader.directory().toString());
			BitSet allTrue = IndexSearch.getIndexOrganization(reader);
			return allTrue;
		}
		BitSet bits = null ;
		
		bits = cache.get(directory);
		if(bits != null){
			
			if(logger.isDebugEnabled())
			  logger.debug( ""+appType+" 返回");
			return bits ;
		}
		// Sized to maxDoc so that every document number in this reader fits.
		bits = new BitSet(reader.maxDoc()) ;
		List<String> removeList = new ArrayList<String>() ;
		// Loaded once; after that the same list, possibly shortened by earlier directories, is
		// reused.
		if(ids ==null){
			ids = IndexSearch.getAuthorHits(this.authorStr);
		}
		
		// we don't expect to get back more than one document for a particular ID,
		// so this code snippet just uses a single array for everything.
		final int[] doc = new int[1];
		final int[] freq = new int[1];
		
		if(logger.isDebugEnabled()){
			logger.debug("权限个数："+ids.size()+" "+" "+reader +" "+ reader.directory().toString());
		}
		for(String s:ids){
			TermDocs termDocs = reader.termDocs(new Term("id", s));
		   try {
		   
		   // With one-slot arrays, read returns at most one posting, so a count of 1 means this id
		   // has a document here.
		   int count = termDocs.read(doc, freq);
		   if (count == 1) {
			   bits.set(doc[0]) ;
			   // Matches are collected and removed after the loop; removing from ids while the
			   // for-each runs over it would throw ConcurrentModificationException.
			   removeList.add(s) ;
		   }
		   } finally {
			   termDocs.close();
		   }
		}
		// Example: ids [a, b, c], and this directory holds a and c; bits gets their doc numbers
		// and ids becomes [b], so the next directory only looks up b.
		for(String remove : removeList){
			ids.remove(remove) ;
		}
		cache.put(directory, bits);
		long end = System.currentTimeMillis(); 
		java.text.DecimalFormat   df   =new   java.text.DecimalFormat("0.00");   
	    // Elapsed milliseconds shown as seconds with two decimals, e.g. 1234 ms logs "1.23".
	    logger.info("authorfilter end:"+df.format(Double.parseDouble((end-start)+"")/Double.parseDouble("1000")))   ;
		return bits ;
	}
	
	@Override
	public DocIdSet getDocIdSet(IndexReader reader) throws IOException {
		
		return super.getDocIdSet(reader);
	}
	
	/**
	 * The first category name found anywhere in the path wins, so collaboration is tested before
	 * organization; a path matching no listed name falls back to the doc key.
	 */
	private int getAppInt(String directory){
		if(directory.indexOf(ApplicationCategoryEnum.collaboration.name())!=-1){
			return ApplicationCategoryEnum.collaboration.key() ;
		} 
		else if(directory.indexOf(ApplicationCategoryEnum.form.name())!=-1){
			return ApplicationCategoryEnum.form.key() ;
		}
		else if(directory.indexOf(ApplicationCategoryEnum.edoc.name())!=-1){
			return ApplicationCategoryEnum.edoc.key() ;
		}
		else if (directory.indexOf(ApplicationCategoryEnum.plan.name())!=-1){
			return ApplicationCategoryEnum.plan.key() ;
		}
		else if (directory.indexOf(ApplicationCategoryEnum.meeting.name())!=-1){
			return ApplicationCategoryEnum.meeting.key() ;
		}
		else if (directory.indexOf(ApplicationCategoryEnum.calendar.name())!=-1){
			return ApplicationCategoryEnum.calendar.key() ;
		}
		else if (directory.indexOf(ApplicationCategoryEnum.taskManage.name())!=-1){
			return ApplicationCategoryEnum.taskManage.key() ;
		}
		else if (directory.indexOf(ApplicationCategoryEnum.news.name())!=-1){
			return ApplicationCategoryEnum.news.key() ;
		}
		else if (directory.indexOf(ApplicationCategoryEnum.bulletin.name())!=-1){
			return ApplicationCategoryEnum.bulletin.key() ;
		}
		else if (directory.indexOf(ApplicationCategoryEnum.inquiry.name())!=-1){
			return ApplicationCategoryEnum.inquiry.key() ;
		}
		else if (directory.indexOf(ApplicationCategoryEnum.bbs.name())!=-1){
			return ApplicationCategoryEnum.bbs.key() ;
		}
		else if(directory.indexOf(ApplicationCategoryEnum.organization.name())!=-1){
			return ApplicationCategoryEnum.organization.key() ;
		}
		else{
			return ApplicationCategoryEnum.doc.key() ;
		}
	}
}
