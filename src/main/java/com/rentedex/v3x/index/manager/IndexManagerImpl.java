/*
 * Turns IndexInfo records into Lucene documents, builds Lucene query strings for searching, and
 * runs a one-off upgrade that merges permission data from a separate "author" index into each
 * application index. Indexing has two stages: index() only queues a record on the context's job
 * queue, while addToIndex converts the content, builds the document through makeContentDocument
 * and makeAuthorField, and hands it to the per-application IndexWapper. That wrapper's delete and
 * insert lists receive both the old id and the new document. Search methods turn request maps into
 * query text and pass it to the context's IndexSearch. The IndexContext must be set before any of
 * these paths run.
 */
package com.rentedex.v3x.index.manager;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.index.IndexApplicationCategoryUtil;
import com.rentedex.v3x.index.IndexContext;
import com.rentedex.v3x.index.IndexOptimize;
import com.rentedex.v3x.index.IndexPropertiesUtil;
import com.rentedex.v3x.index.IndexSearch;
import com.rentedex.v3x.index.IndexWapper;
import com.rentedex.v3x.index.convert.Convertor;
import com.rentedex.v3x.index.queue.IndexDBJobQueue;
import com.rentedex.v3x.index.queue.JobQueue;
import com.rentedex.v3x.index.share.datamodel.Accessory;
import com.rentedex.v3x.index.share.datamodel.AreaMappingInfo;
import com.rentedex.v3x.index.share.datamodel.AuthorizationInfo;
import com.rentedex.v3x.index.share.datamodel.IndexInfo;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.v3x.index.share.interfaces.IndexManager;
import com.rentedex.ctp.util.Datetimes;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;

/**
 * 创建索引管理器实体
 */
public class IndexManagerImpl implements IndexManager {

    private static final transient Log logger = LogFactory.getLog(IndexManagerImpl.class);

    /**
     * Supplies the job queue, the per-application IndexWapper and the IndexSearch; every indexing
     * and search path dereferences it, so it must be injected through setIndexContext first.
     */
    IndexContext indexContext;
    /**
     * Reassigned from indexContext on every index() call, so a value given through setJobQueue is
     * replaced as soon as index runs.
     */
    JobQueue jobQueue;

    @Override
    public void setA8Info(String a8Ip, String indexParseTimeSlice, String indexUpdateTimeSlice, String indexPort, String indexServiceName) {

    }

    /**
     * 更新索引
     */
    @Override
    public void index(IndexInfo indexInfo) {
        // 如果没有安装全文检索插件，那么这里直接结束。
        if (!SystemEnvironment.hasPlugin("luceneIndex")) {
            // Without the plugin the record is dropped silently; nothing is queued and no error is
            // raised.
            return;
        }

        // 加入任务队列，延迟更新索引库
        jobQueue = indexContext.getJobQueue();
        // Nothing is written to any index here; the record only waits in the context's queue, and
        // document building happens in addToIndex.
        jobQueue.add(indexInfo);
    }

    public IndexContext getIndexContext() {
        return indexContext;
    }

    public void setIndexContext(IndexContext indexContext) {
        this.indexContext = indexContext;
    }

    /**
     * 添加到索引中
     */
    @Override
    public void addToIndex(IndexInfo indexInfo) throws Exception {
        try {
            // A null record is ignored without logging.
            if (indexInfo == null) {
                return;
            }
            // Records flagged as permission-only updates are skipped entirely by this method: no
            // content document and no permission field is built for them.
            if (!indexInfo.isUpdateAuthOnly()) {
                // The wrapper is looked up by the application type's toString; an unknown type
                // yields null and the record is ignored without logging.
                IndexWapper index = indexContext.getIndexWapper(indexInfo.getAppType().toString());
                if (index != null) {

                    // Its return value is not used, so whatever conversion it does must reach
                    // makeContentDocument through indexInfo itself.
                    Convertor.contentConvertor(indexInfo);

                    // 只增加内容，不增加权限
                    Document indexDoc = makeContentDocument(indexInfo, index);
                    // 标题为空时不建立索引
                    if (indexDoc == null) {
                        // A null result means the title was missing; in that case
                        // makeContentDocument returned before queueing the delete of the old id,
                        // so the existing index entry stays untouched.
                        return;
                    }

                    // 增加权限字段
                    indexDoc.add(makeAuthorField(indexInfo));

                    // 加入插入队列
                    index.addToInsertList(indexDoc);

                    if (logger.isDebugEnabled()) {
                        logger.debug("更新IndexInfo实体 " + indexInfo.toString());
                    }
                }
            }
        } catch (Throwable e) {
            // Every Throwable, including Errors and null-pointer failures from missing ids or
            // types, is logged and swallowed here, so callers always see a normal return even
            // though the method declares Exception.
            logger.error("分拣索引队列时出错：", e);
        }
    }

