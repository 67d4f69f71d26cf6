/*
 * Declares three operations an implementation must supply: filling a FlipInfo page from a
 * parameter map, listing FormAppBO trees, and a per-id right check.
 */
package com.rentedex.v3x.publicManager.manager;

import com.rentedex.ctp.form.modules.business.FormAppBO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public abstract interface PubInfoManager
{
  public abstract FlipInfo getPubInfos(FlipInfo flipInfo, Map params)
    throws Exception;

  public abstract List<FormAppBO> getPubTrees(Map params)
    throws Exception;

  public abstract boolean needCheckRight(Long id);
}
