/*
 * Persistent configuration entry made of a category, item name, value, value type, description,
 * extra value, create and modify timestamps and an owning account id. ConfigManagerImpl identifies
 * an entry by the triple of category, item name and orgAccountId, and keys its cache by the id
 * from BaseModel. Entries sort by creation time and can be shallow-cloned.
 */
package com.rentedex.v3x.config.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 *
 * 系统设置实体类. 调整成适合于多单位的形式，有关字段orgAccountId
 *
 */
public class ConfigItem extends BaseModel implements Cloneable,
		Serializable,Comparable<ConfigItem> {
	private static final long serialVersionUID = 6652827888891218810L;
	
	/**
	 * Account 1 is used by every ConfigManagerImpl overload that takes no account id, and it is
	 * the template account copied by saveInitCmpConfigData.
	 */
	public static final long Default_Account_Id = 1;

   //分类
   private String configCategory;

   //分类名称
   private String configCategoryName;

   //该配置项的相关解释
   private String configDescription;

   //配置项名称
   private String configItem;

   //配置项值的类型
   private String configType;

   //配置项值
   private String configValue;

   //配置项创建时间
   private Timestamp createDate;

   //扩展配置项值
   private String extConfigValue;

   //配置项最近一次被修改的时间
   private Timestamp modifyDate;
   
   /**
    * New items belong to account 1 until set. It must not be null, because ConfigManagerImpl calls
    * longValue() on it while scanning the cache.
    */
   private Long orgAccountId = Default_Account_Id; 
   
   

  public String getExtConfigValue() {
    return extConfigValue;
  }

  public void setExtConfigValue(String extConfigValue) {
    this.extConfigValue = extConfigValue;
  }

   public String getConfigCategory() {
       return this.configCategory;
   }

   public void setConfigCategory(String configCategory) {
       this.configCategory = configCategory;
   }

   public String getConfigCategoryName() {
       return this.configCategoryName;
   }

   public void setConfigCategoryName(String configCategoryName) {
       this.configCategoryName = configCategoryName;
   }

   public String getConfigDescription() {
       return this.configDescription;
   }

   public void setConfigDescription(String configDescription) {
       this.configDescription = configDescription;
   }

   public String getConfigItem() {
       return this.configItem;
   }

   public void setConfigItem(String configItem) {
       this.configItem = configItem;
   }

   public String getConfigType() {
       return this.configType;
   }

   public void setConfigType(String configType) {
       this.configType = configType;
   }

   public String getConfigValue() {
       return this.configValue;
   }

   public void setConfigValue(String configValue) {
       this.configValue = configValue;
   }

   public Timestamp getCreateDate() {
       return this.createDate;
   }

   public void setCreateDate(Timestamp createDate) {
       this.createDate = createDate;
   }

   public Timestamp getModifyDate() {
       return this.modifyDate;
   }

   public void setModifyDate(Timestamp modifyDate) {
       this.modifyDate = modifyDate;
   }

   public String toString() {
       // Prints only the id, so two items with the same id but different values look identical in
       // logs.
       return new ToStringBuilder(this).append("id", getId()).toString();
   }
  
  /**
	 * For Cloneable
	 */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow, so the copy shares the mutable Timestamp objects with the
		// original.
		return super.clone();
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	@Override
	public int compareTo(ConfigItem o) {
		// Orders by creation time, oldest first: an item created at 10:00 compared with one
		// created at 11:00 gives a negative result.
		if(o.getCreateDate() != null && this.getCreateDate() != null){
			return this.getCreateDate().compareTo(o.getCreateDate());
		}
		else{
			// When either creation time is null the items compare as equal, so they keep their
			// relative order in a stable sort.
			return 0;
		}
	}

}
