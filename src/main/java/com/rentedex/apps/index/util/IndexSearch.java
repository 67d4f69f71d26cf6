/*
 * Runs Lucene queries against one or more named index libraries and turns the hits into pages of
 * SearchResult objects with highlighted summaries. The constructor stores the IndexContext, its
 * ConfigHolder and its Analyzer in static fields, which the search methods and the static
 * getAuthorHits then read. Each search checks out searchers through IndexWapper (or a
 * MultiSearcher built from them), parses the query against the content field and retries up to 21
 * times while the index reports AlreadyClosedException. It then converts the requested slice of
 * hits with handleDoc and always hands the searchers back in a finally block.
 */
package com.rentedex.apps.index.util;

import com.rentedex.apps.index.bo.ConfigHolder;
import com.rentedex.apps.index.exception.IndexException;
import com.rentedex.apps.index.vo.SearchResult;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MultiSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Searchable;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopFieldDocs;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.lucene.util.Version;

public class IndexSearch {
    	private final static Log log = LogFactory.getLog(IndexSearch.class);
	
	/**
	 * Static, so each new IndexSearch replaces the context, config and analyzer used by every
	 * instance and by getAuthorHits.
	 */
	private static IndexContext context;
	private static Analyzer analyzer;

	/**
	 * Per-instance lock: searches, retries and document loads are serialized only among calls on
	 * the same IndexSearch object.
	 */
	private Object sync=new Object();
	
	private static ConfigHolder config;
	/**
	 * Upper bound on hits fetched per query, and the cap applied to paging, so rows beyond 100000
	 * are never returned.
	 */
	private static int resultMaxNum = 100000;
	/**
	 * Percent pattern used for relevance scores: a score of 0.8734 is multiplied by 100 and
	 * printed as "87.34%".
	 */
	private DecimalFormat format =new DecimalFormat("##.##%");
	//搜索内容
	private String content = "content";

	
	public IndexSearch(IndexContext indexContext) {
		context = indexContext;
		config = context.getConfigHolder();
		analyzer = config.getAnalyzer();
		// JVM-wide Lucene setting, so wildcard or range queries expanding to up to 10000 clauses
		// parse here and in any other BooleanQuery user.
		BooleanQuery.setMaxClauseCount(10000);
	}

