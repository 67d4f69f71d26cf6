/*
 * Puts index work on queues and turns entries into Lucene documents and query strings. The add,
 * update and delete overloads go through realManager to the synchronized index(...) methods, which
 * append to the id queue or the info queue held by IndexContext. addToIndex builds a Document with
 * content, extension and owner fields and puts it on the insert list of its application's
 * IndexWapper, and deleteFromIndex puts an id string on that wrapper's delete list. Both search
 * methods build query strings over the same field names and pass them to IndexSearch. indexContext
 * must be set before any queue, index or search call, because each of these goes through it.
 */
package com.rentedex.apps.index.manager;

import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.apps.index.bo.AuthorizationInfo;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.exception.IndexException;
import com.rentedex.apps.index.po.IndexIdInfo;
import com.rentedex.apps.index.queue.IndexDBQueue;
import com.rentedex.apps.index.util.Convertor;
import com.rentedex.apps.index.util.IndexContext;
import com.rentedex.apps.index.util.IndexPropertiesUtil;
import com.rentedex.apps.index.util.IndexSearch;
import com.rentedex.apps.index.util.IndexWapper;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.queryParser.QueryParser;

/**
 *
 * 全文检索Manager；
 *
 */
public class IndexManagerImpl implements IndexInnerManager {
    private static final transient Log logger = LogFactory.getLog(IndexManagerImpl.class);

    /**
     * Shared holder of the two queues, the per-application IndexWapper instances and the
     * IndexSearch; it is injected through setIndexContext and is never created here.
     */
    private IndexContext indexContext;

    /**
     * Synchronized on this manager, so callers adding to the id queue from several threads go
     * through one lock here; what the queue does on its own is not shown.
     */
    @Override
    public synchronized void index(IndexIdInfo indexIdInfo) {
        indexContext.getIdQueue().add(indexIdInfo);
    }

    /**
     * Not synchronized itself; it wraps the three values in an IndexIdInfo and relies on the
     * locked overload above.
     */
    @Override
    public void index(Long indexId, Integer appType, Integer indexType) {
        this.index(new IndexIdInfo(indexId, appType, indexType));
    }

    /**
     * Full value objects go to a separate info queue, so an IndexInfo that is already built skips
     * the lookup done for ids.
     */
    @Override
    public synchronized void index(IndexInfo indexInfo) {
        indexContext.getInfoQueue().add(indexInfo);
    }

    @Override
    public void addToIndex(IndexInfo indexInfo) throws IndexException {
        try {
            // A null entry is dropped quietly, so a failed lookup upstream never reaches the
            // document building below.
            if (indexInfo == null)
                return;
            long starttime = System.currentTimeMillis();

            // Runs on indexInfo before the document is built, so any changes it makes to the
            // content are what gets indexed.
            Convertor.contentConvertor(indexInfo);

            // The wrapper is looked up by the string form of the app type; when no wrapper is
            // registered, nothing is added and the method only logs the elapsed time.
            IndexWapper index = indexContext.getIndexWapper(indexInfo.getAppType().toString());
            if (index != null) {
                Document indexDoc = makeContentDocument(indexInfo);
                // makeContentDocument returns null when the title is missing, and such an entry is
                // skipped without an error.
                if (indexDoc == null)
                    return;
                // The owner field with the permission string is added here rather than in
                // makeContentDocument, so every document put on an insert list carries it.
                indexDoc.add(this.makeAuthorField(indexInfo));
                index.addToInsertList(indexDoc);
            }
            // Logs the milliseconds spent sorting one entry, measured from starttime.
            logger.debug("分拣更新队列 consuming(" + indexInfo.toString() + "):" + (System.currentTimeMillis() - starttime));
        } catch (Exception e) {
            // Any runtime failure, including a null app type or entity id, is logged and rethrown
            // as IndexException, so callers see one exception type.
            logger.error("分拣索引队列时出错：", e);
            throw new IndexException("分拣索引队列时出错：", e);
        }
    }

    @Override
    public void deleteFromIndex(Long entityId, Integer appType) throws IndexException {
        // The app key is turned into the enum name to find the wrapper; a key with no matching
        // enum constant fails here, before the lookup.
        String appName = ApplicationCategoryEnum.valueOf(appType).name();

        IndexWapper index = indexContext.getIndexWapper(appName);
        if (index == null) {
            logger.warn(appName + "模块未实现全文检索接口");
            return;
        }
        // The id is turned into a string because makeContentDocument stores the id field as an
        // untokenized string, and that is the value the delete list has to match.
        index.addToDeleteList(String.valueOf(entityId));
    }

