/*
 * Carries one document to be indexed, along with the search keys that go with it. It holds the
 * document's identity (entityID, entityType, appType), its text (title, content, summary, opinion,
 * comment, attachments, a content file or paths), its AuthorizationInfo, and per-module extras.
 * String constants name search parameters and field keys, and int constants code content types.
 * Setters that take boxed arguments ignore null, so defaults such as -1 for startMemberId and 1
 * for importantLevel survive. Extras go through addExtendProperties, which pairs each value with
 * an index-mode int in an ExtendProperties entry.
 */
package com.rentedex.apps.index.bo;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 索引文档对象。
 * 
 */
public class IndexInfo implements Serializable {

	/**
	 * This is fixed so that instances serialized earlier still deserialize. Changing it makes old
	 * streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -8324829561551624282L;
	/**
	 * 检索参数：检索开始时间
	 */
	public static final String PARAMETER_SEARCHDATE_BEGIN = "SEARCHDATE_BEGIN";

	/**
	 * 检索参数：检索结束时间
	 */
	public static final String PARAMETER_SEARCHDATE_END = "SEARCHDATE_END";

	/**
	 * 检索参数：关键字
	 */
	public static final String PARAMETER_KEYWORD = "KEYWORD";

	/**
	 * 检索参数：排序类型
	 */
	public static final String SORT_TYPE = "SORT_TYPE";

	
	/**
	 * These keys spell the same names as the author, title and accessoryName fields below.
	 */
	public static final String APP_AUTHOR = "author";

	
	public static final String TITLE = "title";

	public static final String ACCES_NAME = "accessoryName";

	/**
	 * 附件列表
	 * */
	public static final String ATTACH_LIST = "AttachmentList";

	/**
	 * 应用系统档案更新索引
	 */
	public static final int APPTYPE_AUTHORIZATION = 3344;
	
	/**
	 * addExtendProperties takes the index mode as a plain int, not this enum. The ordinals are 0
	 * for IndexNo, 1 for IndexUNTOKENIZED and 2 for IndexTOKENIZED.
	 */
	public static enum FieldIndex_Type{
		IndexNo,//不索引
		IndexUNTOKENIZED,//索引不分词
		IndexTOKENIZED//索引且分词
	};
	
	/**
	 * The content-type codes run from 4 to 16 without gaps and are stored in contentType.
	 * DOCUMENT, declared further down, is 17.
	 */
	public static final int CONTENTTYPE_WORD = 4;

	public static final int CONTENTTYPE_HTML = 5;

	public static final int CONTENTTYPE_PDF = 6;

	public static final int CONTENTTYPE_TXT = 7;

	public static final int CONTENTTYPE_XLS = 8;

	public static final int CONTENTTYPE_PPT = 9;

	public static final int CONTENTTYPE_WPS = 10;

	public static final int CONTENTTYPE_PS = 11;
	
	public static final int CONTENTTYPE_RTF = 12;
	
	public static final int CONTENTTYPE_HTMLSTR = 13;
	
	public static final int CONTENTTYPE_WPS_Word = 14;
	
	public static final int CONTENTTYPE_WPS_EXCEL = 15;
	
	public static final int CONTENTTYPE_XLSX = 16;
	
	//协同
	
	//发起人ID
	public static final String STARTMEMBERID = "startmemberid";
		
	//是否有附件
	public static final String ISHASATTACHMENT = "isHasAttachment";
		
	//重要程度
	public static final String IMPORTANTLEVEL = "importantLevel";
		
	//开始日期
	public static final String STARTTIME = "startTime";
		
	//结束日期
	public static final String ENDTIME = "endTime";
		
	//优先级
	public static final String PRIORITY = "priority";
		
	//状态
	public static final String STATE = "state";
			
	/**
	 * The keys below match the picturePath and userCode property names. changeUserName has no
	 * field in this class.
	 */
	public static final String PICTUREPATH = "picturePath";
	