    /**
     * 仅构造带内容的Document
     * 
     * @param indexInfo
     * @param indexWapper 用于缓存该索引信息，在已更新内容后删除数据时参考
     * @return
     */
    private Document makeContentDocument(IndexInfo indexInfo, IndexWapper indexWapper) {

        // Fields are added in a fixed order below, but only the title check can abort the build,
        // and it does so before the old id is queued for deletion.
        Document text = new Document();

        // 添加主ID
        text.add(new Field("id", indexInfo.getEntityID().toString(), Field.Store.YES, Field.Index.UN_TOKENIZED));
        // The id field is untokenized so it can be matched exactly when the old entry is deleted;
        // a null entity id would throw before this check.
        if (indexInfo.getTitle() == null) {
            logger.warn("title is null;so return " + indexInfo.getEntityID());
            return null;
        }
        // 添加标题
        text.add(new Field("title", indexInfo.getTitle(), Field.Store.YES, Field.Index.TOKENIZED));

        // 添加正文信息
        String content = indexInfo.getContent();

        // 添加作者
        String author = indexInfo.getAuthor();
        // Blank authors add no field at all, so such documents can never match an author clause in
        // search.
        if (StringUtils.isNotBlank(author)) {
            text.add(new Field("author", author, Field.Store.YES, Field.Index.TOKENIZED));
        }
        // Stored untokenized, so it only matches the exact text of the content type.
        text.add(new Field("contentType", indexInfo.getContentType().toString(), Field.Store.YES, Field.Index.UN_TOKENIZED));

        // Null or empty content is normalised to "", so every titled document carries a content
        // field, even an empty one.
        if (content == null || content.length() == 0) {
            content = "";
        }
        text.add(new Field("content", content, Field.Store.YES, Field.Index.TOKENIZED));

        // 添加关键字
        if (indexInfo.getKeyword() != null) {
            // Only null is skipped; an empty keyword still adds an empty field.
            text.add(new Field("keyword", indexInfo.getKeyword(), Field.Store.YES, Field.Index.TOKENIZED));
        }

        // 如果是通讯录给其设置常量以支持靠前
        if (indexInfo.getAppType().getKey() == ApplicationCategoryEnum.organization.key()) {
            text.setBoost(100.0f);
            text.add(new Field("memberSort", "999", Field.Store.YES, Field.Index.UN_TOKENIZED));
        } else {
            text.add(new Field("memberSort", "1", Field.Store.YES, Field.Index.UN_TOKENIZED));
        }

        // 添加类型
        text.add(new Field("appType", String.valueOf(indexInfo.getAppType().getKey()), Field.Store.YES, Field.Index.UN_TOKENIZED));

        // 添加创建时间与搜索时间
        Date createDate = indexInfo.getCreateDate();
        // Both date fields exist only when a creation date is set; documents without one never
        // match the searchDate range clause built in search or searchDateScope.
        if (createDate != null) {
            String dateString = Datetimes.formatDatetime(createDate);
            text.add(new Field("createDate", dateString, Field.Store.YES, Field.Index.UN_TOKENIZED));

            // A zero-padded year, month, day string of eight digits sorts as text in the same
            // order as the dates, which the [begin TO end] range queries rely on.
            String searchDate = Datetimes.format(createDate, "yyyyMMdd");
            text.add(new Field("searchDate", searchDate, Field.Store.YES, Field.Index.UN_TOKENIZED));

        }

        // 添加意见
        String opinion = indexInfo.getOpinion();
        // Only null is skipped for opinion and comment; empty strings are still indexed as empty
        // fields.
        if (opinion != null) {
            text.add(new Field("opinion", opinion, Field.Store.YES, Field.Index.TOKENIZED));
        }

        String comment = indexInfo.getComment();
        if (comment != null) {
            text.add(new Field("comment", comment, Field.Store.YES, Field.Index.TOKENIZED));
        }

        // 增加扩展属性字段处理
        makeExtPropertiesDocument(indexInfo, text);

        // 添加附件信息
        List<Accessory> accessory = indexInfo.getAccessories();
        // Each attachment adds its title and its content text, each followed by a space; for
        // attachments "A" with text "x" and "B" with text "y" the field becomes "A x B y ". A null
        // title or text is appended as the literal text "null".
        if (accessory != null && accessory.size() > 0) {
            StringBuilder accessoryContent = new StringBuilder();
            for (int i = 0; i < accessory.size(); i++) {
                Accessory item = accessory.get(i);
                accessoryContent.append(item.getTitle() + " ");
                accessoryContent.append(item.getAttContent()).append(" ");
            }
            text.add(new Field("accessory", accessoryContent.toString(), Field.Store.YES, Field.Index.TOKENIZED));
        }
        // 添加所属项目
        if (indexInfo.getAuthorizationInfo() != null) {
            // The project list is joined with ";", so a list of p1 and p2 becomes "p1;p2"; the
            // same field also appears in makeAuthorDocument.
            List project = indexInfo.getAuthorizationInfo().getProject();
            if (project != null) {
                String projects = StringUtils.join(project.iterator(), ";");
                text.add(new Field("project", projects, Field.Store.YES, Field.Index.TOKENIZED));
            }
        }
        // 所有文件首先从索引删除id避免冲突
        indexWapper.addToDeleteList(indexInfo.getEntityID().toString());

        return text;
    }

