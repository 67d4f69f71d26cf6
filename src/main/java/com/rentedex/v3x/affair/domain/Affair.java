/*
 * Affair holds one work item for a member: ids, integer state and sub-state codes, dates, reminder
 * and deadline data, and form ids. Boolean flags are packed as '0'/'1' characters in the
 * identifier string. Each flag is read with IdentifierUtil.lookupInner at its INENTIFIER_INDEX
 * ordinal and written with IdentifierUtil.update on the result of getIdentifier. Extension
 * properties exist in two forms: the map extProperties and the XML string extProps.
 * getExtProperties lazily decodes the string into the map, and serialExtProperties encodes the map
 * back and drops it. Instances sort by createDate, newest first.
 */
package com.rentedex.v3x.affair.domain;

import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.util.IdentifierUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.XMLCoder;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 事项表
 */
public class Affair implements Serializable, Comparable<Affair> {
	/**
	 * 事项扩展属性枚举
	 */
	public enum ExtPropertiesKey {
	}

	/**
	 * Affair对象的标识位
	 */
	protected enum INENTIFIER_INDEX {
		/** 是否有附件 */
		HAS_ATTACHMENTS, 
		/** 当前事项所在节点对应的表单权限是否是只读*/
		FORM_READONLY,
		/** 关联权限标识 */
        RELATION_AUTHORITY,
	}

	// 主键
	private Long id = null;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * An id of null or -1 counts as unsaved; setIdIfNew assigns a fresh UUIDLong value only in
	 * that case, so an id that is already set is kept.
	 */
	public boolean isNew() {
		return null == id || id == -1;
	}

	public void setIdIfNew() {
		if (this.isNew()) {
			this.id = UUIDLong.longUUID();
		}
	}

	private static final long serialVersionUID = 1L;
	// 模板ID
	private Long templeteId;
	/** 工作流节点权限ID*/
	private Long activityId;

	private int app;

	private Integer subApp;
	// 关联模块id
	private Long archiveId;
	// 是否可以进行到期提醒操作
	private Boolean canDueRemind;
	// 处理完成时间
	private Timestamp completeTime;
	// 发送日期
	private Timestamp createDate;
	// 公文期限
	private Long deadlineDate;

