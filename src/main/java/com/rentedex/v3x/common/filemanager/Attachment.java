/*
 * Models one attachment: file metadata copied from a V3XFile or passed in, the ids of the record
 * it belongs to in reference and subReference, and a derived display icon. getIcon chooses a
 * lookup key by type, using getExtension for file-like types or the mime type for document types,
 * and resolves it against the static attIcon table, falling back to the default image. The
 * extension and the icon are each computed once and cached in instance fields, so setters called
 * afterwards do not change them.
 */
package com.rentedex.v3x.common.filemanager;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

public class Attachment extends BaseModel implements Serializable {

	/**
	 * Maps a lowercase file extension, or a document's mime type, to an icon image. A key with no
	 * entry falls back to "defaultICON".
	 */
	private static Hashtable<String, String> attIcon = new Hashtable<String, String>();
	static {
		// Extension keys are lowercase because getExtension lowercases its result before lookup,
		// and several extensions share one image, for example "png" and "bmp" both give "jpg.gif".
		attIcon.put("zip", "zip.gif");
		attIcon.put("rar", "zip.gif");
		attIcon.put("gif", "gif.gif");
		attIcon.put("jpg", "jpg.gif");
		attIcon.put("jpeg", "jpg.gif");
		attIcon.put("bmp", "jpg.gif");
		attIcon.put("png", "jpg.gif");
		attIcon.put("txt", "txt.gif");
		attIcon.put("doc", "doc.gif");
		attIcon.put("docx", "doc.gif");
		attIcon.put("xls", "xls.gif");
		attIcon.put("xlsx", "xls.gif");
		attIcon.put("ppt", "ppt.gif");
		attIcon.put("pptx", "ppt.gif");
		attIcon.put("pdf", "pdf.gif");
		attIcon.put("xml", "xml.gif");
		attIcon.put("html", "html.gif");
        attIcon.put("htm", "html.gif");
        attIcon.put("xhtml", "html.gif");
		attIcon.put("mp3", "rm.gif");
		attIcon.put("rm", "rm.gif");
		attIcon.put("wav", "rm.gif");
		attIcon.put("wma", "rm.gif");
		attIcon.put("3gp", "rm.gif");
		attIcon.put("rmvb", "rm.gif");
		attIcon.put("avi", "rm.gif");
		attIcon.put("swf", "swf.gif");
		attIcon.put("exe", "exe.gif");
		attIcon.put("rep", "rep.gif");
		attIcon.put("collaboration", "collaboration.gif");
		attIcon.put("form", "form.gif");
		attIcon.put("km", "km.gif");
		attIcon.put("edoc", "edoc.gif");
		attIcon.put("plan", "plan.gif");
		attIcon.put("meeting", "meeting.gif");
		attIcon.put("bulletin", "bulletin.gif");
		attIcon.put("news", "news.gif");
		attIcon.put("bbs", "bbs.gif");
		attIcon.put("inquiry", "inquiry.gif");
		attIcon.put("defaultICON", "default.gif");
	}
	
    /**
     * Changing this value makes instances serialized with the current value fail to deserialize.
     */
    private static final long serialVersionUID = -4257997658760387293L;

    /** 数据库表引用名. */
    public static final String REF = "Attachment";

    /**
     * Each constant holds a property name as a string, so renaming a field means updating the
     * matching constant by hand.
     */
    public static final String PROP_TYPE      = "type";
    public static final String PROP_FILE_URL  = "fileUrl";
    public static final String PROP_MIME_TYPE = "mimeType";
    public static final String PROP_DESCRIPTION      = "description";
    public static final String PROP_SIZE      = "size";
    public static final String PROP_SUB_REFERENCE      = "subReference";
    public static final String PROP_CATEGORY      = "category";
    public static final String PROP_CREATEDATE="createdate";
    public static final String PROP_FILENAME  = "filename";
    public static String PROP_REFERENCE  = "reference";
    public static String PROP_ID  = "id";
    
    public static final String Prop_GenesisId="genesisId";
    public static final String PROP_SORT="sort";

    private Long             reference;

    private Long             subReference;

    private Integer          category;

    private Integer          type;

    private String           filename;

    private String           mimeType;

    private Date             createdate;

    private Long             size;

    private String           description;

    /**
     * Both V3XFile constructors fill this with the file's id, not with a path or address.
     */
    private Long             fileUrl;

    public Attachment() {
    }

    /**
     * Only the id is set, through the inherited setId; every other field stays null and sort stays
     * 0.
     */
    public Attachment(Long id) {
        this.setId(id);
    }

    /**
     * description and genesisId are left null and sort 0, and no id is assigned here.
     */
    public Attachment(Long reference, Long subReference, Integer category, Integer type,
            String filename, String mimeType, Long fileUrl, Date createdate, Long size) {
        this.reference = reference;
        this.subReference = subReference;
        this.category = category;
        this.type = type;
        this.filename = filename;
        this.mimeType = mimeType;
        this.fileUrl = fileUrl;
        this.createdate = createdate;
        this.size = size;
    }