    @Override
    public void setA8Info(String a8Ip, String indexParseTimeSlice, String indexPort, String indexServiceName) {
        // Properties.setProperty rejects null values with a NullPointerException, so all four
        // arguments must be non-null before anything is written.
        Properties prop = new Properties();

        prop.setProperty("a8Ip", a8Ip);
        prop.setProperty("indexParseTimeSlice", indexParseTimeSlice);
        prop.setProperty("indexPort", indexPort);
        prop.setProperty("indexServiceName", indexServiceName);

        // The key indexServiceName written here is the same key that getIndexSystemName reads
        // back.
        IndexPropertiesUtil.writeProperties(prop);


        logger.info("全文检索参数同步完毕！");
    }

    /**
     * 生成索引内容文档，标题为空时返回null
     *
     * @param indexInfo
     * @return
     */
    private org.apache.lucene.document.Document makeContentDocument(IndexInfo indexInfo) {
        org.apache.lucene.document.Field field;
        org.apache.lucene.document.Document text = new org.apache.lucene.document.Document();

        // The id field is added before the title check, but when the title is null the whole
        // document is thrown away.
        text.add(new org.apache.lucene.document.Field("id", indexInfo.getEntityID().toString(),
                org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.UN_TOKENIZED));

        if (indexInfo.getTitle() == null) {
            logger.warn("title is null;so return " + indexInfo.getEntityID());
            return null;
        }
        text.add(new org.apache.lucene.document.Field("title", indexInfo.getTitle(),
                org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.TOKENIZED));

        String content = indexInfo.getContent();
        String author = indexInfo.getAuthor();
        String accessoryName = indexInfo.getAccessoryName();

        // Author and attachment name are added only when they are not blank, so queries on these
        // fields match only documents that have them.
        if (StringUtils.isNotBlank(author)) {
            text.add(new org.apache.lucene.document.Field("author", author,
                    org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.TOKENIZED));
        }
        if (StringUtils.isNotBlank(accessoryName)) {
            text.add(new org.apache.lucene.document.Field("accessoryName", accessoryName,
                    org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.TOKENIZED));
        }

        text.add(new org.apache.lucene.document.Field("contentType", indexInfo.getContentType().toString(),
                org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.UN_TOKENIZED));

        // Empty or null content is stored as an empty string, so every document gets a content
        // field.
        if (content == null || content.length() == 0)
            content = "";

        text.add(new org.apache.lucene.document.Field("content", content,
                org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.TOKENIZED));

        if (indexInfo.getKeyword() != null) {
            text.add(new org.apache.lucene.document.Field("keyword", indexInfo.getKeyword(),
                    org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.TOKENIZED));
        }

        // Organization entries get a document boost of 100 and a memberSort of "999"; every other
        // application gets "1". The value is stored untokenized, so it is kept as one exact term.
        if (indexInfo.getAppType().getKey() == ApplicationCategoryEnum.organization.key()) {
            text.setBoost(100);

            field = new org.apache.lucene.document.Field("memberSort", "999", org.apache.lucene.document.Field.Store.YES,
                    org.apache.lucene.document.Field.Index.UN_TOKENIZED);
            text.add(field);
        } else {
            field = new org.apache.lucene.document.Field("memberSort", "1", org.apache.lucene.document.Field.Store.YES,
                    org.apache.lucene.document.Field.Index.UN_TOKENIZED);
            text.add(field);
        }

        // appType is stored as the numeric enum key, not the name.
        field = new org.apache.lucene.document.Field("appType", String.valueOf(indexInfo.getAppType().getKey()),
                org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.UN_TOKENIZED);
        text.add(field);

        // With a createDate, two fields are written: createDate as a full datetime, and searchDate
        // in yyyyMMdd form. Both search overloads and searchDateScope build their range queries on
        // searchDate, so a document without a createDate never matches a date range.
        Date createDate = indexInfo.getCreateDate();
        if (createDate != null) {
            String dateString = Datetimes.formatDatetime(createDate);

            field = new org.apache.lucene.document.Field("createDate", dateString,
                    org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.UN_TOKENIZED);
            text.add(field);

            String searchDate = Datetimes.format(createDate, "yyyyMMdd");
            field = new org.apache.lucene.document.Field("searchDate", searchDate,
                    org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.UN_TOKENIZED);
            text.add(field);
        }

        //字段opinion，存储业务的处理内容
        String opinion = indexInfo.getOpinion();
        if (opinion != null) {
            field = new org.apache.lucene.document.Field("opinion", opinion,
                    org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.TOKENIZED);
            text.add(field);
        }

        //字段comment，存储业务的处理意见
        String comment = indexInfo.getComment();
        if (comment != null) {
            field = new org.apache.lucene.document.Field("comment", comment,
                    org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.TOKENIZED);
            text.add(field);
        }

        //扩展属性
        this.makeExtPropertiesDocument(indexInfo, text);

        List<Accessory> accessory = indexInfo.getAccessories();
        // The accessory field is added only when there is at least one attachment; documents
        // without attachments have no such field.
        if (accessory != null && accessory.size() > 0) {
            StringBuilder accessoryContent = new StringBuilder();

            // Each attachment adds its title, a space, then its content and another space, so one
            // attachment is separated from the next. Titles A and B with contents x and y give "A x B y ".
            for (int i = 0; i < accessory.size(); i++) {
                Accessory accesso = accessory.get(i);
                accessoryContent.append(accesso.getTitle() + " ");
                accessoryContent.append(accesso.getAttContent()).append(" ");
            }

            // 把附件标题和内容添加到索引文档中
            field = new org.apache.lucene.document.Field("accessory", accessoryContent.toString(),
                    org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.TOKENIZED);
            text.add(field);
        }

        // Project entries are joined with ";" into one tokenized field, so each project value can
        // be matched as its own term.
        if (indexInfo.getAuthorizationInfo() != null) {
            List project = indexInfo.getAuthorizationInfo().getProject();
            if (project != null) {
                String projects = StringUtils.join(project.iterator(), ";");
                field = new org.apache.lucene.document.Field("project", projects,
                        org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.TOKENIZED);
                text.add(field);
            }
        }

        return text;
    }

