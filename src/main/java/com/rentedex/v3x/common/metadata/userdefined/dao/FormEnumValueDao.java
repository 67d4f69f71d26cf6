package com.rentedex.v3x.common.metadata.userdefined.dao;

import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumvalue;

import java.util.List;

/**
 * findChildByParentid and findChildByRoot return null, not an empty list, for null or empty input
 * and when nothing matches. Callers must check for null.
 */
public interface FormEnumValueDao {
   
	/**
	 * 查找所有
	 * @return
	 */
   public List<FormEnumvalue> findAll();
   
   /**
    * 根据RefEnumId字段 查找子记录
    * @return
    */
   public List<FormEnumvalue> findByRefId(Long enumlistId);
   
   /**
    * 根据ID获取某个具体的选项
    * @param id
    * @return
    */
   public FormEnumvalue getById(Long id);
   
   /**
    * 增加自定义选项
    * @param o
    */
   public void save(FormEnumvalue o);
   
   /**
    * 更新自定义选项
    * @param o
    */
   public void update(FormEnumvalue o);
    
   /**
    * 根据id删除自定义记录
    * @param formEnumvalueId
    */
   public void delete(Long  formEnumvalueId);
   
   /**
    * 根据枚举记录删除该枚举类别里用户定义的选项
    * @param formListId
    */
   public void deleteByListId(Long formListId);

   /**
    * 在删除之前先更新引用
    * @param valueId
    */
  public void refValue(Long valueId);
  
  /**
   * 根据父节点查找它的子节点
   * @param parentid 父节点
   * @return
   */
  public List<FormEnumvalue> findChildByParentid(Long parentid);
  
  /**
   * 传入父节点ID的集合来查找子节点
   * @param parentids
   * @return
   */
  public List<FormEnumvalue> findChildByParentid(List<Long> parentids);
  
  /**
   * 根据根节点查找对应的所有子类
   * @param rootids
   * @return
   */
  public List<FormEnumvalue> findChildByRoot(List<Long> rootids);
}