    /**
     * 取 结果， 如果startPoint 有
     * @param queryStr
     * @param libType
     * @param startPoint
     * @param sortType
     * @param pageSize
     * @return 
     * @throws IndexException
     */
    public SearchResultWapper search(String queryStr, String[] libType,
            int startPoint,String sortType,int pageSize) throws IndexException {	       
    	
    	// Opened before the try, so an IndexException from opening propagates without reaching the
    	// finally that closes the searcher.
    	MultiSearcher multiSearcher = openMultiSearcher(libType);
    	
    	TopDocs topDocs =null;
	SearchResult[] results = null;
	SearchResultWapper searchResultWapper = new SearchResultWapper();
	Highlighter h = null;
        try {
            QueryParser parser = new QueryParser(Version.LUCENE_29, content, analyzer);
            // Lets terms such as *report be parsed; terms without a field prefix search the
            // content field.
            parser.setAllowLeadingWildcard(true);
            if (log.isDebugEnabled())
    			log.debug("queryStr = " + queryStr);
            try {
                Query query = null;
                Sort sort = null;
                // Blank or "1" sorts by memberSort (int, descending) then createDate (string,
                // descending); any other value leaves sort null and the hits come back in
                // relevance order.
                if(StringUtils.isBlank(sortType) || "1".equals(sortType)){
                	org.apache.lucene.search.SortField[] fields = new SortField[2];
                	fields[0] = new SortField("memberSort",SortField.INT,true);
                	fields[1] = new SortField("createDate",SortField.STRING,true);
                	sort = new Sort(fields);
                }
                    
                query = parser.parse(queryStr);
                
                synchronized(sync) {
                	boolean isFind = false;
                	boolean isOk = true;
                	int i=0;
                	String errMsg = "";
                	// Retries while the searcher is closed underneath: i counts failures, and once
                	// it reaches 20 one last attempt runs, so at most 21 searches are tried, about
                	// 100 ms apart.
                	while(isOk & !isFind){
                		if(i>=20)
                			isOk = false;
                		try{
		                    if (sort == null)
		                            topDocs = multiSearcher.search(query, resultMaxNum);
		                    else
		                            topDocs = multiSearcher.search(query, null, resultMaxNum,
		                                            sort);
		                    isFind = true;
                		}catch(AlreadyClosedException e){
                			if(Strings.isBlank(errMsg)){
                				errMsg = e.getMessage();
                			}
                			++i;
                			try {
                	    		Thread.sleep(100);
                	    	} catch (InterruptedException e1) {
                	    		log.warn(e1);
                	    	}
                			// The closed MultiSearcher has its reader references dropped and a new
                			// one is built from fresh searchers before the next attempt.
                			closeMultiSearcher(multiSearcher);
                			multiSearcher = openMultiSearcher(libType);
                			continue;
	                	}
                        
                	}
                	// After all retries fail the query yields zero hits instead of an error;
                	// scoreDocs is null then, but hitLength 0 keeps the paging below from reading
                	// it.
                	if(!isFind) {
                		//失败返回空
                    	topDocs = new TopFieldDocs(0,null,null,0);
                		log.warn(errMsg);
                	}	
                }
                QueryScorer queryScorer = new QueryScorer(query); // 初使化高亮对象
                SimpleHTMLFormatter simpleHTMLFormatter = new SimpleHTMLFormatter(
                                "<span style=color:#ff0000>", "</span>");
                // Wraps each matching term in a red span; the same highlighter is reused for every
                // document on the page.
                h = new Highlighter(simpleHTMLFormatter, queryScorer); // 初使化highlighter；
            } catch (ParseException e) {
                    throw new IndexException("index search key-word parse error:", e);
            } catch (IOException e) {
                    throw new IndexException("index search error:", e);
            }
            // totalHits counts all matches, while scoreDocs holds at most resultMaxNum entries, so
            // paging below caps the end at the smaller of the two.
            final int hitLength = topDocs.totalHits;
            //设置结果总条数
            searchResultWapper.setResultCount(hitLength);
            //一页返回条数
             if(pageSize <= 0 || pageSize > 99)
            	 pageSize = config.getSizeOfPage();
            // Exclusive end index of the page; pageSize outside 1..99 was replaced by the
            // configured page size above.
            int varLength = startPoint + pageSize;	            	             
            /* 起始位置大于搜索结果总数，取其余条数 最大10万条*/
            int searchResultSize = pageSize;

            // Trims a page that runs past the end: with 25 hits, start 20 and page 10, varLength
            // 30 becomes 25 and the page holds 5 results (20 to 24).
            if(varLength >= hitLength || varLength >= resultMaxNum){                    
                    int maxLength = Math.min(hitLength, resultMaxNum);
                    searchResultSize = pageSize - (varLength - maxLength);
                    varLength = maxLength;
            }           
            //起始位置超出结果总数
            if(searchResultSize < 0){
                    // Start is past the last hit: with 25 hits, start 40 and page 10 the size went
                    // to -15, so the first page (0 to 9) is returned instead.
                    startPoint = 0;
                    varLength = pageSize <hitLength?pageSize:hitLength;
                    searchResultSize = varLength;
            }
            
            // The array length equals varLength - startPoint, the range documentHandle fills.
            results = new SearchResult[searchResultSize];        
            //定位到查询结果
	    documentHandle(multiSearcher, startPoint, topDocs, results, h, varLength,sortType);	
	    searchResultWapper.setSearchResults(results);
        } finally {
            // Runs on success and on IndexException, releasing the reader references held by the
            // MultiSearcher's sub-searchers.
            closeMultiSearcher(multiSearcher);
        }
	return searchResultWapper;
    }
    
    /**
     * Drops one reference on the IndexReader of each sub-searcher; every failure, including a
     * sub-searcher that is not an IndexSearcher, is logged so the remaining readers are still
     * processed.
     */
    private void closeMultiSearcher(MultiSearcher multiSearcher) {
        if (multiSearcher != null) {
            Searchable[] searchs = multiSearcher.getSearchables();
            if(searchs != null){
                for(Searchable searchable :searchs){
                    if(searchable != null){
                        try {
                            IndexSearcher is = (IndexSearcher)searchable;                            
                            is.getIndexReader().decRef();
                        } catch (Throwable e) {
                            log.warn("", e);
                        }
                    }
                }
            }
        }
    }
    
