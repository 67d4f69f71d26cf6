/*
 * Bundles one entry of the document favourites page: the DocResourcePO itself plus a user name, a
 * knowledge category name and a path string. Each value is set separately, and none is derived
 * from another.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.DocResourcePO;

/**
 * 文档收藏页面数据VO
 *
 */
public class DocCollectVO {
	private DocResourcePO docResourcePO;
	private String userName;//用户名
	private String frTypeName;//知识分类名称
	private String pathString;
	public DocResourcePO getDocResourcePO() {
		return docResourcePO;
	}
	public void setDocResourcePO(DocResourcePO docResourcePO) {
		this.docResourcePO = docResourcePO;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getFrTypeName() {
		return frTypeName;
	}
	public void setFrTypeName(String frTypeName) {
		this.frTypeName = frTypeName;
	}
	public String getPathString() {
		return pathString;
	}
	public void setPathString(String pathString) {
		this.pathString = pathString;
	}

}
