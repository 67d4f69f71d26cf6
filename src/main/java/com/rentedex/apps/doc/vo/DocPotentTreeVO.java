/*
 * Represents one node of a library and folder tree, holding ids, parent, name, library, domain,
 * logical path, feature switches, four create and upload flags and a Potent. Nodes are built
 * through a chain of constructors that fill in defaults. The nested comparator orders nodes by a
 * combined order number and type order. copyPotent hands a node's flags and Potent to another
 * node. getName and getIconSkin turn stored values into display values on each call.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.DocLibCssUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.Comparator;

public class DocPotentTreeVO {
	/**
	 * 库ID(文档库ID或者文件夹)
	 */
	private long id;
	/**
	 * 上层ID(对应文件夹表中的父ID)
	 */
	private long pid;
	/**
	 * 名称(对应文件夹表中的名称)
	 */
	private String name;
	
	/**是否开启版本*/
	private boolean versionEnabled;
	
	/**是否开启评论*/
	private boolean commentEnabled;
	
	/**是否开启赞*/
	private boolean recommendEnable;
	
	/**库ID: 创建文件夹时使用*/
	private long docLibId;
	/**库类型: 创建文件夹时使用*/
	private byte libType;
	/**逻辑路径*/
	private String logicalPath;
	
	/**
	 * The constructors that take a Potent string set these four flags, and copyPotent copies them
	 * to another node as a group.
	 */
	private boolean isCreateHtml;
	private boolean isCreateOffice;
	private boolean isCreateFolder;
	private boolean isUpload;
	
	private Potent potent;
	/**正文类型*/
	private String bodyType;
	
	private long frType;
	
	/**
	 * orderNum and mimeOrder decide a node's position under CompareAble; the constructors that
	 * take a Potent string set both to -1, while the no-argument and three-argument constructors
	 * leave them 0.
	 */
	private int orderNum;
	
    private int mimeOrder;
	
	/**
	 * Sorts ascending by orderNum * 1000 + mimeOrder: orderNum 2 with mimeOrder 5 gives 2005 and
	 * sorts after orderNum 1 with mimeOrder 999, which gives 1999; mimeOrder has to stay below
	 * 1000 for orderNum to dominate.
	 */
	public static class CompareAble implements Comparator<DocPotentTreeVO>{

		@Override
		public int compare(DocPotentTreeVO o1, DocPotentTreeVO o2) {
			//这里假定顺序号最大不能超过3位数
			int firstInt = o1.orderNum * 1000 + o1.mimeOrder;
			int lastInt = o2.orderNum * 1000 + o2.mimeOrder;
			return firstInt - lastInt;
		}
		
	}
	
	
	
	/**对应的域ID*/
	private long domainId;
	
	private static final String LOGICAL_ARR = "";
	
	/**
	 * Starts with a new Potent and empty logicalPath and bodyType, whereas the three-argument
	 * constructor leaves all three null.
	 */
	public DocPotentTreeVO(){
		this.potent = new Potent();
		this.logicalPath = LOGICAL_ARR;
		this.bodyType = "";
	}
	
	public DocPotentTreeVO(long id, long pid, String name){
		this.id = id;
		this.pid = pid;
		this.name = name;
	}
	
	/**
	 * Delegates to the full-field constructor with orderNum and mimeOrder set to -1, then sets the
	 * four flags and builds a Potent from its string form.
	 */
	public DocPotentTreeVO(long id, long pid, boolean versionEnabled, boolean commentEnabled, boolean recommendEnable,
			long frType, long docLibId, byte libType, long domainId, String name, String logicalPath,
			boolean isCreateHtml, boolean isCreateOffice, boolean isCreateFolder, boolean isUpload,String potent) {
		this(id, pid, versionEnabled, commentEnabled, recommendEnable, frType, docLibId, libType, domainId, name, logicalPath, -1, -1);
		this.isCreateHtml = isCreateHtml;
		this.isCreateOffice = isCreateOffice;
		this.isCreateFolder = isCreateFolder;
		this.isUpload = isUpload;
		this.potent = new Potent(potent);
	}
	
	/**
	 * Passes libType 1, domainId -1 and all four create and upload flags as true, then the Potent
	 * string is parsed by the constructor it delegates to.
	 */
	public DocPotentTreeVO(long id, long pid, boolean versionEnabled, boolean commentEnabled, boolean recommendEnable,
			long frType, long docLibId, String name, String logicalPath,String potent){
		//默认拥有全部权限
		this(id, pid, versionEnabled, commentEnabled, recommendEnable, frType, docLibId, (byte) 1, -1L, name, logicalPath, true,true,true,true,potent);
	}
	
	public DocPotentTreeVO(long id, long pid, boolean versionEnabled, boolean commentEnabled, boolean recommendEnable,
			long frType, long docLibId, byte libType, long domainId, String name, String logicalPath,int orderNum,int mimeOrder){
		this.id = id;
		this.pid = pid;
		this.versionEnabled = versionEnabled;
		this.commentEnabled = commentEnabled;
		this.recommendEnable = recommendEnable;
		this.frType = frType;
		this.docLibId = docLibId;
		this.libType = libType;
		this.domainId = domainId;
		this.name = name;
		this.logicalPath = logicalPath;
		this.orderNum = orderNum;
		this.mimeOrder = mimeOrder;
	}
	
	/**
	 * Writes this node's four flags into docPotent and hands over the same Potent reference, so
	 * both nodes then share one instance and a change to it shows in both.
	 */
	public void copyPotent(DocPotentTreeVO docPotent){
		docPotent.setCreateFolder(isCreateFolder);
		docPotent.setCreateHtml(isCreateHtml);
		docPotent.setCreateOffice(isCreateOffice);
		docPotent.setUpload(isUpload);
		docPotent.setPotent(potent);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}



	public long getFrType() {
		return frType;
	}



	public long getDocLibId() {
		return docLibId;
	}

	public void setDocLibId(long docLibId) {
		this.docLibId = docLibId;
	}

	/**
	 * The stored name goes through ResourceUtil.getString on every read, while setName and
	 * toString work with the raw value.
	 */
	public String getName() {
		return ResourceUtil.getString(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderNum() {
		return orderNum;
	}
	
	public int getMimeOrder() {
		return mimeOrder;
	}

	public String getLogicalPath() {
		return logicalPath;
	}

	public void setLogicalPath(String logicalPath) {
		this.logicalPath = logicalPath;
	}


	public boolean isCreateHtml() {
		return isCreateHtml;
	}

	public void setCreateHtml(boolean isCreateHtml) {
		this.isCreateHtml = isCreateHtml;
	}

	public boolean isCreateOffice() {
		return isCreateOffice;
	}

	public void setCreateOffice(boolean isCreateOffice) {
		this.isCreateOffice = isCreateOffice;
	}

	public boolean isCreateFolder() {
		return isCreateFolder;
	}

	public void setCreateFolder(boolean isCreateFolder) {
		this.isCreateFolder = isCreateFolder;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setPotent(Potent potent) {
		this.potent = potent;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public Potent getPotent() {
		return potent;
	}

	/**
	 * Picks the icon style from libType through DocLibCssUtil.getLibCss, so changing libType
	 * changes the icon.
	 */
	public String getIconSkin() {
		return DocLibCssUtil.getLibCss(libType);
	}

	public byte getLibType() {
		return libType;
	}

	public void setLibType(byte libType) {
		this.libType = libType;
	}

	public String getBodyType() {
		return bodyType;
	}


	public boolean isVersionEnabled() {
		return versionEnabled;
	}


	public boolean isCommentEnabled() {
		return commentEnabled;
	}


	public boolean isRecommendEnable() {
		return recommendEnable;
	}

	public void setRecommendEnable(boolean recommendEnable) {
		this.recommendEnable = recommendEnable;
	}
	
	public void setVersionEnabled(boolean versionEnabled) {
		this.versionEnabled = versionEnabled;
	}

	public void setCommentEnabled(boolean commentEnabled) {
		this.commentEnabled = commentEnabled;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public void setFrType(long frType) {
		this.frType = frType;
	}

	
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public void setMimeOrder(int mimeOrder) {
		this.mimeOrder = mimeOrder;
	}

	public long getDomainId() {
		return domainId;
	}

	public void setDomainId(long domainId) {
		this.domainId = domainId;
	}

	/**
	 * Lists only id, pid, the raw name and domainId, and ends with a CR LF line break.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("TreeVO[");
		sb.append("id=").append(id).append(", ");
		sb.append("pid=").append(pid).append(", ");
		sb.append("name=").append(name).append(", ");
		sb.append("domainId=").append(domainId);
		sb.append("]\r\n");
		return sb.toString();
	}
	
	
	
}