    /**
     * 在创建文档的基础上，设置扩展字段处处理
     * 
     * @param indexInfo
     * @param text
     */
    public void makeExtPropertiesDocument(IndexInfo indexInfo, Document text) {
        // 流程发起者ID，协同发起者ID
        text.add(new Field("startmemberid", indexInfo.getStartMemberId() + "", Field.Store.YES, Field.Index.NO));

        // 是否有附件
        text.add(new Field("isHasAttachment", indexInfo.isHasAttachment() + "", Field.Store.YES, Field.Index.NO));

        // 重要程度
        text.add(new Field("importantLevel", indexInfo.getImportantLevel() + "", Field.Store.YES, Field.Index.NO));

        // 开始时间
        Date startTime = indexInfo.getStartTime();
        // Start and end times are formatted with Datetimes.formatDatetime and stored untokenized,
        // so they match only as exact strings.
        if (startTime != null) {
            text.add(new Field("startTime", Datetimes.formatDatetime(startTime), Field.Store.YES, Field.Index.UN_TOKENIZED));
        }
        // 结束时间
        Date endTime = indexInfo.getEndTime();
        if (endTime != null) {
            text.add(new Field("endTime", Datetimes.formatDatetime(endTime), Field.Store.YES, Field.Index.UN_TOKENIZED));
        }
        // 日程优先级
        String priority = indexInfo.getPriority();
        // Priority, state, picture path and user code are each added only when non-blank.
        if (StringUtils.isNotBlank(priority)) {
            text.add(new Field("priority", priority, Field.Store.YES, Field.Index.TOKENIZED));
        }

        // 日程事件状态
        String state = indexInfo.getState();
        if (StringUtils.isNotBlank(state)) {
            text.add(new Field("state", state, Field.Store.YES, Field.Index.TOKENIZED));
        }

        // 图片路径
        String picturePath = indexInfo.getPicturePath();
        if (StringUtils.isNotBlank(picturePath)) {
            text.add(new Field("picturePath", picturePath, Field.Store.YES, Field.Index.NO));

        }

        // 日程事件所属人
        String userCode = indexInfo.getUserCode();
        if (StringUtils.isNotBlank(userCode)) {
            text.add(new Field("userCode", userCode, Field.Store.YES, Field.Index.TOKENIZED));
        }

        String typeId = indexInfo.getTypeId() + "";
        if (StringUtils.isNotBlank(typeId)) {
            text.add(new Field("typeId", typeId, Field.Store.YES, Field.Index.NO));
        }

        // 相关扩展字段处理
        for (Map.Entry<String, Object> entry : indexInfo.getExtendProperties().entrySet()) {
            String fieldKey = entry.getKey();
            IndexInfo.ExtendProperties extendPro = (IndexInfo.ExtendProperties) entry.getValue();
            Field.Index fieldType = Field.Index.TOKENIZED;
            switch (extendPro.getFieldIndexType()) {
                case 0:
                    fieldType = Field.Index.NO;
                    break;
                case 1:
                    fieldType = Field.Index.UN_TOKENIZED;
                    break;
                default:
                    break;
            }
            // The blank check comes after the index type is chosen, so blank values are skipped
            // whatever their type.
            if (StringUtils.isBlank(extendPro.getExtendValue())) {
                continue;
            }
            text.add(new Field(fieldKey, extendPro.getExtendValue(), Field.Store.YES, fieldType));
        }
    }