    //Multiple
    private MultiSearcher openMultiSearcher(String[] libType)
                    throws IndexException {
            //多库
            int size = libType.length;
            // One searcher per library key, in the order given; the MultiSearcher merges their
            // hits into one ranked list.
            IndexSearcher[] searchers = new IndexSearcher[size];
            for (int i = 0; i < size; ++i) {
                    IndexWapper fsIndexSearch = context.getIndexWapper(libType[i]);
                    searchers[i] = fsIndexSearch.getIndexSearcher();
            }
            MultiSearcher multiSearcher = null;
            try {
                    multiSearcher = new MultiSearcher(searchers);
            } catch (IOException e) {
                    throw new IndexException("open multiple searcher error:", e);
            }
            return multiSearcher;
    }

    /**
     * 单个库查询
     * 取 结果， 如果startPoint 有
     * 
     * @param queryStr
     * @param libType
     * @param startPoint
     * @return
     * @throws IndexException
     */
     public SearchResultWapper search(String queryStr, ApplicationCategoryEnum libType, int startPoint)
             throws IndexException {
         TopDocs topDocs = null;
         SearchResult[] results = null;
         SearchResultWapper resultWapper = new SearchResultWapper();
            // Single-library variant: the key is the enum's toString, the page size always comes
            // from config, and failures on individual documents are logged instead of aborting the
            // page.
            IndexWapper fsIndexSearch = context.getIndexWapper(libType.toString());
            IndexSearcher indexSearcher = fsIndexSearch.getIndexSearcher();
            Highlighter h = null;
             try {
             try {
                 QueryParser parser = new QueryParser(Version.LUCENE_29, content, analyzer);
                     parser.setAllowLeadingWildcard(true);
                     if (log.isDebugEnabled())
                             log.debug("queryStr = " + queryStr);
                     Query query = parser.parse(queryStr);                        
                     synchronized(sync) {
                    	 boolean isFind = false;
                     	boolean isOk = true;
                     	int i=0;
                     	String errMsg = "";
                     	// Same retry scheme as the multi-library search, at most 21 attempts; each
                     	// retry takes a new searcher from the wrapper.
                     	while(isOk & !isFind){
                     		if(i>=20)
                     			isOk = false;
                     		try{
                     			topDocs = indexSearcher.search(query, resultMaxNum);
                     			isFind = true;
                     		}catch(AlreadyClosedException e){                    			
                     			if(Strings.isBlank(errMsg)){
                     				errMsg = e.getMessage();
                     			}
                     			++i;
                     			try {
                     	    		Thread.sleep(100);
                     	    	} catch (InterruptedException e1) {
                     	    		log.warn(e1);
                     	    	}
                     			fsIndexSearch = context.getIndexWapper(libType.toString());
                    			indexSearcher = fsIndexSearch.getIndexSearcher();
                     			continue;
                     		}
                     	}
                     	
                         if(!isFind) {
		                    	//失败返回空
		                    	topDocs = new TopFieldDocs(0,null,null,0);
		                    	log.warn(errMsg);
		                    }	
                     }	                        
                     QueryScorer queryScorer = new QueryScorer(query); // 初使化高亮对象
                     SimpleHTMLFormatter simpleHTMLFormatter = new SimpleHTMLFormatter(
                                     //默认是<b></>
                                     "<span style=color:#ff0000>", "</span>");
                     h = new Highlighter(simpleHTMLFormatter, queryScorer); // 初使化highlighter；
             } catch (ParseException e) {
                     throw new IndexException("index search key-word parse error:", e);
             } catch (IOException e) {
                     throw new IndexException("index search error:", e);
             }
             // Paging is capped at resultMaxNum, but the reported result count stays the uncapped
             // total.
             final int hitLength = Math.min(topDocs.totalHits, resultMaxNum);
             resultWapper.setResultCount(topDocs.totalHits);
             final int varLength = startPoint + config.getSizeOfPage();	            	             
             if(varLength >= hitLength){                    
                     // Short final page: page 10, 25 hits and start 20 give 5 slots; a start of 40
                     // gives max(0, -15) = 0 slots, and the loop below does not run, so the result
                     // is an empty array rather than the first page.
                     results = new SearchResult[Math.max(0, config.getSizeOfPage() - (varLength - hitLength))];
                     for (int i = startPoint; i < hitLength; i++) {
                             try {    
                                 Document doc = indexSearcher.doc(topDocs.scoreDocs[i].doc);
                                 SearchResult temp = handleDoc(h, doc);
                                 results[i-startPoint] = temp;
                             } catch (Exception e) {
                                     // A document that fails to load or convert leaves its slot
                                     // null and the rest of the page continues.
                                     log.error("",e);
                            }	                		
                     }                		                			
             }
             else {                    
                     results = new SearchResult[config.getSizeOfPage()];	                     			
                     for (int i = startPoint; i < varLength; i++) {
                         try {    
                             Document doc = indexSearcher.doc(topDocs.scoreDocs[i].doc);                                	                                	
                             SearchResult temp = handleDoc(h, doc);
                             results[i-startPoint] = temp;
                         } catch (Exception e) {
                                 log.error("",e);
                         }
                     }
             }	            
             } finally {
                 try {
                     // Every searcher taken from the wrapper is returned here; an IOException on
                     // release surfaces as IndexException.
                     fsIndexSearch.releaseIndexSearcher(indexSearcher);
                 } catch (IOException e) {
                     throw new IndexException("index search error:", e);
                 }
             }
         resultWapper.setSearchResults(results);
         return resultWapper;
    }

