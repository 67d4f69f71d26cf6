/*
 * Plain bean describing one extended message system: its application category, display name and
 * i18n resource path. Instances sort by application category in ascending order, and the category
 * stays -1 until setApplicationCategory is called.
 */
package com.rentedex.v3x.common.usermessage.extended;

/**
 * 扩展消息系统bean
 */
public class ExtendedMessageSystem  implements Comparable<ExtendedMessageSystem>{
	//应用号
	private int applicationCategory=-1;
	//应用名称
	private String displayName;
	//多语处理路径
	private String i18NResource;
	
	public void setApplicationCategory(int applicationCategory) {
		this.applicationCategory = applicationCategory;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setI18NResource(String resource) {
		i18NResource = resource;
	}
	//以下为get方法
	
	public int getApplicationCategory() {
		return applicationCategory;
	}
	public String getDisplayName() {
		return displayName;
	}

	public String getI18NResource() {
		return i18NResource;
	}

	/**
	 * Returns 1, 0 or -1 from the two categories, so comparing 3 with 5 gives -1. A null argument
	 * throws NullPointerException.
	 */
	public int compareTo(ExtendedMessageSystem thatObj) {
		if(this.applicationCategory>thatObj.getApplicationCategory()){
			return 1;
		}else if(this.applicationCategory==thatObj.getApplicationCategory()){
			return 0;
		}else{
			return -1;
		}
	}

}