	public static final String USERCODE = "userCode";
	
	public static final String CHANGEUSERNAME = "changeUserName";

	
	//公文
	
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
	public static final int DOCUMENT = 17;
	
	/**
	 * A primitive field, so it is 0 until set. getEntityID boxes it to a Long that is never null.
	 */
	private long entityID;

	/**
	 * Starts as an empty string rather than null.
	 */
	private String entityType = "";

	private String title;
	
	private String accessoryName;
	
	private String author;
	
	private String content;
	
	private String note;
	
	private long contentID;
	
	/**
	 * Defaults to 0, which matches none of the CONTENTTYPE codes. getContentType boxes it to an
	 * Integer that is never null.
	 */
	private int contentType;
	
    private Date contentCreateDate;
    
    private String summary;
    
    private File mimeContent;
    
    private List<Accessory> accessories;
    
    private AuthorizationInfo authorizationInfo;
    /**
     * 文档的类别
     */
    private ApplicationCategoryEnum appType;

    private String opinion;
    
    private String comment;
    /**
     * 附加信息
     */
    private Map<String,String> metadata;
    
    private Date createDate;
    
    private String keyword;
    
    private String contentPath;
    private String contentPhyPath;
    private String contentAreaId;
    /**
     * Created with the object, so addExtendProperties never meets a null map. The getter hands out
     * this live map.
     */
    private Map<String, Object> extendProperties = new HashMap<String, Object>();
    
    
    /**
     * setStartMemberId and setImportantLevel skip null, so these initial values remain unless a
     * non-null value arrives.
     */
    private long startMemberId = -1;
    private int importantLevel= 1 ;
    private boolean isHasAttachment;
    private String state;
    private Date startTime;
    private Date endTime;
    private String priority;
    private long typeId;
    private String userCode;
    
	/**
	 * projectId is declared further down, after these methods. Java allows a field to be used
	 * before its declaration inside methods.
	 */
	public String getProjectId() {
		return projectId;
	}

	/**
	 * A null argument is skipped and the old value kept, while 42L is stored as "42". A bare
	 * setProjectId(null) does not compile, because both overloads accept null and neither is more
	 * specific.
	 */
	public void setProjectId(Long projectId) {
	    if(projectId != null)
	    {
	    	this.projectId = projectId.toString();
	    }
	}

	/**
	 * Unlike the Long overload, this one stores null as given.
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

	private String projectId;
    
	public long getStartMemberId() {
		return startMemberId;
	}

	/**
	 * The argument is unboxed only after the null check, so a null leaves -1 or the previous id in
	 * place.
	 */
	public void setStartMemberId(Long startMemberId) {
	    if(startMemberId != null)
	    {
	    	this.startMemberId = startMemberId;
	    }
	}

	public int getImportantLevel() {
		return importantLevel;
	}

	/**
	 * A null keeps the current level, which starts at 1.
	 */
	public void setImportantLevel(Integer importantLevel) {
		if(importantLevel != null)
	    {
	        this.importantLevel = importantLevel;
	    }
	}

	public boolean isHasAttachment() {
		return isHasAttachment;
	}

	/**
	 * The getter is isHasAttachment while the setter is setHasAttachment. Bean tools therefore see
	 * them as different property names.
	 */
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

	private String picturePath;
    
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
     * 元数据。
     */
    public Map<String, String> getMetadata() {
        return metadata;
    }
    /**
     * 元数据。
     */
    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    /**
     * 文档的类别
     */
    public ApplicationCategoryEnum getAppType() {
        return appType;
    }
    /**
     * 文档的类别
     */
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
	 * This returns the boxed value of the primitive field, so callers may compare with CONTENTTYPE
	 * codes without a null check.
	 */
	public Integer getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public Long getEntityID() {
		return entityID;
	}
	/**
	 * @return the entityType
	 */
	public String getEntityType() {
		return entityType;
	}
	/**
	 * @param entityType the entityType to set
	 */
	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getAccessoryName() {
		return accessoryName;
	}

