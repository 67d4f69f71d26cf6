/*
 * Holds one record for the indexer, and ParseJob hands each queued record to the index manager's
 * addToIndex. A record carries identity, text or a file body, attachments, authorization, an
 * application category, free metadata and extension fields. The static string constants name
 * search parameters and document fields, and the int constants code content types. Most setters
 * assign directly. The setters taking a boxed Long or Integer skip null, so an earlier or default
 * value survives. addExtendProperties wraps each value with its index type in the inner
 * ExtendProperties and keeps it in a map keyed by field name.
 */
package com.rentedex.v3x.index.share.datamodel;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one entity to be indexed; most fields stay null until set, so consumers must check them.
 */
public class IndexInfo implements Serializable {
	/**
	 * Fixed so that stored or transmitted instances still deserialize; changing it makes existing
	 * serialized data fail to load.
	 */
	private static final long serialVersionUID = -8324829561551624282L;

	/**
	 * Search-request keys; this class only defines the names and attaches no values to them.
	 */
	public static final String PARAMETER_SEARCHDATE_BEGIN = "SEARCHDATE_BEGIN";

	public static final String PARAMETER_SEARCHDATE_END = "SEARCHDATE_END";

	public static final String PARAMETER_KEYWORD = "KEYWORD";

	public static final String SORT_TYPE = "SORT_TYPE";

	/**
	 * Same text as the folder name IndexJob checks before it adds the author index to its polling
	 * list.
	 */
	public static final String APP_AUTHOR = "author";

	public static final String TITLE = "title";

	public static final String ATTACH_LIST = "AttachmentList";
	
    public static final int APPTYPE_AUTHORIZATION = 3344;

	// 是否只重建权限索引
	private boolean isUpdateAuthOnly = false;

	// 正文类型

	public final static int CONTENTTYPE_WORD = 4;

	public final static int CONTENTTYPE_HTML = 5;

	public final static int CONTENTTYPE_PDF = 6;

	public final static int CONTENTTYPE_TXT = 7;

	public final static int CONTENTTYPE_XLS = 8;

	public final static int CONTENTTYPE_PPT = 9;

	public final static int CONTENTTYPE_WPS = 10;

	public final static int CONTENTTYPE_PS = 11;

	public final static int CONTENTTYPE_RTF = 12;
	
	public final static int CONTENTTYPE_HTMLSTR = 13;
	
	public final static int CONTENTTYPE_WPS_Word = 14;
	
	public final static int CONTENTTYPE_WPS_EXCEL = 15;
	
	/**
	 * The content type codes run from 4 to 16 with no gaps; contentType stores only the number, so
	 * a new type needs an unused value.
	 */
	public final static int CONTENTTYPE_XLSX = 16;

	/**
	 * addExtendProperties takes its index type as a plain int, not this enum, so nothing here
	 * links the two; the ordinals are 0, 1 and 2.
	 */
	public enum FieldIndex_Type {
		IndexNo, IndexUNTOKENIZED, IndexTOKENIZED
	}

	/**
	 * Field-name keys; several share text with properties below, e.g. startTime and state, but
	 * nothing in this class maps one to the other.
	 */
	public static final String STARTMEMBERID = "startmemberid";

	public static final String ISHASATTACHMENT = "isHasAttachment";

	public static final String IMPORTANTLEVEL = "importantLevel";

	public static final String STARTTIME = "startTime";

	public static final String ENDTIME = "endTime";

	public static final String PRIORITY = "priority";

	public static final String STATE = "state";

	public static final String PICTUREPATH = "picturePath";

	public static final String USERCODE = "userCode";

	public static final String CHANGEUSERNAME = "changeUserName";

	public static final String DOCDESC = "desc";

	public static final String DOCREVIEW = "docReview";

	public static final String DOCCUSTOMINFO = "docCustomInfo";

	public static final String SECRETLEVEL = "secretLevel";

	public static final String EDOCTYPE = "edocType";