    /**
     * 建立扩展信息字段
     *
     * @param indexInfo
     * @param text
     */
    private void makeExtPropertiesDocument(IndexInfo indexInfo, org.apache.lucene.document.Document text) {
        // The first three fields here are stored but not indexed, so they come back with search
        // hits but can never be matched by a query.
        org.apache.lucene.document.Field field;

        //StartMemberId
        field = new org.apache.lucene.document.Field("startmemberid", indexInfo.getStartMemberId() + "",
                org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.NO);
        text.add(field);
        //hasattachment
        field = new org.apache.lucene.document.Field("isHasAttachment", indexInfo.isHasAttachment() + "",
                org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.NO);
        text.add(field);
        //level
        field = new org.apache.lucene.document.Field("importantLevel", indexInfo.getImportantLevel() + "",
                org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.NO);
        text.add(field);

        //startDate ／UN_TOKENIZED
        Date startTime = indexInfo.getStartTime();
        // Start and end times use the same datetime format as createDate and are stored
        // untokenized, so each is kept as one exact term.
        if (startTime != null) {
            String dateString = Datetimes.formatDatetime(startTime);
            field = new org.apache.lucene.document.Field("startTime", dateString, org.apache.lucene.document.Field.Store.YES,
                    org.apache.lucene.document.Field.Index.UN_TOKENIZED);
            text.add(field);
        }
        //endDate
        Date endTime = indexInfo.getEndTime();
        if (endTime != null) {
            String dateString = Datetimes.formatDatetime(endTime);
            field = new org.apache.lucene.document.Field("endTime", dateString, org.apache.lucene.document.Field.Store.YES,
                    org.apache.lucene.document.Field.Index.UN_TOKENIZED);
            text.add(field);
        }
        //priority
        String priority = indexInfo.getPriority();
        // Priority and state are tokenized because the keyword query in search(String, Map,
        // String[], int) also searches these two fields.
        if (!StringUtils.isBlank(priority)) {
            field = new org.apache.lucene.document.Field("priority", priority, org.apache.lucene.document.Field.Store.YES,
                    org.apache.lucene.document.Field.Index.TOKENIZED);
            text.add(field);
        }
        //state
        String state = indexInfo.getState();
        if (!StringUtils.isBlank(state)) {
            field = new org.apache.lucene.document.Field("state", state, org.apache.lucene.document.Field.Store.YES,
                    org.apache.lucene.document.Field.Index.TOKENIZED);
            text.add(field);
        }
        //picturePath
        String picturePath = indexInfo.getPicturePath();
        // The picture path is stored only for display and is not indexed.
        if (!StringUtils.isBlank(picturePath)) {
            field = new org.apache.lucene.document.Field("picturePath", picturePath,
                    org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.NO);
            text.add(field);
        }
        //userCode
        String userCode = indexInfo.getUserCode();
        if (!StringUtils.isBlank(userCode)) {
            field = new org.apache.lucene.document.Field("userCode", userCode,
                    org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.TOKENIZED);
            text.add(field);
        }
        //typeId
        String typeId = indexInfo.getTypeId() + "";
        if (!StringUtils.isBlank(typeId)) {
            field = new org.apache.lucene.document.Field("typeId", typeId,
                    org.apache.lucene.document.Field.Store.YES, org.apache.lucene.document.Field.Index.NO);
            text.add(field);
        }

        // Each value in the map is cast to IndexInfo.ExtendProperties, so any other value type
        // fails here with a ClassCastException.
        Map<String, Object> extendPro = indexInfo.getExtendProperties();

        org.apache.lucene.document.Field.Index fieldType;
        org.apache.lucene.document.Field field2;
        for (Map.Entry<String, Object> entry : extendPro.entrySet()) { //get key
            String fieldKey = entry.getKey();
            IndexInfo.ExtendProperties extendPro1 = (IndexInfo.ExtendProperties) entry.getValue(); //get value

            // The index mode defaults to TOKENIZED, so any type code other than 0, 1 or 2 falls
            // through the default branch and is treated like 2.
            fieldType = org.apache.lucene.document.Field.Index.TOKENIZED;
            switch (extendPro1.getFieldIndexType()) {
                case 0:
                    fieldType = org.apache.lucene.document.Field.Index.NO;
                    break;
                case 1:
                    fieldType = org.apache.lucene.document.Field.Index.UN_TOKENIZED;
                    break;
                case 2:
                    fieldType = org.apache.lucene.document.Field.Index.TOKENIZED;
                    break;
                default:
                    break;
            }
            // 空值的扩展属性不写入索引
            if (!StringUtils.isBlank(extendPro1.getExtendValue())) {
                // The map key is used as the field name as it is, so a key that equals a built-in
                // name such as title adds a second value to that field.
                field2 = new org.apache.lucene.document.Field(fieldKey, extendPro1.getExtendValue(),
                        org.apache.lucene.document.Field.Store.YES, fieldType);
                text.add(field2);
            }
        }
    }