    /**
     * 在创建文档的基础上，设置扩展字段处处理
     * 
     * @param indexInfo
     * @param text
     */
    public void makeExtPropertiesDocument(IndexInfo indexInfo, Document text, SimpleDateFormat datePattern) {
        // 流程发起者ID，协同发起者ID
        text.add(new Field("startmemberid", indexInfo.getStartMemberId() + "", Field.Store.YES, Field.Index.NO));

        // 是否有附件
        text.add(new Field("isHasAttachment", indexInfo.isHasAttachment() + "", Field.Store.YES, Field.Index.NO));

        // 重要程度
        text.add(new Field("importantLevel", indexInfo.getImportantLevel() + "", Field.Store.YES, Field.Index.NO));

        // 开始时间
        Date startTime = indexInfo.getStartTime();
        if (startTime != null) {
            // The caller's pattern decides the stored text, so range or exact matching on these
            // fields only works if every caller uses the same pattern.
            text.add(new Field("startTime", datePattern.format(startTime), Field.Store.YES, Field.Index.UN_TOKENIZED));
        }
        // 结束时间
        Date endTime = indexInfo.getEndTime();
        if (endTime != null) {
            text.add(new Field("endTime", datePattern.format(endTime), Field.Store.YES, Field.Index.UN_TOKENIZED));
        }
        // 日程优先级
        String priority = indexInfo.getPriority();
        if (StringUtils.isNotBlank(priority)) {
            text.add(new Field("priority", priority, Field.Store.YES, Field.Index.TOKENIZED));
        }

        // 日程事件状态
        String state = indexInfo.getState();
        if (StringUtils.isNotBlank(state)) {
            text.add(new Field("state", state, Field.Store.YES, Field.Index.TOKENIZED));
        }

        // 图片路径
        String picturePath = indexInfo.getPicturePath();
        if (StringUtils.isNotBlank(picturePath)) {
            text.add(new Field("picturePath", picturePath, Field.Store.YES, Field.Index.NO));

        }

        // 日程事件所属人
        String userCode = indexInfo.getUserCode();
        if (StringUtils.isNotBlank(userCode)) {
            text.add(new Field("userCode", userCode, Field.Store.YES, Field.Index.TOKENIZED));
        }

        String typeId = indexInfo.getTypeId() + "";
        if (StringUtils.isNotBlank(typeId)) {
            text.add(new Field("typeId", typeId, Field.Store.YES, Field.Index.NO));
        }

        // 相关扩展字段处理
        for (Map.Entry<String, Object> entry : indexInfo.getExtendProperties().entrySet()) {
            String fieldKey = entry.getKey();
            IndexInfo.ExtendProperties extendPro = (IndexInfo.ExtendProperties) entry.getValue();
            Field.Index fieldType = Field.Index.TOKENIZED;
            // Same mapping as the two-argument overload: 0 to NO, 1 to UN_TOKENIZED, anything else
            // to TOKENIZED.
            switch (extendPro.getFieldIndexType()) {
                case 0:
                    fieldType = Field.Index.NO;
                    break;
                case 1:
                    fieldType = Field.Index.UN_TOKENIZED;
                    break;
                default:
                    break;
            }
            if (StringUtils.isBlank(extendPro.getExtendValue())) {
                continue;
            }
            text.add(new Field(fieldKey, extendPro.getExtendValue(), Field.Store.YES, fieldType));
        }
    }

