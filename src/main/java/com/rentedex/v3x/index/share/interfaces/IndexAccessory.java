/*
 * Declares one contract that converts an IndexInfo into a Long-to-String HashMap.
 */
package com.rentedex.v3x.index.share.interfaces;

import com.rentedex.v3x.index.share.datamodel.IndexInfo;

import java.util.HashMap;

/**
 * 索引附件接口
 *
 */
public interface IndexAccessory
{
    public HashMap<Long,String> convertOnlyAccessory(IndexInfo info);
}