    /**
     * 设置权限信息<br>
     * <br>
     * 权限属性必须通过以下代码进行初始化,各业务人员编写代码如下<br>
     * AuthorizationInfo orization = IndexAOIImpl.getInstance()
     * .createAuthorization();<br>
     * 人员 orization.addMember(String);<br>
     * 角色orization.addRole(String);<br>
     * 部门orization.addDepartment(Long);<br>
     * 账号orization.addAccount(Long);<br>
     * 级别orization.addLevel(String);<br>
     * 组orization.addTeam(Long);<br>
     * 岗位orization.addPost(Long);<br>
     * 业务自定义角色orization.addOwner(indexInfo.getStartMemberId());
     * 创建者，用来实现关注的人或栏目
     *
     * @param indexInfo
     * @return
     */
    private Field makeAuthorField(IndexInfo indexInfo) {
        // Starts empty, so a document without AuthorizationInfo still gets an owner field, with an
        // empty value.
        String authorString = "";
        if (indexInfo.getAuthorizationInfo() != null) {
            AuthorizationInfo orization = indexInfo.getAuthorizationInfo();

            // Groups are appended in a fixed order: department, role, owner, account, level, team,
            // post. Each non-empty list is joined with ";" and followed by one more ";". For
            // example, departments d1 and d2 and role r1 give "d1;d2;r1;".
            List department = orization.getDepartment();
            if (CollectionUtils.isNotEmpty(department))
                authorString += StringUtils.join(department.iterator(), ";") + ";";

            List role = orization.getRole();
            if (CollectionUtils.isNotEmpty(role))
                authorString += StringUtils.join(role.iterator(), ";") + ";";

            List owner = orization.getOwner();
            if (CollectionUtils.isNotEmpty(owner))
                authorString += StringUtils.join(owner.iterator(), ";") + ";";

            List account = orization.getAccount();
            if (CollectionUtils.isNotEmpty(account))
                authorString += StringUtils.join(account.iterator(), ";") + ";";

            List level = orization.getLevel();
            if (CollectionUtils.isNotEmpty(level))
                authorString += StringUtils.join(level.iterator(), ";") + ";";

            List team = orization.getTeam();
            if (CollectionUtils.isNotEmpty(team))
                authorString += StringUtils.join(team.iterator(), ";") + ";";

            List post = orization.getPost();
            if (CollectionUtils.isNotEmpty(post))
                authorString += StringUtils.join(post.iterator(), ";") + ";";
        }
        // owner字段存放以分号分隔的全部权限信息
        return new Field("owner", authorString, Field.Store.YES, Field.Index.TOKENIZED);
    }

