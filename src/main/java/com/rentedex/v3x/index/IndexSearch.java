/*
 * Runs Lucene full-text searches over named index areas held by a shared IndexContext and turns
 * matching documents into SearchResult objects with highlighted summaries. The constructor stores
 * the context, its ConfigHolder and the analyzer in static fields, so every instance and every
 * static helper reads whatever the latest construction or setter stored; an instance must be built
 * before any static method is called. The Search methods parse the query on the "content" field,
 * run it, work out the page window and hand each hit to handleDoc. The static helpers read the
 * "author" and organization indexes to build id lists, id maps and BitSets.
 */
package com.rentedex.v3x.index;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.apps.index.vo.SearchResult;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.HitCollector;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MultiSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;

/**
 * <p>Description: Lucene索引查找类</p>
 */
public class IndexSearch {
	/**
	 * 索引信息上下文
	 */
	private static  IndexContext context;
	/**
	 * 查询对象
	 */
	private IndexSearcher indexSearcher;
	/**
	 * 分析器
	 */
	private static Analyzer analyzer;
	/**
	 * 索引路径工具
	 */
	private static  ConfigHolder config;
	/**
	 * 查找条件
	 */
	private String contentQueryStr;
	/**
	 * 查找结果转换格式
	 */
	private DecimalFormat format = new DecimalFormat("##.##%");
	/**
	 * 日志记录
	 */
	private static final Log log = LogFactory.getLog(IndexSearch.class);
	/**
	 * 最大结果数
	 */
	private static int resultMaxNum = 100000;

	/**
	 * Overwrites the static context, config and analyzer shared by all instances, and raises
	 * Lucene's global BooleanQuery clause limit to 10000 for the whole JVM, so large expanded
	 * queries (for example wide prefix or range queries) do not fail with a too-many-clauses
	 * error.
	 */
	public IndexSearch(IndexContext indexContext){
		IndexSearch.context = indexContext;
		IndexSearch.config  = context.getConfigHolder();
		IndexSearch.analyzer = config.getAnalyzer();
		//修改最大布尔子句数量，防止报错
		BooleanQuery.setMaxClauseCount(10000);
	}