	public static final String SENDTYPE = "sendType";

	public static final String DOCMARK = "docMark";

	public static final String SERIALNO = "serialNo";

	public static final String EDOCKEYWORD = "edocKeyword";

	public static final String SENDUNIT = "sendUnit";

	public static final String ISSUER = "issuer";

	public static final String SENDTO = "sendTo";

	public static final String COPYTO = "copyTo";

	public static final String REPORTTO = "reportTo";

	public static final String EDOCCUSTOMINFO = "edocCustomInfo";

	public static final String TYPEID = "typeId";

	/**
	 * Not final, unlike the content type codes, so any code can reassign it at run time.
	 */
	public static int DOCUMENT = 17;

	/**
	 * 0 until setEntityID is called; the getter boxes it, so it is never null.
	 */
	private long entityID;

	private String title;

	private String author;

	private String content;

	private String note;

	private long contentID;

	/**
	 * Holds one of the CONTENTTYPE_ values (4 to 16); the default 0 matches none of them.
	 */
	private int contentType;

	private Date contentCreateDate;

	private String summary;

	/**
	 * Refers to a file holding the body, as an alternative to the content string.
	 */
	private File mimeContent;

	/**
	 * Null until set; there is no empty-list default.
	 */
	private List<Accessory> accessories;

	private AuthorizationInfo authorizationInfo;

	/**
	 * Null until set; toString then prints the word null.
	 */
	private ApplicationCategoryEnum appType;

	private String opinion;

	private String comment;

	/**
	 * Null until set, unlike extendProperties, which starts as an empty map.
	 */
	private Map<String, String> metadata;

	private Date createDate;

	private String keyword;

	private String contentPath;

	private String contentAreaId;

	/**
	 * addExtendProperties stores ExtendProperties objects here, keyed by field name.
	 */
	private Map<String, Object> extendProperties = new HashMap<String, Object>();

	/**
	 * Stays -1 until a non-null member id is given.
	 */
	private long startMemberId = -1;

	/**
	 * Defaults to 1; a null level keeps the current value.
	 */
	private int importantLevel = 1;

	/**
	 * False until setHasAttachment(true); it is not derived from the accessories list.
	 */
	private boolean isHasAttachment;

	private String state;

	private Date startTime;

	private Date endTime;

	private String priority;

	/**
	 * Plain long with no null-skipping setter, unlike startMemberId; it stays 0 until set.
	 */
	private long typeId;

	private String userCode;

	private String picturePath;

	/**
	 * Kept as text so both setProjectId overloads can fill it.
	 */
	private String projectId;

	public String getProjectId() {
		return projectId;
	}

	/**
	 * A null id is ignored and keeps any earlier value. Ids are stored as text, e.g. 42L becomes
	 * "42".
	 */
	public void setProjectId(Long projectId) {
		if (projectId != null) {
			this.projectId = projectId.toString();
		}
	}
	
	/**
	 * Unlike the Long overload, this one stores null and clears the id. A bare setProjectId(null)
	 * matches both overloads and does not compile, so callers must cast.
	 */
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public long getStartMemberId() {
		return startMemberId;
	}

	/**
	 * The cast unboxes; e.g. 7L stores 7, while null leaves the -1 default.
	 */
	public void setStartMemberId(Long startMemberId) {
		if (startMemberId != null) {
			this.startMemberId = (long) startMemberId;
		}
	}

	public int getImportantLevel() {
		return importantLevel;
	}

	/**
	 * E.g. setImportantLevel(null) on a new object leaves the level at 1, while 3 replaces it.
	 */
	public void setImportantLevel(Integer importantLevel) {
		if (importantLevel != null) {
			this.importantLevel = (int) importantLevel;
		}
	}

	public boolean isHasAttachment() {
		return isHasAttachment;
	}