    /**
     * 仅构造仅包含权限信息doc
     * 
     * @param indexInfo
     * @param indexWapper 用于缓存信息
     * @return
     */
    private Document makeAuthorDocument(IndexInfo indexInfo, IndexWapper indexWapper) {

        Document authorDoc = null;

        if (indexInfo.getAuthorizationInfo() != null) {
            AuthorizationInfo orization = indexInfo.getAuthorizationInfo();

            List department = orization.getDepartment();
            List role = orization.getRole();
            List owner = orization.getOwner();
            List account = orization.getAccount();
            List project = orization.getProject();

            authorDoc = new Document();

            // 增加部门
            if (department != null) {
                // Each list becomes its own field joined with ";", e.g. departments d1 and d2 give
                // "d1;d2"; null lists add no field, while empty lists add an empty one.
                String departments = StringUtils.join(department.iterator(), ";");
                authorDoc.add(new Field("department", departments, Field.Store.YES, Field.Index.TOKENIZED));
            }
            // 添加角色权限
            if (role != null) {
                String roles = StringUtils.join(role.iterator(), ";");
                authorDoc.add(new Field("role", roles, Field.Store.YES, Field.Index.TOKENIZED));
            }
            // 添加特殊权限
            if (owner != null) {
                String owners = StringUtils.join(owner.iterator(), ";");
                authorDoc.add(new Field("owner", owners, Field.Store.YES, Field.Index.TOKENIZED));
            }
            // 添加单位级权限
            if (account != null) {
                String accounts = StringUtils.join(account.iterator(), ";");
                authorDoc.add(new Field("account", accounts, Field.Store.YES, Field.Index.TOKENIZED));
            }

            // 添加所属项目
            if (project != null) {
                String projects = StringUtils.join(project.iterator(), ";");
                authorDoc.add(new Field("project", projects, Field.Store.YES, Field.Index.TOKENIZED));
            }
            // 添加主ID
            String entityId = indexInfo.getEntityID().toString();
            authorDoc.add(new Field("id", entityId, Field.Store.YES, Field.Index.UN_TOKENIZED));
            // The id is queued for deletion here as well, so inserting this document replaces
            // whatever entry had the same id.
            indexWapper.addToDeleteList(entityId);
        }
        return authorDoc;
    }

    /**
     * 仅添加权限信息
     * 
     * @param indexInfo
     * @return
     */
    private Field makeAuthorField(IndexInfo indexInfo) {

        String authorString = "";

        if (indexInfo.getAuthorizationInfo() != null) {
            AuthorizationInfo orization = indexInfo.getAuthorizationInfo();

            List department = orization.getDepartment();
            // Empty lists are skipped so they add no stray ";" separator.
            if (department != null && !department.isEmpty()) {
                authorString += StringUtils.join(department.iterator(), ";") + ";";
            }

            List role = orization.getRole();
            if (role != null && !role.isEmpty()) {
                authorString += StringUtils.join(role.iterator(), ";") + ";";
            }

            List owner = orization.getOwner();
            if (owner != null && !owner.isEmpty()) {
                authorString += StringUtils.join(owner.iterator(), ";") + ";";
            }

            List account = orization.getAccount();
            if (account != null && !account.isEmpty()) {
                authorString += StringUtils.join(account.iterator(), ";") + ";";
            }
        }

        // Named "owner", the same field name the upgrade in addIndexToRecord adds from the author
        // index, so upgraded and newly built documents are searched the same way.
        return new Field("owner", authorString, Field.Store.YES, Field.Index.TOKENIZED);
    }

    /**
     * 按应用类型构造查询串
     * 
     */
    private String getSearchStr(ApplicationCategoryEnum appType, String key) {
        String searchStr = null;

        switch (appType) {
            case collaboration:
                searchStr = "(title:" + key + ")OR(content:" + key + ")OR(opinion:" + key + ")OR(author:" + key + ")OR(comment:" + key + ")OR(accessory:" + key
                        + ")";
                break;

            case doc:
                searchStr = "(title:" + key + ")OR(content:" + key + ")OR(opinion:" + key + ")OR(comment:" + key + ")OR(accessory:" + key + ")";
                break;

            default:
                searchStr = "(title:" + key + ")OR(content:" + key + ")OR(opinion:" + key + ")OR(comment:" + key + ")OR(accessory:" + key + ")";
                break;
        }

        return searchStr;
    }