	public void setAccessoryName(String accessoryName) {
		this.accessoryName = accessoryName;
	}
			
	/**
	 * 附件信息 
	 */
	public List<Accessory> getAccessories() {
		return accessories;
	}

	public void setAccessories(List<Accessory> accessories) {
		this.accessories = accessories;
	}


	/**
	 * 索引权限信息
	 */
    public AuthorizationInfo getAuthorizationInfo() {
        return authorizationInfo;
    }

    public void setAuthorizationInfo(AuthorizationInfo authorizationInfo) {
        this.authorizationInfo = authorizationInfo;
    }

	/**
	 * 摘要
	 */
	public String getSummary() {
		return summary;
	}
	

	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	/**
	 * 内容正文
	 */
	public File getMimeContent() {
		return mimeContent;
	}

	public void setMimeContent(File mimeContent) {
		this.mimeContent = mimeContent;
	}
	
	/**
	 * The setter takes a primitive long while getEntityID returns Long. Introspection pairs them
	 * only if the types agree.
	 */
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
	
	/**
	 * 创建时间
	 */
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
    /**
     * 文件所在空间路径
     */
    public String getContentPhyPath() {
        return contentPhyPath;
    }
    
    public void setContentPhyPath(String contentPhyPath) {
        this.contentPhyPath = contentPhyPath;
    }
    /**
     * 文档创建时间
     */
    public Date getContentCreateDate() {
        return contentCreateDate;
    }
    
    public void setContentCreateDate(Date contentCreateDate) {
        this.contentCreateDate = contentCreateDate;
    }
    /**
     * 各系统属性及数据，各模块封装对应的属性
     */
    public Map<String, Object> getExtendProperties() {
        // This returns the map itself, not a copy. Entries put here directly need not be
        // ExtendProperties, so code that casts them depends on callers using addExtendProperties.
        return extendProperties;
    }
    /**
     * 提供给各业务添加属性接口
     * @param field
     * @param value
     * @param fieldIndexType 索引方式
     */
    public void addExtendProperties(String field, String value,int fieldIndexType) {
    	// Each call wraps the value and its mode in a new entry. Adding the same field twice keeps
    	// only the last one.
    	ExtendProperties propertiesValue = new ExtendProperties(value, fieldIndexType);
        extendProperties.put(field, propertiesValue);
    }
    //扩展属性值及其索引方式
    public class ExtendProperties implements Serializable{
		private static final long serialVersionUID = 4034939553291115151L;
		//扩展字段数据
    	private String extendValue;
    	//索引方式
    	private int   fieldIndexType;
    	
		public int getFieldIndexType() {
			return fieldIndexType;
		}

		public void setFieldIndexType(int fieldIndexType) {
			this.fieldIndexType = fieldIndexType;
		}

		public ExtendProperties(String value,int fieldIndexType){
    		extendValue = value;
    		this.fieldIndexType = fieldIndexType;
    	}
    	
    	public String getExtendValue() {
    		return  extendValue;
    	}
    	
    	public void setExtendValue(String value){
    		this.extendValue = value;
    	}
    }


	/**
	 * False by default, so a new object describes a full document unless a caller marks it as a
	 * permission-only update.
	 */
	private boolean isUpdateAuthOnly=false;

    public boolean isUpdateAuthOnly() {
		return isUpdateAuthOnly;
	}

	public void setUpdateAuthOnly(boolean isUpdateAuthOnly) {
		this.isUpdateAuthOnly = isUpdateAuthOnly;
	}

	@Override
	public String toString() {
		// long + String concatenates left to right with no separator between id and title. An id
		// of 12, a title of "Plan" and a null appType give "12Plan null", and a null title gives
		// "12null null".
		return this.entityID+this.title+" " + this.appType;
	}

}