	public void setHasAttachment(boolean isHasAttachment) {
		this.isHasAttachment = isHasAttachment;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getContentAreaId() {
		return contentAreaId;
	}

	public void setContentAreaId(String contentAreaId) {
		this.contentAreaId = contentAreaId;
	}

	public String getContentPath() {
		return contentPath;
	}

	public void setContentPath(String contentPath) {
		this.contentPath = contentPath;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Returns the stored map itself, so a caller's changes show up in this object.
	 */
	public Map<String, String> getMetadata() {
		return metadata;
	}

	public void setMetadata(Map<String, String> metadata) {
		this.metadata = metadata;
	}

	public ApplicationCategoryEnum getAppType() {
		return appType;
	}

	public void setAppType(ApplicationCategoryEnum appType) {
		this.appType = appType;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Boxed from the int field, so it is never null.
	 */
	public Integer getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	/**
	 * Boxed from the long field, so it is never null; 0 until set.
	 */
	public Long getEntityID() {
		return entityID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the stored list, or null if none was set, so callers must check before iterating.
	 */
	public List<Accessory> getAccessories() {
		return accessories;
	}

	public void setAccessories(List<Accessory> accessories) {
		this.accessories = accessories;
	}

	public AuthorizationInfo getAuthorizationInfo() {
		return authorizationInfo;
	}

	public void setAuthorizationInfo(AuthorizationInfo authorizationInfo) {
		this.authorizationInfo = authorizationInfo;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public File getMimeContent() {
		return mimeContent;
	}

	public void setMimeContent(File mimeContent) {
		this.mimeContent = mimeContent;
	}

	public void setEntityID(long entityID) {
		this.entityID = entityID;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public long getContentID() {
		return contentID;
	}

	public void setContentID(long contentID) {
		this.contentID = contentID;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Date getContentCreateDate() {
		return contentCreateDate;
	}

	public void setContentCreateDate(Date contentCreateDate) {
		this.contentCreateDate = contentCreateDate;
	}

	/**
	 * Returns the live map; values are typed Object but hold ExtendProperties, so readers must
	 * cast.
	 */
	public Map<String, Object> getExtendProperties() {
		return extendProperties;
	}

	/**
	 * A second call with the same field replaces the earlier value.
	 */
	public void addExtendProperties(String field, String value,
			int fieldIndexType) {
		// Built inside an instance method, so the new object is tied to this IndexInfo.
		ExtendProperties propertiesValue = new ExtendProperties(value,
				fieldIndexType);
		extendProperties.put(field, propertiesValue);
	}

	/**
	 * This is an inner class, not a static one. Each instance holds its IndexInfo, so serializing
	 * it also serializes that IndexInfo.
	 */
	public class ExtendProperties implements Serializable {
		/**
		 * Kept separate from the outer class's id, so either class can change shape without
		 * touching the other's id.
		 */
		private static final long serialVersionUID = 4034939553291115151L;

		private String extendValue;

		private int fieldIndexType;

		public int getFieldIndexType() {
			return fieldIndexType;
		}

		public void setFieldIndexType(int fieldIndexType) {
			this.fieldIndexType = fieldIndexType;
		}

		/**
		 * Takes value and index type as given, with no check on either; a null value is stored as
		 * null.
		 */
		public ExtendProperties(String value, int fieldIndexType) {
			this.extendValue = value;
			this.fieldIndexType = fieldIndexType;
		}

		public String getExtendValue() {
			return extendValue;
		}

		public void setExtendValue(String extendValue) {
			this.extendValue = extendValue;
		}

	}

	/**
	 * False by default, which means a full reindex of the entity rather than its authorization
	 * only.
	 */
	public boolean isUpdateAuthOnly() {
		return isUpdateAuthOnly;
	}

	public void setUpdateAuthOnly(boolean isUpdateAuthOnly) {
		this.isUpdateAuthOnly = isUpdateAuthOnly;
	}

	@Override
	public String toString() {
		// There is no separator between id and title. E.g. id 12, title "Plan" and no app type
		// give "12Plan null".
		return this.entityID + "" + this.title + " " + this.appType;
	}
}