    /**
     * 对不同类型(协同、其余),采用不同的查询条件
     *
     * @param appType
     * @param key
     * @return
     */
    private String getSearchStr(ApplicationCategoryEnum appType, String key) {
        // Each field is wrapped in its own parentheses and joined with OR, so a hit in title,
        // content, opinion, comment or accessory is enough.
        String searchStr = "(title:" + key + ")OR(content:" + key + ")OR(opinion:" + key + ")OR(comment:" + key + ")OR(accessory:" + key + ")";

        // 协同额外检索author字段
        if (ApplicationCategoryEnum.collaboration == appType) {
            searchStr += "OR(author:" + key + ")";
        }
        return searchStr;
    }

    private String getSearchableDate(String dateStr) {
        // The input must be in a form Datetimes.parseDate accepts; the result is yyyyMMdd, the
        // same form stored in the searchDate field.
        return Datetimes.format(Datetimes.parseDate(dateStr), "yyyyMMdd");
    }

    private static String escapeTerm(String term) {
        // QueryParser.escape puts a backslash before Lucene's special characters, so a keyword
        // like a+b is searched as the text a+b and not read as query syntax. A null value passes
        // through as null.
        return term == null ? null : QueryParser.escape(term);
    }

    @Override
    public SearchResultWapper search(String userInfoStr, Map keyMap,
                                     String[] lib, int startPoint) throws IndexException {

        IndexSearch searcher = indexContext.getIndexSearch();

        // The keyword and the three field filters are escaped, but the date strings are not,
        // because they are reparsed into yyyyMMdd by getSearchableDate.
        String key = escapeTerm((String) keyMap.get("KEYWORD"));
        String beginDate = (String) keyMap.get("SEARCHDATE_BEGIN");
        String endDate = (String) keyMap.get("SEARCHDATE_END");
        String sortType = (String) keyMap.get("SORT_TYPE"); //应用排序字段(升序or降序)
        
        //按特定字段检索的条件
        String author = escapeTerm((String) keyMap.get("author"));
        String title = escapeTerm((String) keyMap.get("title"));
        String accessoryName = escapeTerm((String) keyMap.get("accessoryName"));
        
        String pageSize = (String)keyMap.get("pageSize");
        // A missing or empty pageSize becomes 10; any other value must be a whole number, or
        // Integer.parseInt below throws NumberFormatException.
        if(pageSize==null||"".equals(pageSize)){
        	pageSize = "10";
        }

        StringBuilder builder = new StringBuilder();
        // The keyword clause ORs seven content fields plus state and priority inside one outer
        // pair of parentheses. For KEYWORD abc it begins ((content:abc)OR(opinion:abc) and ends
        // OR(state:abc)OR(priority:abc)).
        if (StringUtils.isNotBlank(key)) {
            builder.append("((content:" + key + ")OR(opinion:" + key + ")OR(comment:" + key + ")OR(accessory:" + key
                    + ")OR(keyword:" + key + ")OR(" + "title" + ":" + key + ")OR(" + "author" + ":"
                    + key + ")");

            this.getExtPropertiesSearchKey(key, builder); //追加扩展属性的key
            builder.append(")");
        }

        // AND is added only after a keyword clause, so a search with no keyword begins directly
        // with the permission clause.
        if (builder.length() > 0) {
            builder.append("AND");
        }

        // userInfoStr is put into the query as it is, so it must already be valid Lucene syntax;
        // it limits every hit to what the user may see.
        builder.append(" (" + userInfoStr + ")");

        //按特定字段检索
        if (StringUtils.isNotBlank(author)) {
            builder.append(" AND(" + "author" + ":" + author + ")");
        }
        if (StringUtils.isNotBlank(title)) {
            builder.append(" AND(" + "title" + ":" + title + ")");
        }
        if (StringUtils.isNotBlank(accessoryName)) {
            builder.append(" AND(" + "accessoryName" + ":" + accessoryName + ")");
        }

        // A range is added when either end is given. A missing start falls back to a fixed
        // earliest date, and a missing end becomes today's date, so a one-sided range still works.
        if (StringUtils.isNotBlank(beginDate) || StringUtils.isNotBlank(endDate)) {
            if (StringUtils.isBlank(beginDate))
                beginDate = "2002-03-15";
            if (StringUtils.isBlank(endDate))
                endDate = DateUtil.currentDateDefaultString();
            builder.append(" AND(searchDate:[" + this.getSearchableDate(beginDate) + " TO " + this.getSearchableDate(endDate)
                    + "])");
        }

        if (logger.isDebugEnabled()) {
            logger.debug(builder.toString());
        }

        // The sort type and page size are passed to the searcher, which carries out the paging;
        // startPoint is the offset of the first hit.
        return searcher.search(builder.toString(), lib, startPoint, sortType,Integer.parseInt(pageSize));
    }

