/*
 * Read-only contract that returns every FormEnumCategory record.
 */
package com.rentedex.v3x.common.metadata.userdefined.dao;

import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumCategory;

import java.util.List;

public interface FormEnumCategoryDao {
    
	/**
	 * 查找所有的表单元数据分类
	 * @return
	 */
	public List<FormEnumCategory> findAll();
}
