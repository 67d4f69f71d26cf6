/*
 * Declares the operations for RSS categories and the channels filed under them: tree listings, a
 * FlipInfo-based channel lookup by category, and inserts, updates and deletes, plus subscription
 * changes and read flags; most inputs arrive as string-keyed maps whose keys are set by
 * implementations.
 */
package com.rentedex.apps.rss.manager;

import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public abstract interface RssFontPageManager
{
  public abstract List<Map<String, Object>> getCategoryChannelTreeList(Map<String, Object> params)
    throws BusinessException;
  
  public abstract List<Map<String, Object>> getCategoryTreeList(Map<String, Object> params)
    throws BusinessException;
  
  /**
   * Unlike its siblings, this lookup declares no BusinessException, so callers need not handle it.
   */
  public abstract RssCategory getCategoryById(Map<String, Object> params);
  
  /**
   * Both takes and returns a FlipInfo alongside the parameter map.
   */
  public abstract FlipInfo getCategoryChannelByCategory(FlipInfo flipInfo, Map<String, Object> params)
    throws BusinessException;
  
  public abstract void updateCategoryChannel(RssCategoryChannel categoryChannel)
    throws BusinessException;
  
  public abstract RssCategory updateCategory(RssCategory category)
    throws BusinessException;
  
  public abstract void updateSubscribe(Map<String, Object> params)
    throws BusinessException;
  
  public abstract RssCategory insertCategory(RssCategory category)
    throws BusinessException;
  
  public abstract RssCategoryChannel insertCategoryChannel(RssCategoryChannel categoryChannel)
    throws BusinessException;
  
  public abstract void insertReadFlag(Map<String, Object> params)
    throws BusinessException;
  
  public abstract boolean deleteCategory(RssCategory category)
    throws BusinessException;
  
  /**
   * Deletes by a list of string ids, whereas deleteCategory takes a whole category object.
   */
  public abstract boolean deleteCategoryChannel(List<String> ids)
    throws BusinessException;
}