    /**
     * 追加扩展属性的key<br>
     * -state,priority
     */
    private void getExtPropertiesSearchKey(String key, StringBuilder builder) {
        // These two fields are also tokenized in makeExtPropertiesDocument, so the keyword can
        // match them.
        builder.append("OR(" + "state" + ":" + key + ")");
        builder.append("OR(" + "priority" + ":" + key + ")");
    }

    @Override
    public SearchResultWapper search(String userInfoStr, Map keyMap,
                                     ApplicationCategoryEnum indexLib, int startPoint) throws IndexException {
        IndexSearch searcher = indexContext.getIndexSearch();

        String key = escapeTerm((String) keyMap.get("KEYWORD"));

        // This overload uses the shorter field set from getSearchStr, where only collaboration
        // also searches author, and it takes no date, page size or field filters.
        String searchStr = getSearchStr(indexLib, key);

        // A blank permission string leaves the query without a permission clause; otherwise both
        // sides are wrapped in parentheses so the ORs inside do not bind across the AND.
        if (Strings.isNotBlank(userInfoStr)) {
            searchStr = "(" + searchStr + ") AND (" + userInfoStr + ")";
        }
        return searcher.search(searchStr, indexLib, startPoint);
    }

    /**
     * 获取全文索引的名称
     */
    @Override
    public String getIndexSystemName() {
        return IndexPropertiesUtil.getProperties("indexServiceName");
    }

    /**
     *
     * 添加索引队列中的队列大小
     *
     * @return Integer
     */
    @Override
    public Integer getIndexInfoQueueSize() {
        // Counts only the info queue; entries still in the id queue are not included.
        return indexContext.getInfoQueue().size();
    }

    /**
     * 生成索引队列中的队列大小
     *
     * @return
     */
    @Override
    public Integer getIndexDocQueueSize() {
        return indexContext.indexDocQueueSize();
    }

    /**
     * 返回待删除索引的id集合
     *
     * @return
     */
    @Override
    public Set<Long> getIndexDeleteList() {
        // Both list getters read static state of IndexDBQueue, not indexContext.
        return IndexDBQueue.getFullDelList();
    }

    /**
     * 返回待插入索引的id集合
     *
     * @return
     */
    @Override
    public Set<Long> getIndexInsertList() {
        return IndexDBQueue.getFullList();
    }