    /**
     * hitLength is the exclusive end index of the page, not the hit total; results must hold
     * exactly hitLength - startPoint slots.
     */
    private void documentHandle(Searcher searcher, int startPoint, TopDocs hits,
                    SearchResult[] results, Highlighter h, int hitLength, String sortType) throws IndexException {
        ScoreDoc[] docs = hits.scoreDocs;
        // Any failure on a document aborts the whole page with an IndexException carrying the
        // original cause.
        for (int i = startPoint; i < hitLength; i++) {
            try {
                synchronized(sync) {
                    Document doc = searcher.doc(docs[i].doc);
                    
                    SearchResult temp = handleDoc(h, doc);
                    float f = docs[i].score;
                    //NaN : not a number?
                    if (!Float.isNaN(f) && sortType!=null && "2".equals(sortType)) {
                    	// A score is filled in only for sortType "2"; NaN scores are skipped.
                    	temp.setScore(format.format(f));
                    }
                    results[i - startPoint] = temp;
                }   
            } catch(Exception e){
            	throw new IndexException(e.getMessage(),e);
            }
        }
    }

	/**
	 * Copies stored fields of a hit into a SearchResult, building highlighted summaries for
	 * content, opinion, comment and accessory text. Fields read inside the inner try that fail
	 * stop the copy there but keep what was already set, and the result is still returned.
	 */
	private SearchResult handleDoc(Highlighter h, Document doc) throws IOException {
		SearchResult temp = new SearchResult();
		
		String id = doc.get("id");
		temp.setId(id);
		// The stored id serves as both the result id and the link target.
		temp.setLinkId(id);
		temp.setContentType(doc.get("contentType"));
		String cv = Strings.toHTML(doc.get(content));
		// A missing field or one stored as the literal text "null" gives an empty summary source.
		if(cv==null||"null".equalsIgnoreCase(cv))
			cv = "";
		// Fragments of about 50 characters; the fragmenter is set on the shared highlighter for
		// every document.
		Fragmenter fragment = new SimpleFragmenter(50);
		h.setTextFragmenter(fragment);
		// 过虑掉 停滞词等
		TokenStream tokenStream = new StandardAnalyzer(Version.LUCENE_29).tokenStream(content, new StringReader(Strings.blankEntities(cv)));

		String strTitle = "";		    
		try {
			// Up to 3 best fragments joined by "..."; offsets come from the token stream and are
			// applied to cv, and a mismatch is ignored, leaving strTitle empty.
			strTitle = h.getBestFragments(tokenStream, cv, 3, "...");
		} catch (InvalidTokenOffsetsException e) {
		}
		// No highlighted fragment (no matching term in the content) falls back to the first 100
		// characters of the content.
		if(StringUtils.isBlank(strTitle)){
			if(cv.length()>100){
				strTitle = cv.substring(0, 100);
			}else{
				strTitle = cv;
			}
		}
		temp.setSummary(strTitle);
		// Opinion, comment and accessory summaries follow the same highlighting steps as content,
		// but an offset mismatch is logged and yields an empty summary, with no fallback text.
		String bb = Strings.toHTML(doc.get("opinion"));
		if(StringUtils.isNotBlank(bb)){
			tokenStream = new StandardAnalyzer(Version.LUCENE_29).tokenStream("opinion", new StringReader(Strings.blankEntities(bb)));
			try {
				strTitle = h.getBestFragments(tokenStream, bb, 3, "...");
			} catch (InvalidTokenOffsetsException e) {
				log.warn("", e);
				strTitle = "";
			}
			temp.setOpinionSummary(strTitle);
		}
		
	    String commentStr = Strings.toHTML(doc.get("comment"));
		if(StringUtils.isNotBlank(commentStr)){
			tokenStream = new StandardAnalyzer(Version.LUCENE_29).tokenStream("comment", new StringReader(Strings.blankEntities(commentStr)));
			try {
				strTitle = h.getBestFragments(tokenStream, commentStr, 3, "...");
			} catch (InvalidTokenOffsetsException e) {
				log.warn("", e);
				strTitle = "";
			}
			temp.setCommentSummary(strTitle);
	    }
	    
	    //时间
	    String date = doc.get("createDate");
	    if(date!=null && date.length()>0){
		    temp.setCreateDate(date);
		    // The first ten characters of createDate; a shorter value is kept whole, since
		    // StringUtils.substring does not throw on short input.
		    temp.setCreateDateFile(StringUtils.substring(date, 0, 10));
	    }
	    //附件
	    String accessory = Strings.toHTML(doc.get("accessory"));
	    if(StringUtils.isNotBlank(accessory)){
		    tokenStream = new StandardAnalyzer(Version.LUCENE_29).tokenStream("accessory", new StringReader(Strings.blankEntities(accessory)));
    	
		    try {
			    strTitle = h.getBestFragments(tokenStream, accessory, 3, "...");
		    } catch (InvalidTokenOffsetsException e) {
		    	log.warn("", e);
		    	strTitle = "";
		    }
		    temp.setAccessorySummary(strTitle);
	    }
	    
		
		
		String appName = doc.get("appType");
		temp.setAppType(appName);
		// Title limited with a length of 45 and a "..." suffix.
		temp.setTitle(Strings.getSafeLimitLengthString(doc.get("title"), 45, "..."));													
		temp.setStartMember(doc.get("author"));
		try{
		    temp.setStartMemberId(doc.get("startmemberid"));
		    temp.setIsHasAttachment(doc.get("isHasAttachment"));
		    // Missing or non-numeric importantLevel defaults to 1.
		    temp.setImportantLevel(NumberUtils.toInt(doc.get("importantLevel"),1));
		    
		    
		    //文件类型image
                    String docType = doc.get("docType");
                    if(docType != null){//文档类型，用于定位文件
                        // The icon comes from docType when stored, otherwise from the appType.
                        temp.setDocType(IndexDocTypeUtil.getDocTypeImage(docType));
                    }else{
                    	temp.setDocType(IndexDocTypeUtil.getAppTypeImage(appName));
                    }
                    
                    //路径
                    String path = doc.get("docPath");
                    if(path != null){
                            temp.setDocPath(path);
                    }

                    String changeTime = doc.get("changeTime");
                    if(changeTime != null){
                    	temp.setChangeTime(changeTime);
                    }
                    //文件大小
                    String fileSize = doc.get("fileSize");
                    if(fileSize != null){//文件大小byte
                            temp.setFileSize(fileSize);
                    }
                    //文档关联附件ID
                    String fileId = doc.get("fileId");
                    if(fileId != null){//文档关联附件ID
                            temp.setFileId(fileId);
                    }
                    
                    //文档所在folderID
                    String folderId = doc.get("folderId");
                    if(folderId != null){//folderid
                            temp.setFolderId(folderId);
                    }
                    
                    String typeId = doc.get("typeId");                            
                    if(StringUtils.isNotBlank(typeId)){
                        		// NumberUtils.toLong turns "007" into 7 and any non-numeric text
                        		// into 0, so typeId is stored as "7" or "0".
                        		Long b = NumberUtils.toLong(doc.get("typeId"));
                            temp.setTypeId(b + "");
                    }
                    String picturePath = doc.get("picturePath");
                    if(StringUtils.isNotBlank(picturePath)){//人员信息 头像
                    	temp.setPicturePath(doc.get("picturePath"));
                    }	        
		    // Only organization-member hits get contact and post details; a null appType throws
		    // here, and the catch below logs it.
		    if(appName.equals(ApplicationCategoryEnum.organization.key()+"")){		    
		    	makeMemberExtPro(doc, temp);
		    }
		} catch(Exception e){
			// Logged only, so the partly filled result still goes back to the caller.
			log.error("",e);
		}
		
		return temp;
	}
	