	/**
	 * 根据 前台传回的%^分号 加入查找区域标签 进行 同步 范围查找
	 * @param sessionAccountInfo session帐号信息
	 * @param queryStr 查找条件
	 * @param searchPrincipalType 同步范围查找
	 * @param startPoint 页码开始备 0 比如一页显示20条 ，0代表1-20（显示1到20）
	 * @return 查询结果
	 * @throws IOException
	 */
	public SearchResultWapper Search(String sessionAccountInfo,
			String queryStr, String[] searchPrincipalType, int startPoint,String searchSortType,int pageSize)
			throws IOException {
		// Searches several index areas as one; each entry of searchPrincipalType names an area
		// looked up in the context, and its searcher goes into the array passed to MultiSearcher.
		MultiSearcher multiSearcher = null;
		int sLength = searchPrincipalType.length;
		Object hits = null;
		SearchResult[] results = null;
		SearchResultWapper searchResultWapper = new SearchResultWapper();

		IndexSearcher[] indexSearchers = new IndexSearcher[sLength];
		//根据传入的按 帐号%^授权类型 的查找区域属性
		IndexWapper indexWapper;
		for (int i = 0; i < sLength; i++) {
			indexWapper = context.getIndexWapper(searchPrincipalType[i]);
			indexSearchers[i] = indexWapper.getIndexSearcher();
		}
		//用户标识具备什么权限，得到相应索引区域对象，进行查找
		try {
				multiSearcher = new MultiSearcher(indexSearchers);
		} catch (IOException ioe) {
			log.error("", ioe);
		}
		Query query = null;
		QueryParser queryParser = new QueryParser("content", analyzer);
		Highlighter highlighter = null;

		long t1 = System.currentTimeMillis();


		try {
			Sort sort = null;
			// A blank sort type or "1" sorts by memberSort as an int, descending, then createDate
			// as a string, descending; any other value keeps Lucene's relevance order.
			if(StringUtils.isBlank(searchSortType) || searchSortType.equals("1")){
				//如果不填或者搜索排序类型为1,按照 人员等级、创建时间排序
				sort = new Sort(new SortField[]{new SortField("memberSort", SortField.INT,true),new SortField("createDate", SortField.STRING,true)});
			}else{
				sort = null;
			}
			query = queryParser.parse(queryStr);
			//执行查询
			if(sort == null){
				// At most resultMaxNum hits are collected, so scoreDocs holds min(totalHits,
				// resultMaxNum) entries, and the page window below is clipped to that.
				hits = multiSearcher.search(query, resultMaxNum);
			}else{
				hits = multiSearcher.search(query, null, resultMaxNum, sort);
			}


			QueryScorer qs = new QueryScorer(query);
			SimpleHTMLFormatter simpleHTMLFormatter = new SimpleHTMLFormatter(
					"<span style='color:#ff0000'>", "</span>");
			highlighter = new Highlighter(simpleHTMLFormatter, qs);
		} catch (ParseException e) {
			log.error(e.getMessage(), e);
		}catch (IOException ioe) {
			log.error(ioe.getMessage(), ioe);
		}
		// A parse or IO failure leaves hits null, and the caller gets an empty wrapper with no
		// count and no results.
		if (hits == null) {
			return searchResultWapper;
		}

		log.debug("search begin:"+new DecimalFormat("0.00").format(Double.parseDouble((System.currentTimeMillis() - t1)
					+ "")
					/ (Double.parseDouble("1000"))));


		// totalHits counts every match, even past resultMaxNum, so the reported count can be
		// larger than the number of reachable results.
		int hitLength = ((TopDocs) hits).totalHits;
		searchResultWapper.setResultCount(hitLength);
		int pageSizeInt = pageSize;

		// Page sizes outside 1..99 fall back to the configured page size.
		if(pageSizeInt<=0 || pageSizeInt >99){
			pageSizeInt = config.getSizeOfPage();
		}

		int varLength = startPoint + pageSizeInt;
		//最终实际显示数量
		int resSize = pageSizeInt;
		// Clips the window to the last reachable hit. Example: page size 20, startPoint 40, 50
		// hits gives varLength 60, maxLength 50, resSize 20-(60-50)=10 and varLength 50, so hits
		// 40..49 are shown.
		if (varLength >= hitLength || varLength>=resultMaxNum) {
			int maxLength = Math.min(hitLength, resultMaxNum);
			resSize = pageSizeInt - (varLength - maxLength);
			varLength = maxLength;
		}

		// A start past the end gives a negative size. Example: startPoint 80 with 50 hits gives
		// resSize 20-50=-30, so the first page (hits 0..19) is returned instead; with only 5 hits,
		// varLength and resSize both become 5.
		if(resSize<0){
			startPoint = 0;
			varLength = pageSizeInt;
			if(varLength>hitLength){
				varLength = hitLength;
			}
			resSize = varLength;
		}

		results = new SearchResult[resSize];
		documentHandle(multiSearcher, startPoint, (TopDocs)hits, results, highlighter, varLength,searchSortType);

		searchResultWapper.setSearchResults(results);


		log.debug("search end:"+new DecimalFormat("0.00").format(Double.parseDouble((System.currentTimeMillis() - t1)
				+ "")
				/ (Double.parseDouble("1000"))));


		return searchResultWapper;
	}