    /**
     * Leaves reference and subReference null. fileUrl takes the file's id.
     */
    public Attachment(V3XFile file) {
        this.category = file.getCategory();
        this.type = file.getType();
        this.filename = file.getFilename();
        this.mimeType = file.getMimeType();
        this.fileUrl = file.getId();
        this.createdate = file.getCreateDate();
        this.size = file.getSize();
    }
    
    /**
     * Unlike the single-argument constructor, category and type come from the arguments, not from
     * the file; a null category or type throws NullPointerException when key() or ordinal() is
     * called.
     */
    public Attachment(V3XFile file, ApplicationCategoryEnum category,Constants.ATTACHMENT_TYPE type) {
        this.category = category.key();
        // Stores the enum ordinal, so reordering ATTACHMENT_TYPE changes the meaning of saved type
        // values.
        this.type = type.ordinal();
        this.filename = file.getFilename();
        this.mimeType = file.getMimeType();
        this.fileUrl = file.getId();
        this.createdate = file.getCreateDate();
        this.size = file.getSize();        
    }

    /**
     * Both caches use null to mean not yet computed, and no setter resets them.
     */
    private String extension = null;
    private String icon = null;
    
    
    /**
     * Computed once from filename, so filename must be non-null on the first call. For example,
     * "report.final.DOCX" gives "docx", and a name with no dot gives "". A result that fails
     * Strings.isWord becomes "".
     */
    public String getExtension() {
		if(this.extension == null){
			int index = this.filename.lastIndexOf(".");
			if(index == -1){
				this.extension = "";
			}else{
				// A trailing dot, as in "file.", gives an empty extension here.
				this.extension = filename.substring(index + 1);
			}
		}
		// This check runs on every call against the cached value; once it clears the field to "",
		// the extension stays "" for the object's lifetime.
		if (!Strings.isWord(extension)) {
			extension = "";
		}
		// The cache keeps the original case and lowercasing happens on each return, so a cached
		// "DOCX" is returned as "docx" and matches the lowercase table keys.
		return extension.toLowerCase();
	}
    
    /**
     * Cached on the first call, so later changes to type, filename or mimeType don't change the
     * icon. A null type throws when it is unboxed for the comparisons.
     */
    public String getIcon() {
		if(this.icon == null){
			String suffix = null;
			// type holds an enum ordinal, as the enum constructor stores it, so these comparisons
			// only match rows written with the same ordering of ATTACHMENT_TYPE.
			if (this.type == Constants.ATTACHMENT_TYPE.FILE.ordinal()
					|| this.type == Constants.ATTACHMENT_TYPE.FormFILE.ordinal()
					|| this.type == Constants.ATTACHMENT_TYPE.NewsImage.ordinal()) {
				// Because getExtension is called here, filename must be non-null for these three
				// types, or the first getIcon call throws.
				suffix = this.getExtension();
			} else if (this.type == Constants.ATTACHMENT_TYPE.DOCUMENT.ordinal()
					|| this.type == Constants.ATTACHMENT_TYPE.FormDOCUMENT.ordinal()) {
				// For document types, the mime type is the lookup key, used unchanged and
				// case-sensitive. Entries such as "collaboration" or "edoc" match it.
				suffix = this.getMimeType();
			}
			// Any other type leaves suffix null and gets the default icon.
			if (Strings.isNotBlank(suffix)) {
				// A key missing from the table makes Hashtable.get return null, which leaves icon
				// unset for the default check that follows.
				this.icon = attIcon.get(suffix);
			}
			if (Strings.isBlank(this.icon)) {
				this.icon = attIcon.get("defaultICON");
			}
		}
		return this.icon;
	}

    public Long getReference() {
        return reference;
    }

    /**
     * @return 返回 subReference。
     */
    public Long getSubReference() {
        return subReference;
    }

    /**
     * @param subReference 要设置的 subReference。
     */
    public void setSubReference(Long subReference) {
        this.subReference = subReference;
    }

    /**
     * reference and subReference are only set through these setters or the nine-argument
     * constructor; both V3XFile constructors leave them null.
     */
    public void setReference(Long reference) {
        this.reference = reference;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Changing the filename after getExtension or getIcon has run does not update the cached
     * extension or icon.
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * For document types the icon key is the mime type itself, so the value set here must match a
     * table key exactly to get a specific icon.
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }


    public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(Long fileUrl) {
        this.fileUrl = fileUrl;
    }
    /**
     * genesisId is set only through its setter; no constructor fills it.
     */
    private Long genesisId;
    
    public Long getGenesisId() {
		return genesisId;
	}

	public void setGenesisId(Long genesisId) {
		this.genesisId = genesisId;
	}
	
	
	/**
	 * A primitive, so an unset sort is 0.
	 */
	private int sort;
	
    public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