	/**
	 * Copies member contact and post fields; absent fields are passed as null.
	 */
	private void makeMemberExtPro(Document doc, SearchResult temp){
		temp.setOfficePhoto(doc.get("officePhoto"));
		temp.setTelePhoto(doc.get("telePhoto"));
		temp.setEmail(doc.get("email"));
		temp.setDeptName(doc.get("department"));		
		temp.setPostName(doc.get("post"));
		temp.setLevel(doc.get("level"));
		temp.setMemo(doc.get("memo"));
	}

     /**
      * 取 结果， 仅仅判断是否有结果
      * @param queryStr
      * @param libType
      * @return
     */
     public boolean searchDateScope(String queryStr, String libType){         
         // Parse errors, search errors and release errors are all logged and reported as false,
         // the same answer as no match.
         QueryParser parser = new QueryParser(Version.LUCENE_29, content, analyzer);
         parser.setAllowLeadingWildcard(true);
         if (log.isDebugEnabled())
                 log.debug("queryStr = " + queryStr);
         try {
             Query query = parser.parse(queryStr);                        
                IndexWapper fsindex = context.getIndexWapper(libType);
                IndexSearcher indexSearcher = fsindex.getIndexSearcher();
                try {                     
                     // One top document is enough, since totalHits still counts every match.
                     TopDocs topDocs = indexSearcher.search(query, 1);
                     if(topDocs!=null&&topDocs.totalHits!=0)
                    	 return true;
                } finally {
                	fsindex.releaseIndexSearcher(indexSearcher);
                 }            
         } catch (Exception e) {
        	 log.error("",e);
         }
         return false;
    }
     
