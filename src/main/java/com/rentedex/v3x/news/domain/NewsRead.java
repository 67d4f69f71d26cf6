/*
 * Record of a news item being read, adding a display-only manager name to the fields that the base
 * class holds.
 */
package com.rentedex.v3x.news.domain;

import com.rentedex.v3x.news.domain.base.BaseNewsRead;

/**
 * <p>
 * Title:新闻阅读数据实体
 * </p>
 * <p>
 * Description: 新闻阅读数据实体
 * </p>
 */
public class NewsRead extends BaseNewsRead {

	private static final long serialVersionUID = 1L;

	public NewsRead() {

	}

	public NewsRead(Long id) {
		super(id);

	}

	public NewsRead(Long id, NewsData news, Long managerId, boolean readFlag,
			Long accountId) {
		super(id, news, managerId, readFlag, accountId);

	}

	/**
	 * This field is not passed to any base constructor, so callers must fill it through the
	 * setter.
	 */
	private String managerName;// 人员名称

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

}
