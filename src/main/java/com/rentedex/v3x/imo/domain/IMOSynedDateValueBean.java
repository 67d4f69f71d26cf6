/*
 * Holds one synchronisation record for an organisation entity: its id, entity name, a sync state,
 * an entity type and a synced-state flag, plus an enabled flag and a level. The overloaded
 * constructors each fill a different subset of these, and any field a constructor skips keeps its
 * default, so the choice of constructor decides what a caller later reads back.
 */
package com.rentedex.v3x.imo.domain;

/** 
 * 同步数据的值 
 */ 
public class IMOSynedDateValueBean { 
	
	/**
	 * The paired constants use "0" for the positive value and "1" for the negative one; the field
	 * defaults below start on "1".
	 */
	public static String SYNSTATE_HAS = "0";
	
	public static String SYNSTATE_NOT = "1";
	
	/**
	 * Values for the type field; constructors that take no type argument leave type null rather
	 * than picking one of these.
	 */
	public static String ACCOUNT_TYPE = "0";
	
	public static String DEPT_TYPE = "1";
	
	public static String ISSYNEDSTATE_HAS = "0";
	
	public static String ISSYNEDSTATE_NOT = "1";

	 private String a8Id;
	 
	 private String upDateTime;
	
	 private String entityName;
	
	 /**
	  * Starts at "1", matching SYNSTATE_NOT, and keeps that value when a constructor without a
	  * synState argument is used.
	  */
	 private String synState="1";
	 
	 private String type;
	 
	 /**
	  * Starts at "1", matching ISSYNEDSTATE_NOT, but every constructor overwrites it.
	  */
	 private String isSynedState="1";
	 
	 private Boolean enabled = true;//部门禁用状态

	 private Boolean hasParentDept = false;//是否启用了父部门ID
	 
	 /**
	  * Stays zero unless a constructor taking an int sets it or setLevel is called.
	  */
	 private int level = 0;
	 	 
	 public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public IMOSynedDateValueBean(String a8Id,String entityName,String synState,String type,String isSynedState) {
		 this.a8Id=a8Id;
		 this.entityName=entityName;
		 this.synState=synState;
		 this.type = type;
		 this.isSynedState=isSynedState;
	}
	 
    public IMOSynedDateValueBean(String a8Id,String entityName,String synState,String type,String isSynedState,int level) {
        this.a8Id=a8Id;
        this.entityName=entityName;
        this.synState=synState;
        this.type = type;
        this.isSynedState=isSynedState;
        this.level=level;
   }
   
    public IMOSynedDateValueBean(String a8Id,String entityName,String synState,String type,String isSynedState,Boolean enabled) {
		 this.a8Id=a8Id;
		 this.entityName=entityName;
		 this.synState=synState;
		 this.type = type;
		 this.isSynedState=isSynedState;
	     this.enabled = enabled;
	}
	 
    public IMOSynedDateValueBean(String a8Id,String entityName,String synState,String type,String isSynedState,Boolean enabled,int level) {
        this.a8Id=a8Id;
        this.entityName=entityName;
        this.synState=synState;
        this.type = type;
        this.isSynedState=isSynedState;
        this.enabled = enabled;
        this.level=level; 
    }
	 
	 /**
	  * Here the third argument is the sync state, while in the constructors whose fifth argument
	  * is an int level the third argument is the type; with all-String arguments the compiler
	  * cannot catch a swap, and type stays null here.
	  */
	 public IMOSynedDateValueBean(String a8Id,String entityName,String synState,String isSynedState) {
		 this.a8Id=a8Id;
		 this.entityName=entityName;
		 this.synState=synState;
		 this.isSynedState=isSynedState;
	}
	 
	public IMOSynedDateValueBean(String a8Id,String entityName,String type,String isSynedState,int level) {
        this.a8Id=a8Id;
        this.entityName=entityName;
        this.type = type;
        this.isSynedState=isSynedState;
        this.level=level;
	}
	
	public IMOSynedDateValueBean(String a8Id,String entityName,String type,String isSynedState,int level,Boolean enabled) {
        this.a8Id=a8Id;
        this.entityName=entityName;
        this.type = type;
        this.isSynedState=isSynedState;
        this.enabled = enabled;
        this.level=level;
	}

	public IMOSynedDateValueBean(String a8Id,String entityName,String synState,String isSynedState,Boolean enabled) {
		 this.a8Id=a8Id;
		 this.entityName=entityName;
		 this.synState=synState;
		 this.isSynedState=isSynedState;
		 this.enabled = enabled;
	}
	 
	 
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public String getSynState() {
		return synState;
	}
	public void setSynState(String synState) {
		this.synState = synState;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getA8Id() {
		return a8Id;
	}
	public void setA8Id(String a8Id) {
		this.a8Id = a8Id;
	}

	public String getIsSynedState() {
		return isSynedState;
	}

	public void setIsSynedState(String isSynedState) {
		this.isSynedState = isSynedState;
	}
	 
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	};
}