     /**
      * Static and dependent on the context set by the last constructed IndexSearch; with none
      * constructed the resulting NullPointerException is caught and an empty map returned.
      */
     public static Map<String,String> getAuthorHits() throws IOException {	
         Map<String,String> m = new HashMap<String,String>();
         try {
            IndexWapper fsIndexSearch = context.getIndexWapper("author");            
            if(fsIndexSearch!=null){
                IndexSearcher indexSearcher = fsIndexSearch.getIndexSearcher();
                try {
                    int max = indexSearcher.maxDoc();
                    // Walks every document number below maxDoc, skipping deleted ones.
                    for (int i = 0; i < max; i++) {
                        // Deleted slots remain below maxDoc until the index is merged, so they are
                        // skipped before loading.
                        if (indexSearcher.getIndexReader().isDeleted(i)) continue;
                        Document doc = indexSearcher.doc(i);
                        String id = doc.get("id");
                        // Starts with one space and appends each present field with a ";": account
                        // "jd" and post "dev" give " jd;dev;".
                        String value = " ";
                        String info = null;
                        //帐号，登录名
                        info = doc.get("account");
                        if(info!=null) value +=info + ";";
                        
                        info = doc.get("department");
                        //机构
                        if(info!=null) value +=info + ";";
			
                        //极简用户名称
                        info = doc.get("owner");
                        if(info!=null) value +=info + ";";
			
                        //角色，原 职称
                        info = doc.get("role");
                        if(info!=null) value +=info + ";";
			
                        //岗位
                        info = doc.get("post");
                        if(info!=null) value +=info + ";";
			
                        //level，职等，原 职务
                        info = doc.get("level");
                        if(info!=null) value +=info + ";";
			
                        // A repeated id keeps the value of the document read last.
                        m.put(id, value);
                    }			
                } finally {
                    fsIndexSearch.releaseIndexSearcher(indexSearcher);
                }			
            }
         } catch (Exception e) {
             // Any failure ends the scan; entries already collected are still returned.
             log.error("",e);
         }
						
         return m;
     
    }
     

}