    /**
     * 获取可用来搜索的日期字符串
     * 
     */
    private String getSearchableDate(String dateStr) {
        // Parses the user's date and reformats it to the eight-digit form stored in searchDate;
        // which input formats parse depends on Datetimes.parseDate.
        return Datetimes.format(Datetimes.parseDate(dateStr), "yyyyMMdd");
    }

    /**
     * 全库搜索
     * 
     * @throws IOException
     */
    @Override
    public SearchResultWapper search(String userInfoStr, Map keyMap, String[] lib, int startPoint) throws IOException {
        IndexSearch searcher = indexContext.getIndexSearch();
        String key = (String) keyMap.get("KEYWORD"); // 关键字
        String beginDate = (String) keyMap.get("SEARCHDATE_BEGIN");
        String endDate = (String) keyMap.get("SEARCHDATE_END");
        String sortType = (String) keyMap.get("SORT_TYPE");
        String author = (String) keyMap.get("author");
        String title = (String) keyMap.get("title");
        String pageSize = (String) keyMap.get("pageSize");
        if (pageSize == null || "".equals(pageSize)) {
            pageSize = "10";
        }
        StringBuilder builder = new StringBuilder();
        if (StringUtils.isNotBlank(key)) {
            // Escaping makes Lucene syntax characters in user input literal, so the input cannot
            // change the query structure.
            key = QueryParser.escape(key);
            // For key abc the group opens as
            // "((content:abc)OR(opinion:abc)OR(comment:abc)OR(accessory:abc)OR(keyword:abc)OR(title:abc)OR(author:abc)";
            // the extension terms and the closing ")" are appended next.
            builder.append("((content:" + key + ")OR(opinion:" + key + ")OR(comment:" + key + ")OR(accessory:" + key + ")OR(keyword:" + key + ")" + "OR("
                    + "title" + ":" + key + ")OR(" + "author" + ":" + key + ")");
            // Must run before the closing parenthesis, because it appends OR terms inside the
            // still-open keyword group.
            getExtPropertiesSearchKey(key, builder);
            builder.append(")");
        }
        // AND is added only after a keyword group, so without a keyword the query starts directly
        // with the user clause.
        if (builder.length() > 0) {
            builder.append("AND");
        }
        // The user clause is inserted unescaped as a raw sub-query; it always applies and is also
        // passed separately to IndexSearch.
        builder.append(" (" + userInfoStr + ")");

        if (StringUtils.isNotBlank(author)) {
            builder.append(" AND(author:" + QueryParser.escape(author) + ")");
        }
        if (StringUtils.isNotBlank(title)) {
            builder.append(" AND(title:" + QueryParser.escape(title) + ")");
        }

        // The date range applies only when both bounds are given; a single bound is ignored.
        if (StringUtils.isNotBlank(beginDate) && StringUtils.isNotBlank(endDate)) {
            builder.append(" AND(searchDate:[" + getSearchableDate(beginDate) + " TO " + getSearchableDate(endDate) + "])");
        }
        if (logger.isDebugEnabled()) {
            logger.debug(builder.toString());
        }
        SearchResultWapper searchResultWapper = searcher.Search(userInfoStr, builder.toString(), lib, startPoint, sortType, Integer.parseInt(pageSize));

        return searchResultWapper;
    }

    /**
     * Appends the state and priority terms as extra OR alternatives; the key must already be
     * escaped, since it is appended as is.
     */
    public void getExtPropertiesSearchKey(String key, StringBuilder builder) {
        builder.append("OR(state:" + key + ")");
        builder.append("OR(priority:" + key + ")");

    }

    /**
     * 局部搜索
     * 
     * @throws IOException
     */
    @Override
    public SearchResultWapper search(String userInfoStr, Map keyMap, ApplicationCategoryEnum indexLib, int startPoint) throws IOException {

        // 如果没有安装全文检索插件，那么这里直接结束。
        if (!SystemEnvironment.hasPlugin("luceneIndex")) {
            return null;
        }

        return null;
    }

    /**
     * 从索引数据库中删除数据
     * 
     * @throws IOException
     */
    @Override
    public void deleteFromIndex(ApplicationCategoryEnum type, Long id) throws IOException {

        // Only queues the id for deletion; an unknown type does nothing, and a null id throws
        // NullPointerException.
        IndexWapper index = indexContext.getIndexWapper(type.name());
        if (index != null) {
            index.addToDeleteList(id.toString());
        }
    }