	/**
	 * Fills results[i - startPoint] for each hit index i in [startPoint, varLength), loading the
	 * stored document through the searcher that ran the query so its ids match the scoreDocs.
	 */
	private void documentHandle(Searcher searcher,int startPoint,TopDocs hits, SearchResult[] results,
			Highlighter highlighter,int varLength, String searchSortType){
		ScoreDoc[] scoreDocs = hits.scoreDocs;
		for (int i = startPoint; i < varLength; i++) {
			try {
				Document doc = searcher.doc(scoreDocs[i].doc);
				SearchResult temp = handleDoc(highlighter, doc);
				float score = scoreDocs[i].score;
				// The score is only set when the caller asked for sort type "2". With the "##.##%"
				// format, a score of 0.8734 appears as "87.34%".
				if(!Float.isNaN(score))
					if(searchSortType!=null && searchSortType.equals("2")){
						temp.setScore(format.format(score));
					}
				results[i - startPoint] = temp;
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * @param sessionAccountInfo
	 *            session帐号信息
	 * @param queryStr
	 *            查找条件
	 * @param appCategory
	 *            文档 协同
	 * @param startPoint
	 *            页码开始备 0 比如一页显示20条 ，0代表1-20（显示1到20）
	 * @return 查询结果
	 * @throws IOException
	 */
	public SearchResultWapper Search(String sessionAccountInfo,
			String queryStr, ApplicationCategoryEnum appCategory, int startPoint)
			throws IOException {
		indexSearcher = null;

		Hits hits = null;
		SearchResult[] results = null;
		SearchResultWapper resultWapper = new SearchResultWapper();

		IndexWapper indexWapper;
		//根据传入的按 帐号%^授权类型 的查找区域属性
		switch (appCategory) {
		case collaboration:
			indexWapper = context.getIndexWapper(ApplicationCategoryEnum.collaboration
					.toString());
			indexSearcher = indexWapper.getIndexSearcher();
			break;
		case doc:
			indexWapper = context.getIndexWapper(ApplicationCategoryEnum.doc.toString());
			indexSearcher = indexWapper.getIndexSearcher();
			break;
		}

		Highlighter highlighter = null;
		try {
			QueryParser queryParser = new QueryParser("content", analyzer);
			Query query = queryParser.parse(queryStr);

			// 执行查询
			//权限验证
			if (sessionAccountInfo != null) {
				Filter queryFilter = new AuthorFilter(sessionAccountInfo);
				hits = indexSearcher.search(query, queryFilter);
			}else{
				hits = indexSearcher.search(query);
			}
			QueryScorer qs = new QueryScorer(query);
			SimpleHTMLFormatter simpleHTMLFormatter = new SimpleHTMLFormatter(
					"<span style='color:#ff0000'>", "</span>");
			highlighter = new Highlighter(simpleHTMLFormatter, qs);
			resultWapper.setResultCount(hits.length());
		} catch (IOException ioe) {
			log.error("", ioe);
		} catch (ParseException e) {
			log.error("", e);
		}
		if (hits == null) {
			return resultWapper;
		}

		int varLength = startPoint + config.getSizeOfPage();
		// Same window rule as the other Search. Example: page size 20, startPoint 40 and 50 hits
		// give an array of 20-(60-50)=10 slots filled from hits 40..49; a start past the end gives
		// an empty array through Math.max.
		if (varLength >= hits.length()) {
			//记住 i 对于 Hits 等于   startPoint+i   Collection  等于i
			results = new SearchResult[Math.max(0, config.getSizeOfPage() - (varLength - hits.length()))];
			for (int i = startPoint; i < hits.length(); i++) {
				try {
					Document doc = hits.doc(i);
					SearchResult temp = handleDoc(highlighter, doc);
					results[i - startPoint] = temp;
				} catch (Exception e) {
					log.error("", e);
				}
			}
		} else {
			results = new SearchResult[config.getSizeOfPage()];
			for (int i = startPoint; i < varLength; i++) {
				try {
					Document doc = hits.doc(i);
					SearchResult temp = handleDoc(highlighter, doc);
					results[i - startPoint] = temp;
				} catch (Exception e) {
					log.error("", e);
				}
			}
		}

		resultWapper.setSearchResults(results);
		return resultWapper;
	}


	/**
	 * 
	 * @param queryStr
	 * @param applicationCategory 返回的区域 
	 * @return
	 */
	public boolean searchDateScope(String queryStr,String applicationCategory) {
		// Reports whether the query matches at least one document in the named area.
		// makeSearchIndex is called first on the wrapper, before its searcher is fetched, and only
		// one top hit is asked for since just the total is needed. A parse or search failure is
		// logged and counts as false.
		QueryParser queryParser = new QueryParser("content", analyzer);
		try {
			Query query = queryParser.parse(queryStr);
			IndexWapper indexWapper = context.getIndexWapper(applicationCategory);
			indexWapper.makeSearchIndex();
			IndexSearcher is = indexWapper.getIndexSearcher();
			TopDocs resultDocs = is.search(query, 1);
			if (resultDocs == null || resultDocs.totalHits == 0) {
				return false;
			}else{
				return true;
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return false;
	}

	/**
	 * Builds one SearchResult from stored fields. The same highlighter, and so the same query,
	 * marks matches in content, opinion, comment and accessory, each giving up to three best
	 * fragments of about 50 characters joined by "...".
	 */
	public SearchResult handleDoc(Highlighter highlighter, Document doc)
			throws IOException {
		SearchResult temp = new SearchResult();
		String id = doc.get("id");
		temp.setId(id);
		temp.setLinkId(id);
		temp.setContentType(doc.get("contentType"));
		//关键字高亮处理
		String content = Strings.toHTML(doc.get("content"));

		// A missing field or the literal text "null" is treated as empty content.
		if (content == null || "null".equalsIgnoreCase(content)) {
			content = "";
		}
		Fragmenter fragmenter = new SimpleFragmenter(50);
		highlighter.setTextFragmenter(fragmenter);
		TokenStream tokenStream = new StandardAnalyzer().tokenStream(
				"content", new StringReader(Strings.blankEntities(content)));
		String highlighterTxt = "";
		// When no fragment matches, or the token offsets do not fit the text, the summary falls
		// back to the first 100 characters of the content, or all of it if shorter.
		try {
			highlighterTxt = highlighter
					.getBestFragments(tokenStream, content, 3, "...");
		} catch (InvalidTokenOffsetsException e) {
		}
		if (StringUtils.isBlank(highlighterTxt)) {
			if (content.length() > 100){
				highlighterTxt = content.substring(0, 100);
			}else{
				highlighterTxt = content;
			}
		}
		temp.setSummary(highlighterTxt);

		//处理 协同 意见
		String opinion = Strings.toHTML(doc.get("opinion"));
		if (StringUtils.isNotBlank(opinion)) {
			tokenStream = new StandardAnalyzer().tokenStream("opinion",
					new StringReader(Strings.blankEntities(opinion)));
			try {
				highlighterTxt = highlighter.getBestFragments(tokenStream, opinion, 3,
						"...");
			} catch (InvalidTokenOffsetsException e) {
				log.warn("", e);
				highlighterTxt = "";
			}
			temp.setOpinionSummary(highlighterTxt);
		}


		//处理 公文附言
		String comment = Strings.toHTML(doc.get("comment"));
		if (StringUtils.isNotBlank(comment)) {

			tokenStream = new StandardAnalyzer().tokenStream("comment",
					new StringReader(Strings.blankEntities(comment)));
			try {
				highlighterTxt = highlighter.getBestFragments(tokenStream, comment, 3,
						"...");
			} catch (InvalidTokenOffsetsException e) {
				log.warn("", e);
				highlighterTxt = "";
			}
			temp.setCommentSummary(highlighterTxt);
		}

		String createDate = doc.get("createDate");
		if (createDate != null && createDate.length() > 0) {
			temp.setCreateDate(createDate);
			// createDateFile keeps only the first 10 characters of createDate.
			temp.setCreateDateFile(StringUtils.substring(createDate, 0, 10));
		}


		//处理 公文附件
		String accessory = Strings.toHTML(doc.get("accessory"));
		if (StringUtils.isNotBlank(accessory)) {
			tokenStream = new StandardAnalyzer().tokenStream("accessory",
					new StringReader(Strings.blankEntities(accessory)));
			try {
				highlighterTxt = highlighter.getBestFragments(tokenStream, accessory, 3,
						"...");
			} catch (InvalidTokenOffsetsException e) {
				log.warn("", e);
				highlighterTxt = "";
			}
			temp.setAccessorySummary(highlighterTxt);
		}

		String appType = doc.get("appType");
		temp.setAppType(appType);
		String title = doc.get("title");
		temp.setTitle(title);
		temp.setStartMember(doc.get("author"));

		try {
			temp.setStartMemberId(doc.get("startmemberid"));
			String isAtt = doc.get("isHasAttachment");
			temp.setIsHasAttachment(isAtt);

			// A missing or non-numeric importantLevel becomes 1.
			temp.setImportantLevel(NumberUtils.toInt(doc.get("importantLevel"), 1));

			String docType = doc.get("docType");
			// The document type image comes from docType when it is stored, otherwise from
			// appType.
			if (docType != null)
				temp.setDocType(IndexDocTypeUtil.getDocTypeImage(docType));
			else
				temp.setDocType(IndexDocTypeUtil.getDocTypeImage(appType));

			String docPath = doc.get("docPath");
			if (docPath != null) {
				temp.setDocPath(docPath);
			}

			String changeTime = doc.get("changeTime");
			if (changeTime != null) {
				temp.setChangeTime(changeTime);
			}

			String fileSize = doc.get("fileSize");
			if (fileSize != null) {
				temp.setFileSize(fileSize);
			}
			String fileId = doc.get("fileId");
			if (fileId != null) {
				temp.setFileId(fileId);
			}
			String folderId = doc.get("folderId");
			if (folderId != null) {
				temp.setFolderId(folderId);
			}
			if(StringUtils.isNotBlank(doc.get("typeId"))){
				// A non-numeric typeId is turned into 0 by NumberUtils.toLong and stored as "0".
				long typeId = NumberUtils.toLong(doc.get("typeId"));
				temp.setTypeId(typeId+"");
			}

			if(StringUtils.isNotBlank(doc.get("picturePath"))){
				temp.setPicturePath(doc.get("picturePath"));
			}
			

			//人员索引 的信息
			if(appType.equals(ApplicationCategoryEnum.organization.key()+"")){
				makeMemberExtPro(doc,temp);
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return temp;
	}


	/**
	 * 人员 特殊的 信息
	 * @param doc
	 * @param temp
	 */
	private void makeMemberExtPro(Document doc,SearchResult temp){
		temp.setOfficePhoto(doc.get("officePhoto"));
		temp.setTelePhoto(doc.get("telePhoto"));

		temp.setEmail(doc.get("email"));
		temp.setDeptName(doc.get("department"));
		temp.setPostName(doc.get("post"));
		temp.setLevel(doc.get("level"));
		temp.setMemo(doc.get("memo"));

	}
	
	/**
	 * 获取授权列表信息
	 * @param authorQueryStr
	 * @return
	 * @throws IOException
	 */
	public static List<String> getAuthorHits(String authorQueryStr) throws IOException {
		// Returns the id of every document in the "author" index that matches the query, in
		// collection order.
		final List<String> list = new ArrayList<String>();
		IndexSearcher authorSearcher;
		Query query = null;
		try {
			IndexWapper authorWapper = context.getIndexWapper("author");
			authorSearcher = authorWapper.getIndexSearcher();
			QueryParser queryParser = new QueryParser("content", analyzer);
			//返回的字段只有ID，效率快
			final FieldSelectorImp fieldSele = new FieldSelectorImp("id");
			query = queryParser.parse(authorQueryStr);
			//执行查询
			authorSearcher.search(query, new HitCollector() {
				public void collect(int doc, float score) {
					try {
						Document document = authorSearcher.doc(doc, fieldSele);
						list.add(document.get("id"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception ioe) {
			log.error("", ioe);
		}
		return list;
	}
	/**
	 *  字符串 ">"帐号 前缀;"人员 部门 角色;
	 * @return
	 * @throws IOException
	 */
	public static Map<String, String> getAuthorHits() throws IOException {
		// Maps each live document id in the "author" index to a string that starts with a space
		// and then holds account, department, owner and role, each followed by ";" and left out
		// when the field is absent. Example: account "a" and role "r" only give " a;r;". Deleted
		// documents are skipped, and a later document with the same id replaces the earlier entry.
		Map<String,String> authorMap = new HashMap<String,String>() ;
		try {
			IndexWapper authorWapper = context.getIndexWapper("author");
					
			if(authorWapper!=null){
				IndexSearcher authorSearcher =authorWapper.getIndexSearcher();
				for(int i=0;i<authorSearcher.maxDoc();i++){
					if (authorSearcher.getIndexReader().isDeleted(i)) continue;
					Document document = authorSearcher.doc(i);
					String id =  document.get("id");
					String ids = " ";
			    	String name = document.get("account");
			    	if(name!=null)
			    	{
			    		ids=ids+name+";";
			    	}
			    	name = document.get("department");
			    	if(name!=null)
			    	{
			    		ids=ids+name+";";
			    	}
			    	name = document.get("owner");
			    	if(name!=null)
			    	{
			    		ids=ids+name+";";
			    	}
			    	name = document.get("role");
			    	if(name!=null)
			    	{
			    		ids=ids+name+";";
			    	}
					
					authorMap.put(id, ids);	
				}
			}
		} catch (Exception ioe) {
			log.error("", ioe);
		}
		return authorMap;
	}
	
	/**
	 * 非注册用户查询
	 * @param reader
	 * @return
	 * @throws IOException
	 */
	public static BitSet getIndexOrganization(IndexReader reader) throws IOException {
		// The BitSet is sized from the given reader, but the bits set are document numbers from
		// the organization index searcher for the appType query below.
		final BitSet bits = new BitSet(reader.maxDoc());
		IndexSearcher authorSearcher;
		Query query = null;
		try {
			IndexWapper authorWapper = context.getIndexWapper(ApplicationCategoryEnum.organization.name());
			authorSearcher = authorWapper.getIndexSearcher();
			QueryParser queryParser = new QueryParser("content", analyzer);
			query = queryParser.parse("(appType:'13')");
			//执行查询
			authorSearcher.search(query, new HitCollector() {
				public void collect(int doc, float score) {
					try {
						bits.set(doc);
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
				}
			});
		} catch (Exception ioe) {
			log.error("", ioe);
		}
		return bits;
	}

	/**
	 * Adds to the caller's BitSet, changing it in place, the document numbers that typQuery
	 * matches, and returns that same set; a blank query returns it unchanged.
	 */
	public static BitSet getIndexType(IndexReader reader,final BitSet bits,String typQuery) throws IOException {
		if(StringUtils.isBlank(typQuery))
		{
			return bits;
		}
		IndexSearcher authorSearcher;
		Query query = null;
		try {


			IndexApplicationCategoryUtil indexUtil = (IndexApplicationCategoryUtil)ApplicationContextHolder.getBean("indexApplicationCategoryUtil");
			List<String>  indexNames = new ArrayList<String>(indexUtil.getIndexAllAppName());
			String type = "";
			// The index area is the first registered application name that appears in the text of
			// the reader's directory; "type" stays empty when none matches.
			for(String str:indexNames){
			if(reader.directory().toString().indexOf(str)!=-1){
				log.info("type: "+str);
				type = str;
			break;
			}
			}




			IndexWapper authorWapper = context.getIndexWapper(type);
			authorSearcher = authorWapper.getIndexSearcher();
			QueryParser queryParser = new QueryParser("content", analyzer);
			query = queryParser.parse(typQuery);
			//执行查询
			authorSearcher.search(query, new HitCollector() {
				public void collect(int doc, float score) {
					try {
						// The document is loaded before its bit is set, so a hit whose document
						// cannot be read is printed and left unset.
						authorSearcher.doc(doc);
						bits.set(doc);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return bits;
		} catch (Exception ioe) {
			log.error("", ioe);
		}
		return bits;
	}
	public Analyzer getAnalyzer() {
		return analyzer;
	}

	/**
	 * Changes the analyzer for every instance and for the static query helpers, not only this one.
	 */
	public void setAnalyzer(Analyzer analyzer) {
		IndexSearch.analyzer = analyzer;
	}

	public String getContentQueryStr() {
		return contentQueryStr;
	}

	public void setContentQueryStr(String contentQueryStr) {
		this.contentQueryStr = contentQueryStr;
	}

	public ConfigHolder getConfig() {
		return config;
	}

	/**
	 * Like setAnalyzer, this replaces the shared static config used by all instances.
	 */
	public void setConfig(ConfigHolder config) {
		IndexSearch.config = config;
	}
}