    /**
     * 根据开始时间、结束时间查询某个模块的全文索引是否有数据
     *
     * @param startDate
     * @param endDate
     * @param libType
     * @return
     */
    @Override
    public boolean searchDateScope(String startDate, String endDate, String libType) throws Exception {
        // If either bound is blank, the method returns false without querying.
        if (StringUtils.isBlank(startDate) == true || StringUtils.isBlank(endDate) == true) {
            logger.warn("查询日期为空 ");
            return false;
        }
        // Dashes are removed, so a yyyy-MM-dd input becomes yyyyMMdd and matches the searchDate
        // values written by makeContentDocument.
        String queryStr = "(searchDate:[" + StringUtils.remove(startDate, "-") + " TO " + StringUtils.remove(endDate, "-")
                + "])";
        logger.debug("queryStr  " + queryStr);
        IndexSearch searcher = indexContext.getIndexSearch();

        // libType must be the numeric enum key as a string; a value that is not a number throws
        // NumberFormatException.
        return searcher.searchDateScope(queryStr, ApplicationCategoryEnum.valueOf(Integer.parseInt(libType)).name());
    }

    public static ApplicationCategoryEnum valueOf(String name) {
        ApplicationCategoryEnum[] enums = ApplicationCategoryEnum.values();
        if (enums != null) {
            // Compares exact enum names, case-sensitive; an unknown name gives null instead of the
            // exception that Enum.valueOf would throw.
            for (ApplicationCategoryEnum enum1 : enums) {
                if (enum1.name().equals(name)) {
                    return enum1;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public boolean isRemoteIndex() {
        // The properties are read again on each call, so a change to modelName takes effect
        // without a restart; a missing key counts as local.
        Properties prop = IndexPropertiesUtil.readProperties();
        String modelName = prop.getProperty("modelName");
        if ("remote".equals(modelName)) {
            return true;
        }
        return false;
    }

    /**
     * The add, update and delete overloads hand the entity on to the queue methods of the real
     * manager (this one unless the index system set another): ids go through the id queue, whose
     * job reads the entity's IndexInfo from its application's IndexEnable.
     */
    private IndexInnerManager realManager = this;

    @Override
    public void add(Long entityId, Integer appType) throws BusinessException {
        // Queued by id with the insert type; the entity content is only loaded when the id queue
        // is processed.
        realManager.index(entityId, appType, IndexIdInfo.INDEX_TYPE_INSERT);
    }

    @Override
    public void add(IndexInfo indexInfo) throws BusinessException {
        realManager.index(indexInfo);
    }

    @Override
    public void add(List<Long> entityIds, Integer appType) throws BusinessException {
        // Each id is queued separately through add, so an empty list does nothing and a null list
        // throws.
        for (Long entityId : entityIds) {
            add(entityId, appType);
        }
    }

    @Override
    public void delete(List<Long> entityIds, Integer appType) throws BusinessException {
        for (Long entityId : entityIds) {
            delete(entityId, appType);
        }
    }

    @Override
    public void update(List<Long> entityIds, Integer appType) throws BusinessException {
        for (Long entityId : entityIds) {
            update(entityId, appType);
        }
    }

    @Override
    public void update(IndexInfo indexInfo) throws BusinessException {
        // The old document's id goes straight onto the delete list, while the new content only
        // enters the info queue, so the removal is sorted before the replacement document is
        // built.
        realManager.deleteFromIndex(indexInfo.getEntityID(), indexInfo.getAppType().getKey());
        realManager.index(indexInfo);
    }

    @Override
    public void update(Long entityId, Integer appType) throws BusinessException {
        realManager.index(entityId, appType, IndexIdInfo.INDEX_TYPE_UPDATE);
    }

    @Override
    public void update(Long entityId, Integer appType, Map value) throws BusinessException {
        // Goes through the same id-queue path as update(entityId, appType), so the entity is read
        // again when the queue is processed.
        update(entityId, appType);
    }

    @Override
    public void delete(Long entityId, Integer appType) throws BusinessException {
        // Deletion also goes through the id queue, typed as delete, and does not call
        // deleteFromIndex directly as update(IndexInfo) does.
        realManager.index(entityId, appType, IndexIdInfo.INDEX_TYPE_DELETE);
    }

    @Override
    public void resumeDBIndexInfo() { }

    @Override
    public void setRealManager(IndexInnerManager manager) {
        // Replacing the target sends every later add, update and delete to the given manager;
        // passing null makes those calls throw NullPointerException.
        this.realManager = manager;
    }

    public IndexContext getIndexContext() {
        return indexContext;
    }

    public void setIndexContext(IndexContext indexContext) {
        this.indexContext = indexContext;
    }

    public void setPartitionInfo(Long id, String mappingPath, String sharePath) throws BusinessException { }

    public void deletePartitionInfo(Long id) throws BusinessException { }
}