    /**
     * 根据应用信息更新索引
     */
    @Override
    public void updateToIndex(IndexInfo info) {
        if (!SystemEnvironment.hasPlugin("luceneIndex")) {
            return;
        }

        StringBuffer key = new StringBuffer();
        key.append(info.getAppType().ordinal());
        key.append(":");
        key.append(info.getEntityID());
    }

    public void setJobQueue(JobQueue jobQueue) {
        this.jobQueue = jobQueue;
    }

    @Override
    public String getIndexSystemName() {
        return null;
    }

    @Override
    public void insertOrUpdateAttAreaInfo(AreaMappingInfo areaMappingInfo) throws Exception {

    }

    @Override
    public void syncAttAreasInfo(List<AreaMappingInfo> areaMappingInfoList) throws Exception {

    }

    @Override
    public List<Long> getAllNeedDeleteList() {

        // Delegates to the static list kept by IndexDBJobQueue.
        return IndexDBJobQueue.getFullList();
    }

    /**
     * 查询指定日期范围内是否有数据
     * 
     */
    @Override
    public boolean searchDateScope(String startDate, String endDate, String libType) throws Exception {
        // A missing bound yields false without querying.
        if (StringUtils.isBlank(startDate) || StringUtils.isBlank(endDate)) {
            logger.warn("查询日期为空 ");
            return false;
        }
        // Only dashes are stripped, so input must already be in year, month, day order such as
        // yyyy-MM-dd; unlike search, the value is not reparsed through Datetimes.
        String queryStr = "(searchDate:[" + StringUtils.remove(startDate, "-") + " TO " + StringUtils.remove(endDate, "-") + "])";
        logger.debug("queryStr  " + queryStr);
        IndexSearch searcher = indexContext.getIndexSearch();

        // libType must be a numeric application key; non-numeric text throws
        // NumberFormatException.
        return searcher.searchDateScope(queryStr, ApplicationCategoryEnum.valueOf(Integer.parseInt(libType)).name());

    }

    /**
     * Raised while an upgrade runs and reported by isToAdding; it is static, so all instances
     * share it.
     */
    private static boolean toAdding = false;

    @Override
    public boolean isToAdding() {
        return toAdding;
    }

