/*
 * Mutable value holder for one entity (a unit or a department) being synced to the GKE client,
 * carrying its a8Id, name, mirror sync state, entity type, whether it is already synced, and an
 * enabled flag. The string constants supply the "0"/"1" codes for the three state fields. The
 * constructors each set a different subset of fields. A field a constructor does not take keeps
 * its initializer: synState "1", isSynedState "1", enabled true, and type and upDateTime null.
 */
package com.rentedex.v3x.plugin.gke.domain;

public class GKESynedDateValueBean {
	// 镜像同步状态
	public static String SYNSTATE_HAS = "0"; // 镜像存在
	public static String SYNSTATE_NOT = "1"; // 镜像不存在

	// 同步1+N客户端实体对象类型
	public static String ACCOUNT_TYPE = "0"; // 单位
	public static String DEPT_TYPE = "1"; // 部门

	// 实体是否已经同步到GKE客户端
	public static String ISSYNEDSTATE_HAS = "0"; // 已同步
	public static String ISSYNEDSTATE_NOT = "1"; // 未同步

	private String a8Id; // 实体A8系统ID
	private String upDateTime; // 实体在A8系统最后修改时间
	private String entityName; // 实体在A8的名称
	/**
	 * Defaults to "1", which matches SYNSTATE_NOT, so a bean built without a synState argument
	 * reads as "mirror does not exist".
	 */
	private String synState = "1"; // 镜像同步状态
	private String type; // 同步1+N客户端实体对象类型
	/**
	 * Defaults to "1", which matches ISSYNEDSTATE_NOT, so the entity counts as not yet synced
	 * until a constructor or setIsSynedState says otherwise.
	 */
	private String isSynedState = "1"; // 实体是否已经同步到GKE客户端
	/**
	 * Stays true unless a constructor that takes enabled, or setEnabled, changes it. A null passed
	 * in is stored as is.
	 */
	private Boolean enabled=true;

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public GKESynedDateValueBean(String a8Id, String entityName, String synState, String type,
			String isSynedState) {
		this.a8Id = a8Id;
		this.entityName = entityName;
		this.synState = synState;
		this.type = type;
		this.isSynedState = isSynedState;
	}

	public GKESynedDateValueBean(String a8Id, String entityName, String synState, String type,
			String isSynedState, Boolean enabled) {
		this.a8Id = a8Id;
		this.entityName = entityName;
		this.synState = synState;
		this.type = type;
		this.isSynedState = isSynedState;
		this.enabled = enabled;
	}

	/**
	 * Leaves type null and enabled true.
	 */
	public GKESynedDateValueBean(String a8Id, String entityName, String synState, String isSynedState) {
		this.a8Id = a8Id;
		this.entityName = entityName;
		this.synState = synState;
		this.isSynedState = isSynedState;
	}

	/**
	 * Sets type instead of synState, so synState keeps its default "1". The int parameter sets
	 * this overload apart from the four-String constructor above, which takes synState in the
	 * third position.
	 */
	public GKESynedDateValueBean(String a8Id, String entityName, String type, String isSynedState,
			int flag) {
		this.a8Id = a8Id;
		this.entityName = entityName;
		this.type = type;
		this.isSynedState = isSynedState;
	}

	public GKESynedDateValueBean(String a8Id, String entityName, String type, String isSynedState,
			int flag, Boolean enabled) {
		this.a8Id = a8Id;
		this.entityName = entityName;
		this.type = type;
		this.isSynedState = isSynedState;
		this.enabled = enabled;
	}

	/**
	 * Like the four-String constructor but also sets enabled; type stays null.
	 */
	public GKESynedDateValueBean(String a8Id, String entityName, String synState, String isSynedState,
			Boolean enabled) {
		this.a8Id = a8Id;
		this.entityName = entityName;
		this.synState = synState;
		this.isSynedState = isSynedState;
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

	/**
	 * Writes a8Id; the parameter is named id.
	 */
	public void setA8Id(String id) {
		a8Id = id;
	}

	public String getIsSynedState() {
		return isSynedState;
	}

	public void setIsSynedState(String isSynedState) {
		this.isSynedState = isSynedState;
	}
}
