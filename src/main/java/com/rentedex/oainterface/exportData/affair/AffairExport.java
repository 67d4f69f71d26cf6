/*
 * Collects pending items for XML export: a running count, a list of entries and a separate list of
 * object ids. Entries come from addAffair, which appends a blank Export to pendingList and bumps
 * total; the caller then sets the entry's fields. Only addAffair and setTotal change total, so it
 * can drift from the list size if the list is edited through getPendingList. Nothing here fills
 * objectIdList from the entries.
 */
package com.rentedex.oainterface.exportData.affair;

import com.rentedex.v3x.common.ObjectToXMLBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 发布的第三方待办对象。
 *
 */
public class AffairExport extends ObjectToXMLBase implements Serializable {

    private static final long serialVersionUID = 9196771871243252394L;
    
    /**
     * Counts addAffair calls, not the list's contents.
     */
    private int total=0;
    private List<Export> pendingList;
    private List<Long> objectIdList;
    

    /**
     * Both lists start empty, so the getters return non-null lists until setObjectIdList replaces
     * one.
     */
    public AffairExport(){
     pendingList=new ArrayList<Export>();
     objectIdList=new ArrayList<Long>();
    }
    
    /**
     * Returns the live list, so adding or removing through it changes the entries without updating
     * total.
     */
    public List<Export> getPendingList() {
        return pendingList;
    }
    
    /**
     * Export is a non-static inner class, so every instance needs an enclosing AffairExport;
     * addAffair creates entries that way.
     */
    public class Export extends ObjectToXMLBase implements Serializable {
        
        /**
         * An Export holds a reference to its enclosing AffairExport, so serializing one entry also
         * writes the whole outer object.
         */
        private static final long serialVersionUID = 1L;
        
        /**
         * The three ids start at 1 rather than null, so an entry that is never filled in still
         * carries 1 for each of them.
         */
        private Long id=1L;
        private Long objectId=1L;
        private Long subObjectId=1L;
        /**
         * The int and boolean fields start at 0 and false until the caller sets them.
         */
        private int applicationCategoryKey;
        private String createMemberName;
        private String link;
        private String subject;
        private long createDate;
        private int importantLevel;
        private boolean hasAttachments;
        private String bodyType;
        private boolean distinct;

        public int getApplicationCategoryKey() {
            return applicationCategoryKey;
        }

        public void setApplicationCategoryKey(int applicationCategoryKey) {
            this.applicationCategoryKey = applicationCategoryKey;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public String getCreateMemberName() {
            return createMemberName;
        }

        public void setCreateMemberName(String createMemberName) {
            this.createMemberName = createMemberName;
        }

        public boolean isHasAttachments() {
            return hasAttachments;
        }

        public void setHasAttachments(boolean hasAttachments) {
            this.hasAttachments = hasAttachments;
        }

        public int getImportantLevel() {
            return importantLevel;
        }

        public void setImportantLevel(int importantLevel) {
            this.importantLevel = importantLevel;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getBodyType() {
            return bodyType;
        }

        public void setBodyType(String bodyType) {
            this.bodyType = bodyType;
        }

        public boolean isDistinct() {
            return distinct;
        }

        public void setDistinct(boolean distinct) {
            this.distinct = distinct;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getSubObjectId() {
            return subObjectId;
        }

        public void setSubObjectId(Long subObjectId) {
            this.subObjectId = subObjectId;
        }

        public Long getObjectId() {
            return objectId;
        }

        public void setObjectId(Long objectId) {
            this.objectId = objectId;
        }

    }
    /**
     * Creates an empty entry, appends it and counts it; the caller fills in the returned object.
     * The list is recreated if it is null before the entry is added.
     */
    public Export addAffair() {
        if(this.pendingList==null){
            this.pendingList=new ArrayList<Export>();
        }
        // The new entry is bound to this AffairExport as its enclosing instance.
        Export affair = new Export();
        this.pendingList.add(affair);
        // The count is raised only after the add succeeds, so total and the list grow in step
        // here.
        this.total++;
        return affair;
    }


    /**
     * For example, three addAffair calls on a new object give 3, even if one entry was later
     * removed through getPendingList.
     */
    public int getTotal() {
        return total;
    }

    /**
     * Replaces the count kept by addAffair; later addAffair calls increment from the value set
     * here.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public List<Long> getObjectIdList() {
        return objectIdList;
    }

    /**
     * Replaces the list reference, so a null argument makes getObjectIdList return null.
     */
    public void setObjectIdList(List<Long> objectIdList) {
        this.objectIdList = objectIdList;
    }

}