	// 处理期限类型
	private int dealTermType = 0;
	// 处理期限相关人员ID
	private Long dealTermUserId;
	// 催办次数
	private Integer hastenTimes;
	// 删除标志，默认为false
	private Boolean isDelete = false;
	// 事项所属人员
	private Long memberId;
	// 对象id（不同子应用下的id值不同）
	private Long objectId;
	// 收到时间
	private Timestamp receiveTime;
	// 提醒时间点
	private Long remindDate;
	// 提醒间隔时间
	private Integer remindInterval;
	// 发起者
	private Long senderId;
	// 事项状态
	private Integer state;
	// 所处节点的id
	private Long subObjectId;
	// 事项子状态
	private Integer subState;
	// 事项标题/主题
	private String subject;
	// 是否是协同的跟踪事项或公文的督办事项
	private Boolean isTrack = false;
	// 是否超期
	private Boolean isOvertopTime = false;
	// 事项是否结束
	private Boolean isFinish = false;
	// 附加信息
	private String addition;
	// 扩展属性的值
	private String extProps;
	// 扩展属性
	private Map<String, Object> extProperties;
	// 事项修改日期
	private Date updateDate;
	// 发起者
	private V3xOrgMember sender;
	// 事项人员列表
	private List<Long> memberIdList = null;
	// 是否是Agent代理该事项
	private Boolean isAgent = false;
	// 正文内容类型
	private String bodyType;
	// 事项优先级，未设置时为1
	private Integer importantLevel;
	// 该事项是催办过多少次
	private Integer resentTime;
	// 转发人员
	private String forwardMember;
	// 已办事项是否可以转发,默认可转发
	private boolean canForward = true;
	//实际参与人
	private Long transactorId;	
	/**
	 * Length passed to IdentifierUtil.newIdentifier by getIdentifier; the three INENTIFIER_INDEX
	 * ordinals (0, 1, 2) are positions in that string and must stay below this size.
	 */
	protected final static int INENTIFIER_SIZE = 20;
	//用于存储Boolean类型的状态量值，最大支持INENTIFIER_SIZE个状态量
	private String identifier;
	// 标识位
	public String getIdentifier() {
		// Passes the stored string, size INENTIFIER_SIZE and fill character '0' to
		// IdentifierUtil.newIdentifier; the flag setters build on this result, while the flag
		// getters read the raw field.
		return IdentifierUtil.newIdentifier(this.identifier, INENTIFIER_SIZE, '0');
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Long getTempleteId() {
		return templeteId;
	}

	public void setTempleteId(Long templeteId) {
		this.templeteId = templeteId;
	}

	/** 是否发送消息 */
	private Boolean isSendMessage = true;

	/** 协同超过处理期限时间 */
	private Long overTime;
	/** 协同超期数据的展示数 */
	private Long runTime;
	/** 协同自定义超过期限的报表展示数 */
	private Long overWorkTime;
	/** 协同自定义处理期限的报表展示数 */
	private Long runWorkTime;

	public int getApp() {
		return app;
	}

	public void setApp(int app) {
		this.app = app;
	}

	/**
	 * Stores app.key(); a null argument throws NullPointerException here.
	 */
	@Deprecated
	public void setApp(ApplicationCategoryEnum app) {
		this.app = app.key();
	}

	public Integer getSubApp() {
		return subApp;
	}

	public void setSubApp(Integer subApp) {
		this.subApp = subApp;
	}

	/**
	 * Stores subApp.getKey(); a null argument throws NullPointerException, unlike the Integer
	 * overload, which accepts null.
	 */
	public void setSubApp(ApplicationSubCategoryEnum subApp) {
		this.subApp = subApp.getKey();
	}

	public Long getArchiveId() {
		return archiveId;
	}

	public void setArchiveId(Long archiveId) {
		this.archiveId = archiveId;
	}

	public Timestamp getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(Timestamp completeTime) {
		this.completeTime = completeTime;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public Long getDeadlineDate() {
		return deadlineDate;
	}

	public void setDeadlineDate(Long deadlineDate) {
		this.deadlineDate = deadlineDate;
	}

	public Integer getHastenTimes() {
		return hastenTimes;
	}

	public void setHastenTimes(Integer hastenTimes) {
		this.hastenTimes = hastenTimes;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public Timestamp getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Timestamp receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Integer getRemindInterval() {
		return remindInterval;
	}

	public void setRemindInterval(Integer remindInterval) {
		this.remindInterval = remindInterval;
	}

	public Long getSenderId() {
		return senderId;
	}

	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Long getSubObjectId() {
		return subObjectId;
	}

	public void setSubObjectId(Long subObjectId) {
		this.subObjectId = subObjectId;
	}

	public Integer getSubState() {
		return subState;
	}

	public void setSubState(Integer subState) {
		this.subState = subState;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Boolean getCanDueRemind() {
		return canDueRemind;
	}

	public void setCanDueRemind(Boolean canDueRemind) {
		this.canDueRemind = canDueRemind;
	}

	public Boolean getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Boolean delete) {
		isDelete = delete;
	}

	public List<Long> getMemberIdList() {
		return memberIdList;
	}

	public void setMemberIdList(List<Long> memberIdList) {
		this.memberIdList = memberIdList;
	}

	public Boolean getIsTrack() {
		return isTrack;
	}

	public void setIsTrack(Boolean isTrack) {
		this.isTrack = isTrack;
	}

	public Boolean getIsOvertopTime() {
		return isOvertopTime;
	}

	public void setIsOvertopTime(Boolean isOvertopTime) {
		this.isOvertopTime = isOvertopTime;
	}

	public Long getRemindDate() {
		return remindDate;
	}

	public void setRemindDate(Long remindDate) {
		this.remindDate = remindDate;
	}

	public String getAddition() {
		return addition;
	}

	public void setAddition(String addition) {
		this.addition = addition;
	}

	public String getExtProps() {
		return extProps;
	}

	public void setExtProps(String extProps) {
		this.extProps = extProps;
	}

	/**
	 * A null key or value is ignored without error. When no map is loaded, this creates an empty
	 * one and does not read extProps first.
	 */
	public void addExtProperty(String key, Object obj) {
		if (key == null || obj == null) {
			return;
		}
		if (extProperties == null) {
			extProperties = new HashMap<String, Object>();
		}
		extProperties.put(key, obj);
	}

	/**
	 * Uses key.name() as the map key, so a constant and the string equal to its name address the
	 * same entry.
	 */
	public void addExtProperty(ExtPropertiesKey key, Object obj) {
		if (key == null || obj == null) {
			return;
		}
		addExtProperty(key.name(), obj);
	}

	/**
	 * On a null or empty map, extProps is left untouched. Otherwise the map is XML-encoded into
	 * extProps, then cleared and set to null, so the next getExtProperties decodes from the string
	 * again. Callers still holding the old map will see it empty after this call.
	 */
	public void serialExtProperties() {
		if (extProperties == null || extProperties.isEmpty()) {
			return;
		}
		setExtProps(XMLCoder.encoder(extProperties));
		extProperties.clear();
		extProperties = null;
	}

	/**
	 * Returns the cached map if present. Otherwise it decodes extProps when it is not blank, and
	 * falls back to a new HashMap, so the result is never null. The returned map is the live
	 * field, so edits made through it are what serialExtProperties later encodes.
	 */
	public Map<String, Object> getExtProperties() {
		if (extProperties != null) {
			return extProperties;
		}
		if (StringUtils.isNotBlank(extProps)) {
			extProperties = (Map<String, Object>) XMLCoder.decoder(extProps);
		}
		if (extProperties == null) {
			extProperties = new HashMap<String, Object>();
		}
		return extProperties;
	}

	/**
	 * May trigger the lazy decode of extProps; returns null when the key is absent.
	 */
	public Object getExtProperty(String key) {
		return getExtProperties().get(key);
	}

	public Object getExtProperty(ExtPropertiesKey key) {
		return getExtProperty(key.name());
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Boolean getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(Boolean isFinish) {
		this.isFinish = isFinish;
	}

	public V3xOrgMember getSender() {
		return sender;
	}

	public void setSender(V3xOrgMember sender) {
		this.sender = sender;
	}

	public Boolean getIsAgent() {
		return isAgent;
	}

	public void setIsAgent(Boolean isAgent) {
		this.isAgent = isAgent;
	}

	public Boolean getIsSendMessage() {
		return isSendMessage;
	}

	public void setIsSendMessage(Boolean isSendMessage) {
		this.isSendMessage = isSendMessage;
	}

	public Long getOverTime() {
		return overTime;
	}

	public void setOverTime(Long overTime) {
		this.overTime = overTime;
	}

	public Long getRunTime() {
		return runTime;
	}

	public void setRunTime(Long runTime) {
		this.runTime = runTime;
	}

	public Long getOverWorkTime() {
		return overWorkTime;
	}

	public void setOverWorkTime(Long overWorkTime) {
		this.overWorkTime = overWorkTime;
	}

	public Long getRunWorkTime() {
		return runWorkTime;
	}

	public void setRunWorkTime(Long runWorkTime) {
		this.runWorkTime = runWorkTime;
	}

	/**
	 * Checks position 0 of the raw identifier for '1'.
	 */
	public boolean isHasAttachments() {
		return IdentifierUtil.lookupInner(this.identifier, INENTIFIER_INDEX.HAS_ATTACHMENTS.ordinal(), '1');
	}

	/**
	 * Writes '1' or '0' at position 0 of the padded identifier and stores the whole updated
	 * string.
	 */
	public void setHasAttachments(boolean hasAttachments) {
		this.identifier = IdentifierUtil.update(this.getIdentifier(), INENTIFIER_INDEX.HAS_ATTACHMENTS.ordinal(),
				hasAttachments ? '1' : '0');
	}

	/**
	 * Returns the same value as isHasAttachments, boxed.
	 */
	public Boolean getAttsFlag() {
		return isHasAttachments();
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public String getForwardMember() {
		return forwardMember;
	}

	public void setForwardMember(String forwardMember) {
		this.forwardMember = forwardMember;
	}

	/**
	 * The setter may store null, but this getter then reports 1, so callers never receive null.
	 */
	public Integer getImportantLevel() {
		return importantLevel == null ? 1 : importantLevel;
	}

	public void setImportantLevel(Integer importantLevel) {
		this.importantLevel = importantLevel;
	}

	public Integer getResentTime() {
		return resentTime;
	}

	public void setResentTime(Integer resentTime) {
		this.resentTime = resentTime;
	}

	public Long getTransactorId() {
		return transactorId;
	}

	public void setTransactorId(Long transactorId) {
		this.transactorId = transactorId;
	}

	private Long formAppId;

	public Long getFormAppId() {
		return formAppId;
	}

	/**
	 * A blank string or the literal "null" leaves the field unchanged rather than clearing it.
	 * Otherwise the string is parsed: "123" becomes 123L, and non-numeric text throws
	 * NumberFormatException.
	 */
	public void setFormAppId(String formAppId) {
		if (Strings.isNotBlank(formAppId) && !"null".equals(formAppId)) {
			this.formAppId = new Long(formAppId);
		}
	}

	public void setFormAppId(Long formAppId) {
		this.formAppId = formAppId;
	}

	private Long formId;

	public Long getFormId() {
		return formId;
	}

	/**
	 * Same parsing rule as the String overload of setFormAppId: blank or "null" is ignored, and
	 * anything else must parse as a long.
	 */
	public void setFormId(String formId) {
		if (Strings.isNotBlank(formId) && !"null".equals(formId)) {
			this.formId = new Long(formId);
		}
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	private Long formOperationId;

	public Long getFormOperationId() {
		return formOperationId;
	}

	/**
	 * Same parsing rule as the String overload of setFormAppId.
	 */
	public void setFormOperationId(String formOperationId) {
		if (Strings.isNotBlank(formOperationId) && !"null".equals(formOperationId)) {
			this.formOperationId = new Long(formOperationId);
		}
	}

	public void setFormOperationId(Long formOperationId) {
		this.formOperationId = formOperationId;
	}

	private String nodePolicy;

	public String getNodePolicy() {
		return nodePolicy;
	}

	public void setNodePolicy(String nodePolicy) {
		this.nodePolicy = nodePolicy;
	}

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	/**
	 * Newer createDate sorts first. Equal dates return 0. Both createDate values
	 * must be non-null.
	 */
	public int compareTo(Affair o) {
		// Example: this.createDate at 10:00 and o.createDate at 09:00 gives a positive compareTo,
		// so the result is -1 and this affair sorts ahead of o.
		if (this.createDate.compareTo(o.createDate) > 0) {
			return -1;
		} else if (this.createDate.compareTo(o.createDate) < 0) {
			return 1;
		} else {
			return 0;
		}
	}

	public void setCanForward(boolean canForward) {
		this.canForward = canForward;
	}

	public boolean isCanForward() {
		return canForward;
	}
	
	/**
	 * Checks position 1 of the raw identifier for '1'.
	 */
	public boolean isFormReadonly(){
		return IdentifierUtil.lookupInner(this.identifier, INENTIFIER_INDEX.FORM_READONLY.ordinal(), '1');
	}
	
	/**
	 * Writes '1' or '0' at position 1 of the padded identifier.
	 */
	public void setFormReadonly(boolean isFormReadonly){
		this.identifier = IdentifierUtil.update(this.getIdentifier(), INENTIFIER_INDEX.FORM_READONLY.ordinal(),
				isFormReadonly ? '1' : '0');
	}
	
	/**
	 * Reflection renders every field, including sender, memberIdList and any loaded extProperties
	 * map.
	 */
	public String toString() {
		return ToStringBuilder.reflectionToString(this, BaseModel.v3xToStringStyle);
	}
	
	private Integer colState = null;
	/**
	 * When isFinish is true this returns 3 whatever colState holds. If isFinish was set to null,
	 * unboxing throws NullPointerException.
	 */
	public Integer getColState() {
		if (isFinish) {
			return 3;
		}
		return colState;
	}
	
	public void setColState(Integer colState) {
		this.colState = colState;
	}
	
	/**
	 * 是否是已阅的状态
	 */
	public boolean isRead(){
		// True unless subState equals col_pending_unRead's key, 11. A null subState or any other
		// value, such as 12, counts as read.
		return !Integer.valueOf(SubStateEnum.col_pending_unRead.key()).equals(this.subState);
	}
	
	private Long fromId;

	public Long getFromId() {
		return fromId;
	}

	public void setFromId(Long fromId) {
		this.fromId = fromId;
	}
	
	/**
	 * Checks position 2 of the raw identifier for '1'.
	 */
	public boolean getIsRelationAuthority(){
		return IdentifierUtil.lookupInner(this.identifier, INENTIFIER_INDEX.RELATION_AUTHORITY.ordinal(), '1');
	}
	
	/**
	 * Writes '1' or '0' at position 2 of the padded identifier.
	 */
	public void setIsRelationAuthority(boolean isRelationAuthority){
		this.identifier = IdentifierUtil.update(this.getIdentifier(), INENTIFIER_INDEX.RELATION_AUTHORITY.ordinal(),isRelationAuthority ? '1' : '0');
	}

	public int getDealTermType() {
		return dealTermType;
	}

	public void setDealTermType(int dealTermType) {
		this.dealTermType = dealTermType;
	}

	public Long getDealTermUserId() {
		return dealTermUserId;
	}

	public void setDealTermUserId(Long dealTermUserId) {
		this.dealTermUserId = dealTermUserId;
	}
	
	/**
	 * Starts at 0; the setter accepts null, and the getter returns it unchanged.
	 */
	private Integer flowState = 0;
	public void setFlowState(Integer flowState) {
		this.flowState = flowState;
	}
	public Integer getFlowState(){
		return this.flowState;
	}


}