    /**
     * Returns false only when the indexUpgrade property is already "true". It returns true when
     * the flag shows a run in progress or after the upgrade finishes. Exceptions propagate to the
     * caller after the flag is reset.
     */
    @Override
    public synchronized boolean addIndexToRecord() throws Exception {
        long s1 = new Date().getTime();
        // 升级索引：增加人员权限信息，用静态变量控制升级只执行一次
        // 配置中indexUpgrade为true表示已升级，直接跳过
        if (!toAdding) {
            // Set before the try, so the finally block resets it even on the early return false or
            // on an exception.
            toAdding = true;
            try {
                IndexPropertiesUtil indexPro = IndexPropertiesUtil.getInstance();
                if ("true".equals(indexPro.getProperties("indexUpgrade"))) {
                    return false;
                }

                // 获取权限索引(author)中的索引id和权限信息
                // ids：索引id + 权限信息
                Map<String, String> ids = IndexSearch.getAuthorHits();
                // With no permission entries the application loop is skipped, but the property is
                // still marked as upgraded at the end.
                if (!ids.isEmpty()) {// 存在权限索引文件
                    logger.debug("beginning:" + ids.size());
                    IndexApplicationCategoryUtil indexApplicationCategoryUtil = (IndexApplicationCategoryUtil) ApplicationContextHolder
                            .getBean("indexApplicationCategoryUtil");
                    // 获取升级将要遍历的索引集合
                    List<String> indexNames = indexApplicationCategoryUtil.getIndexAllAppName();
                    for (String lib : indexNames) {
                        long s = new Date().getTime();
                        long s2 = new Date().getTime();
                        IndexWapper wapper = indexContext.getIndexWapper(lib);
                        if (wapper == null)
                            continue;
                        // A read-only searcher opened directly on the wrapper's directory, closed
                        // in the finally block below.
                        IndexSearcher search = new IndexSearcher(wapper.getFSIndex().getDirectory(), true);
                        if (search == null)
                            continue;
                        try {
                        Set<String> idSet = new HashSet<String>();
                        Set<Document> documentSet = new HashSet<Document>();
                        logger.info(lib + " (" + search.maxDoc() + ")add  beginning :");

                        // 更新遍历的索引
                        for (int i = 1; i <= search.maxDoc(); i++) {
                            Document document = search.doc(i - 1);
                            String id = document.get("id");

                            // A matching document is rebuilt with an added "owner" field; its id
                            // is queued for deletion and the new document for insertion.
                            if (ids.containsKey(id)) {// 比较id相同的索引，并更新
                                idSet.add(id);
                                document.add(new Field("owner", ids.get(id), Field.Store.YES, Field.Index.TOKENIZED));
                                documentSet.add(document);
                            }
                            // Batches are flushed every 10000 scanned documents, or every 1000 for
                            // the "doc" library. A library of 25000 documents flushes at 10000 and
                            // 20000, and the rest goes out after the loop; the count is of scanned
                            // documents, not matched ones.
                            int mon = 10000;
                            if ("doc".equals(lib)) {
                                mon = 1000;
                            }
                            if (i % mon == 0) {
                                wapper.addAllToDeleteDoc(idSet);
                                wapper.addAllToInsertDoc(documentSet);
                                logger.info(lib + " add ：" + i + "   耗时：" + (new Date().getTime() - s2));
                                idSet = new HashSet<String>();
                                documentSet = new HashSet<Document>();
                                s2 = new Date().getTime();
                            }
                        }

                        // Flushes whatever matched since the last full batch.
                        if (!idSet.isEmpty()) {
                            wapper.addAllToDeleteDoc(idSet);
                            wapper.addAllToInsertDoc(documentSet);
                            logger.info(lib + " add ：" + idSet.size() + "   耗时：" + (new Date().getTime() - s2));
                        }
                        // 关闭索引文件
                        wapper.getFSIndex().closeWriter();
                        logger.info(lib + " add end：全耗时：" + (new Date().getTime() - s));
                        } finally {
                            search.close();
                        }
                    }

                    // 关闭权限索引，删除旧的权限索引文件
                    IndexWapper authorIndex = indexContext.getIndexWapper("author");
                    authorIndex.closeSearchIndex();
                    authorIndex.getFSIndex().closeReader();
                    authorIndex.getFSIndex().closeWriter();
                    File file = new File(SystemProperties.getInstance().getProperty("A8.index.folder") + File.separator + "author");
                    // Deletes the directory's files one level deep, then the directory;
                    // File.delete on a directory only succeeds when it is empty.
                    for (File f : file.listFiles()) {
                        f.delete();
                    }
                    file.delete();
                    // 索引优化
                    IndexOptimize.indexOptimize();
                    logger.info("  All end：总耗时：" + (new Date().getTime() - s1));
                }
                // After this, later calls return false at the property check and isIndexUpgraded
                // reports true.
                indexPro.saveIndexUpgradeProperties("indexUpgrade", "true");
            } finally {
                toAdding = false;
            }
            return true;
        }
        return true;
    }

    /**
     * Linear match on the exact constant name; an unmatched name returns null instead of throwing
     * as Enum.valueOf does.
     */
    public static ApplicationCategoryEnum valueOf(String name) {
        ApplicationCategoryEnum[] enums = ApplicationCategoryEnum.values();
        if (enums != null) {
            for (ApplicationCategoryEnum enum1 : enums) {
                if (enum1.name().equals(name)) {
                    return enum1;
                }
            }
        }
        return null;
    }

    /**
     * 是否存在权限索引文件
     */
    @Override
    public boolean isExistIndexAuthor() {
        // Checks the same folder that the upgrade deletes, so this turns false once
        // addIndexToRecord has completed its author-index cleanup.
        return new File(SystemProperties.getInstance().getProperty("A8.index.folder") + File.separator + "author").exists();
    }

	@Override
	public boolean isIndexUpgraded() {
		// Reads the same indexUpgrade property that addIndexToRecord writes; any value other than
		// "true", including none, means not upgraded.
		IndexPropertiesUtil indexUtil = IndexPropertiesUtil.getInstance();
		String indexUpgrade = indexUtil.getProperties("indexUpgrade");
		if ("true".equals(indexUpgrade)) {
			return true;
		}
		return false;
	}
}
