package com.rentedex.v3x.index.share.interfaces;

import com.rentedex.v3x.index.share.datamodel.IndexInfo;

/**
 * 启用索引
 *
 */
public interface IndexEnable
{
    /**
     * 获取指定IndexInfo
     *
     * @param id
     * @throws Exception
     */
    public IndexInfo getIndexInfo(long id) throws Exception;

}
